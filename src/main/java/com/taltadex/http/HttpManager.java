/*
 * Owns the single lazily built OkHttpClient behind every request here, so all calls share its
 * dispatcher. That shared dispatcher is what lets cancelAll and cancel(tag) reach calls started
 * from HttpRespose. The redirect interceptor lives on that client and checks the server property
 * again on each request.
 */
package com.taltadex.http;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 全局共用的 OkHttpClient。
 * 设置了系统属性 app.server（如 http://127.0.0.1:18080）时，发往非本机地址的请求都转到该地址，
 * 保留路径和参数，并加上请求头 X-Original-Host 标明原来的主机。
 */
public class HttpManager {

    public static final String SERVER_PROPERTY = "app.server";
    public static final String ORIGINAL_HOST_HEADER = "X-Original-Host";

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(new ServerInterceptor())
                    .build();
        }
        return client;
    }

    /**
     * 同步执行，失败时返回 null
     */
    public static Response execute(Request request) {
        // The caller owns the returned Response and must close it; an IOException is printed and
        // turned into null.
        try {
            return getClient().newCall(request).execute();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void cancelAll() {
        getClient().dispatcher().cancelAll();
    }

    public static void cancel(Object tag) {
        if (tag == null) {
            return;
        }
        // A null tag matches nothing; tags are compared with equals, and both queued and running
        // calls are searched.
        for (Call call : getClient().dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : getClient().dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    static class ServerInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read per request, so setting or clearing the property takes effect on the next call
            // without rebuilding the client.
            String server = System.getProperty(SERVER_PROPERTY);
            if (server == null || server.trim().isEmpty()) {
                return chain.proceed(request);
            }
            HttpUrl base = HttpUrl.parse(server.trim());
            HttpUrl url = request.url();
            // An unparseable server value, or a request whose host is already loopback, passes
            // through untouched.
            if (base == null || isLoopback(url.host())) {
                return chain.proceed(request);
            }
            // Example: a server path /api/ is trimmed to /api, so a request path /v1/x becomes
            // /api/v1/x instead of /api//v1/x.
            String basePath = base.encodedPath();
            if (basePath.endsWith("/")) {
                basePath = basePath.substring(0, basePath.length() - 1);
            }
            // Scheme, host, port and path are replaced; the query carries over. base.port() gives
            // the scheme's default port when the property names none.
            HttpUrl target = url.newBuilder()
                    .scheme(base.scheme())
                    .host(base.host())
                    .port(base.port())
                    .encodedPath(basePath + url.encodedPath())
                    .build();
            Request redirected = request.newBuilder()
                    .url(target)
                    .header(ORIGINAL_HOST_HEADER, url.host())
                    .build();
            return chain.proceed(redirected);
        }

        /**
         * Matches localhost in any case, any 127.x address, and the IPv6 loopback with or without
         * brackets.
         */
        private static boolean isLoopback(String host) {
            return "localhost".equalsIgnoreCase(host) || host.startsWith("127.")
                    || "::1".equals(host) || "[::1]".equals(host);
        }
    }
}
