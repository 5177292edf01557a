/*
 * Runs a repeating java.util.Timer that posts a LOAD_PROGRESS Message to an optional Handler on
 * each tick, and a CLOSE_PROGRESS message when it stops. On each tick, arg1 carries a tick count
 * starting at 1. startTimer, closeTimer and the task share the timer, task and counter under this
 * object's lock, and closing resets the counter to 0. With a times limit, the task closes the
 * timer itself once the count reaches that limit. Without a limit (mTimes stays -1), the timer
 * runs until closeTimer is called.
 */
package com.bellefen.store.common.utils;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 这是一个定时器类
 */
public class FCStoreTimerManager {

	public static final int LOAD_PROGRESS = 0;
	public static final int CLOSE_PROGRESS = 1;

	private Timer timer = null;
	private TimerTask timerTask = null;
	private Handler mHandler;
	/**
	 * -1 means no limit; the constructors that take times reject values below 1, so a limit is
	 * always at least 1.
	 */
	private int mTimes = -1;
	private int mTimerId = 0;
	private final int mDelay;
	private final int mPeriod;

	public FCStoreTimerManager(int delay, int period) {
		this.mDelay = delay;
		this.mPeriod = period;
	}

	public FCStoreTimerManager(Handler handler, int delay, int period) {
		this(delay, period);
		this.mHandler = handler;
	}

	public FCStoreTimerManager(int delay, int period, int times) {
		this(delay, period);
		if (times < 1) {
			throw new IllegalArgumentException("times can not smaller than 1");
		}
		this.mTimes = times;
	}

	public FCStoreTimerManager(Handler handler, int delay, int period, int times) {
		this(handler, delay, period);
		if (times < 1) {
			throw new IllegalArgumentException("times can not smaller than 1");
		}
		this.mTimes = times;
	}

	public synchronized void startTimer() {
		StoreLog.w("==========> Start timer!");
		// A second start while a task exists does nothing, so only one timer runs at a time.
		if (timerTask == null) {
			timerTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (FCStoreTimerManager.this) {
						// A task that fires after closeTimer or a restart no longer equals
						// timerTask, so it returns without sending or counting.
						if (timerTask != this) {
							return;
						}
						Message msg = new Message();
						msg.what = LOAD_PROGRESS;
						msg.arg1 = ++mTimerId;
						if (mHandler != null) {
							mHandler.sendMessage(msg);
						}
						if (mTimes != -1 && mTimerId == mTimes) {
							closeTimer();
						}
					}
				}
			};
			timer = new Timer();
			timer.schedule(timerTask, mDelay, mPeriod);

		}
	}

	public synchronized void closeTimer() {
		StoreLog.w("==========> Close timer!");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		mTimerId = 0;
		if (mHandler != null) {
			mHandler.sendEmptyMessage(CLOSE_PROGRESS);
		}
	}

	public void setHandler(Handler handler) {
		this.mHandler = handler;
	}
}
