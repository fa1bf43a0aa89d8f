/*
 * A count-up timer driven by a Handler: each posted RunTask adds elapsed time to mCurCountTime and
 * reports it through OnTaskTimeUpdateListener. onTimeChange reports progress, and onTimeStop fires
 * on stop, on pause, or when mMaxTime is reached. The Handler is created with the object, so it
 * must be built on a thread with a Looper, and all callbacks run there. Use start for a fresh run,
 * pause and resume to suspend it, and stop or restart to end or begin again.
 */
package cn.talvotor.shell.unicomcenter.api.task;

import android.os.Handler;

import cn.talvotor.shell.unicomcenter.api.task.listener.OnTaskTimeUpdateListener;

public class TimeTask {

    private long mMaxTime;                    //最大计时时间
    private long mTimeInterval;            //更新计时界面间隔时间
    private final long ONE_SECOND = 1000;
    private long mInterval;                //第二次及后面的间隔处理
    private long mTempInterVal;
    private OnTaskTimeUpdateListener mTimeListener;
    private long mCurCountTime = 0;        //当前计时
    private RunTask mCountTask = new RunTask();
    private Handler handler = new Handler();

    /**
     * @param timeInterval 更新界面时间间隔
     */
    public TimeTask(long maxTime, long timeInterval,
                    OnTaskTimeUpdateListener listener) {
        mMaxTime = maxTime;
        mTimeInterval = timeInterval;
        mTimeListener = listener;
        // 间隔大于一秒时按一秒一次推进，累计到间隔后再回调
        if (mTimeInterval > ONE_SECOND) {
            mInterval = 1000;
            mTempInterVal = mTimeInterval;
        } else {
            mInterval = mTimeInterval;
        }
    }

    /**
     * 开始计时
     */
    public void start() {
        // start refuses to run while the count is non-zero, which includes after pause; use resume
        // or restart then. It reports 0 at once, before the first tick.
        if (0 != mCurCountTime) {
            throw new RuntimeException("计时正在进行或未结束，若要重新开始计时请调用restart()方法");
        }
        mTempInterVal = mTimeInterval;
        if (null != mTimeListener) {
            mTimeListener.onTimeChange(this, mCurCountTime);
        }
        handler.postDelayed(mCountTask, mInterval);
    }

    /**
     * 当前计时的时间
     *
     * @return
     */
    public long getCurTime() {
        return mCurCountTime;
    }

    /**
     * 当前剩余时间
     *
     * @return
     */
    public long getLastTime() {
        return mMaxTime - mCurCountTime;
    }

    /**
     * 终止计时
     */
    public void stop() {
        if (null != mTimeListener) {
            mTimeListener.onTimeStop(this, mCurCountTime);
        }
        mCurCountTime = 0;
        handler.removeCallbacks(mCountTask);
    }

    /**
     * 只是将计时清零，不会有任何回调
     */
    public void reset() {
        // Pending ticks are not removed, so a running timer keeps counting from zero.
        mCurCountTime = 0;
    }

    /**
     * 暂停计时，与resume()成对出现
     */
    public void pause() {
        if (null != mTimeListener) {
            mTimeListener.onTimeStop(this, mCurCountTime);
        }
        handler.removeCallbacks(mCountTask);
    }

    /**
     * 恢复计时，与pause()成对出现
     */
    public void resume() {
        handler.postDelayed(mCountTask, mInterval);
    }

    /**
     * 重新开始计时
     */
    public void restart() {
        mCurCountTime = 0;
        mTempInterVal = mTimeInterval;
        handler.removeCallbacks(mCountTask);
        handler.postDelayed(mCountTask, mInterval);
    }

    private class RunTask implements Runnable {

        @Override
        public void run() {
            long step = mInterval;
            // With an interval above one second, ticks of up to 1000 ms are summed until the
            // interval is reached. Example, timeInterval 2500: ticks add 1000, 1000, then 500
            // because mTempInterVal has dropped to 500, giving onTimeChange at 2500 and a fresh
            // 2500 budget.
            if (mTimeInterval != mInterval && mTempInterVal < mInterval) {
                step = mTempInterVal;
            }
            mCurCountTime += step;
            // On reaching the max, the count resets to 0 before onTimeStop gets the final value,
            // and no further tick is posted, so start can be called again.
            if (mCurCountTime >= mMaxTime) {
                long result = mCurCountTime;
                mCurCountTime = 0;
                if (null != mTimeListener) {
                    mTimeListener.onTimeStop(TimeTask.this, result);
                }
            } else {
                if (mTimeInterval != mInterval) {
                    mTempInterVal -= step;
                    if (mTempInterVal > mInterval) {
                        handler.postDelayed(mCountTask, mInterval);
                    } else if (mTempInterVal > 0) {
                        handler.postDelayed(mCountTask, mTempInterVal);
                    } else {
                        if (null != mTimeListener) {
                            mTimeListener.onTimeChange(TimeTask.this, mCurCountTime);
                        }
                        mTempInterVal = mTimeInterval;
                        handler.postDelayed(mCountTask, mInterval);
                    }
                } else {
                    if (null != mTimeListener) {
                        mTimeListener.onTimeChange(TimeTask.this, mCurCountTime);
                    }
                    handler.postDelayed(mCountTask, mInterval);
                }
            }
        }
    }

    public void setmMaxTime(long maxTime){
        this.mMaxTime  = maxTime;
    }
}
