package cn.talvotor.shell.unicomcenter.widget.sortview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * Column of index letters beside a sorted list. Each letter owns an equal slice of the height;
 * touching or sliding over a slice reports its letter once per change. The letter is shown in
 * the TextView given by setTextView, or else in the shared CenterCharWindow, until the finger
 * lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] DEFAULT_LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private String[] mLetters = DEFAULT_LETTERS;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** Index of the slice under the finger, -1 while untouched. */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    /**
     * Replaces the letters, top to bottom. An entry may be longer than one character (e.g. a
     * section name).
     */
    public void setLetter(String[] letters) {
        if (letters != null) {
            this.mLetters = letters;
            choose = -1;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Slice index for a touch at y, or -1 when y lies above or below the bar.
     */
    private int letterIndexAt(float y) {
        int height = getHeight();
        if (height <= 0 || mLetters.length == 0 || y < 0 || y >= height) {
            return -1;
        }
        return (int) (y / height * mLetters.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (mLetters.length == 0) {
            return;
        }
        float singleHeight = (float) height / mLetters.length;
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mLetters.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.gray));
            paint.setTextSize(Math.min(12 * density, singleHeight * 0.8f));
            if (mLetters[i].length() > 1) {
                paint.setTextSize(Math.min(9 * density, singleHeight * 0.8f));
            }
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.home_blue));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            }
            float xPos = width / 2f - paint.measureText(mLetters[i]) / 2f;
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(mLetters[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final int oldChoose = choose;
        final int index = letterIndexAt(event.getY());

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                } else {
                    CenterCharWindow.getInstence(getContext(), this).clear();
                }
                break;

            default:
                setBackgroundColor(0x22000000);
                if (oldChoose != index && index >= 0) {
                    String letter = mLetters[index];
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letter);
                        mTextDialog.setVisibility(View.VISIBLE);
                    } else {
                        CenterCharWindow.getInstence(getContext(), this).showChar(letter);
                    }
                    choose = index;
                    invalidate();
                }
                break;
        }
        return true;
    }
}
