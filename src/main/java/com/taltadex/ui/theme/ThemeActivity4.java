package com.taltadex.ui.theme;

/**
 * 主题页面
 *
 */
public class ThemeActivity4 extends ThemeActivity2 {


}
