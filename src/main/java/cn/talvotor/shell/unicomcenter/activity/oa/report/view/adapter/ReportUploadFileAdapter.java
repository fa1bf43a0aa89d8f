/*
 * Lists the files attached to a report. Each row shows a type icon picked from the file name, the
 * name, an optional size and a delete icon. The delete icon reports its row position to an
 * OnDeleteFileIconClickListener set by the owner, which can then change the list and call
 * notifyAllDataSetChange. setDeleteAble switches rows between an editable and a read-only look; it
 * does not notify, so the change appears when rows are next drawn.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;

import java.util.List;

public class ReportUploadFileAdapter extends BaseAdapter {
    private Context mCtx;
    private List<UpLoadFileBean> mFileList;
    private OnDeleteFileIconClickListener mListener;

    /**
     * Defaults to true, so rows show the delete icon until setDeleteAble(false) is called.
     */
    private boolean mDeleteAble = true;

    public ReportUploadFileAdapter(Context ctx, List<UpLoadFileBean> fileList) {
        mCtx = ctx;
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        return mFileList == null ? 0 : mFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_upload_file_item, null);
            holder.fileNameTv = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.fileSizeTv = (TextView) convertView.findViewById(R.id.file_size_tv);
            holder.deleteFileIv = (ImageView) convertView.findViewById(R.id.delete_file_icon);
            holder.fileIconIv = (ImageView) convertView.findViewById(R.id.file_icon_iv);
            holder.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // CommonUtils.getIcon maps the file name to an icon resource ID.
        holder.fileIconIv.setImageResource(CommonUtils.getIcon(mFileList.get(position).getFileName(), true));

        // The divider under the last row is hidden only in deletable mode; in read-only mode every
        // row, the last one included, keeps its divider.
        if (position == mFileList.size() - 1 && mDeleteAble) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }

        if (mDeleteAble) {
            holder.deleteFileIv.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout stays the same
            // in both modes.
            holder.deleteFileIv.setVisibility(View.INVISIBLE);
        }
        final UpLoadFileBean fileBean = mFileList.get(position);
        holder.fileNameTv.setText(fileBean.getFileName());

        holder.fileSizeTv.setText(fileBean.getFileSize());
        // An empty or null size hides the size view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(fileBean.getFileSize())) {
            holder.fileSizeTv.setVisibility(View.GONE);
        } else {
            holder.fileSizeTv.setVisibility(View.VISIBLE);
        }

        // The click listener is replaced on each bind, so a click reports the position this row
        // was last bound to. Nothing happens if no listener is set.
        holder.deleteFileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteFileClick(position);
                }
            }
        });
        return convertView;
    }

    public void setDeleteFileIconClickListener(OnDeleteFileIconClickListener listener) {
        mListener = listener;
    }

    public interface OnDeleteFileIconClickListener {
        void onDeleteFileClick(int position);
    }

    public void setDeleteAble(boolean able) {
        mDeleteAble = able;
    }

    /**
     * Swaps in the new list reference and redraws all rows.
     */
    public void notifyAllDataSetChange(List<UpLoadFileBean> mUploadFileList) {
        mFileList = mUploadFileList;
        notifyDataSetChanged();
    }

    class Holder {
        TextView fileNameTv;
        TextView fileSizeTv;
        ImageView deleteFileIv;
        ImageView fileIconIv;
        View lineView;
    }
}
