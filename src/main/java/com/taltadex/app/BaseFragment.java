package com.taltadex.app;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltadex.inject.ViewInjector;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment 基类：按 @EFragment 创建布局，注入参数（arguments）、视图和点击事件；提供 Rx 生命周期绑定
 */
public class BaseFragment extends Fragment {

    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();
    private View injectedView;
    private final LoadingDialog loadingDialog = new LoadingDialog();
    private long lastRefreshTime;

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilDestroy() {
        return bindUntilEvent(FragmentEvent.DESTROY);
    }

    @CheckResult
    @NonNull
    public final <T> LifecycleTransformer<T> bindUntilDestroyView() {
        return bindUntilEvent(FragmentEvent.DESTROY_VIEW);
    }

    private boolean isInject() {
        EFragment eFragment = getClass().getAnnotation(EFragment.class);
        return eFragment != null && eFragment.inject();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
        if (isInject()) {
            new ViewInjector(this, null).injectExtras();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EFragment eFragment = getClass().getAnnotation(EFragment.class);
        if (eFragment == null || eFragment.layout() == -1) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(eFragment.layout(), container, false);
        if (eFragment.inject()) {
            new ViewInjector(this, view).injectViews();
            injectedView = view;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        if (view != null && view != injectedView && isInject()) {
            new ViewInjector(this, view).injectViews();
            injectedView = view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleSubject.onNext(FragmentEvent.RESUME);
        checkAutoRefresh();
    }

    /**
     * 有 @ERefresh 时，距上次加载超过 outTime 后重新显示就自动刷新
     */
    private void checkAutoRefresh() {
        ERefresh eRefresh = getClass().getAnnotation(ERefresh.class);
        if (eRefresh == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (lastRefreshTime == 0) {
            lastRefreshTime = now;
        } else if (now - lastRefreshTime >= eRefresh.outTime()) {
            lastRefreshTime = now;
            onAutoRefresh();
        }
    }

    /**
     * 数据过期后自动刷新（@ERefresh）
     */
    protected void onAutoRefresh() {
    }

    @Override
    public void onPause() {
        lifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop() {
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        removeDialogFragment();
        injectedView = null;
        lastRefreshTime = 0;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * 页面已关闭或视图已不是 view（view 为 null 时只看页面）
     */
    public boolean isFinishing(View view) {
        if (isFinishing()) {
            return true;
        }
        return view != null && view != getView();
    }

    /**
     * Fragment 已移除或所在 Activity 正在关闭
     */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing() || !isAdded() || isRemoving() || isDetached();
    }

    public View findView(int id) {
        return getView() == null ? null : getView().findViewById(id);
    }

    public View findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * 显示加载中对话框
     */
    public void showDialogFragment(boolean cancelable) {
        loadingDialog.show(getActivity(), cancelable);
    }

    /**
     * 关闭加载中对话框
     */
    public void removeDialogFragment() {
        loadingDialog.dismiss();
    }
}
