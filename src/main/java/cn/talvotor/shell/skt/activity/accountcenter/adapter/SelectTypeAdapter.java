/*
 * Feeds a RecyclerView listing business types from CommonBean items. Each row shows the item's
 * value with an optional info line, and a tap passes the row's CommonBean to the OnItemClick
 * listener set through setOnItemClick.
 */
package cn.talvotor.shell.skt.activity.accountcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.CommonBean;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 业务类型选择框
 */

public class SelectTypeAdapter extends RecyclerView.Adapter<SelectTypeAdapter.SelectTypeHolder> {
    private Context mContext;
    private List<CommonBean> mTypeList;
    private OnItemClick mItemClick;
    public SelectTypeAdapter(Context context, List<CommonBean> typeList) {
        mContext = context;
        mTypeList = typeList;
    }

    @Override
    public SelectTypeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is 60 × screen density pixels high, i.e. 60dp; at density 3.0 that is 180 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (DeviceUtil.getScreenDensity() * 60));
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.skt_select_type_item, parent, false);
        rootView.setLayoutParams(lp);

        SelectTypeHolder holder = new SelectTypeHolder(rootView);

        return holder;
    }

    @Override
    public int getItemCount() {
        // A null type list gives zero items, so onBindViewHolder is not called to index it.
        return mTypeList == null ? 0 : mTypeList.size();
    }

    @Override
    public void onBindViewHolder(SelectTypeHolder holder, final int position) {
        holder.mTypeValue.setText(mTypeList.get(position).getValue());
        // The info line is shown only for non-empty info and set to GONE otherwise, so a recycled
        // holder never keeps a previous item's info.
        if(!TextUtils.isEmpty(mTypeList.get(position).getInfo())){
            holder.mTypeInfo.setText(mTypeList.get(position).getInfo());
            holder.mTypeInfo.setVisibility(View.VISIBLE);
        }else {
            holder.mTypeInfo.setVisibility(View.GONE);
        }

        // A new listener capturing the bound position is attached each bind. setOnItemClick must
        // have been called before a tap, because mItemClick is used without a null check.
        holder.mTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemClick.OnClick(mTypeList.get(position));
            }
        });
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        mItemClick = onItemClick;
    }

    class SelectTypeHolder extends RecyclerView.ViewHolder {
        TextView mTypeValue;
        TextView mTypeInfo;
        LinearLayout mTypeLayout;

        public SelectTypeHolder(View itemView) {
            super(itemView);
            mTypeValue = (TextView) itemView.findViewById(R.id.type_value);
            mTypeInfo = (TextView) itemView.findViewById(R.id.type_info);
            mTypeLayout = (LinearLayout) itemView.findViewById(R.id.type_layout);
        }
    }

    public interface OnItemClick {
        void OnClick(CommonBean bean);
    }
}
