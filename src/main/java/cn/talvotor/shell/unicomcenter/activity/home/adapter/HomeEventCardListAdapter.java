/*
 * Fills a ListView with event rows, each fixed at 30 density-independent pixels high, showing a
 * title, content and a status. Titles that contain the cloud-draft tag show that tag in red; all
 * other titles are set as plain text. notifyData swaps in a whole new data list.
 */
package cn.talvotor.shell.unicomcenter.activity.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeEventListBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class HomeEventCardListAdapter extends BaseAdapter {

    /**
     * The wildcard lets callers pass a list of any HomeEventListBean subtype; the adapter only
     * reads from it.
     */
    private List<? extends HomeEventListBean> dataList;
    private Context context;

    public HomeEventCardListAdapter(Context c, List<? extends HomeEventListBean> es) {
        this.context = c;
        this.dataList = es;
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Scales 30 by the screen density so the row is 30dp tall: a density of 2.0 gives 60 px
        // and 1.5 gives 45 px, and the cast drops any fraction.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, (int)(30 * DeviceUtil.getScreenDensity()));

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.card_event_list_item, null);
            // Inflating with a null parent drops the layout root's own params, so the row height
            // has to be set here. Only newly inflated rows get these params; recycled rows keep
            // the ones they got when created.
            convertView.setLayoutParams(lp);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title_tv);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content_tv);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        HomeEventListBean homeEventListBean = dataList.get(position);


        // For titles that contain the cloud-draft tag, the tag's five characters turn red wherever
        // the tag first appears. The span starts at the tag and covers only its length, so the
        // span stays in bounds.
        if (!TextUtils.isEmpty(homeEventListBean.getTitle())
                && homeEventListBean.getTitle().contains("[云草稿]")) {

            //标签云草稿颜色
            SpannableStringBuilder builder = new SpannableStringBuilder(homeEventListBean.getTitle());
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
            int tagStart = homeEventListBean.getTitle().indexOf("[云草稿]");
            builder.setSpan(redSpan, tagStart, tagStart + "[云草稿]".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.title.setText(builder);
        } else {
            // Null or empty titles also take this branch and are set as they are.
            viewHolder.title.setText(homeEventListBean.getTitle());
        }

        viewHolder.content.setText(homeEventListBean.getContent());
        viewHolder.state.setText(homeEventListBean.getStatus());
        return convertView;
    }

    /**
     * Stores the caller's list by reference and redraws all rows.
     */
    public void notifyData(List<? extends HomeEventListBean> events) {
        this.dataList = events;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView title;
        TextView content;
        TextView state;
    }
}
