package com.valreza.mainlib.rootlayout;

public interface SizeChangeListener {

    /**
     * 當視圖大小變化時調用
     * @param width
     * @param height
     */
    void onSizeChangeCallback(final int width, final int height);
}
