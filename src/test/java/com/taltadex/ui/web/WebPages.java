package com.taltadex.ui.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.taltadex.app.IntentNavigator;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** Opens H5 pages in the in-app browser and follows their `hotdog://tyf.*` links through the page's SmcAndroid bridge. */
public final class WebPages {

    private WebPages() {
    }

    /** The in-app browser on a page, opened as IntentNavigator.toWebUrl opens it. */
    public static WebBrowserActivity open(String url) {
        Context app = RuntimeEnvironment.getApplication();
        IntentNavigator.from(app).toWebUrl(url).start();
        return Robolectric.buildActivity(WebBrowserActivity.class, shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()).setup().get();
    }

    /** The first WebView on the screen. */
    public static WebView webView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static WebView find(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = find(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /** What the page's script does with `SmcAndroid.hotdogAction(link)`. */
    public static Object follow(Activity page, String link) {
        JsHotDog bridge = (JsHotDog) shadowOf(webView(page)).getJavascriptInterface("SmcAndroid");
        Object result = bridge.hotdogAction(link);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return result;
    }

    /** The next activity the page (or the app, for pages started from the application) started. */
    public static Intent next(Activity page) {
        Intent i = shadowOf(page).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
