/*
 * Shows a list of SktPopListResponse titles as a full-screen, dimmed popup below an anchor view,
 * with one entry marked as checked. Callers build the window, call updateData with the items, the
 * checked index and a listener, and then show it. Tapping a row reports its position through
 * ItemClickListener and closes the window; tapping the dimmed area outside the rows closes it with
 * no callback. The showCenter flag is fixed when the window is built and chooses between centered
 * text with no check icon and left-aligned text with a check icon on the checked row.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktPopListResponse;

import java.io.Serializable;
import java.util.List;

/**
 * 在ActionBar下方弹出的列表选择窗口，点击列表外区域关闭
 */
public class BelowActionbarPopupWindow extends PopupWindow {
    private ListView dataLv;
    private Context context;
    private PopAdapter adapter;
    private ItemClickListener listener;
    /**
     * This is the index of the highlighted row, or -1 for none. It also decides whether row taps
     * are handled at all (see the row click handler).
     */
    private int isChecked = -1;
    private TextView tempTv;

    // 用于控制文字显示是 居中还是居左
    private boolean showCenter = true;

    /**
     * Both constructors that take XML attributes leave showCenter at its default of true.
     */
    public BelowActionbarPopupWindow(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public BelowActionbarPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BelowActionbarPopupWindow(Context context, boolean isCenter) {
        super(context);
        this.context = context;
        this.showCenter = isCenter;
        initView();
    }

    public BelowActionbarPopupWindow(Context context) {
        // Defaults to centered text with no check icon.
        this(context, true);
    }

    /**
     * 初始化
     */
    private void initView() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_below_action_bar, null);
        dataLv = (ListView) view.findViewById(R.id.data_lv);
        dataLv.setDivider(context.getResources().getDrawable(
                R.color.color_divider_bg));
        // With a height of 0, no divider is drawn, even though a divider drawable is set above.
        dataLv.setDividerHeight(0);
        setContentView(view);
        // Filling the parent in both directions lets the translucent background cover everything
        // below the anchor, so taps outside the list land on the root view.
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        // The alpha byte 0xb0 is 176 out of 255, which makes the black about 69% opaque.
        ColorDrawable cd = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(cd);
        // Taps on list rows are consumed by each row's own layout, so only taps on the surrounding
        // area reach this listener and dismiss the window.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 刷新数据
     *
     * @param dataList
     */
    public void updateData(List<? extends SktPopListResponse> dataList,
            int checkedIndex, ItemClickListener itemClickListener) {
        // A null list is ignored, so the previous adapter, checked index and listener all stay in
        // place.
        if (dataList != null) {
            adapter = new PopAdapter(dataList);
            dataLv.setAdapter(adapter);
            isChecked = checkedIndex;
            listener = itemClickListener;
        }
    }

    @Override
    public void showAsDropDown(View anchor) {

        // On API 24 and above, the height becomes the screen height minus the anchor's bottom
        // edge; for example, 1920 − 300 gives a 1620 px popup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h = anchor.getResources().getDisplayMetrics().heightPixels
                    - rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    public interface ItemClickListener {
        /**
         * 当点击item触发
         *
         * @param position
         *            点击的位置
         */
        public void onItemClicked(final int position);
    }

    /**
     * 弹出列表的适配器
     */
    class PopAdapter extends BaseAdapter {
        private List<? extends SktPopListResponse> dataList = null;

        public PopAdapter(List<? extends SktPopListResponse> dataList) {
            super();
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // With no list, the count is 0.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // Without a list, "" is returned in place of an item.
            return dataList == null ? "" : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.popup_more_set_item, null);
                holder = new ViewHolder();
                holder.itemTv = (TextView) convertView
                        .findViewById(R.id.item_bt);
                holder.layout = (RelativeLayout) convertView
                        .findViewById(R.id.item_layout);
                holder.selectIcon = (ImageView) convertView
                        .findViewById(R.id.select_icon);

                // Gravity is set only when a row is first inflated. Because showCenter never
                // changes after construction, recycled rows still have the right alignment.
                if (showCenter) {
                    holder.itemTv.setGravity(Gravity.CENTER);
                } else {
                    holder.itemTv.setGravity(Gravity.LEFT
                            | Gravity.CENTER_VERTICAL);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.itemTv.setText(dataList.get(position).getTitle());

            // Both the text color and the icon visibility are set on every bind, so a recycled row
            // never keeps an old highlight.
            if (isChecked == position) {
                holder.itemTv.setTextColor(context.getResources().getColor(
                        R.color.tab_text_focus));
                if (showCenter) {
                    holder.selectIcon.setVisibility(View.GONE);
                } else {
                    // In left-aligned mode, unchecked rows use INVISIBLE rather than GONE so every
                    // row keeps the icon's space and the text stays aligned.
                    holder.selectIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.itemTv.setTextColor(context.getResources().getColor(
                        R.color.black));
                if (showCenter) {
                    holder.selectIcon.setVisibility(View.GONE);
                } else {
                    holder.selectIcon.setVisibility(View.INVISIBLE);
                }
            }
            holder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View argu0) {
                    // Taps are handled only while isChecked is a valid index. With -1, or an index
                    // past the end of the list, taps do nothing and the window stays open. When a
                    // tap is handled, the listener must already be set, and it receives the tapped
                    // row's position, not isChecked.
                    if (isChecked >= 0 && isChecked < getCount()) {
                        if (tempTv != null) {
                            tempTv.setTextColor(context.getResources()
                                    .getColor(R.color.black));
                        }
                        listener.onItemClicked(position);
                        dismiss();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            TextView itemTv;
            RelativeLayout layout;
            ImageView selectIcon;
        }
    }
}
