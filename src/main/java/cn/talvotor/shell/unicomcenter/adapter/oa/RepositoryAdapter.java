/*
 * Backs a swipe-to-delete list of repository entries. Each entry is a string map, and its "type"
 * value picks a folder row or a file row. generateView only inflates the matching layout and sizes
 * it. fillValues then binds the name, icon or file count, and a delete handler that closes the
 * row's swipe and reports the entry's id, type and position through OnDeleteClickInterface. Each
 * bound SwipeLayout is remembered by position so closeSwipe can shut it later, and notifyList
 * swaps in a new list and refreshes.
 */
package cn.talvotor.shell.unicomcenter.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.SwipeLayout;
import cn.talvotor.shell.netmeeting.views.swiperefreshpinnedlistview.adapters.BaseSwipeAdapter;
import cn.talvotor.shell.skt.utils.CommonUtils;
import cn.talvotor.shell.unicomcenter.R;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepositoryAdapter extends BaseSwipeAdapter{
    private List<Map<String,String>> mFileList;
    private OnDeleteClickInterface mDeleteClickInterface;
    private Context mContext;
    /**
     * Maps a position to the SwipeLayout last bound there; binding the same position again
     * overwrites the entry.
     */
    private HashMap<Integer, SwipeLayout> swipeLayoutHashMap = new HashMap<>();

    public RepositoryAdapter(Context context,List<Map<String,String>> list,OnDeleteClickInterface onDeleteClickInterface) {
        this.mContext=context;
        this.mFileList=list;
        this.mDeleteClickInterface=onDeleteClickInterface;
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
        // "Folder" gives view type 0 and any other value gives 1, so every entry needs a non-null
        // "type" or equals throws; results must stay below getViewTypeCount.
        return (mFileList.get(position).get("type").equals("Folder")) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Both row types return the same id, so both item layouts need a view with id swipe.
        return R.id.swipe;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        int type=getItemViewType(i);
        // Fixed 47 dp row height converted to pixels and truncated, e.g. density 1.5 gives 70.5,
        // cast to 70 px, and density 2.0 gives 94 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (47 * DeviceUtil.getScreenDensity()));
        View convertView;
        if(type==0){
            convertView= LayoutInflater.from(mContext).inflate(R.layout.common_repository_folder_item,null);
        }else{
            convertView= LayoutInflater.from(mContext).inflate(R.layout.common_repository_file_item,null);
        }
        // Inflating with a null parent drops the XML root's layout params, so the row size has to
        // be set here explicitly.
        convertView.setLayoutParams(lp);
        return convertView;
    }

    @Override
    public void fillValues(int i, View view) {
        // Uses the same type rule as generateView, so the folder binder only receives views
        // inflated from the folder layout.
        int type=getItemViewType(i);
        if(type==0){
             folderBindData(i,view);
        }else{
             fileBindData(i,view);
        }
    }

    /**
     * File rows take their icon and title from "documentFileName" and report "documentId" when
     * deleted.
     */
    private void fileBindData(final int i , View convertView){
        ImageView fileImageView=(ImageView)convertView.findViewById(R.id.file_image_view);
        final TextView fileName=(TextView)convertView.findViewById(R.id.file_title);
        LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.file_layout);
        final SwipeLayout fileSwipeLayout=(SwipeLayout)convertView.findViewById(R.id.swipe);
        RelativeLayout deleteLayout=(RelativeLayout)convertView.findViewById(R.id.delete_layout);
        // Records this row's swipe layout so closeSwipe(i) can find it later.
        swipeLayoutHashMap.put(i,fileSwipeLayout);

        fileImageView.setImageResource(CommonUtils.getIcon(mFileList.get(i).get("documentFileName"),true));
        fileName.setText(mFileList.get(i).get("documentFileName"));
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapses the row before calling back, so it is already closed when the listener
                // handles the deletion.
                fileSwipeLayout.close();
                // Position i is the one captured when this row was bound.
                mDeleteClickInterface.OnDeleteClick(mFileList.get(i).get("documentId"), mFileList.get(i).get("type"), i);
            }
        });
    }

    private void folderBindData(final int i, View convertView){
        TextView folderName=(TextView)convertView.findViewById(R.id.folder_name);
        TextView fileSum=(TextView)convertView.findViewById(R.id.file_sum);
        LinearLayout layout=(LinearLayout)convertView.findViewById(R.id.folder_layout);
        final SwipeLayout folderSwipeLayout=(SwipeLayout)convertView.findViewById(R.id.swipe);
        RelativeLayout deleteLayout=(RelativeLayout)convertView.findViewById(R.id.delete_layout);
        swipeLayoutHashMap.put(i,folderSwipeLayout);

        folderName.setText(mFileList.get(i).get("folderName"));
        // Shows the fileCount value followed by a Chinese "files" suffix, e.g. "3" becomes "3个文件";
        // a missing key prints "null".
        fileSum.setText(String.format("%s个文件",mFileList.get(i).get("fileCount")));
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                folderSwipeLayout.close();
               // Folder rows report "folderId" instead of "documentId", along with their "type"
               // value.
               mDeleteClickInterface.OnDeleteClick(mFileList.get(i).get("folderId"), mFileList.get(i).get("type"), i);
            }
        });
    }

    /**
     * Keeps the caller's list object rather than a copy, so later edits to it appear on the next
     * refresh.
     */
    public void notifyList(List<Map<String, String>> list){
        this.mFileList=list;
        this.notifyDataSetChanged();
    }

    public void closeSwipe(int i){
        // Null when position i was never bound, in which case nothing happens.
        SwipeLayout swipeLayout=swipeLayoutHashMap.get(i);
        if(swipeLayout != null){
            swipeLayout.close();
        }
    }

    /**
     * Receives the id, type and position of the row whose delete area was tapped.
     */
    public interface OnDeleteClickInterface{
       void OnDeleteClick(String id,String type,int position);
    }
}
