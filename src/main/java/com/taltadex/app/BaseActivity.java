package com.taltadex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;
import com.taltadex.inject.ViewInjector;

/**
 * Activity 基类：按 @EWindow 设置窗口，按 @EActivity 设置布局并注入视图、参数和点击事件，
 * 按 @EWindowAnimation 设置打开/关闭动画，按 @EParallaxBack 设置滑动返回
 */
public class BaseActivity extends FragmentActivity {

    private final LoadingDialog loadingDialog = new LoadingDialog();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EWindow eWindow = getClass().getAnnotation(EWindow.class);
        if (eWindow != null) {
            if (eWindow.noActionBar()) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            }
            if (eWindow.fullscreen()) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            if (eWindow.orientation() != EWindow.Orientation.NONE) {
                setRequestedOrientation(eWindow.orientation().getValue());
            }
        }
        super.onCreate(savedInstanceState);

        EWindowAnimation animation = getClass().getAnnotation(EWindowAnimation.class);
        if (animation != null && (animation.openEnter() != 0 || animation.openExit() != 0)) {
            overridePendingTransition(animation.openEnter(), animation.openExit());
        }

        if (eWindow != null) {
            if (eWindow.backgroundByRes() != -1) {
                getWindow().setBackgroundDrawableResource(eWindow.backgroundByRes());
            } else if (!TextUtils.isEmpty(eWindow.backgroundByArgb())) {
                getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor(eWindow.backgroundByArgb())));
            }
            if (eWindow.titleByRes() != -1) {
                setTitle(eWindow.titleByRes());
            } else if (!TextUtils.isEmpty(eWindow.title())) {
                setTitle(eWindow.title());
            }
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(eWindow.homeAsUp());
            }
        }

        EActivity eActivity = getClass().getAnnotation(EActivity.class);
        if (eActivity != null) {
            if (eActivity.layout() != -1) {
                setContentView(eActivity.layout());
            }
            if (eActivity.inject()) {
                new ViewInjector(this, this).inject();
            }
        }

        EParallaxBack eParallaxBack = getClass().getAnnotation(EParallaxBack.class);
        if (eParallaxBack != null && eParallaxBack.enabled()) {
            ParallaxBackLayout parallaxBackLayout = ParallaxHelper.getParallaxBackLayout(this, true);
            if (parallaxBackLayout != null) {
                parallaxBackLayout.setEdgeFlag(eParallaxBack.edge().getValue());
                parallaxBackLayout.setEnableGesture(true);
                parallaxBackLayout.setLayoutType(eParallaxBack.layout().getValue(),
                        eParallaxBack.layout() == EParallaxBack.Layout.CUSTOM ? new ParallaxEdgeTransform() : null);
                parallaxBackLayout.setEdgeMode(eParallaxBack.edgeMode().getValue());
            }
        }
    }

    @Override
    public void finish() {
        backMainLauncher(this);
        super.finish();
        EWindowAnimation animation = getClass().getAnnotation(EWindowAnimation.class);
        if (animation != null && (animation.closeEnter() != 0 || animation.closeExit() != 0)) {
            overridePendingTransition(animation.closeEnter(), animation.closeExit());
        }
    }

    /**
     * 从推送打开（backMainLauncher）且是任务中唯一的页面时，关闭前启动主界面，同 PushActionActivity.finish()
     */
    static void backMainLauncher(Activity activity) {
        if (activity.getIntent().getBooleanExtra("backMainLauncher", false) && activity.isTaskRoot()) {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        removeDialogFragment();
        super.onDestroy();
    }

    /**
     * 显示加载中对话框
     */
    public void showDialogFragment(boolean cancelable) {
        loadingDialog.show(this, cancelable);
    }

    /**
     * 关闭加载中对话框
     */
    public void removeDialogFragment() {
        loadingDialog.dismiss();
    }
}
