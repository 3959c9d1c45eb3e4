package com.taltadex.app;

import android.view.View;

import com.taltadex.inject.ViewInjector;

/**
 * 把 root 中的视图注入到本对象，并把本对象设为 root 的 tag
 */

public class ViewBinder {

	public ViewBinder(View root) {
		new ViewInjector(this, root).inject();
		// Any tag already on root is replaced. Injection runs first, so the binder is fully set up
		// before it becomes reachable through getTag.
		root.setTag(this);
	}

}
