/*
 * Lists folders as move targets, each a string map showing its name, file count and a selection
 * mark driven by its "check" value. Rows follow the view-holder pattern: a view is inflated once
 * with its child views cached in a FolderHolder tag, and recycled views are only rebound. Tapping
 * a row marks its map as checked, redraws the list and then hands that map to
 * OnMoveFileInterface.moveFile.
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

import cn.talvotor.shell.unicomcenter.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;
import java.util.Map;

public class RepositoryMoveAdapter extends BaseAdapter{
    private Context mContext;
    private List<Map<String,String>> mFolderList;
    private OnMoveFileInterface mMoveInterface;

    public RepositoryMoveAdapter(Context context,List<Map<String,String>> list,OnMoveFileInterface moveFileInterface) {
        mContext=context;
        mFolderList=list;
        mMoveInterface=moveFileInterface;
    }

    @Override
    public int getCount() {
        return mFolderList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFolderList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        FolderHolder folderHolder;
        // 45 dp row height in pixels, e.g. density 3.0 gives 135 px; it is applied only to newly
        // inflated views, and recycled ones keep it.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(45 * DeviceUtil.getScreenDensity()));
        if(convertView ==null){
            folderHolder=new FolderHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.common_repository_reset_folder_item,null);
            convertView.setLayoutParams(lp);
            folderHolder.mFolderName=(TextView)convertView.findViewById(R.id.folder_name);
            folderHolder.mFileSum=(TextView)convertView.findViewById(R.id.file_sum);
            folderHolder.mFolderLayout=(LinearLayout)convertView.findViewById(R.id.folder_layout);
            folderHolder.mSelectView=(ImageView)convertView.findViewById(R.id.common_select);
            // The cached holder lets recycled rows skip the findViewById lookups.
            convertView.setTag(folderHolder);
        }else{
            folderHolder=(FolderHolder)convertView.getTag();
        }
        bindFolder(folderHolder,i);
        return convertView;
    }

    /**
     * 绑定数据
     */
    private void bindFolder(FolderHolder folderHolder, final int i){
        // "0" shows the unselected icon and any other value the selected one; "check" must be
        // present and non-null or equals throws.
        if(mFolderList.get(i).get("check").equals("0")){
            folderHolder.mSelectView.setImageResource(R.drawable.item_collection_unselect);
        }else{
            folderHolder.mSelectView.setImageResource(R.drawable.item_collection_selected);
        }
        folderHolder.mFolderName.setText(mFolderList.get(i).get("folderName"));
        folderHolder.mFileSum.setText(String.format("%s个文件", mFolderList.get(i).get("fileCount")));
        folderHolder.mFolderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Writes into the map itself, so the list the caller passed in also sees this
                // folder as checked.
                mFolderList.get(i).put("check","1");
                // The redraw is requested before the callback, so the selected icon is already
                // pending when moveFile runs.
                notifyDataSetChanged();
                mMoveInterface.moveFile(mFolderList.get(i));
            }
        });
    }

    public void notifyList(List<Map<String, String>> list){
        this.mFolderList=list;
        this.notifyDataSetChanged();
    }

    class FolderHolder{
        TextView mFolderName,mFileSum;
        ImageView mSelectView;
        LinearLayout mFolderLayout;
    }

    /**
     * Receives the tapped folder's map after its "check" has been set to "1".
     */
    public interface OnMoveFileInterface{
        void moveFile(Map<String,String> map);
    }
}
