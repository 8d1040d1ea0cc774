/*
 * Counts down whole seconds on a Timer and reports each value to a listener on the main thread.
 */
package com.base.util;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class CountDownUtils {

    private Timer mTimer;
    private int mTotalSecond;
    private boolean isCancel = false;

    public void startCountDownTimer(int second, final ICountDownListener listner) {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTotalSecond = second;
        final Handler handler = new Handler(Looper.getMainLooper());
        // Runs immediately and then every 1000 ms; a start with 3 reports 3, 2, 1, 0, after which
        // ticks keep running silently until setCancel.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The isCancel check also stops runnables already posted before setCancel;
                        // isCancel stays set for later starts until setCancel(false).
                        if (!isCancel && mTotalSecond >= 0) {
                            listner.onCountDownChanged(mTotalSecond);
                        }
                        mTotalSecond--;
                    }
                });
            }
        }, 0, 1000);
    }

    public void setCancel(boolean isCancel) {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        this.isCancel = isCancel;
    }

    public interface ICountDownListener{
        void onCountDownChanged(int second);
    }

}
