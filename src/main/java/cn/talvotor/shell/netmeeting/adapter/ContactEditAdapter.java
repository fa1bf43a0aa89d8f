/*
 * Feeds a ListView with contact rows: an optional letter header, a round avatar with the family
 * name, the name, the phone and a marker icon. getView inflates or recycles a row and caches its
 * widgets in a Holder, then bindData fills that Holder from the entry at the same position.
 * getSectionForPosition and getPositionForSection together decide the header, so it shows only on
 * the first row carrying a given sort letter. notifyListView swaps in a new list and triggers a
 * redraw.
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
public class ContactEditAdapter extends BaseAdapter {
    /**
     * 全局变量
    */
    private Context mContext;
    private List<ContactListInfo> mList;
    /**
     * Holder of the row being bound; getView assigns it and bindData reads it, so bindData must
     * run right after getView sets it for the same row.
     */
    private Holder mHolder;
    
    /**
     * 构造函数
     * @param context
     * @param phoneList
    */
    public ContactEditAdapter(Context context, List<ContactListInfo> phoneList) {
        this.mContext = context;
        // Keeps the caller's list reference, so getCount and getView read whatever that list holds
        // when the ListView asks.
        this.mList = phoneList;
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

        // The position doubles as the id, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        if(convertView == null){
            // Inflating with a null parent drops the layout parameters of the row layout's root,
            // so the ListView applies its defaults.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_contact_item, null);
            mHolder = new Holder();
            mHolder.mFamilyNameView = (TextView) convertView.findViewById(R.id.contact_family_name);
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.contact_name);
            mHolder.mPhoneView = (TextView) convertView.findViewById(R.id.contact_phone);
            mHolder.mTitleView = (TextView) convertView.findViewById(R.id.contact_group_title);
            mHolder.mFamilyLayout = (RelativeLayout) convertView.findViewById(R.id.contact_family_name_layout);
            mHolder.mCommonUserView = (ImageView) convertView.findViewById(R.id.info_image);
            
            // The tag lets a recycled row skip the six findViewById lookups.
            convertView.setTag(mHolder);
        }else {
            
            mHolder = (Holder) convertView.getTag();
        }
        
        this.bindData(position);
        return convertView;
    }

    /**
     * 绑定数据
     * @param position
    */
    private void bindData(int position){
        
        // For sort letters A, A, B, rows 0 and 2 show a header and row 1 hides it. An empty sort
        // string makes charAt(0) throw StringIndexOutOfBoundsException.
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            
            mHolder.mTitleView.setVisibility(View.VISIBLE);
            mHolder.mTitleView.setText(mList.get(position).getSortShowLetters());
        }else {
            
            // Hiding is needed because a recycled row may still show the header of the row it held
            // before.
            mHolder.mTitleView.setVisibility(View.GONE);
        }
        
        mHolder.mFamilyNameView.setText(mList.get(position).getFamilyName());
        // Index values 1 to 9 pick the matching avatar background; any other value, such as 0 or
        // 10, falls through to head10.
        if (mList.get(position).getIndex() == 1) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head1_image);
        }else if (mList.get(position).getIndex() == 2) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head2_image);
        }else if (mList.get(position).getIndex() == 3) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head3_image);
        }else if (mList.get(position).getIndex() == 4) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head4_image);
        }else if (mList.get(position).getIndex() == 5) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head5_image);
        }else if (mList.get(position).getIndex() == 6) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head6_image);
        }else if (mList.get(position).getIndex() == 7) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head7_image);
        }else if (mList.get(position).getIndex() == 8) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head8_image);
        }else if (mList.get(position).getIndex() == 9) {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head9_image);
        }else {
            mHolder.mFamilyLayout.setBackgroundResource(R.drawable.common_round_head10_image);
        }
        mHolder.mNameView.setText(mList.get(position).getName());
        mHolder.mPhoneView.setText(mList.get(position).getPhone());
        
        if (mList.get(position).getLinkManStatus() == 1) {
            mHolder.mCommonUserView.setBackgroundResource(R.drawable.common_icon_contact_index);
        }else {
            
            // Resource 0 clears the background, so a recycled row does not keep the marker of an
            // earlier contact whose status was 1.
            mHolder.mCommonUserView.setBackgroundResource(0);
        }
    }
    
    class Holder {
        
        public TextView mFamilyNameView;
        public TextView mNameView;
        public TextView mPhoneView;
        public TextView mTitleView;
        
        public RelativeLayout mFamilyLayout;
        public ImageView mCommonUserView;
    }
    
    /**
     * 获取section所对应的字母
     * @param position
     * @return
    */
    public int getSectionForPosition(int position) {
        
        // Returns the first sort character as an int, with no case change.
        return mList.get(position).getSortLetters().charAt(0);
    }
    
    /**
     * 根据字母
     * @param section
     * @return
    */
    public int getPositionForSection(int section) {
        
        // Linear scan from index 0, comparing the upper-cased first sort character with section;
        // it runs once per bound row.
        for (int i = 0; i < getCount(); i++) {
            
            String sortStr = mList.get(i).getSortLetters();
            char firstLetter = sortStr.toUpperCase().charAt(0);
            if (firstLetter == section) {
                return i;
            }
        }
        
        // -1 never equals a real position, so bindData then hides the header.
        return -1;
    }
    
    /**
     * 通知ListView刷新界面
     * @param lists
    */
    public void notifyListView(List<ContactListInfo> lists){
        
        // Only the reference changes; notifyDataSetChanged makes the ListView call getCount and
        // getView again against the new list.
        mList = lists;
        notifyDataSetChanged();
    }
}
