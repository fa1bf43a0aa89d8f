/*
 * Shows meeting participants' names and phone numbers. matchName runs at construction and again on
 * each notifyMeetingDetail. It overwrites participant names in the given list with names from the
 * phone's local contacts, where the phone strings are equal. getView then only reads the
 * already-updated entries through a Holder kept in the view tag.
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
import cn.talvotor.shell.netmeeting.pojo.MeetingDetailListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlPhoneUtil;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 参会人列表适配器
 */
public class MeetingDetailAdapter extends BaseAdapter {

    /**
     * Entries are changed in place by matchName, so the caller's objects carry the replaced names.
     */
    private List<MeetingDetailListInfo> mDetailList; //参会人列表

    private Context mContext;

    public MeetingDetailAdapter(List<MeetingDetailListInfo> detailListInfoList, Context context) {
        mDetailList = detailListInfoList;
        mContext = context;
        // Runs before any row is bound, so the first draw already shows the local contact names.
        matchName(mDetailList);

    }

    @Override
    public int getCount() {
        return mDetailList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row height is 50 dp in pixels, e.g. 75 px at a density of 1.5.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, (int) (50 * DeviceUtil.getScreenDensity()));
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_agenda_parter_item,null);
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.nameView = (TextView)convertView.findViewById(R.id.agenda_name);
            mHolder.phoneView = (TextView)convertView.findViewById(R.id.agenda_phone);
            convertView.setTag(mHolder);
        }else{
            mHolder = (Holder)convertView.getTag();
        }
        mHolder.nameView.setText(mDetailList.get(position).getName());
        mHolder.phoneView.setText(mDetailList.get(position).getPhone());

        return convertView;
    }

    /**
     * A single Holder field shared by all rows, valid only during the current getView call.
     */
    private Holder mHolder;
    class Holder {
        public TextView nameView;
        public TextView phoneView;
    }

    public void notifyMeetingDetail(List<MeetingDetailListInfo> list){
        mDetailList = list;
        // The new list is matched before the redraw, at the same cost as in the constructor.
        matchName(mDetailList);
        notifyDataSetChanged();
    }

    // 用本机通讯录中的姓名替换号码相同的参会人姓名
    private void matchName(List<MeetingDetailListInfo> list) {
        // Local contacts are read again on every call, with an empty group string and a fresh
        // list.
        List<ContactListInfo> phoneList = SqlPhoneUtil.getContactByGroup(mContext,"",new ArrayList<ContactListInfo>());
        // Every participant is compared with every contact, e.g. 20 participants and 500 contacts
        // make 10000 comparisons. Matching needs exactly equal strings, and when several contacts
        // share a number the last one wins. Each participant's phone must be non-null.
        for (int n = 0; n < list.size(); n++) {
            for (int m = 0; m < phoneList.size(); m++) {
                if (list.get(n).getPhone().equals(phoneList.get(m).getPhone())) {
                    list.get(n).setName(phoneList.get(m).getName());
                }
            }
        }
    }
}
