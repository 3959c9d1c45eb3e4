package com.yiisports.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Sections and their contents. */
final class ContentRoutes {

    private ContentRoutes() {
    }

    static void register(Backend b) {
        b.on("/section/content_list", req -> {
            List<Map<String, Object>> all = b.store.section(req.getLong("id", 0));
            int start = (int) req.getLong("start", 0);
            int limit = (int) req.getLong("limit", 20);
            List<Map<String, Object>> page = new ArrayList<>();
            for (int i = start; i < all.size() && page.size() < limit; i++) {
                page.add(all.get(i));
            }
            Map<String, Object> reply = Replies.list(page);
            reply.put("totalCount", all.size());
            return reply;
        });
    }
}
