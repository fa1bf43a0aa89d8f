/*
 * Shows elapsed time as mm:ss. start zeroes the count and posts a runnable that, once a second,
 * increments the count, shows it, and reposts while the flag is set. After stop, the next tick
 * still counts and shows once, then replaces the text with a fixed prompt. getSeconds returns the
 * count.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimingTextView extends TextView
{
    private Handler handler = new Handler();
    private boolean isTimeing;
    private int seconds;
    SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");

    public TimingTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public TimingTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public TimingTextView(Context context)
    {
        super(context);
    }

    public void start()
    {
        isTimeing = true;
        seconds = 0;
        handler.postDelayed(timeRunnable, 1000);
    }

    public void stop()
    {
        isTimeing = false;
    }

    private Runnable timeRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            seconds++;
            timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The formatter is set to UTC, so the millisecond count formats as a plain duration;
            // for example, 75 s gives 75000 ms and shows "01:15". Minutes wrap to zero after 59.
            String time = timeFormat.format(seconds * 1000);
            setText(time);
            if (isTimeing)
            {
                handler.postDelayed(timeRunnable, 1000);
            }
            else
            {
                // seconds keeps its final value here, so getSeconds still reports the last
                // duration.
                setText("按住说话");
            }

        }
    };

    public int getSeconds()
    {
        return seconds;
    }
}
