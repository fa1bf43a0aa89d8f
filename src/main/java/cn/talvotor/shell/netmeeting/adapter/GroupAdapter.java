/*
 * Shows contact groups as a list of toggle-style buttons and reports which group the user picked.
 * The constructor and notifyGroup both strip the entry named 未分组 before any row is drawn. Each
 * button click records the group id, sends an empty message 0 to the supplied Handler, makes that
 * group the only checked one and redraws. getGroupId then returns the picked id, or an empty
 * string for none or id "0"; setGroupId resets it.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.ContactTabInfo;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.List;

/**
 * 分组适配器
 * 
 */
public class GroupAdapter extends BaseAdapter{
    /**
     * 全局变量
    */
    private Context mContext;
    private List<ContactTabInfo> mGroupList;
    
    /**
     * Set by button clicks and setGroupId; read through getGroupId.
     */
    private String mGroupId;
    private Handler mHandler;
    private Holder mHolder;
    
    /**
     * 构造函数
     * @param list
     * @param context
     * @param handler
    */
    public GroupAdapter(List<ContactTabInfo> list,Context context,Handler handler){
        
        this.mGroupList = list;
        this.mContext = context;
        this.mHandler = handler;
        
        // Removal works on the caller's list itself, so the caller sees the entry removed too.
        removeUnbanked(mGroupList);
    }
    
    @Override
    public int getCount() {

        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {

        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        // Row height is 60 density-independent pixels, e.g. 120 px at density 2.0; it is applied
        // only when a row is first inflated.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
        
        if (convertView == null) {
            
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_contact_group_item, null);
            convertView.setLayoutParams(params);
            mHolder = new Holder();
            mHolder.mGroupTextView = (Button) convertView.findViewById(R.id.contact_group_btn);
            
            convertView.setTag(mHolder);
        }else{
            
            mHolder = (Holder)convertView.getTag();
        }
        
        //groupName长度大于4后 取字符串（0-4）+"\n" +（5-length），如果大于8则取前7个再加省略号"..."
        String groupName = mGroupList.get(position).getGroupName();
        // Length 5 to 8 splits after four characters, so "ABCDEFG" becomes "ABCD" then "EFG".
        // Length 9 or more keeps characters 0 to 6 with "...", so "ABCDEFGHIJ" becomes "ABCD" then
        // "EFG...". Four or fewer stay as is. A null name throws here.
        if (groupName.length() > 4 && groupName.length() < 9) {
            
            String name1 = groupName.substring(0, 4);
            String name2 = groupName.substring(4, groupName.length());
            groupName = name1+"\n"+name2;
        }else if (groupName.length() > 7) {
            
            String name1 = groupName.substring(0, 4);
            String name2 = groupName.substring(4, 7);
            groupName = name1+"\n"+name2+"...";
        }
        
        mHolder.mGroupTextView.setText(groupName);
        //Button的选中样式
        if(mGroupList.get(position).isCheck()){
            
            mHolder.mGroupTextView.setBackgroundResource(R.drawable.common_constact_tab_focus);
            mHolder.mGroupTextView.setTextColor(OldToNewUtil.getColor(
                    WiseApplication.getApp(), R.color.color_contact_group_bg));
        }else{
            
            mHolder.mGroupTextView.setBackgroundResource(R.drawable.common_contact_tab_selector);
            mHolder.mGroupTextView.setTextColor(OldToNewUtil.getColor(
                    WiseApplication.getApp(), R.color.color_contact_group_bg));
        }
        
        // The listener is re-set on every bind so a recycled button reports its current position,
        // captured through the final parameter.
        mHolder.mGroupTextView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // The id is stored before the message is sent, so getGroupId already returns it
                // when message 0 is handled.
                mGroupId = mGroupList.get(position).getGroupId();
                mHandler.sendEmptyMessage(0);
                // Clearing every flag first keeps exactly one group checked after the click.
                for (int i = 0; i < mGroupList.size(); i++) {
                    
                    mGroupList.get(i).setCheck(false);
                }
                mGroupList.get(position).setCheck(true);
                notifyDataSetChanged();
            }
        });
        
        return convertView;
    }
    
    /**
     * 得到分组的Id
     * @return
    */
    public String getGroupId(){
        
        // Both a null id and "0" read as no group and return an empty string.
        if ("0".equals(mGroupId) || mGroupId == null)
            return "";
        
        return mGroupId;
    }
    
    /**
     * 置空id
    */
    public void setGroupId(){
        // After this getGroupId returns an empty string until another button is clicked.
        mGroupId = "";
    }
    
    public class Holder{
        public Button mGroupTextView;
    }
    
    /**
     * 刷新组界面
    */
    public void notifyGroup(List<ContactTabInfo> list){
        
        // The new list is filtered in place before redraw, the same way the constructor does.
        mGroupList = list;
        removeUnbanked(mGroupList);
        notifyDataSetChanged();
    }
    
    /**
     * 筛除未分组组信息
     * @param groupList
    */
    private void removeUnbanked(List<ContactTabInfo> groupList){
        
        if(null != groupList){
            
            // Removes only the first entry with that name and returns at once; index shifting
            // after remove therefore does not matter. A null group name would throw in the equals
            // call.
            for (int i = 0; i < groupList.size(); i++) {
                
                if(groupList.get(i).getGroupName().equals("未分组")){
                    groupList.remove(i);
                    return;
                }
            }
        }
    }
}
