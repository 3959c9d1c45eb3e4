package com.yiisports.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** What earlier requests stored: the stand-in's memory, shared by all routes. */
public class Store {

    /** Section contents by section id, as an editor would have published them. */
    public final Map<Long, List<Map<String, Object>>> sections = new ConcurrentHashMap<>();

    public List<Map<String, Object>> section(long id) {
        return sections.computeIfAbsent(id, k -> new ArrayList<>());
    }
}
