package cn.talvotor.shell.unicomcenter.activity.oa.followup.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.talvotor.shell.unicomcenter.activity.oa.followup.data.RemindData;

import java.util.List;

/**
 * The reminder choices of OaRemindActivity: one row per RemindData, its label checked when it is
 * the chosen one.
 */
public class RemindAdapter extends BaseAdapter {
    private Context mContext;
    private List<RemindData> mRemindList;

    public RemindAdapter(Context context, List<RemindData> remindList) {
        mContext = context;
        mRemindList = remindList;
    }

    @Override
    public int getCount() {
        return mRemindList == null ? 0 : mRemindList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRemindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView text = (CheckedTextView) convertView;
        RemindData remindData = mRemindList.get(position);
        text.setText(remindData.getValue());
        text.setChecked(remindData.isCheck());
        return convertView;
    }

    public void notifyList(List<RemindData> remindList) {
        mRemindList = remindList;
        notifyDataSetChanged();
    }
}
