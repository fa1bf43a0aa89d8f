package cn.talvotor.shell.unicomcenter.activity.crm.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

import java.util.HashMap;

/**
 * 联系人列表右侧的拼音首字母索引栏：按下或滑过某个字母时，列表跳到以该字母开头的第一行
 * （位置来自适配器给出的 alphaIndexer），并在页面中间的提示框（fast_position）中显示该字母。
 */
public class QuickAlphabeticBar extends ImageButton {

    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private TextView mDialogText;
    private Handler mHandler;
    private ListView mList;
    private float mHight;
    /** 首字母 -> 列表中第一个以它开头的位置 */
    private HashMap<String, Integer> alphaIndexer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public QuickAlphabeticBar(Context context) {
        super(context);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickAlphabeticBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 找到页面中显示当前字母的提示框 */
    public void init(Activity ctx) {
        mDialogText = (TextView) ctx.findViewById(R.id.select_contacts_tosend_activity_fast_position);
        if (mDialogText != null) {
            mDialogText.setVisibility(View.INVISIBLE);
        }
        mHandler = new Handler();
    }

    public void setListView(ListView mList) {
        this.mList = mList;
    }

    public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
        this.alphaIndexer = alphaIndexer;
    }

    public void setHight(float mHight) {
        this.mHight = mHight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int act = event.getAction();
        // 未布局时给出的高度为 0，以当前高度为准
        float height = mHight > 0 ? mHight : getHeight();
        int selectIndex = height > 0 ? (int) (event.getY() / (height / LETTERS.length)) : 0;
        if (selectIndex < 0) {
            selectIndex = 0;
        } else if (selectIndex > LETTERS.length - 1) {
            selectIndex = LETTERS.length - 1;
        }
        String key = LETTERS[selectIndex];
        if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE) {
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            if (alphaIndexer != null && alphaIndexer.containsKey(key) && mList != null) {
                mList.setSelection(alphaIndexer.get(key));
            }
            if (mDialogText != null) {
                mDialogText.setText(key);
                mDialogText.setVisibility(View.VISIBLE);
            }
        } else if (act == MotionEvent.ACTION_UP || act == MotionEvent.ACTION_CANCEL) {
            if (mHandler != null && mDialogText != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialogText.setVisibility(View.INVISIBLE);
                    }
                }, 500);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        if (height <= 0) {
            return;
        }
        float singleHeight = (float) height / LETTERS.length;
        paint.setColor(Color.GRAY);
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], width / 2f, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
        }
    }
}
