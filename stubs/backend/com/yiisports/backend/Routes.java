package com.yiisports.backend;

/** Registers the paths of each part of the app. */
final class Routes {

    private Routes() {
    }

    static void register(Backend b) {
        ContentRoutes.register(b);
        CommentRoutes.register(b);
        VideoRoutes.register(b);
        ShellRoutes.register(b);
        MatchRoutes.register(b);
        HomeRoutes.register(b);
        AccountRoutes.register(b);
    }
}
