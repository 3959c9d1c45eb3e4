package com.taltadex.ui.web;

/**
 * 以对话框形式打开的网页（窗口样式在 AndroidManifest 中设置），其余同 WebBrowserActivity
 */
public class WebBrowserDialogActivity extends WebBrowserActivity {
}
