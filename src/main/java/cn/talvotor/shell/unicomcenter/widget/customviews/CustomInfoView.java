package cn.talvotor.shell.unicomcenter.widget.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

/**
 * One line of a person's details: a title on the left, the content beside it, and a divider
 * below that setLineHidden removes.
 */
public class CustomInfoView extends LinearLayout {

    private TextView mTitleView;
    private TextView mContentView;
    private View mLineView;

    public CustomInfoView(Context context) {
        super(context);
        initView(context);
    }

    public CustomInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (15 * density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding, padding);

        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTitleView.setTextColor(getResources().getColor(R.color.gray));
        mTitleView.setLayoutParams(new LayoutParams((int) (90 * density), LayoutParams.WRAP_CONTENT));
        row.addView(mTitleView);

        mContentView = new TextView(context);
        mContentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mContentView.setTextColor(getResources().getColor(R.color.black));
        mContentView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(mContentView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mLineView = new View(context);
        mLineView.setBackgroundColor(getResources().getColor(R.color.color_divider_bg));
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density)));
        lineParams.leftMargin = padding;
        addView(mLineView, lineParams);
    }

    public void setInfoTitle(String title) {
        mTitleView.setText(title);
    }

    public void setInfoContent(String content) {
        mContentView.setText(content);
    }

    public void setInfoContentColor(int color) {
        mContentView.setTextColor(color);
    }

    public void setLineHidden() {
        mLineView.setVisibility(GONE);
    }
}
