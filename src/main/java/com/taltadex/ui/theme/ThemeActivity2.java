package com.taltadex.ui.theme;

import android.app.Activity;

/**
 * 主题页面
 *
 */
public class ThemeActivity2 extends Activity {


}
