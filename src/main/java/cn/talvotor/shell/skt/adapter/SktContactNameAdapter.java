/*
 * RecyclerView adapter that lists contact names as clickable text views. A tap passes the whole
 * SktContactList item of that row to the OnClickLister given to the constructor.
 */
package cn.talvotor.shell.skt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.data.SktContactList;

import java.util.List;

public class SktContactNameAdapter extends RecyclerView.Adapter<SktContactNameAdapter.Holder> {

    private Context mContext;
    private OnClickLister mClick;
    private List<SktContactList> mContactNameList;
    public SktContactNameAdapter(Context context, List<SktContactList> lists, OnClickLister click) {
        this.mContext = context;
        this.mContactNameList = lists;
        this.mClick = click;
    }
    public class Holder extends RecyclerView.ViewHolder {
        public TextView mContactName;
        public Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.skt_contact_name_item,null);
        Holder holder = new Holder(v);
        // The text view is looked up once per holder, so each bind only has to set the text.
        holder.mContactName = (TextView) v.findViewById(R.id.linkman_name);
        return holder;
    }


    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        holder.mContactName.setText(mContactNameList.get(position).getName());

        // The listener is set again on every bind and captures the position passed to this bind.
        holder.mContactName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mClick comes from the constructor and is invoked without a check, so it has to
                // be non-null.
                mClick.OnClick(mContactNameList.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mContactNameList.size();
    }

    public interface OnClickLister{
        void OnClick(SktContactList list);
    }

}
