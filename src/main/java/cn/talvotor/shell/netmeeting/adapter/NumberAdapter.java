/*
 * Backs an eleven-cell dial pad grid, where each cell is a recycled view whose layout background
 * comes from a fixed table of selector drawables. The table holds selectors 1 to 9, a 0 entry,
 * then selector 0. getItem and getItemId just return the position, leaving the caller to map it to
 * a key.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

public class NumberAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Overwritten on every getView, so it only points at the holder of the last bound cell.
     */
    private Holder mHolder;
    /**
     * The 0 at index 9 is not a drawable: setBackgroundResource(0) removes the background, so that
     * cell shows none.
     */
    private int[] dialNumBgArr = {R.drawable.dial_number_selector_1,
            R.drawable.dial_number_selector_2,
            R.drawable.dial_number_selector_3,
            R.drawable.dial_number_selector_4,
            R.drawable.dial_number_selector_5,
            R.drawable.dial_number_selector_6,
            R.drawable.dial_number_selector_7,
            R.drawable.dial_number_selector_8,
            R.drawable.dial_number_selector_9,
            0,
            R.drawable.dial_number_selector_0};

    public NumberAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dialNumBgArr.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each cell is 80 density-independent units square, which is 160 pixels at a density of 2.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams((int) (80 * DeviceUtil.getScreenDensity()),
                (int) (80 * DeviceUtil.getScreenDensity()));
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_mobile_dial_views, null);
            // Size is applied only on first inflation; recycled cells keep theirs.
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.mLayout = (RelativeLayout) convertView.findViewById(R.id.number_layout);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        // getCount returns the table length, so the positions the grid requests stay inside the
        // table.
        if (position < dialNumBgArr.length) {
            mHolder.mLayout.setBackgroundResource(dialNumBgArr[position]);
        }
        return convertView;
    }

    public class Holder {
        public RelativeLayout mLayout;
    }

}
