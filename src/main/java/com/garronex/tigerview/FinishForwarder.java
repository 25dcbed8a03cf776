/*
 * Passes the slot result to the callback TigerActivity stored, then finishes that activity.
 */
package com.garronex.tigerview;

/**
 * 转发结果并关闭老虎机活动.
 */
final class FinishForwarder implements ResultCallback {
    @Override
    public final void onResult(final int result) {
        TigerActivity.callback.onResult(result);
        TigerActivity.activity.finish();
    }
}
