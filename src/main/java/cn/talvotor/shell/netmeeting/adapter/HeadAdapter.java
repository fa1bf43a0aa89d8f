/*
 * Binds contacts to header rows, each showing the family name over a round background picked from
 * the item's index. Rows reuse a Holder kept in the view tag, and notifyHeadList swaps in a new
 * list and redraws.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;

import java.util.List;

/**
 * 联系人列表头部adapter
 */
public class HeadAdapter extends BaseAdapter {

    /**
     * The list is used as given; getCount and getView read it directly, so it must be non-null.
     */
    private List<ContactListInfo> mHeadList;

    private Context mContext;

    public HeadAdapter(List<ContactListInfo> headViewList, Context context) {
        mHeadList = headViewList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mHeadList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHeadList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row is inflated only when no recycled view is offered; otherwise its Holder comes
        // back from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_head_item,null);
            mHolder = new Holder();
            mHolder.mHeadView = (TextView)convertView.findViewById(R.id.contact_head);
            mHolder.mHeadLayout = (RelativeLayout)convertView.findViewById(R.id.contact_family_layout);
            convertView.setTag(mHolder);
        }else{
            mHolder = (Holder)convertView.getTag();
        }

        mHolder.mHeadView.setText(mHeadList.get(position).getFamilyName());

        // Indexes 1 to 9 each pick their own numbered background. Any other value falls to the
        // head10 background, e.g. index 4 uses head4 and indexes 0 or 12 use head10.
        if(mHeadList.get(position).getIndex() == 1){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head1_image);
        }else if(mHeadList.get(position).getIndex() == 2){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head2_image);
        }else if(mHeadList.get(position).getIndex() == 3){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head3_image);
        }else if(mHeadList.get(position).getIndex() == 4){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head4_image);
        }else if(mHeadList.get(position).getIndex() == 5){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head5_image);
        }else if(mHeadList.get(position).getIndex() == 6){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head6_image);
        }else if(mHeadList.get(position).getIndex() == 7){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head7_image);
        }else if(mHeadList.get(position).getIndex() == 8){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head8_image);
        }else if(mHeadList.get(position).getIndex() == 9){
            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head9_image);
        }else{

            mHolder.mHeadLayout.setBackgroundResource(R.drawable.common_round_head10_image);
        }

        return convertView;
    }

    /**
     * A single Holder field shared by all rows, valid only during the current getView call.
     */
    private Holder mHolder;
    public class Holder {
        public TextView mHeadView;
        public RelativeLayout mHeadLayout;
    }

    /**
     * Swaps the list reference and asks the list view to rebind every visible row.
     */
    public void notifyHeadList(List<ContactListInfo> list){
        mHeadList = list;
        notifyDataSetChanged();
    }
}
