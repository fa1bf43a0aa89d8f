/*
 * Shows a full-width dropdown list of SortBean names below an anchor view, over a translucent dark
 * backdrop that closes the window when tapped. Callers pass the data, the highlighted position and
 * a callback to updateData, then call show. The adapter reads the outer window's isChecked,
 * listener and showCenter fields when it binds each row. show lets the list wrap its rows and then
 * caps its height after layout. A row click reports its position to the listener, and the window
 * closes only when a listener is set.
 */
package cn.talvotor.shell.unicomcenter.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.SortBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * banner导航与actionbar下面的筛选项弹出框
 **/
@SuppressWarnings("deprecation")
public class BelowActionbarPopupWindow extends PopupWindow {
    private Context context;
    private PopAdapter adapter;
    private ListView dataLv;
    private TextView tempTv;
    private ItemClickListener listener;
    /**
     * Position drawn as selected. The default of -1 matches no row, because adapter positions
     * start at 0.
     */
    private int isChecked = -1;
    /**
     * actionbar下面的listView是否显示在屏幕在中间
     */
    private boolean showCenter = true;

    /**
     * Constructors that take attributes leave showCenter at its default of true.
     */
    public BelowActionbarPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public BelowActionbarPopupWindow(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * showCenter is assigned only in this constructor, so its value holds for the window's whole
     * life. Rows read it once when they are inflated.
     */
    public BelowActionbarPopupWindow(Context context, boolean showCenter) {
        super(context);
        this.context = context;
        this.showCenter = showCenter;
        initView();
    }

    public BelowActionbarPopupWindow(Context context) {
        this(context, true);
    }

    /**
     * On Android N and later the height is set to the distance from the anchor's visible bottom
     * edge to the bottom of the display. For example, a 1920 px display with the anchor ending at
     * 200 px gives 1720. Earlier versions keep the MATCH_PARENT height set in initView.
     */
    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int h =anchor.getResources().getDisplayMetrics().heightPixels-rect.bottom;
            setHeight(h);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * Builds the content once per instance. The list starts at half the screen height, and the
     * window fills the screen width and height with a translucent black background.
     */
    private void initView() {
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(
                R.layout.popup_below_action_bar, null);
        dataLv = (ListView) view.findViewById(R.id.data_lv);
        dataLv.setDivider(context.getResources().getDrawable(
                R.color.color_divider_bg));
        // A zero divider height means the divider drawable set just above takes no space.
        dataLv.setDividerHeight(0);
        LayoutParams lp = dataLv.getLayoutParams();
        lp.height = DeviceUtil.getScreenPixelsHeight() / 2;
        dataLv.setLayoutParams(lp);
        setContentView(view);
        setHeight(LayoutParams.MATCH_PARENT);
        setWidth(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        ColorDrawable cd = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(cd);
        // A tap on the inflated root, outside the rows, dismisses the window. Row clicks are
        // handled by each row's own listener.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * A null list is ignored, and the previous adapter, selection and listener stay in place.
     * Otherwise a new adapter replaces the old one, and isChecked and listener are stored for rows
     * to read when they are bound.
     */
    public void updateData(List<? extends SortBean> data, int isChecked,
                           ItemClickListener listener) {
        if (data != null) {
            adapter = new PopAdapter(data);
            dataLv.setAdapter(adapter);
            this.isChecked = isChecked;
            this.listener = listener;

        }
    }

    /**
     * Resets the list to WRAP_CONTENT so it sizes to its rows, shows the window, then posts a
     * check that runs after layout, when getHeight returns the real height. A list taller than 3/7
     * of the screen is clamped: on a 1400 px screen the cap is 600, so an 800 px list becomes 600
     * and scrolls.
     */
    public void show(View view) {
        LayoutParams lp = dataLv.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        dataLv.setLayoutParams(lp);
        BelowActionbarPopupWindow.this.showAsDropDown(view);
        dataLv.post(new Runnable() {
            @Override
            public void run() {
                int maxHeigh = DeviceUtil.getScreenPixelsHeight() * 3 / 7;
                int curHeigh = dataLv.getHeight();
                if (curHeigh > maxHeigh) {
                    LayoutParams lp = dataLv.getLayoutParams();
                    lp.height = maxHeigh;
                    dataLv.setLayoutParams(lp);
                }
            }
        });
    }

    /**
     * Binds each SortBean in the list it was given to a reused row view, and reads the selection,
     * listener and showCenter from the outer window.
     */
    class PopAdapter extends BaseAdapter {
        private class ViewHolder {
            TextView itemTv;
            ImageView orderTypeIv;
            RelativeLayout layout;
            ImageView selectIcon;
        }

        private List<? extends SortBean> dataList = null;

        public PopAdapter(List<? extends SortBean> dataList) {
            super();
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public Object getItem(int position) {
            // The empty-string fallback covers a null list, which updateData never passes.
            return dataList == null ? "" : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Layout settings are applied only when a row is inflated. Text, color and icon
            // visibility are set again on every bind, because a recycled view still carries the
            // previous row's state.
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
                holder.orderTypeIv = (ImageView) convertView
                        .findViewById(R.id.order_type);
                // Centered mode stretches the text to the full screen width, so the text is
                // centered on the screen. Otherwise it sits at the left and is centered
                // vertically.
                if (showCenter) {
                    holder.itemTv.setGravity(Gravity.CENTER);
                    LayoutParams lp = holder.itemTv.getLayoutParams();
                    lp.width = DeviceUtil.getScreenPixelsWidth();
                    holder.itemTv.setLayoutParams(lp);
                } else {
                    holder.itemTv.setGravity(Gravity.LEFT
                            | Gravity.CENTER_VERTICAL);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SortBean tempBean = dataList.get(position);
            holder.itemTv.setText(tempBean.getName());
            holder.orderTypeIv.setVisibility(View.GONE);
            // The selected row gets blue text, and in left-aligned mode its check icon shows.
            // Other rows hide the icon with INVISIBLE, so it still takes space and the row text
            // lines up. Centered mode removes the icon from every row.
            if (BelowActionbarPopupWindow.this.isChecked == position) {// 当前选中项
                holder.itemTv.setTextColor(context.getResources().getColor(
                        R.color.oa_text_blue_38));
                if (showCenter) {
                    holder.selectIcon.setVisibility(View.GONE);
                } else {
                    holder.selectIcon.setVisibility(View.VISIBLE);
                }
            } else {
                holder.itemTv
                        .setTextColor(context.getResources().getColor(
                                R.color.oa_text_black));
                if (showCenter) {
                    holder.selectIcon.setVisibility(View.GONE);
                } else {
                    holder.selectIcon.setVisibility(View.INVISIBLE);
                }
            }
            // position is captured at each bind, so a recycled row reports its current position.
            holder.layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on a position outside 0..count-1 does nothing: no callback and no
                    // dismiss.
                    if (position < 0
                            || position >= getCount()) {
                        return;
                    }
                    if (tempTv != null) {
                        tempTv.setTextColor(context.getResources().getColor(
                                R.color.oa_text_black));
                    }
                    // Without a listener a click neither reports nor dismisses. With one, the
                    // callback runs before dismiss.
                    if (listener != null) {
                        listener.onItemClicked(position);
                        dismiss();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Receives the adapter position of the clicked row, which is an index into the list passed to
     * updateData.
     */
    public interface ItemClickListener {
        void onItemClicked(int position);
    }
}
