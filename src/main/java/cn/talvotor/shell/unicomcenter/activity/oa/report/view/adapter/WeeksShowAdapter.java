package cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The weeks offered by SktOaWeekReportTimeSelectActivity, one "begin～end" text per row.
 */
public class WeeksShowAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mWeekList;

    public WeeksShowAdapter(Context context, List<String> weekList) {
        mContext = context;
        mWeekList = weekList;
    }

    @Override
    public int getCount() {
        return mWeekList == null ? 0 : mWeekList.size();
    }

    @Override
    public Object getItem(int position) {
        return mWeekList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mWeekList.get(position));
        return convertView;
    }

    public void notifyAllDataChange(List<String> weekList) {
        mWeekList = weekList;
        notifyDataSetChanged();
    }
}
