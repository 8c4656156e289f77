/*
 * Single-method callback, onLoadMore, taking no arguments and returning nothing.
 */
package com.welnolor.kravmagatraining.activity;

public interface OnLoadMoreListener {
    void onLoadMore();
}
