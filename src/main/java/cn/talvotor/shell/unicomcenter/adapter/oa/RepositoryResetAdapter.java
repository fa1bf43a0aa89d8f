/*
 * Shows a mixed list of folders and files, chosen by each map's "type", in which only folder rows
 * respond to taps. getView keeps one view-holder kind per row type, inflating and caching on first
 * use and rebinding on reuse. A folder tap sets the map's "check" to "1", refreshes the list and
 * passes the map to ResetInterface.resetName. File rows only display an icon and a name.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;
import java.util.Map;

public class RepositoryResetAdapter extends BaseAdapter{

    private List<Map<String,String>> mFileList;
    private Context mContext;
    private ResetInterface mResetInterface;

    public RepositoryResetAdapter(Context context,List<Map<String,String>> list,ResetInterface resetInterface){
        mContext=context;
        mFileList=list;
        this.mResetInterface=resetInterface;
    }

    @Override
    public int getCount() {
        return mFileList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFileList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // "Folder" gives type 0 and every other value 1; a null "type" throws.
        return (mFileList.get(position).get("type").equals("Folder")) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // With two declared types, ListView hands getView only recycled views of the same type,
        // which keeps the tag casts below consistent.
        return 2;
    }


    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        int type=getItemViewType(i);
        // Only the holder matching the row type gets assigned; the other stays null.
        FolderHolder folderHolder=null;
        FileHolder fileHolder=null;
        // 45 dp as pixels, e.g. density 2.0 gives 90 px; it is computed on every call but applied
        // only on inflation.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * DeviceUtil.getScreenDensity()));
        if(convertView == null){
            if(type==0){
                folderHolder=new FolderHolder();
                // A null parent drops the XML root's layout params, hence the explicit
                // setLayoutParams.
                convertView= LayoutInflater.from(mContext).inflate(R.layout.common_repository_reset_folder_item,null);
                convertView.setLayoutParams(lp);
                folderHolder.mFolderName=(TextView)convertView.findViewById(R.id.folder_name);
                folderHolder.mFileSum=(TextView)convertView.findViewById(R.id.file_sum);
                folderHolder.mFolderLayout=(LinearLayout)convertView.findViewById(R.id.folder_layout);
                folderHolder.mSelectView=(ImageView)convertView.findViewById(R.id.common_select);
                convertView.setTag(folderHolder);
            }else {
                fileHolder=new FileHolder();
                convertView=LayoutInflater.from(mContext).inflate(R.layout.common_repository_reset_file_item,null);
                convertView.setLayoutParams(lp);
                fileHolder.mFileImageView=(ImageView)convertView.findViewById(R.id.file_image_view);
                fileHolder.mFileName=(TextView)convertView.findViewById(R.id.file_title);
                fileHolder.mFileLayout=(LinearLayout)convertView.findViewById(R.id.file_layout);
                convertView.setTag(fileHolder);
            }
        }else{
            if(type==0){
                // The tag is a FolderHolder because a recycled view comes from a row of the same
                // type.
                folderHolder=(FolderHolder)convertView.getTag();
            }else {
                fileHolder=(FileHolder)convertView.getTag();
            }
        }
        if(type==0){
            bindFolder(folderHolder,i);
        }else {
            bindFile(fileHolder,i);
        }
        return convertView;
    }

    /**
     * 绑定数据
     */
    private void bindFolder(FolderHolder folderHolder, final int i){
        // "0" shows the unselected icon and anything else the selected one; "check" must be
        // non-null here.
        if(mFileList.get(i).get("check").equals("0")){
            folderHolder.mSelectView.setImageResource(R.drawable.item_collection_unselect);
        }else{
            folderHolder.mSelectView.setImageResource(R.drawable.item_collection_selected);
        }
        folderHolder.mFolderName.setText(mFileList.get(i).get("folderName"));
        folderHolder.mFileSum.setText(String.format("%s个文件", mFileList.get(i).get("fileCount")));
        folderHolder.mFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes the map in the caller's list itself, so the caller also sees this folder
                // as checked.
                mFileList.get(i).put("check","1");
                // Refreshes before the callback, so the new selection icon is already requested
                // when resetName runs.
                notifyDataSetChanged();
                mResetInterface.resetName(mFileList.get(i));
            }
        });
    }

    /**
     * File rows get no click listener, so tapping one does nothing in this adapter.
     */
    private void bindFile(FileHolder fileHolder, int i){
        fileHolder.mFileImageView.setImageResource(CommonUtils.getIcon(mFileList.get(i).get("documentFileName"),true));
        fileHolder.mFileName.setText(mFileList.get(i).get("documentFileName"));
    }

    /**
     * Keeps the given list object, not a copy, and redraws every row.
     */
    public void notifyList(List<Map<String, String>> list){
        this.mFileList=list;
        this.notifyDataSetChanged();
    }

    class FileHolder{
        TextView mFileName;
        ImageView mFileImageView;
        LinearLayout mFileLayout;
    }

    class FolderHolder{
        TextView mFolderName,mFileSum;
        ImageView mSelectView;
        LinearLayout mFolderLayout;
    }

    /**
     * Receives the tapped folder's map with its "check" already set to "1".
     */
    public interface ResetInterface{
        void resetName(Map<String,String> map);
    }
}
