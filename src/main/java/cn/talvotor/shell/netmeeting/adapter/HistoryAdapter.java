/*
 * Backs the meeting history list with swipeable rows through BaseSwipeAdapter. generateView builds
 * a row and its two swipe actions, and fillValues binds a position's data into a row. fillValues
 * stores the row's position in the action views' tags, and the click listeners read it back from
 * there. Taps are forwarded to the OnSwipeLayoutClick callback, which receives the position; the
 * adapter never changes the list itself.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.HistoryInfo;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SimpleSwipeListener;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.adapters.BaseSwipeAdapter;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.List;

/**
 * 历史会议适配器
 */
public class HistoryAdapter extends BaseSwipeAdapter {

    private List<HistoryInfo> mHistoryList;

    private Context mContext;

    /**
     * Receives the position of a tapped action; the click handlers call it without a null check,
     * so it must be non-null.
     */
    private OnSwipeLayoutClick mOnSwipeLayoutClick;

    /**
     * Implemented by the screen that owns the list, which handles editing a remark and deleting an
     * entry for a given position.
     */
    public interface OnSwipeLayoutClick {
        void OnUpdateRemarkClickLister(int position);

        void OnDeleteClickLister(int position);
    }

    public HistoryAdapter(List<HistoryInfo> historyList, Context context, OnSwipeLayoutClick onSwipeLayoutClick) {
        mHistoryList = historyList;
        mContext = context;
        this.mOnSwipeLayoutClick = onSwipeLayoutClick;
    }

    @Override
    public int getCount() {
        return mHistoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row uses the same SwipeLayout id whatever the position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipelayout;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // Row height is 50 dp in pixels, e.g. 100 px at a density of 2.0.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, (int) (50 * DeviceUtil.getScreenDensity()));
        View view = LayoutInflater.from(mContext).inflate(R.layout.listview_history_item, parent, false);
        view.setLayoutParams(lp);
        final SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        // 备注
        view.findViewById(R.id.update_remark_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the position last written by fillValues, not the position this
                // view was generated for.
                mOnSwipeLayoutClick.OnUpdateRemarkClickLister((Integer) v.getTag());
                swipeLayout.close();
            }
        });
        // 删除
        view.findViewById(R.id.delete_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The list is redrawn after the callback returns, then the swipe is closed.
                mOnSwipeLayoutClick.OnDeleteClickLister((Integer) v.getTag());
                notifyDataSetChanged();
                swipeLayout.close();
            }
        });
        return view;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // Tags are written on every fill, so a reused row reports the entry it currently shows.
        convertView.findViewById(R.id.update_remark_layout).setTag(position);
        convertView.findViewById(R.id.delete_layout).setTag(position);
        TextView passWord = (TextView) convertView.findViewById(R.id.history_password);

        // A non-null remark is appended in parentheses, e.g. pass code 1234 with remark "team"
        // shows "1234(team)"; an empty remark shows "1234()".
        if (mHistoryList.get(position).getRemark() != null) {
            passWord.setText(mHistoryList.get(position).getPassCode() + "(" + mHistoryList.get(position).getRemark()
                    + ")");
        } else {
            passWord.setText(mHistoryList.get(position).getPassCode());
        }

        ImageView isSelectBox = (ImageView) convertView.findViewById(R.id.history_check);
        // A checked entry shows the checkbox image and the selected text colour; otherwise the
        // background is cleared with resource 0 and the text is black.
        if (mHistoryList.get(position).isCheck()) {
            isSelectBox.setBackgroundResource(R.drawable.common_select_checkbox);
            passWord.setTextColor(OldToNewUtil.getColor(this.mContext, R.color.color_tab_select));
        } else {
            isSelectBox.setBackgroundResource(0);
            passWord.setTextColor(OldToNewUtil.getColor(this.mContext, R.color.color_black));
        }
    }

    /**
     * Swaps the list reference and redraws; later positions handed to the callback refer to the
     * new list.
     */
    public void replaceList(List<HistoryInfo> list) {
        mHistoryList = list;
        notifyDataSetChanged();
    }
}
