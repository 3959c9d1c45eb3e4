package com.yiisports.app;

import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yiisports.backend.Backend;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for a test, waits for the app's asynchronous work and prints view trees. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static Backend backend() {
        return Backend.start();
    }

    /**
     * Runs the main looper, its clock going on 50 ms a round, until the condition holds (HTTP replies and image
     * loads arrive from other threads, timers from the looper).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view tree: one line a view, its class, id name and text. */
    public static String tree(View view) {
        StringBuilder sb = new StringBuilder();
        tree(view, "", sb);
        return sb.toString();
    }

    private static void tree(View view, String indent, StringBuilder sb) {
        sb.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                sb.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view.getVisibility() != View.VISIBLE) {
            sb.append(view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        }
        sb.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), indent + "  ", sb);
            }
        }
    }
}
