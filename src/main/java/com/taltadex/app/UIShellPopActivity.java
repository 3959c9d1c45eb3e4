package com.taltadex.app;

import android.os.Bundle;
import android.view.Window;

/**
 * 弹出式页面的宿主（对话框样式，无标题栏）
 */
public class UIShellPopActivity extends UIShellActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
