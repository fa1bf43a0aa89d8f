package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktCustomerFlag;

import java.util.List;

/**
 * 客户标签：删除状态下（标签 check 为 true）显示删除图标，点击后回调其位置
 */
public class SktLabelAdapter extends BaseAdapter {

    private Context mContext;
    private List<SktCustomerFlag> mLabelList;
    private DeleteLabelClick mDeleteClick;

    public SktLabelAdapter(Context context, List<SktCustomerFlag> labelList, DeleteLabelClick deleteClick) {
        this.mContext = context;
        this.mLabelList = labelList;
        this.mDeleteClick = deleteClick;
    }

    @Override
    public int getCount() {
        return mLabelList == null ? 0 : mLabelList.size();
    }

    @Override
    public Object getItem(int position) {
        return mLabelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.skt_label_item, null);
            holder.mLabelName = (TextView) convertView.findViewById(R.id.label_name);
            holder.mDeleteView = (ImageView) convertView.findViewById(R.id.label_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.mLabelName.setText(mLabelList.get(position).getFlagvalue());
        if (mLabelList.get(position).isCheck()) {
            holder.mDeleteView.setVisibility(View.VISIBLE);
            holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDeleteClick != null) {
                        mDeleteClick.OnDeleteClick(position);
                    }
                }
            });
        } else {
            holder.mDeleteView.setVisibility(View.GONE);
            holder.mDeleteView.setOnClickListener(null);
        }
        return convertView;
    }

    public void notifyLabels(List<SktCustomerFlag> labelList) {
        this.mLabelList = labelList;
        notifyDataSetChanged();
    }

    public interface DeleteLabelClick {
        void OnDeleteClick(int position);
    }

    class Holder {
        TextView mLabelName;
        ImageView mDeleteView;
    }
}
