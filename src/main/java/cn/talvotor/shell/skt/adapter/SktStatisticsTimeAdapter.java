/*
 * Shows one list row per entry, each with a title, a formatted call-time text, a progress bar and
 * a percentage of a shared total. getView inflates a row layout once for each view it creates and
 * caches that row's child views in a Holder stored as the view's tag. It then fills those views
 * from the entry at the given position. The list and the total are state shared by every row, and
 * notifyStatistics replaces both and asks the list to redraw.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktChildStatisticsTime;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.text.NumberFormat;
import java.util.List;

public class SktStatisticsTimeAdapter extends BaseAdapter {
    private Context mContext;
    private List<SktChildStatisticsTime> mTimeList;
    /**
     * Denominator for every row: the progress bar maximum and the base of the percentage.
     */
    private int mTotalCount;

    public SktStatisticsTimeAdapter(Context context, List<SktChildStatisticsTime> timeList, int totalCount) {
        mContext = context;
        mTimeList = timeList;
        mTotalCount = totalCount;
    }

    @Override
    public int getCount() {
        return mTimeList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTimeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot, not an entry, once the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Row height is 67 scaled by screen density and truncated to whole pixels, e.g. density
        // 1.5 gives 100.5, so 100 pixels.
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 67));
        if (convertView == null) {
            holder = new Holder();
            // With a null parent the layout's own root size is not applied, which is why the
            // height built above is set on the new view.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_statistics_time_item, null);
            convertView.setLayoutParams(param);
            holder.tv_name = (TextView) convertView.findViewById(R.id.report_item_tv_name);
            holder.mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.mNumShow = (TextView) convertView.findViewById(R.id.num_text);
            holder.mPercentNumShow = (TextView) convertView.findViewById(R.id.percent_num);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its Holder, so the child views are not looked up
            // again.
            holder = (Holder) convertView.getTag();
        }
        // The maximum is set first because setProgress clamps to the current maximum; 3 calls of a
        // total of 8 fill three eighths of the bar.
        holder.mProgressBar.setMax(mTotalCount);
        holder.mProgressBar.setProgress(Integer.valueOf(mTimeList.get(position).getCallTime()));
        holder.tv_name.setText(mTimeList.get(position).getTitle());
        holder.mNumShow.setText(String.format(mContext.getResources().getString(R.string.skt_uc_secondary), mTimeList.get(position).getCallTime()));
        // The formatter follows the default locale and keeps at most two decimals, so 1 of 3 shows
        // as 33.33.
        NumberFormat nb = NumberFormat.getInstance();
        nb.setMaximumFractionDigits(2);
        // Float division keeps fractions, e.g. 3 of 8 gives 37.5%. A total of zero shows 0%.
        holder.mPercentNumShow.setText(nb.format(mTotalCount == 0 ? 0f : (Float.valueOf(mTimeList.get(position).getCallTime()) / mTotalCount) * 100) + "%");
        return convertView;
    }

    class Holder {
        private TextView tv_name;
        private TextView mNumShow;
        private TextView mPercentNumShow;
        private ProgressBar mProgressBar;
    }

    /**
     * List and total are replaced together before the redraw, so the next getView calls read the
     * new pair.
     */
    public void notifyStatistics(List<SktChildStatisticsTime> timeList, int totalCount) {
        mTimeList = timeList;
        mTotalCount = totalCount;
        notifyDataSetChanged();
    }
}
