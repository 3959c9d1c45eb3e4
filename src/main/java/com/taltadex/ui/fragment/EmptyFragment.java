/*
 * Fragment whose view is a bare FrameLayout with no children, built from the inflater's context
 * rather than inflated from a layout resource.
 */
package com.taltadex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taltadex.app.BaseFragment;

/**
 * 空白页：球队主页中没有对应内容的栏目
 */
public class EmptyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
