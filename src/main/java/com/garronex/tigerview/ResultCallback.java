package com.garronex.tigerview;

/**
 * 结果回调处理.
 */
public interface ResultCallback {
    /**
     * 结果回调.
     * @param result 结果.
     */
    void onResult(final int result);
}
