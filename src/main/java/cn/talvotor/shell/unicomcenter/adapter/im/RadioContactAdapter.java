/*
 * Binds a letter-sectioned list of Contact records to rows that show the avatar, name and approval
 * status, with a section title on the first row of each letter group. Unlike OutputPhoneAdapter,
 * it keeps no selection state and attaches no click handling. notifyList swaps in a new list and
 * redraws.
 */
package cn.talvotor.shell.unicomcenter.adapter.im;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.util.ApplyUtil;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

/**
 * 输出联系人的adapter
 */
public class RadioContactAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Shared with the caller until notifyList replaces the reference; getCount calls size on it,
     * so it must not be null.
     */
    private List<Contact> mList;
    public RadioContactAdapter(Context context ,List<Contact> list){
        this.mContext = context;
        this.mList = list;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder mHolder;
        // A row is inflated once and its views are cached in the tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            mHolder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_radio_contact_item,null);
            mHolder.mTitleView = (TextView) convertView.findViewById(R.id.title);
            mHolder.mHeadView = (CustomRoundView) convertView.findViewById(R.id.head_image);
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.name);
            mHolder.mDepartView = (TextView) convertView.findViewById(R.id.depart_and_post);
            mHolder.mLine = convertView.findViewById(R.id.line);
            mHolder.mSelectLayout = (RelativeLayout) convertView.findViewById(R.id.select_layout);
            mHolder.mStatusView = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(mHolder);
        } else {
            mHolder = (RadioContactAdapter.Holder) convertView.getTag();
        }
        bindData(position,mHolder);
        return  convertView;
    }
    private void bindData(final int position, final Holder holder){
        int section = getSectionForPosition(position);
        // getPositionForSection returns the first index with this row's section key, so for
        // letters B, B, C the title shows only at positions 0 and 2.
        if (position == getPositionForSection(section)) { // 如果当前位置等于该分组第一次出现的位置
            holder.mTitleView.setVisibility(View.VISIBLE);
            holder.mTitleView.setText(mList.get(position).getLetter());
        } else {
            holder.mTitleView.setVisibility(View.GONE);
        }
        GlideImgManager.loadImage(mContext, mList.get(position).getMyAvatar(),  R.drawable.default_face,R.drawable.default_face,holder.mHeadView);
        holder.mNameView.setText(mList.get(position).getUserName());
        holder.mDepartView.setVisibility(View.GONE);
        // The status text comes from ApplyUtil.applyStatus, which also receives the status view
        // itself.
        holder.mStatusView.setText(ApplyUtil.applyStatus(mList.get(position).getAprStatus(), holder.mStatusView));

        holder.mStatusView.setVisibility(View.VISIBLE);
    }

    /**
     * The section key is the character code of the letter's upper-cased first character.
     */
    public int getSectionForPosition(int position) {
        // For letter "z" the key is 'Z', character code 90; an empty letter makes charAt(0) throw.
        return mList.get(position).getLetter().toUpperCase().charAt(0);
    }

    /**
     * The scan is linear and stops at the first match, so binding a row walks the list up to the
     * start of its group. -1 means no contact's letter starts with that character.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = mList.get(i).getLetter();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1 ;
    }
    public void notifyList(List<Contact> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    class Holder{
        public TextView mTitleView;
        public CustomRoundView mHeadView;
        public TextView mNameView;
        public TextView mDepartView;
        public TextView mStatusView;
        public View mLine;
        public RelativeLayout mSelectLayout;
    }
}
