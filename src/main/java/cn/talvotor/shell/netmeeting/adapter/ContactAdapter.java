/*
 * Drives a sectioned contact picker. Each row shows a letter header when it is the first of its
 * sort letter, plus an avatar with the family name, name, phone, a frequent-contact mark and a
 * tap-to-select box. Tapping the box flips the checkStatus of every row sharing that phone and
 * keeps two selection lists, mPartList and mClickPartList, in step. It then shows or hides the
 * activity's selection bar through MeetingLoginActivity.getInstance() and sends handler messages
 * so the owner can refresh. Callers read or seed the selections through the getters and add
 * methods, and swap the contact list with notifyListView.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;
import cn.talvotor.shell.netmeeting.ui.MeetingLoginActivity;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表适配器
 *
 */
public class ContactAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds every contact selected so far, and is also fed by addPartList; entries are removed by
     * phone match when a contact is unselected.
     */
    private List<ContactListInfo> mPartList = new ArrayList<ContactListInfo>();
    // 存放选择过的list，为了判断从选择栏删除后，恢复选择框的选中状态
    private List<ContactListInfo> mTempList = new ArrayList<ContactListInfo>();
    // 存放点击选择的item
    private List<ContactListInfo> mClickPartList = new ArrayList<ContactListInfo>();
    // 总的联系人列表
    private List<ContactListInfo> mList;
    /**
     * Shared between getView and bindData: getView points it at the current row's holder and
     * bindData writes through it, so bindData is only valid right after getView sets it.
     */
    private Holder mHolder;
    /**
     * Receives empty messages 1, 2 and 6 from the select tap and from bindSelectView.
     */
    private Handler mHandler;
    private XListView parentListView;


    /**
     * The contact list and tempList are kept by reference, not copied.
     */
    public ContactAdapter(Context context, List<ContactListInfo> list, Handler handler, List<ContactListInfo> tempList) {
        this.mContext = context;
        this.mList = list;
        this.mHandler = handler;
        this.mTempList = tempList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_contact_item, null);
            mHolder = new Holder();

            mHolder.mFamilyNameView = (TextView) convertView.findViewById(R.id.contact_family_name);
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.contact_name);
            mHolder.mPhoneView = (TextView) convertView.findViewById(R.id.contact_phone);
            mHolder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
            mHolder.mCommonUserView = (ImageView) convertView.findViewById(R.id.info_image);
            mHolder.mSelectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
            mHolder.mTitleView = (TextView) convertView.findViewById(R.id.contact_group_title);
            mHolder.mFamilyLayout = (RelativeLayout) convertView.findViewById(R.id.contact_family_name_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // Checked only when row 0 is bound: pull-to-refresh is turned off while any tapped
        // selection exists and back on when there is none; with no parent list view set, nothing
        // changes.
        if (position == 0 && parentListView != null && getClickPartList() != null && getClickPartList().size() > 0) {
            parentListView.setPullRefreshEnable(false);
        } else if (position == 0 && parentListView != null && (getClickPartList() == null || getClickPartList().size() == 0)) {
            parentListView.setPullRefreshEnable(true);
        }
        bindData(position);
        return convertView;
    }


    private void bindData(final int position) {
        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            mHolder.mTitleView.setVisibility(View.VISIBLE);
            mHolder.mTitleView.setText(mList.get(position).getSortShowLetters());
        } else {
            mHolder.mTitleView.setVisibility(View.GONE);
        }
        mHolder.mFamilyNameView.setText(mList.get(position).getFamilyName());
        // Index 1 to 9 picks head1–head9; any other value uses head10.
        if (mList.get(position).getIndex() == 1) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head1_image);
        } else if (mList.get(position).getIndex() == 2) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head2_image);
        } else if (mList.get(position).getIndex() == 3) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head3_image);
        } else if (mList.get(position).getIndex() == 4) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head4_image);
        } else if (mList.get(position).getIndex() == 5) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head5_image);
        } else if (mList.get(position).getIndex() == 6) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head6_image);
        } else if (mList.get(position).getIndex() == 7) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head7_image);
        } else if (mList.get(position).getIndex() == 8) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head8_image);
        } else if (mList.get(position).getIndex() == 9) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head9_image);
        } else {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head10_image);
        }
        mHolder.mNameView.setText(mList.get(position).getName());
        mHolder.mPhoneView.setText(mList.get(position).getPhone());
        // 选择框图标：0 未选中，1 已选中，其他不可操作
        if (mList.get(position).getCheckStatus() == 0) {
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_icon_select);
        } else if (mList.get(position).getCheckStatus() == 1) {
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_icon_select_focus);
        } else {
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_icon_focus_no_opeartion);
        }

        // linkManStatus 1 shows the frequent-contact icon; resource 0 clears the background that a
        // recycled row may carry.
        if (mList.get(position).getLinkManStatus() == 1) {
            mHolder.mCommonUserView.setBackgroundResource(R.drawable.common_icon_contact_index);
        } else {
            mHolder.mCommonUserView.setBackgroundResource(0);
        }

        // 对选择框进行点击，选择事件
        mHolder.mSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前选中的联系人状态是没有选中，则点击后变为选中状态
                if (mList.get(position).getCheckStatus() == 0) {
                    // Every row with the same phone is marked, so duplicate rows of one number all
                    // show as selected.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(position).getPhone().equals(mList.get(i).getPhone())) {
                            mList.get(i).setCheckStatus(1);
                        }
                    }
                    // 对已选择的联系人进行集合保存
                    mPartList.add(mList.get(position));
                    // 对点击选中的联系人的集合进行保存
                    mClickPartList.add(mList.get(position));
                    notifyDataSetChanged();
                    // Size 1 means this tap made the first selection, so the selection bar is
                    // shown; later taps leave it as it is.
                    if (mClickPartList.size() == 1) {
                        MeetingLoginActivity.getInstance().showLayout();
                    }

                } else if (mList.get(position).getCheckStatus() == 1) {
                    // 表示选择框已选中，点击之后需要设置为未选中的状态
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(position).getPhone().equals(mList.get(i).getPhone())) {
                            mList.get(i).setCheckStatus(0);
                        }
                    }

                    // 将当前点击item从已选列表里删除
                    List<ContactListInfo> tempList = new ArrayList<ContactListInfo>();
                    // 将已选列表里的联系人转移到临时列中
                    for (int i = 0; i < mPartList.size(); i++) {
                        // Filtering by phone drops every entry with that number, not just the
                        // tapped object, e.g. [p1, p2, p1'] with p1' sharing p1's phone leaves
                        // [p2].
                        if (!mList.get(position).getPhone().equals(mPartList.get(i).getPhone())) {
                            tempList.add(mPartList.get(i));
                        }
                    }
                    // 将已选择列表的数据删除
                    mPartList.clear();
                    // 将删除掉联系人的临时列表转移到已选择联系人列表里面
                    mPartList.addAll(tempList);
                    // 清除临时表
                    tempList.clear();
                    // 将点击选中的联系人列表中的当前选中的联系人去除掉
                    for (int i = 0; i < mClickPartList.size(); i++) {
                        if (!mList.get(position).getPhone().equals(mClickPartList.get(i).getPhone())) {
                            tempList.add(mClickPartList.get(i));
                        }
                    }
                    // 将点击选择的列表进行清除
                    mClickPartList.clear();
                    // 将去除掉当前选中联系人的列表转移到点击选择的列表里面
                    mClickPartList.addAll(tempList);
                    // 将临时列表进行删除
                    tempList.clear();
                    notifyDataSetChanged();
                    // The bar is hidden only when the last tapped selection is removed, e.g.
                    // removing p1 from [p1, p2] leaves [p2] and keeps the bar shown.
                    if (mClickPartList.size() == 0) {
                        MeetingLoginActivity.getInstance().hiddenLayout();

                    }
                }
                // 通知更新选择状态及头像栏
                bindSelectView(mList);
                // Sent after every tap, including taps on rows whose status is neither 0 nor 1,
                // where nothing was changed.
                mHandler.sendEmptyMessage(1);
            }
        });
    }

    public XListView getParentListView() {
        return parentListView;
    }

    public void setParentListView(XListView mParentListView) {
        parentListView = mParentListView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Throws if the sort letters are empty, since charAt(0) needs at least one character.
        return mList.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getSortLetters();
            // Each row's first character is upper-cased before it is matched against section. The
            // scan stops at the first hit, so its cost grows with that row's index.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        // Returned when no row's first letter matches.
        return -1;
    }

    /**
     * 获取已选择的联系人列表
     */
    public List<ContactListInfo> getPartList() {
        // Returns the live list, so changes the caller makes show up in the adapter.
        return mPartList;
    }

    /**
     * 获取点击联系人列表
     */
    public List<ContactListInfo> getClickPartList() {
        return mClickPartList;
    }

    /**
     * 清空选择的联系人
     */
    public void clearClickPart() {
        // Only mClickPartList is cleared; mPartList and each contact's checkStatus stay as they
        // were.
        if (mClickPartList != null) {
            mClickPartList.clear();
        }
    }

    /**
     * 添加点击选中的联系人列表
     */
    public void addClickPartList(List<ContactListInfo> clickPartList) {
        // Appends without removing duplicates, so entries already present are added again.
        mClickPartList.addAll(clickPartList);
    }

    /**
     * 添加所有选择的联系人列表
     */
    public void addPartList(List<ContactListInfo> objectList) {
        // Like addClickPartList, this appends as given, duplicates included.
        mPartList.addAll(objectList);
    }

    /**
     * 通知更新联系人列表
     */
    public void notifyListView(List<ContactListInfo> list) {
        // Replaces the list by reference; the selection lists and their entries are left
        // untouched.
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<ContactListInfo> getContactList() {
        return mList;
    }

    /**
     * 根据列表是否还有可选项通知界面
     */
    public void bindSelectView(List<ContactListInfo> objectList) {
        // SqlPhoneUtil.isNoClickAble decides the code: message 2 when it returns false, message 6
        // when it returns true.
        if (!SqlPhoneUtil.isNoClickAble(objectList)) {
            mHandler.sendEmptyMessage(2);
        } else {
            mHandler.sendEmptyMessage(6);
        }
    }

    class Holder {
        // 分类
        public TextView mTitleView;
        // 联系人姓
        public TextView mFamilyNameView;
        // 联系人名字
        public TextView mNameView;
        // 联系人电话
        public TextView mPhoneView;
        // 是否是常用联系人
        public ImageView mCommonUserView;
        // 是否是选择项
        public ImageView mSelectView;
        // 选择按钮布局
        public RelativeLayout mSelectLayout;
        // 联系人姓背景
        public RelativeLayout mFamilyLayout;
    }
}
