/*
 * Adapts a list of uploaded file entries into ListView rows. Each row shows an icon chosen from
 * the file name, the name and an optional size. A delete icon on each row reports the row position
 * to a registered listener. The caller owns the list and replaces it through
 * notifyAllDataSetChange. The delete icon's visibility follows a flag that is read on every bind.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UpLoadFileBean;

import java.util.List;

public class AnnouncementFileAdapter extends BaseAdapter {

    /**
     * Receives the index, within the current list, of the row whose delete icon was tapped.
     */
    public interface OnDeleteFileIconClickListener {

        void onDeleteFileClick(int position);
    }

    private Context mCtx;

    private List<UpLoadFileBean> mFileList;

    private OnDeleteFileIconClickListener mListener;

    /**
     * Defaults to true, so rows show the delete icon unless the caller turns it off.
     */
    private boolean mDeleteAble = true;

    public AnnouncementFileAdapter(Context ctx, List<UpLoadFileBean> fileList){
        mCtx = ctx;
        mFileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so an adapter built before the data arrives renders
        // nothing.
        return mFileList == null ? 0:mFileList.size();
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
        if(convertView == null) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.listview_upload_file_item, null);
            holder.fileNameTv = (TextView) convertView.findViewById(R.id.file_name_tv);
            holder.fileSizeTv = (TextView) convertView.findViewById(R.id.file_size_tv);
            holder.deleteFileIv = (ImageView)convertView.findViewById(R.id.delete_file_icon);
            holder.fileIconIv = (ImageView)convertView.findViewById(R.id.file_icon_iv);
            holder.lineView = convertView.findViewById(R.id.line_view);
            holder.itemLayout = (RelativeLayout)convertView.findViewById(R.id.item_layout);
            // The divider is hidden and the background set only when a row is first inflated;
            // recycled rows keep both settings, so they need no resetting.
            holder.lineView.setVisibility(View.GONE);
            convertView.setTag(holder);
            holder.itemLayout.setBackgroundResource(R.drawable.announcement_file_item_bg);
        }else{
            holder = (Holder)convertView.getTag();
        }
        // Visibility is set on every bind because a recycled row may carry the other state.
        // INVISIBLE keeps the icon's space, so row layout does not shift.
        if(mDeleteAble){
            holder.deleteFileIv.setVisibility(View.VISIBLE);
        }else{
            holder.deleteFileIv.setVisibility(View.INVISIBLE);
        }
        UpLoadFileBean fileBean = mFileList.get(position);
        holder.fileIconIv.setImageResource(CommonUtils.getIcon(fileBean.getFileName(), true));
        holder.fileNameTv.setText(fileBean.getFileName());
        holder.fileSizeTv.setText(fileBean.getFileSize());
        // TextUtils.isEmpty is true for both null and "", so a missing size hides the view instead
        // of leaving a blank gap.
        if(TextUtils.isEmpty(fileBean.getFileSize())){
            holder.fileSizeTv.setVisibility(View.GONE);
        }else{
            holder.fileSizeTv.setVisibility(View.VISIBLE);
        }
        // The listener is replaced on each bind so the captured position always matches the data
        // now shown in this recycled row.
        holder.deleteFileIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onDeleteFileClick(position);
                }
            }
        });
        return convertView;
    }

    class Holder{

        TextView fileNameTv;
        TextView fileSizeTv;
        ImageView deleteFileIv;
        ImageView fileIconIv;
        View lineView;
        RelativeLayout itemLayout;
    }

    public void setDeleteFileIconClickListener(OnDeleteFileIconClickListener listener){
        mListener = listener;
    }

    /**
     * The flag is only read inside getView, so a change shows once the list redraws, for example
     * after notifyAllDataSetChange.
     */
    public void setDeleteAble(boolean deleteAble) {
        mDeleteAble = deleteAble;
    }

    /**
     * Keeps the caller's list reference and asks the ListView to rebind every visible row.
     */
    public void notifyAllDataSetChange(List<UpLoadFileBean> uploadFileList) {
        mFileList = uploadFileList;
        notifyDataSetChanged();
    }
}
