package com.taltadex.ui.theme;

/**
 * 主题页面
 *
 */
public class ThemeActivity5 extends ThemeActivity2 {


}
