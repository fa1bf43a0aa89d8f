/*
 * Draws a small bar meter of recent voice levels. addLevel writes the newest level into slot 0 and
 * redraws. start posts a runnable every 150 ms that shifts each level one slot along, zeroes slot
 * 0 and redraws, so the bars scroll across the view. stop only clears the flag: the next tick
 * still shifts once, then clears every level instead of reposting. direction picks which side the
 * newest bar appears on.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class SoundWavesView extends View
{

    private Paint mPaint;
    /**
     * One level per bar; slot 0 holds the newest value and higher slots hold older ones.
     */
    private int[] voiceLevel = new int[10];
    /**
     * 0 draws the newest bar at the left and 1 draws it at the right; any other value draws no
     * bars.
     */
    private int direction;
    private Handler handler = new Handler();
    private boolean isRun;

    public SoundWavesView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public SoundWavesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public SoundWavesView(Context context)
    {
        super(context);
        init(context);
    }

    private void init(Context context)
    {

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.CYAN);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The spec sizes are ignored and a fixed 95 by 35 px is reported, which fits ten 5 px bars
        // spaced 10 px apart (the last one ends at x 95).
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(95, widthSpecMode),
                MeasureSpec.makeMeasureSpec(35, heightSpecMode));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if(direction==0)
        {
            for (int i = 0; i < 10; i++)
            {
                // Each bar spans y 15 to 20 and grows 3 px up and 3 px down per level; for
                // example, level 2 spans y 9 to 26.
                canvas.drawRect(i * 10, 15 - 3 * voiceLevel[i], i * 10 + 5,
                        3 * voiceLevel[i] + 20, mPaint);
            }
        }
        else if(direction==1)
        {
            for (int i = 9; i >= 0; i--)
            {
                // This reverses the order: the bar at x = i*10 shows level 9-i, so slot 0 is drawn
                // at x 90.
                canvas.drawRect(i * 10, 15 - 3 * voiceLevel[9-i], i * 10 + 5,
                        3 * voiceLevel[9-i] + 20, mPaint);
            }
        }

    }

    public void start()
    {
        isRun=true;
        handler.postDelayed(mRun, 150);
    }

    public void addLevel(int level)
    {
        // Only slot 0 is written, so several levels added within one tick replace each other.
        voiceLevel[0] = level;
        postInvalidate();
    }

    public void setDirection(int direction)
    {
        this.direction = direction;
    }

    // Shifts the recorded levels one slot further on every tick
    private Runnable mRun = new Runnable()
    {
        @Override
        public void run()
        {
            // The loop runs from the end so each slot copies its neighbour before that neighbour
            // is overwritten.
            for (int i = voiceLevel.length - 1; i >= 0; i--)
            {
                if (i == 0)
                {
                    voiceLevel[i] = 0;
                } else
                {
                    voiceLevel[i] = voiceLevel[i - 1];
                }
            }
            if(isRun)
            {
                handler.postDelayed(mRun, 150);
            }
            else
            {
                voiceLevel = new int[10];
            }
            postInvalidate();
        }
    };

    public void stop()
    {
        isRun=false;
    }
}
