/*
 * Feeds a ListView with SktTemplate entries, drawing each one as a fixed-height row with its text
 * and a check icon shown only when the entry is checked. Rows are recycled through a view holder
 * kept in each row's tag. The list reference is shared with the calling activity, and notifyTime
 * swaps it and triggers a redraw.
 */
package cn.talvotor.shell.skt.activity.setting.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktTemplate;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

public class TimeTypeAdapter extends BaseAdapter
{
    private List<SktTemplate> mTempList;
    private Context mContext;

    public TimeTypeAdapter(Context context, List<SktTemplate> templateList)
    {
        mContext = context;
        mTempList = templateList;
    }

    @Override
    public int getCount()
    {
        return mTempList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mTempList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The item id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Row height is 45 density-independent units turned into pixels, for example density 2.0
        // gives 90 px; the int cast truncates any fraction.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                (int) (45 * DeviceUtil.getScreenDensity()));
        Holder holder;
        if (convertView == null)
        {
            holder = new Holder();
            // Inflated without a parent, so the layout's root params are not kept; the explicit lp
            // on the next line supplies the size.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_time_type_item, null);
            convertView.setLayoutParams(lp);
            holder.timeTypeView = (TextView) convertView.findViewById(R.id.time_type);
            holder.selectView = (ImageView) convertView.findViewById(R.id.check_view);
            convertView.setTag(holder);
        }
        else
        {
            // A reused row already holds its holder, so the child views are not looked up again.
            holder = (Holder) convertView.getTag();
        }
        holder.timeTypeView.setText(mTempList.get(position).getSmsTemplate());
        if (mTempList.get(position).isCheck())
        {
            holder.selectView.setImageResource(R.drawable.ic_check_white_36dp);
        }
        else
        {
            // Resource 0 clears the image, so a recycled row does not keep a previous row's check
            // mark.
            holder.selectView.setImageResource(0);
        }

        return convertView;
    }

    public void notifyTime(List<SktTemplate> templates)
    {
        // Replaces the list reference, then asks the ListView to redraw every visible row.
        mTempList = templates;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's text and check views so getView can rebind them without calling findViewById.
     */
    class Holder
    {
        TextView timeTypeView;
        ImageView selectView;
    }
}
