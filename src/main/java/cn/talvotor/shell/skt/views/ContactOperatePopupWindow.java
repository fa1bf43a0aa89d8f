/*
 * Shows a full-screen dimmed popup holding a 150 dp wide panel with two lists of operations: a
 * normal list, and a special list that appears together with its "more" separator once it is
 * filled. Callers fill the lists with SktTypeBean items and a PopOnClickLister through
 * fillNormalListData and fillSpecialListData. They then call showPopupWindow, which opens the
 * window or closes it if it is already open. Each row picks its icon from the item's id string
 * and, when tapped, passes that id and the row position to the listener. The normal list's adapter
 * is kept so notifyNormalList can later swap in new data.
 */
package cn.talvotor.shell.skt.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktTypeBean;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomListView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactOperatePopupWindow extends PopupWindow {
	private LinearLayout mMoreLyaout;
	private View conentView;
	private CustomListView mNormalListView;
	private CustomListView mSpecialListView;
	private Context mContext;
	private List<SktTypeBean> mNormalList = new ArrayList<SktTypeBean>();
	/**
	 * This is set only by fillNormalListData, and notifyNormalList depends on it.
	 */
	private PopAdapter pa1;

	public ContactOperatePopupWindow(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public ContactOperatePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.popup_contact_operation, null);
		// 获取View中的内容Layout
		LinearLayout layout = (LinearLayout) conentView
				.findViewById(R.id.contain_pan);
		setContentView(conentView);
		// 设置弹出窗体的宽高
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setFocusable(true);

		// The panel width is density × 150, cast down to whole pixels; for example, a density of
		// 2.75 gives 412.5, which becomes 412 px. The height follows the content.
		ViewGroup.LayoutParams lp = layout.getLayoutParams();
		lp.width = (int) (DeviceUtil.getScreenDensity() * 150);
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layout.setLayoutParams(lp);
		update();
		// Same translucent black as the other popups: alpha 0xb0 over black.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);// 实例化一个ColorDrawable颜色为半透明
		mNormalListView = (CustomListView) conentView
				.findViewById(R.id.normal_operation_listview);
		// Dividers are turned off for both lists because each row draws its own separator line.
		mNormalListView.setDividerHeight(0);
		mSpecialListView = (CustomListView) conentView
				.findViewById(R.id.special_operation_listview);
		mSpecialListView.setDividerHeight(0);
		mMoreLyaout = (LinearLayout) conentView
				.findViewById(R.id.more_operation_layout);
		// Row taps are consumed by the row layouts, so only taps on the dimmed area or the panel
		// background reach this listener and dismiss the window.
		conentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactOperatePopupWindow.this.dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {

		// Each call toggles the window: if it is already showing, this call closes it instead.
		if (!this.isShowing()) {
			// The x offset is half the anchor's layout width in integer division, and the y offset
			// is 18 px; a 200 px wide anchor gives offsets of (100, 18). This three-argument
			// overload does not go through the one-argument override below, so no height
			// adjustment happens on this path.
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);

		} else {
			this.dismiss();
		}

	}

	/**
	 * 填充常用操作列表
	 * 
	 * @param lis
	 *            数据集合
	 * @param mLister
	 *            点击事件
	 */
	public void fillNormalListData(List<SktTypeBean> lis, PopOnClickLister mLister) {
		// Each call replaces the normal list's adapter and keeps it in pa1.
		pa1 = new PopAdapter(lis, mLister);
		mNormalListView.setAdapter(pa1);
	}

	public void notifyNormalList(List<SktTypeBean> lis) {
		// fillNormalListData must have been called first, or pa1 is still null.
		pa1.notify(lis);
	}

	/**
	 * 特殊显示，更多栏目
	 * 
	 * @param lis
	 *            数据集合
	 * @param mLister
	 *            点击事件
	 */
	public void fillSpecialListData(List<SktTypeBean> lis, PopOnClickLister mLister) {
		// The special list and its separator become visible only here. Its adapter is not kept, so
		// the list can be refreshed only by calling this method again.
		mSpecialListView.setVisibility(View.VISIBLE);
		// 分割线
		mMoreLyaout.setVisibility(View.VISIBLE);

		PopAdapter pa2 = new PopAdapter(lis, mLister);
		mSpecialListView.setAdapter(pa2);
	}
    /**
     * 重写该方法来获取高度
     */
    @Override
    public void showAsDropDown(View anchor) {
        //适配7.0版本，动态设置popwindow的高度
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            //先获取anchor的显示位置
            Rect rect = new Rect();
            // For example, a 2340 px tall screen with an anchor whose bottom edge is at 400 px
            // gives a popup height of 1940 px.
            anchor.getGlobalVisibleRect(rect);
            //计算anchor下有多少剩余区域显示popwindow,并且设置popwindow的高度
            int h = anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            this.setHeight(h);
        }
        super.showAsDropDown(anchor);
    }
    /**
     * 监听PopupWindow里面控件的点击操作 将内嵌的自定义adapter放在这里
     */
    private class PopAdapter extends BaseAdapter {

        private List<SktTypeBean> list;
        private PopOnClickLister mClick;

        private PopAdapter(List<SktTypeBean> lis, PopOnClickLister mLister) {
            list = lis;
            mClick = mLister;
        }

        @Override
        public int getCount() {
            // Unlike the other popup's adapter, this one has no null check, so the list passed in
            // must not be null.
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no state
            // carries over between rows.
            View view = LayoutInflater.from(mContext).inflate(R.layout.listview_more_operation_item, null);
            ImageView opIcon = (ImageView) view.findViewById(R.id.operation_icon);
            TextView opName = (TextView) view.findViewById(R.id.operation_name);
            LinearLayout opLayout = (LinearLayout) view.findViewById(R.id.operation_layout);
            View line = view.findViewById(R.id.line);

            // Ids are compared as exact strings, in order, and the first match sets the icon. An
            // id that matches none of these leaves the icon as the row layout defines it, and a
            // null id throws here.
            if (list.get(position).getId().equals("0x100000")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_add_task);
            } else if (list.get(position).getId().equals("0x100001")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_add_schedule);
            } else if (list.get(position).getId().equals("0x100002")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_apply_adjournment);
            } else if (list.get(position).getId().equals("0x100003")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_add_return_money);
            } else if (list.get(position).getId().equals("0x100004")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_add_follow);
            } else if (list.get(position).getId().equals("0x100005")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.detail_action_more);
            } else if (list.get(position).getId().equals("0x100006")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_send_sms_lead);
            } else if (list.get(position).getId().equals("0x100007")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_send_sms_lead);
            } else if (list.get(position).getId().equals("0x100008")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_apply_adjournment);
            } else if (list.get(position).getId().equals("0x100009")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.entity_apply_adjournment);
            } else if (list.get(position).getId().equals("customer_filter")) { // 筛选
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_account_filter);
            } else if (list.get(position).getId().equals("create_customer")) {
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_account_create);
            } else if (list.get(position).getId().equals("edit_linkman")) { // 修改联系人信息
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_edit_linkman_info);
            } else if (list.get(position).getId().equals("see_sale_opp")) { // 查看销售机会
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_see_sale_opportunity);
            } else if (list.get(position).getId().equals("see_after_service")) { // 查看售后服务
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_see_after_service);
            } else if (list.get(position).getId().equals("see_contract")) { // 查看合同
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_see_contract);
            } else if (list.get(position).getId().equals("see_order")) { // 查看订单
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_see_order);

            } else if (list.get(position).getId().equals("delete_sale")) { // 删除销售机会
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_common_delete_icon);
            } else if (list.get(position).getId().equals("delete_service")) { // 删除售后服务
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_common_delete_icon);
            } else if (list.get(position).getId().equals("add_ring")) { // 加入关系圈
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_add_ring);
            } else if (list.get(position).getId().equals("edit_ring")) { // 编辑关系圈
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_edit_ring);
            } else if (list.get(position).getId().equals("delete_ring")) { // 删除关系圈
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_common_delete_ring);
            } else if (list.get(position).getId().equals("delete_contract")) { // 删除合同
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_common_delete_icon);
            } else if (list.get(position).getId().equals("delete_order")) { // 删除订单
                opIcon.setVisibility(View.VISIBLE);
                opIcon.setImageResource(R.drawable.skt_common_delete_icon);
            } else if (list.get(position).getId().equals("0x200000")) {
                // Ids from this group hide the icon, so the row shows only its name.
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200001")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200002")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200003")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200004")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200005")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200006")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200007")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200008")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200009")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200010")) {
                opIcon.setVisibility(View.GONE);
            } else if (list.get(position).getId().equals("0x200011")) {
                opIcon.setVisibility(View.GONE);
            }
            opName.setText(list.get(position).getName());
            // The separator is hidden only on the last row; in a list of four, that is position 3.
            if (position == (list.size() - 1)) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }
            opLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The id is read from the adapter's list when the tap happens, and the
                    // listener must not be null.
                    mClick.lister(list.get(position).getId(),
                            position);
                }
            });
            return view;
        }

    	public void notify(List<SktTypeBean> lis) {

    		// The list reference is replaced, so rows already on screen read the new list the next
    		// time they are tapped.
    		list = lis;
    		notifyDataSetChanged();
    	}
    }
    // 用于监听popwindow的控件点击事件
    public interface PopOnClickLister {
		/**
		 * 用于PopupWindow
		 * 
		 * @param methodUrl
		 * @param position
		 */
		public void lister(String methodUrl, int position);
	}
}
