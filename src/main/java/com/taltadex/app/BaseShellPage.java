/*
 * Provides a page object that runs inside a UIShellActivity and forwards lifecycle callbacks,
 * window setup and common Activity calls to that host. The shell attaches the activity through
 * setActivity, then calls onCreate, which reads the class-level EWindow, EActivity, EAnalytics and
 * EParallaxBack annotations to configure orientation, fullscreen, action bar, background, title,
 * content layout, view injection and swipe-back behaviour. Most other methods delegate to the
 * stored activity, so it must be attached before any of them run. onResume and onPause report page
 * start and end to two analytics agents when the page opts in.
 */
package com.taltadex.app;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;
import com.tendcloud.tenddata.TCAgent;
import com.taltadex.inject.ViewInjector;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.yiisports.app.R;

@EShell(UIShellActivity.class)
@EActivity(layout = -1, inject = false)
@EWindow
@EWindowAnimation
@EAnalytics(analyticsPage = true)
public class BaseShellPage {
    /**
     * Standard activity result: operation canceled.
     */
    public static final int RESULT_CANCELED = 0;
    /**
     * Start of user-defined activity results.
     */
    public static final int RESULT_FIRST_USER = 1;
    /**
     * Standard activity result: operation succeeded.
     */
    public static final int RESULT_OK = -1;

    /**
     * Host activity set by the shell; every delegating method dereferences it, and isFinishing
     * treats null as finishing.
     */
    private UIShellActivity activity;
    /**
     * Captured from EAnalytics in onCreate and read by onResume and onPause, so onCreate must run
     * first for the annotation to take effect.
     */
    private boolean analyticsPage = true;
    /**
     * Only set when EWindow.customTitle builds the custom action bar view; setTitle and
     * setTitleColor update it when present.
     */
    private TextView titleView;
    private View homeAsUp;

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Package-private so only the shell can attach its activity; it must be called before
     * onCreate.
     */
    final void setActivity(UIShellActivity activity) {
        this.activity = activity;
    }

    public UIShellActivity getActivity() {
        return activity;
    }

    /**
     * Returns the host activity's transformer, so streams composed with it are disposed when the
     * activity, not this page, reaches DESTROY.
     */
    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilDestroy() {
        return getActivity().bindUntilEvent(ActivityEvent.DESTROY);
    }

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return getActivity().bindUntilEvent(event);
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        EAnalytics eAnalytics = getClass().getAnnotation(EAnalytics.class);
        analyticsPage = eAnalytics.analyticsPage();

        EWindow eWindow = getClass().getAnnotation(EWindow.class);
        // NONE keeps the activity's current orientation; any other value is mapped to an
        // ActivityInfo orientation through getValue.
        if (eWindow.orientation() != EWindow.Orientation.NONE) {
            activity.setRequestedOrientation(eWindow.orientation().getValue());
        }

