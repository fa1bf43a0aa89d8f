/*
 * Lists data dictionary types by name in swipeable rows that reveal edit and delete areas, along
 * with a set-default image. Each of these taps is reported to the SwipeOnClick given to the
 * constructor as the row position plus an action string: "edit", "delete" or "add_default". The
 * adapter listens to every row's SwipeLayout and tracks the open one in lastSwipe. Opening a row
 * closes the previous one, and edit or delete taps close the open row before reporting. notifyData
 * swaps the list and redraws.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktType;
import cn.talvotor.shell.skt.views.swipelayout.SwipeLayout;

import java.util.List;

/**
 * 1、数据字典管理适配器
 *
 */
public class SktDataAdapter extends BaseAdapter implements SwipeLayout.SwipeListener{

    private Context mContext;
    private List<SktType> mDataList;
    /**
     * Set in onOpen and cleared in onStartClose when that same layout begins closing, so it is
     * null whenever these callbacks report no open row.
     */
    private SwipeLayout lastSwipe;
    private SwipeOnClick mSwipeClick;
    public SktDataAdapter(Context context, List<SktType> dataList,SwipeOnClick click) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mSwipeClick = click;
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_data_dictionary_item,null);
            holder.mSetDefaultView = (ImageView) convertView.findViewById(R.id.add_default_view);
            holder.mLabelNameView = (TextView) convertView.findViewById(R.id.label_name);
            holder.mEditLayout = (LinearLayout) convertView.findViewById(R.id.edit_layout);
            holder.mDeleteLayout = (LinearLayout) convertView.findViewById(R.id.delete_layout);
            holder.mSwipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipe_layout);
            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        bindData2Widget(holder, position);

        return convertView;
    }

    /**
     *1、数据与控制器进行绑定
     */
    private void bindData2Widget(Holder holder, final int position) {
        // Listener registration and swipe enabling are applied on every bind, for new and recycled
        // rows alike.
        holder.mSwipeLayout.addSwipeListener(this);
        holder.mSwipeLayout.setSwipeEnabled(true);
        holder.mLabelNameView.setText(mDataList.get(position).getName());

        holder.mEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open row is closed before the action is handed off, so it is not left swiped
                // open while the caller handles the edit.
                if (lastSwipe != null){
                    lastSwipe.close();
                }
                mSwipeClick.OnClick(position,"edit");
            }
        });

        holder.mDeleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lastSwipe != null){
                    lastSwipe.close();
                }
                // position is the index into mDataList as of this bind; the caller uses it to find
                // the item.
                mSwipeClick.OnClick(position,"delete");
            }
        });

        // Unlike edit and delete, the set-default tap leaves any open row as it is.
        holder.mSetDefaultView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSwipeClick.OnClick(position,"add_default");
            }
        });
    }

    /**
     * 1、更新数据
     *
     */
    public void notifyData(List<SktType> list){
        this.mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onStartOpen(SwipeLayout swipeLayout) {

    }

    @Override
    public void onOpen(SwipeLayout swipeLayout) {
        // Layouts are compared by reference, so reopening the row already held does not close it.
        if (lastSwipe != null && lastSwipe != swipeLayout){
            lastSwipe.close();
        }
        lastSwipe = swipeLayout;
    }

    @Override
    public void onStartClose(SwipeLayout swipeLayout) {
        // Clearing the field as soon as closing starts means a later edit or delete tap does not
        // call close on a row that is already shutting.
        if (lastSwipe != null && lastSwipe == swipeLayout){
            lastSwipe = null;
        }
    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }

    /**
     * action is one of "edit", "delete" or "add_default", as passed in bindData2Widget.
     */
    public interface SwipeOnClick{
        void OnClick(int position,String action);
    }

    class Holder{
        ImageView mSetDefaultView;
        TextView mLabelNameView;
        LinearLayout mEditLayout,mDeleteLayout;
        SwipeLayout mSwipeLayout;
    }
}
