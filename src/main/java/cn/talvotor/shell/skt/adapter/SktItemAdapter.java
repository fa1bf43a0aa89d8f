package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktTypeBean;

import java.util.List;

/**
 * 选项列表（单选或多选弹框）：选中的项显示勾选图标
 */
public class SktItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<SktTypeBean> mItemList;

    public SktItemAdapter(Context context, List<SktTypeBean> itemList) {
        this.mContext = context;
        this.mItemList = itemList;
    }

    @Override
    public int getCount() {
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_select_item, null);
            holder.mItemName = (TextView) convertView.findViewById(R.id.select_item);
            holder.mSelectView = (ImageView) convertView.findViewById(R.id.select_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.mItemName.setText(mItemList.get(position).getName());
        holder.mSelectView.setVisibility(mItemList.get(position).isCheck() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    public void notifyItems(List<SktTypeBean> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    class Holder {
        TextView mItemName;
        ImageView mSelectView;
    }
}
