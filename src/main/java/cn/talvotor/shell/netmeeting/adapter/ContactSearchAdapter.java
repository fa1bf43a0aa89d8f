/*
 * Shows contact search results as fixed-height rows holding only a name and a phone number.
 * getView inflates a row on first use, pins its height, caches the two text views in a Holder and
 * fills them from the entry at that position. notifySearchList swaps in a new result list and
 * redraws.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 *  主界面——联系人——搜索的适配器
 * 
 */
public class ContactSearchAdapter extends BaseAdapter{
    /**
     * 全局变量
    */
    private List<ContactListInfo> mList;
    private Context mContext;
    /**
     * Reassigned on every getView call; it only holds the row currently being filled.
     */
    private Holder mHolder;

    /**
     * 构造函数
     * @param list
     * @param context
    */
    public ContactSearchAdapter(List<ContactListInfo> list,Context context){
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {

        // An empty result list gives zero rows; a null list would throw here.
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
        
        // Height is 50 density-independent pixels converted to pixels, e.g. 50 × 2.0 = 100 px on a
        // density-2 screen. The params are built each call but applied only to newly inflated
        // rows.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) (50 * DeviceUtil.getScreenDensity()));
        if (convertView == null) {
            
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_contact_search_item, null);
            // Needed because inflating with a null parent leaves the row without layout parameters
            // from its layout root.
            convertView.setLayoutParams(params);
            
            mHolder = new Holder();
            mHolder.mNameView = (TextView) convertView.findViewById(R.id.contact_search_name);
            mHolder.mPhoneView = (TextView) convertView.findViewById(R.id.contact_search_phone);
            
            convertView.setTag(mHolder);
        }else{
            
            // Recycled rows keep their earlier height and cached text views.
            mHolder = (Holder)convertView.getTag();
        }
        
        mHolder.mNameView.setText(mList.get(position).getName());
        mHolder.mPhoneView.setText(mList.get(position).getPhone());
        return convertView;
    }
    
    class Holder{
        
        public TextView mNameView;
        public TextView mPhoneView;
    }
    
    /**
     * 通知搜索结果界面刷新
     * @param lists
    */
    public void notifySearchList(List<ContactListInfo> lists){
        
        // Only the reference is replaced; the ListView then rebinds visible rows from the new
        // results.
        mList = lists;
        notifyDataSetChanged();
    }
}
