package cn.talvotor.shell.unicomcenter.widget.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.model.quickaction.ActionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Small dark popup of action items next to an anchor view, in a row (HORIZONTAL) or a column
 * (VERTICAL). Each item shows its icon (when it has one), its title in its colour and an optional
 * icon right of the title (an item whose colour is 0 in the menu's default, white on its dark ground).
 * A tap closes the popup and calls the click listener with the item's
 * view, whose tag is the item's action id. The item at the delete position, if any, is drawn in
 * red.
 */
public class QuickAction extends PopupWindow {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int BACKGROUND_COLOR = 0xE6333333;
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

    private final Context mContext;
    private final LinearLayout mTrack;
    private final List<ActionItem> mActionItems = new ArrayList<ActionItem>();
    private View.OnClickListener mItemClickListener;
    private int mDeletePosition = -1;

    public QuickAction(Context context, int orientation) {
        super(context);
        this.mContext = context;

        mTrack = new LinearLayout(context);
        mTrack.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ViewGroup scroller = orientation == VERTICAL ? new ScrollView(context) : new HorizontalScrollView(context);
        scroller.addView(mTrack);
        scroller.setBackgroundColor(BACKGROUND_COLOR);

        setContentView(scroller);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Index of the item to draw as a delete action; a value outside the items (e.g. -999) marks
     * none.
     */
    public void setDeletePostion(int deletePosition) {
        this.mDeletePosition = deletePosition;
        for (int i = 0; i < mActionItems.size(); i++) {
            ActionItem item = mActionItems.get(i);
            int titleColor = item.getTitleColor() == 0 ? DEFAULT_TEXT_COLOR : item.getTitleColor();
            ((TextView) mTrack.getChildAt(i)).setTextColor(i == deletePosition ? Color.RED : titleColor);
        }
    }

    public void setOnActionItemClickListener(View.OnClickListener listener) {
        this.mItemClickListener = listener;
    }

    /**
     * Any style but 0 lets the popup fade in and out.
     */
    public void setAnimStyle(int animStyle) {
        setAnimationStyle(animStyle == 0 ? 0 : android.R.style.Animation_Dialog);
    }

    public void addActionItem(ActionItem item) {
        int position = mActionItems.size();
        mActionItems.add(item);
        mTrack.addView(createItemView(item, position));
    }

    private View createItemView(ActionItem item, int position) {
        float density = mContext.getResources().getDisplayMetrics().density;
        int padding = (int) (10 * density);
        TextView itemView = new TextView(mContext);
        itemView.setGravity(Gravity.CENTER);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setText(item.getTitle());
        int titleColor = item.getTitleColor() == 0 ? DEFAULT_TEXT_COLOR : item.getTitleColor();
        itemView.setTextColor(position == mDeletePosition ? Color.RED : titleColor);
        itemView.setCompoundDrawablePadding((int) (4 * density));
        Drawable icon = usable(item.getIcon());
        Drawable rightIcon = usable(item.getSortIcon());
        itemView.setCompoundDrawables(null, icon, rightIcon, null);
        itemView.setTag(item.getActionId());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mItemClickListener != null) {
                    mItemClickListener.onClick(v);
                }
            }
        });
        return itemView;
    }

    /**
     * The drawable with its own size as bounds, or null when it has no size (e.g. an empty
     * BitmapDrawable).
     */
    private Drawable usable(Drawable drawable) {
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /**
     * Shows the popup below the anchor.
     */
    public void show(View anchor) {
        show(anchor, false);
    }

    /**
     * Shows the popup above the anchor when onTop is true, else below it.
     */
    public void show(View anchor, boolean onTop) {
        if (!onTop) {
            showAsDropDown(anchor);
            return;
        }
        View content = getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }
}
