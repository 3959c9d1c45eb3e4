package com.taltadex.http;

/**
 * 网络请求回调：onRun 在后台线程先执行，onCallback 在主线程执行；请求失败时结果为 null
 */
public abstract class HttpCallback<T> {

    /**
     * 后台线程，拿到结果后先执行（如保存数据）
     */
    public void onRun(T result) {
    }

    /**
     * 主线程
     */
    public abstract void onCallback(T result);
}
