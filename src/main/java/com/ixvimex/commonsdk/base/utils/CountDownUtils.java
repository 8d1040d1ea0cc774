/*
 * Counts down whole seconds and calls a listener on the main thread once per second.
 * startCountDownTimer replaces any running timer and ticks immediately. Each tick, posted through
 * a main-looper Handler, reports the current value while it is zero or more and then decrements
 * it. A start of 3 reports 3, 2, 1, 0, then ticks silently until stop.
 */
package com.ixvimex.commonsdk.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownUtils {
    private int mTotalSecond;
    private Timer mTimer;
    private boolean isCancel = false;

    public interface ICountDownListener {
        void onCountDownChanged(int second);
    }

    public void startCountDownTimer(int second, ICountDownListener listener) {
        stop();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTotalSecond = second;
        Handler handler = new Handler(Looper.getMainLooper());
        //立即执行，每间隔1秒执行一次
        mTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(() -> {
                    if (!isCancel && mTotalSecond >= 0) {
                        listener.onCountDownChanged(mTotalSecond);
                    }
                    mTotalSecond--;
                });
            }
        }, 0, 1000);
    }

    /**
     * This only resets the remaining count; the running timer keeps ticking.
     */
    public void reStart(int second) {
        mTotalSecond = second;
    }

    /**
     * While cancel is true, later timers still tick but report nothing.
     */
    public void setCancel(boolean cancel) {
        stop();
        isCancel = cancel;
    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