        if (eWindow.fullscreen()) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        // 返回按钮按注解设置
        if (eWindow.noActionBar()) {
            // The support action bar may be null for themes without one, so each use is guarded.
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().hide();
            }
        } else {
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(eWindow.homeAsUp());
            }
        }

        // -1 marks "no resource"; the ARGB string is only used then, and an empty string leaves
        // the window background unchanged.
        if (eWindow.backgroundByRes() != -1) {
            activity.getWindow().setBackgroundDrawableResource(eWindow.backgroundByRes());
        } else if (!TextUtils.isEmpty(eWindow.backgroundByArgb())) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for anything else.
            activity.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.parseColor(eWindow.backgroundByArgb()))
            );
        }

        // The title is set before the custom title block so that getTitle below returns it for the
        // custom TextView.
        if (eWindow.titleByRes() != -1) {
            activity.setTitle(eWindow.titleByRes());
        } else {
            activity.setTitle(eWindow.title());
        }

        // 自定义标题
        if (eWindow.customTitle() && activity.getSupportActionBar() != null) {
            // Turns off every built-in action bar element, including home-as-up set above, and
            // replaces them with a full-size custom view whose own home view takes over the back
            // role.
            ActionBar action = activity.getSupportActionBar();
            action.setDisplayShowHomeEnabled(false);
            action.setDisplayHomeAsUpEnabled(false);
            action.setDisplayShowTitleEnabled(false);
            action.setDisplayUseLogoEnabled(false);
            action.setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_CUSTOM);
            action.setDisplayShowCustomEnabled(true);
            View view = View.inflate(activity, R.layout
                    .v4_ab_custom_titlt, null);
            // -1 is MATCH_PARENT in both directions.
            action.setCustomView(view, new ActionBar.LayoutParams(-1,
                    -1));
            ((Toolbar)view.getParent()).setContentInsetsAbsolute(0, 0);
            titleView = (TextView) view.findViewById(android.R.id.title);
            titleView.setText(getTitle());
            this.homeAsUp = view.findViewById(android.R.id.home);
            // Visibility follows EWindow.homeAsUp, which reproduces the home-as-up setting the
            // built-in bar lost above.
            this.homeAsUp.setVisibility(eWindow.homeAsUp() ? View.VISIBLE : View.GONE);
            this.homeAsUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        }

        EActivity eActivity = getClass().getAnnotation(EActivity.class);
        // layout -1 means the page supplies its own content view later.
        if (eActivity.layout() != -1) {
            setContentView(eActivity.layout());
        }

        // Injection runs after setContentView so the inflated layout is already attached to the
        // activity when it is used.
        if (eActivity.inject()) {
            new ViewInjector(this, activity).inject();
        }

        ParallaxBackLayout parallaxBackLayout
                = ParallaxHelper.getParallaxBackLayout(getActivity(), true);
        EParallaxBack eParallaxBack = getClass().getAnnotation(EParallaxBack.class);

        // Pages without EParallaxBack, or hosts without a back layout, keep the layout's existing
        // settings.
        if (parallaxBackLayout != null && eParallaxBack != null) {
            parallaxBackLayout.setEdgeFlag(eParallaxBack.edge().getValue());
            parallaxBackLayout.setEnableGesture(eParallaxBack.enabled());
            // A transform object is only supplied for the CUSTOM layout type; other types get
            // null.
            parallaxBackLayout.setLayoutType(eParallaxBack.layout().getValue(),
                    eParallaxBack.layout().getValue() == EParallaxBack.Layout.CUSTOM.getValue()?
                            new ParallaxEdgeTransform() : null
            );
            parallaxBackLayout.setEdgeMode(eParallaxBack.edgeMode().getValue());
        }
    }

    public void setParallaxBackEnabled(boolean enabled) {
        getActivity().setParallaxBackEnabled(enabled);
    }

    public void setParallaxBackEdge(@NonNull EParallaxBack.Edge edge) {
        getActivity().setParallaxBackEdge(edge);
    }

    public void setParallaxBackLayout(@NonNull EParallaxBack.Layout layout) {
        getActivity().setParallaxBackLayout(layout);
    }

    public void setParallaxBackEdgeMode(@NonNull EParallaxBack.EdgeMode edgeModeMode) {
        getActivity().setParallaxBackEdgeMode(edgeModeMode);
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onResume() {
        if (analyticsPage) {
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(getActivity());

            // Strips the two package prefixes so the second agent receives a shorter name, while
            // the first agent gets the full class name.
            String pageName = getClass().getName().replace("com.dorvolin.", "").replace("com.taltadex.", "");
            TCAgent.onPageStart(getActivity(), pageName);
        }
    }

    /**
     * Mirrors onResume so every page start reported there is closed with a matching end here.
     */
    public void onPause() {
        if (analyticsPage) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(getActivity());

            String pageName = getClass().getName().replace("com.dorvolin.", "").replace("com.taltadex.", "");
            TCAgent.onPageEnd(getActivity(), pageName);
        }
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

    /**
     * Default hooks report the event as not handled by returning false.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isFinishing() {
        // A page with no host yet counts as finishing.
        return activity == null || activity.isFinishing();
    }

    public void finish() {
        activity.finish();
    }

    public void setResult(int resultCode) {
        activity.setResult(resultCode);
    }

    public void setResult(int resultCode, Intent data) {
        activity.setResult(resultCode, data);
    }

    public void startActivity(Intent intent) {
        // A negative request code means no onActivityResult callback is delivered, matching
        // Activity.startActivity.
        startActivityForResult(intent, -1);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public final void setContentView(int layoutResId) {
        activity.setContentView(layoutResId);
    }

    public final void setContentView(View view) {
        activity.setContentView(view);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        activity.setContentView(view, params);
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public void invalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }

    public Intent getIntent() {
        return activity.getIntent();
    }

    public Resources getResources() {
        return activity.getResources();
    }

    public CharSequence getTitle() {
        return activity.getTitle();
    }

    /**
     * Keeps the activity title and the custom title view in step; titleView is null unless the
     * custom title was built.
     */
    public void setTitle(CharSequence title) {
        activity.setTitle(title);

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int titleId) {
        // Resolves the resource on the activity and reuses the CharSequence overload so the custom
        // view is updated too.
        setTitle(activity.getText(titleId));
    }

    @Deprecated
    public void setTitleColor(int textColor) {
        activity.setTitleColor(textColor);

        if (titleView != null) {
            titleView.setTextColor(textColor);
        }
    }

    /**
     * Dialog handling lives in the host activity; the page only forwards the request.
     */
    public void showDialogFragment(boolean cancelable) {
        activity.showDialogFragment(cancelable);
    }

    public void removeDialogFragment() {
        activity.removeDialogFragment();
    }
}
