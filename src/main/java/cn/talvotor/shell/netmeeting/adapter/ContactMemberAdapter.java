/*
 * Feeds a ListView with selectable contact rows: an optional letter header, a round avatar with
 * the family name, the name, the phone, a selection icon and a marker icon. getView inflates or
 * recycles a row, caches its widgets in a Holder and hands off to bindDataToWidget, which fills
 * them from the entry at that position. The header appears only on the first row whose upper-cased
 * sort letter matches, found by pairing getSectionForPosition with getPositionForSection.
 * notifyListView replaces the list and triggers a redraw; the selection icon is driven solely by
 * each entry's check status.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;

import java.util.List;

/**
 * 联系人适配器
*/
public class ContactMemberAdapter extends BaseAdapter{
    /**
     * 全局变量
    */
    private Context mContext;
    /**
     * The caller's list itself, not a copy made here; check status changes on its entries show up
     * on the next redraw.
     */
    private List<ContactListInfo> mContactList;
    /**
     * Holder of the row being bound; getView assigns it and bindDataToWidget reads it, so the two
     * run back to back for one row.
     */
    private Holder mHolder;
    
    /**
     * 构造函数
     * @param list
     * @param context
    */
    public ContactMemberAdapter(List<ContactListInfo> list,Context context){
        this.mContactList = list;
        this.mContext = context;
    }
    
    @Override
    public int getCount() {
        
        return mContactList.size();
    }

    @Override
    public Object getItem(int position) {

        return mContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        // Position serves as the id, so ids follow list order rather than the contact.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            
            // A null parent means the ListView supplies the row's layout parameters instead of the
            // layout root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_contact_item, null);
            mHolder = new Holder();
            mHolder.mFamilyNameView = (TextView) convertView.findViewById(R.id.contact_family_name);
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.contact_name);
            mHolder.mPhoneView = (TextView) convertView.findViewById(R.id.contact_phone);
            mHolder.mSelectView = (ImageView) convertView.findViewById(R.id.select_image);
            mHolder.mCommonUserView = (ImageView) convertView.findViewById(R.id.info_image);
            mHolder.mSelectLayout  = (RelativeLayout) convertView.findViewById(R.id.select_layout);
            mHolder.mTitleView = (TextView) convertView.findViewById(R.id.contact_group_title);
            mHolder.mFamilyLayout  = (RelativeLayout) convertView.findViewById(R.id.contact_family_name_layout);
            // Storing the Holder on the view lets recycled rows skip the lookups above.
            convertView.setTag(mHolder);
            
        }else{
            mHolder = (Holder)convertView.getTag();
        }
        
        this.bindDataToWidget(position);
        return convertView;
    }
    
    /**
     * 绑定数据到控件上
     * @param position
    */
    private void bindDataToWidget(int position){
        
        // Header rule: shown only when this row is the first with its sort letter. For sort
        // letters B, C, C, rows 0 and 1 show headers and row 2 hides its one. An empty sort string
        // throws StringIndexOutOfBoundsException at charAt(0).
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            
            mHolder.mTitleView.setVisibility(View.VISIBLE);
            mHolder.mTitleView.setText(mContactList.get(position).getSortShowLetters());
        }else {
            
            // Needed because a recycled row may carry a visible header from its previous contact.
            mHolder.mTitleView.setVisibility(View.GONE);
        }
        
        mHolder.mFamilyNameView.setText(mContactList.get(position).getFamilyName());
        // Index 1 to 9 selects the matching avatar background; every other value, including 0,
        // gets head10.
        if(mContactList.get(position).getIndex() == 1){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head1_image);
        }else if(mContactList.get(position).getIndex() == 2){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head2_image);
        }else if(mContactList.get(position).getIndex() == 3){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head3_image);
        }else if(mContactList.get(position).getIndex() == 4){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head4_image);
        }else if(mContactList.get(position).getIndex() == 5){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head5_image);
        }else if(mContactList.get(position).getIndex() == 6){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head6_image);
        }else if(mContactList.get(position).getIndex() == 7){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head7_image);
        }else if(mContactList.get(position).getIndex() == 8){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head8_image);
        }else if(mContactList.get(position).getIndex() == 9){
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head9_image);
        }else {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head10_image);
        }
        mHolder.mNameView.setText(mContactList.get(position).getName());
        mHolder.mPhoneView.setText(mContactList.get(position).getPhone());
        
        // Check status 0 shows the plain select icon, 1 the focused one and 2 the no-operation
        // icon.
        if (mContactList.get(position).getCheckStatus() == 0) {
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_icon_select);
        }else if (mContactList.get(position).getCheckStatus() == 1) {
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_icon_select_focus);
        }else if (mContactList.get(position).getCheckStatus() == 2){
            
            mHolder.mSelectView.setBackgroundResource(R.drawable.common_icon_focus_no_opeartion);
        }
        
        if (mContactList.get(position).getLinkManStatus() == 1) {
            mHolder.mCommonUserView.setBackgroundResource(R.drawable.common_icon_contact_index);
        }else {
            
            // Clearing to resource 0 stops a recycled row from keeping a previous contact's
            // marker.
            mHolder.mCommonUserView.setBackgroundResource(0);
        }
    }
    
    class Holder{
        
        public TextView mFamilyNameView;
        public TextView mNameView;
        public TextView mPhoneView;
        public TextView mTitleView;
        
        public ImageView mSelectView;
        public RelativeLayout mSelectLayout;
        
        public RelativeLayout mFamilyLayout;
        public ImageView mCommonUserView;
    }

    /**
     * 获取section所对应的字母
     * @param position
     * @return
    */
    public int getSectionForPosition(int position) {
        
        // The raw first sort character as an int; the search below upper-cases its side before
        // comparing.
        return mContactList.get(position).getSortLetters().charAt(0);
    }
    
    /**
     * 根据字母
     * @param section
     * @return
    */
    public int getPositionForSection(int section) {
        
        // Walks from index 0 and returns the first index whose upper-cased first sort character
        // equals section.
        for (int i = 0; i < getCount(); i++) {
            
            String sortStr = mContactList.get(i).getSortLetters();
            char firstLetter = sortStr.toUpperCase().charAt(0);
            if (firstLetter == section) {
                return i;
            }
        }
        
        // No match gives -1, which no position equals, so the header stays hidden.
        return -1;
    }
    
    /**
     * 通知ListView刷新界面
     * @param lists
    */
    public void notifyListView(List<ContactListInfo> lists){
        
        // The new list replaces the old reference; notifyDataSetChanged makes the ListView rebind
        // every visible row from it.
        mContactList = lists;
        notifyDataSetChanged();
    }
}
