/*
 * Shows a list of attachment rows, each with a file-type icon, the file name, an optional size and
 * a delete button. The adapter reads the list the caller hands in and never changes it itself. The
 * host swaps in new data through updateData. It learns of delete taps through the listener set by
 * setOnDeleteListener, which receives only the row's position.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FileBean;

import java.util.List;

public class AddAttachmentAdapter extends RecyclerView.Adapter<AddAttachmentAdapter.VerticalHolder>{

    private Context context;

    private OnDeleteItemClickListener onDeleteListener;

    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once a notify
     * call redraws the rows.
     */
    private List<FileBean> items;


    public AddAttachmentAdapter(Context context, List<FileBean> data) {
        this.items = data;
        this.context = context;
    }

    @Override
    public VerticalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row pick up layout params from the
        // RecyclerView, while leaving the RecyclerView to attach the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_listview_item, parent, false);
        final VerticalHolder vHolder = new VerticalHolder(view);
        vHolder.fileName = (TextView) view.findViewById(R.id.tv_file_name);
        vHolder.fileSize = (TextView)view.findViewById(R.id.tv_file_size);
        vHolder.delBtn = (ImageView)view.findViewById(R.id.iv_delete);
        vHolder.fileIcon = (ImageView)view.findViewById(R.id.iv_file_type);
        vHolder.bottomLine = view.findViewById(R.id.bottom_line);

        return vHolder;
    }

    @Override
    public void onBindViewHolder(final VerticalHolder vHolder, int position) {
        FileBean fileBean = items.get(position);
        vHolder.fileIcon.setImageResource(CommonUtils.getIcon(fileBean.getFileName(),true));
        vHolder.fileName.setText(fileBean.getFileName());
        // INVISIBLE rather than GONE keeps the size line's space, so rows with and without a size
        // keep the same layout.
        if(!TextUtils.isEmpty(fileBean.getFileSize())){
            vHolder.fileSize.setVisibility(View.VISIBLE);
            vHolder.fileSize.setText(fileBean.getFileSize());
        }else{
            vHolder.fileSize.setVisibility(View.INVISIBLE);
        }

        // Only the last row hides its divider; with three items, the row at index 2 has no bottom
        // line. Both branches are needed because a recycled holder may still carry the other
        // state.
        if(vHolder.getLayoutPosition() == items.size()-1){
            vHolder.bottomLine.setVisibility(View.GONE);
        }else{
            vHolder.bottomLine.setVisibility(View.VISIBLE);
        }
        // The position is read at click time via getLayoutPosition, not captured at bind time, so
        // the reported index matches the row's current place after other rows move.
        vHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onDeleteListener!=null) {
                    onDeleteListener.OnDeleteItemClick(vHolder.getLayoutPosition());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VerticalHolder extends RecyclerView.ViewHolder{
        TextView fileName;
        TextView fileSize;
        ImageView delBtn;
        ImageView fileIcon;
        View bottomLine;

        public VerticalHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces the list reference and rebinds every row.
     */
    public void updateData(List<FileBean> data){
        this.items = data;
        notifyDataSetChanged();
    }

    public interface OnDeleteItemClickListener{
        void OnDeleteItemClick(int position);
    }

    public void setOnDeleteListener(OnDeleteItemClickListener onDeleteListener){
        this.onDeleteListener = onDeleteListener;
    }
}
