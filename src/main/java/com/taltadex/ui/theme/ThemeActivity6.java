package com.taltadex.ui.theme;

/**
 * 主题页面
 *
 */
public class ThemeActivity6 extends ThemeActivity2 {


}
