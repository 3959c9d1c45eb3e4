// Stand-in for Glide's Glide class (Glide 4 is not served; its releases need the support library or AndroidX).
// Holds the app context, a memory cache of decoded bitmaps, the worker threads and the HTTP client; hands out the
// app's RequestManager (GlideRequests) per activity or for the application. Images from http(s) are fetched with
// okhttp; when the system property `app.server` is set they are fetched from that base URL (same path and query)
// with the header X-Original-Host naming the original host.
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Glide {
    private static final String DEFAULT_DISK_CACHE_DIR = "image_manager_disk_cache";
    private static volatile Glide glide;

    /** Makes the RequestManager that with(...) hands out. */
    public interface RequestManagerFactory {
        RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context);
    }

    private final Context context;
    private final RequestManagerFactory factory;
    private final Map<Context, RequestManager> managers = new WeakHashMap<>();
    private final Map<Object, ImageLoad<?>> active = new WeakHashMap<>();
    final LruCache<String, Bitmap> memoryCache;
    final ExecutorService executor;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;

    Glide(Context context, RequestManagerFactory factory) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.factory = factory;
        int maxKb = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(Math.max(maxKb, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return Math.max(1, value.getByteCount() / 1024);
            }
        };
        ThreadPoolExecutor pool = new ThreadPoolExecutor(4, 4, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    private int n;

                    @Override
                    public synchronized Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "glide-source-" + (n++));
                        t.setDaemon(true);
                        return t;
                    }
                });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    /** The Glide of the running application (made anew when the application object changes). */
    public static Glide get(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Glide current = glide;
        // A new Glide is built whenever the application context differs from the one held, while
        // Glide builds its single instance once and keeps it.
        if (current == null || current.context != app) {
            synchronized (Glide.class) {
                if (glide == null || glide.context != app) {
                    glide = new Glide(context, new GeneratedRequestManagerFactory());
                }
                current = glide;
            }
        }
        return current;
    }

    public static File getPhotoCacheDir(Context context) {
        return getPhotoCacheDir(context, DEFAULT_DISK_CACHE_DIR);
    }

    public static File getPhotoCacheDir(Context context, String cacheName) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        File result = new File(cacheDir, cacheName);
        if (!result.mkdirs() && (!result.exists() || !result.isDirectory())) {
            return null;
        }
        return result;
    }

    public static synchronized void init(Glide instance) {
        if (glide != null) {
            tearDown();
        }
        glide = instance;
    }

    public static synchronized void tearDown() {
        if (glide != null) {
            glide.clearMemory();
            glide.executor.shutdownNow();
            glide = null;
        }
    }

    /**
     * The activity is looked up on any thread; Glide instead hands out the application's manager
     * when called off the main thread.
     */
    public static RequestManager with(Context context) {
        Activity activity = findActivity(context);
        Glide g = get(context);
        return activity != null ? g.managerFor(activity) : g.managerFor(g.context);
    }

    public static RequestManager with(Activity activity) {
        return get(activity).managerFor(activity);
    }

    public static RequestManager with(android.support.v4.app.FragmentActivity activity) {
        return with((Activity) activity);
    }

    public static RequestManager with(android.app.Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached");
        }
        return with(activity);
    }

    public static RequestManager with(android.support.v4.app.Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("You cannot start a load on a fragment before it is attached");
        }
        return with(activity);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private synchronized RequestManager managerFor(Context key) {
        RequestManager manager = managers.get(key);
        if (manager == null) {
            // The Lifecycle and tree node are empty, so loads are never paused, resumed or cleared
            // with the activity, unlike Glide, which follows it through a hidden fragment; a
            // destroyed activity is not checked either, where Glide throws
            // IllegalArgumentException.
            manager = factory.build(this, new Lifecycle() {
            }, new RequestManagerTreeNode() {
            }, key);
            managers.put(key, manager);
        }
        return manager;
    }

    public Context getContext() {
        return context;
    }

    public void clearMemory() {
        // Only this memory cache is emptied and the calling thread is not checked; Glide also
        // clears its bitmap and array pools and asserts the main thread.
        memoryCache.evictAll();
    }

    /** Obfuscated name of clearMemory(), called as `e.b(ctx).g()`. */
    public void g() {
        clearMemory();
    }

    /** Starts a load with the application's request manager (called as `getGlide(ctx).c(R.drawable.x)`). */
    public RequestBuilder<Drawable> c(Object model) {
        return managerFor(context).c(model);
    }

    /** Remembers the load going into a target (an ImageView's target by its view) and cancels the one before it. */
    void track(Object key, ImageLoad<?> load) {
        ImageLoad<?> old = active.put(key, load);
        if (old != null && old != load) {
            old.cancel();
        }
    }

    void untrack(Object key, ImageLoad<?> load) {
        if (active.get(key) == load) {
            active.remove(key);
        }
    }

    static Object targetKey(Target<?> target) {
        if (target instanceof com.bumptech.glide.request.target.e) {
            return ((com.bumptech.glide.request.target.e<?>) target).getView();
        }
        return target;
    }

    byte[] fetch(String url) throws IOException {
        HttpUrl original = HttpUrl.get(url);
        Request.Builder request = new Request.Builder();
        // Sending the request to the `app.server` base with an X-Original-Host header belongs to
        // this stub only; Glide has no such property.
        String server = System.getProperty("app.server");
        if (server != null && !server.isEmpty()) {
            HttpUrl base = HttpUrl.get(server);
            request.url(base.newBuilder()
                    .encodedPath(original.encodedPath())
                    .encodedQuery(original.encodedQuery())
                    .build());
            request.header("X-Original-Host", original.host());
        } else {
            request.url(original);
        }
        try (Response response = client().newCall(request.build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.bytes();
        }
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }
}
