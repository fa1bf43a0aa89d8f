/*
 * Shows a directory listing in a RecyclerView and routes clicks and selection changes to a
 * FileAdapterListener. A File whose path equals "go_back_header" is treated as the row for going
 * up a level; other entries are shown either as a folder with its child count, or as a file with
 * size, modified time and a select box. Each view holder stores its bound position as a tag so its
 * click handlers can look up the matching File in the current list.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.utils.date.IMDateUtils;

import com.melderia.melderia_lib_v1.app.AppUtils;

import java.io.File;
import java.util.Date;
import java.util.List;

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.FileHolder> {

    private Context mContext;
    private List<File> mFiles;
    private FileAdapterListener mListener;

    public FileAdapter(Context context, List<File> files, FileAdapterListener listener) {
        mContext = context;
        mFiles = files;
        mListener = listener;
    }

    public void notifyDataChanged(List<File> files) {
        mFiles = files;
        notifyDataSetChanged();
    }

    @Override
    public FileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without the RecyclerView as parent, so the layout's root attributes
        // that need a parent do not apply.
        View root = LayoutInflater.from(mContext).inflate(R.layout.file_select_item_view, null);
        FileHolder fileHolder = new FileHolder(root);
        return fileHolder;
    }

    @Override
    public void onBindViewHolder(FileHolder holder, int position) {
        File file = mFiles.get(position);
        // The position stored here is the only link from a holder's click handlers back to mFiles.
        // It is refreshed on every bind, which keeps it correct after recycling.
        holder.setTag(position);

        // The sentinel row is checked first, so a real folder would never be shown as the back
        // row. Every other entry is sorted by File.isDirectory.
        if ("go_back_header".equals(file.getPath())) {
            showGoBackHeader(holder);
        } else if (file.isDirectory()) {
            //当前文件item-文件夹
            onBindFolderInfo(holder, file);
        } else {
            //当前文件item-文件
            onBindFileInfo(holder, file);
        }
    }

    /**
     * 展示返回父文件夹的标识
     */
    private void showGoBackHeader(FileHolder holder) {
        holder.fileLogImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.back));
        holder.fileName.setText(mContext.getResources().getString(R.string.file_go_back));
        holder.fileCountOrSize.setVisibility(View.GONE);
        holder.fileCreateTime.setVisibility(View.GONE);
        holder.fileSelectBar.setVisibility(View.GONE);
    }

    /**
     * 绑定当前显示的文件夹信息，包含名称，图标logo，子文件个数
     */
    private void onBindFolderInfo(FileHolder holder, File file) {
        holder.fileLogImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.folder));
        holder.fileName.setText(file.getName());
        // The count includes every direct entry of the folder, whether file or subfolder;
        // unreadable folders show 0.
        holder.fileCountOrSize.setText(String.format("文件：%s", getChildFileCount(file)));
        holder.fileCountOrSize.setVisibility(View.VISIBLE);

        holder.fileCreateTime.setVisibility(View.GONE);
        holder.fileSelectBar.setVisibility(View.GONE);
    }

    private int getChildFileCount(File file) {
        if (file == null || !file.exists() || !file.isDirectory()) {
            return 0;
        }

        // 无读取权限时listFiles返回null
        File[] children = file.listFiles();
        // Null here also covers I/O errors, which listFiles reports the same way.
        return children == null ? 0 : children.length;
    }

    /**
     * 绑定当前显示的文件信息，包含文件名称，文件大小，修改时间等
     */
    private void onBindFileInfo(FileHolder holder, File file) {
        holder.fileLogImageView.setImageResource(CommonUtils.getIcon(file.getName(), true));
        holder.fileName.setText(file.getName());
        holder.fileCountOrSize.setVisibility(View.VISIBLE);
        holder.fileCountOrSize.setText(AppUtils.getStringSize(file.length(), true));

        holder.fileCreateTime.setVisibility(View.VISIBLE);
        holder.fileCreateTime.setText(IMDateUtils.getListTampFormat(new Date(file.lastModified())));
        holder.fileSelectBar.setVisibility(View.VISIBLE);

        //判断是否已被选中
        if (mListener != null && mListener.isFileSelected(file)) {
            // The box uses the selected state rather than the checked state, and the click handler
            // toggles that same state. Without a listener every file is shown as unselected.
            holder.fileSelectBox.setSelected(true);
        } else {
            holder.fileSelectBox.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return mFiles == null ? 0 : mFiles.size();
    }

    public void setFileAdapterListener(FileAdapterListener listener) {
        mListener = listener;
    }

    class FileHolder extends RecyclerView.ViewHolder{

        View rootView;  //当前item视图

        ImageView fileLogImageView; //文件logo，既表示当前的文件类型
        TextView fileName;          //文件名称
        TextView fileCountOrSize;   //对于文件夹，显示文件个数；对于文件，显示文件大小
        TextView fileCreateTime;    //文件修改时间

        RelativeLayout fileSelectBar;
        CheckBox fileSelectBox;     //当前选择框

        /**
         * Holds the adapter position as a boxed Integer, set by onBindViewHolder before any click
         * can reach this holder.
         */
        private Object tag;

        public FileHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            //获取当前item视图上文件的相关属性控件
            fileLogImageView    = (ImageView)itemView.findViewById(R.id.file_log);
            fileName            = (TextView)itemView.findViewById(R.id.file_name);
            fileCountOrSize     = (TextView)itemView.findViewById(R.id.file_count_or_size);
            fileCreateTime      = (TextView)itemView.findViewById(R.id.file_create_time);
            fileSelectBar       = (RelativeLayout)itemView.findViewById(R.id.file_select_group);
            fileSelectBox       = (CheckBox)itemView.findViewById(R.id.file_select_box);

            //点击选择区域，切换当前文件的选中状态
            fileSelectBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is unboxed to an int; it is always set by onBindViewHolder before
                    // the row can be clicked.
                    int position = (int)getTag();
                    if (fileSelectBox.isSelected()) {
                        fileSelectBox.setSelected(false);
                        if (mListener != null) {
                            mListener.onCancelFileClick(mFiles.get(position));
                        }
                    } else {
                        //点击之前，询问是否可被选中
                        boolean isCanSelectFile = false;
                        // Selecting asks the listener first; if it refuses, the box stays
                        // unselected and onChooseFileClick is not called. Deselecting never asks.
                        if (mListener != null) {
                            if (mListener.isFileCanSelect(mFiles.get(position))) {
                                isCanSelectFile = true;
                            }
                        } else {
                            // With no listener attached, any file can be selected, but the choice
                            // is only recorded on the box.
                            isCanSelectFile = true;
                        }
                        if (isCanSelectFile) {
                            fileSelectBox.setSelected(true);
                            if (mListener != null) {
                                mListener.onChooseFileClick(mFiles.get(position));
                            }
                        }
                    }
                }
            });
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks on the back row go to goBackParentFile. Clicks on any folder or file
                    // go to onFileItemBarClick, so the listener has to tell folders from files
                    // itself.
                    int position = (int)getTag();
                    //判断是否为返回键
                    if ("go_back_header".equals(mFiles.get(position).getPath())) {
                        if (mListener != null) {
                            mListener.goBackParentFile(mFiles.get(position));
                        }
                    } else {
                        if (mListener != null) {
                            mListener.onFileItemBarClick(mFiles.get(position));
                        }
                    }
                }
            });
        }

        public Object getTag() {
            return tag;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }
    }

    /**
     * The adapter asks isFileSelected on each file bind and isFileCanSelect before each selection.
     * It reports the choice through onChooseFileClick or onCancelFileClick, so the listener owns
     * the set of selected files.
     */
    public interface FileAdapterListener {
        //当前文件项被点击
        void onFileItemBarClick(File file);

        //取消选中的当前文件
        void onCancelFileClick(File removeFile);

        //选中的当前文件
        void onChooseFileClick(File addFile);

        //文件是否被选中
        boolean isFileSelected(File file);

        //是否能够被选中
        boolean isFileCanSelect(File file);

        // 回退到上一级目录
        void goBackParentFile(File file);
    }
}
