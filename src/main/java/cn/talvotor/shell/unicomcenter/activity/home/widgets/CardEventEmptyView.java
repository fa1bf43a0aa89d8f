/*
 * A LinearLayout that inflates the card empty-state layout into itself and lets callers replace
 * the placeholder text. All three constructors funnel into the three-argument one, so inflation
 * happens exactly once whichever constructor is used.
 */
package cn.talvotor.shell.unicomcenter.activity.home.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;

public class CardEventEmptyView extends LinearLayout {

    /**
     * 空占位符
     */
    private TextView emptyTv;


    public CardEventEmptyView(Context context) {
        this(context, null);
    }

    public CardEventEmptyView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardEventEmptyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater factory = LayoutInflater.from(context);
        View view = factory.inflate(R.layout.card_event_empty_layout, this, true);

        emptyTv = view.findViewById(R.id.card_empty);
    }

    /**
     * Sets the text as given, with no filtering; HomeEventCardView forwards only non-empty strings
     * here.
     */
    public void setEmptyText(String emptyText) {
          emptyTv.setText(emptyText);
    }



}
