package com.calbetor.sdk.core.inner.base.core.sdk;

/**
 * An ad presenter: its layout, then its views, then its data.
 */
public interface AdViewContract {
    int getLayoutId();

    /**
     * Called before initData, so the views exist when data is bound.
     */
    void initView();

    void initData();
}
