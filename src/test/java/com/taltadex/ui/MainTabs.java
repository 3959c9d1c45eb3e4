package com.taltadex.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.yiisports.app.AppTestSupport;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app's launcher, leaves the splash/guide it opens over itself, and taps through its tabs. */
public final class MainTabs {

    private MainTabs() {
    }

    public static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each call pops one started intent. The empty loop drains them all, so later calls see
        // only what the test triggers.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the splash, the first-run guide and prompts opened over the main screen
        }
        return main;
    }

    /** Taps a tab of the tab bar, then a button on that tab once it shows; returns what the button opened. */
    public static Intent tap(MainActivity main, int tabId, int buttonId) {
        main.findViewById(tabId).performClick();
        // Idle so the tab switch is applied before waiting for the button.
        shadowOf(Looper.getMainLooper()).idle();
        AppTestSupport.waitFor(() -> {
            View b = main.findViewById(buttonId);
            return b != null && b.isShown();
        });
        while (shadowOf(main).getNextStartedActivity() != null) {
            // prompts the tab opened by itself
        }
        main.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Null if the button started nothing.
        return shadowOf(main).getNextStartedActivity();
    }
}
