/*
 * Fills a grid of week or month cells from MeetingWeekMonthInfo items, one cell per item, each
 * showing its display text. Each cell is inflated once and then reused through a Holder kept in
 * the view tag. Its styling follows the item's select flag on every bind: selected cells get the
 * blue background with white text, and the rest get a white background with the title colour.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.MeetingWeekMonthInfo;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.util.List;

/**
 * 用来显示根据年月筛选出来的日期
 */

public class WeekGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<MeetingWeekMonthInfo> mWeekList;

    /**
     * Points to the holder of the cell bound most recently; it is only read inside getView.
     */
    private Holder mHolder;

    public WeekGridAdapter(List<MeetingWeekMonthInfo> weekList, Context context) {
        mWeekList = weekList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mWeekList.size();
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
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_week_month_grid_view, null);
            mHolder = new Holder();
            mHolder.mWeekOrMonth = (TextView) convertView.findViewById(R.id.week_or_month);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        mHolder.mWeekOrMonth.setText(mWeekList.get(position).getWeekOrMonthShow());

        // Both branches set the background and the text colour, so a reused cell never keeps the
        // style of the item it showed before.
        if (mWeekList.get(position).isSelect()) {
            mHolder.mWeekOrMonth.setBackgroundResource(R.drawable.common_all_blue_bg);
            // Colours are resolved through the application's resources from AppMainForMelderia,
            // not through mContext.
            mHolder.mWeekOrMonth.setTextColor(AppMainForMelderia.getApp().getResources().getColor(R.color.color_white));
        } else {
            mHolder.mWeekOrMonth.setBackgroundResource(R.color.color_white);
            mHolder.mWeekOrMonth.setTextColor(AppMainForMelderia.getApp().getResources().getColor(R.color.net_meeting_color_title_bg));
        }
        return convertView;
    }

    public class Holder {
        public TextView mWeekOrMonth;
    }
}
