/*
 * Shows picture thumbnails for a list of files, each with a delete icon. Tapping the delete icon
 * or the image reports the row's position to one OnClickItemListener, as OnDeleteItem or
 * OnPreviewItem. The adapter prefers a file's local path over its server URL when loading. It
 * never edits the list; the host replaces it through updateData.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.approval.data.FileBean;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import java.util.List;

public class AddPictureAdapter extends RecyclerView.Adapter<AddPictureAdapter.HorizontalHolder>{

    private List<FileBean> items;
    private OnClickItemListener onClickListener;
    private Context context;

    public AddPictureAdapter(Context context, List<FileBean> data) {
        this.items = data;
        this.context = context;
    }

    @Override
    public HorizontalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_picture_item, null);
        final HorizontalHolder hHolder = new HorizontalHolder(view);
        hHolder.photoIv = (ImageView) view.findViewById(R.id.iv_image);
        hHolder.delBtn = (ImageView)view.findViewById(R.id.iv_delete_icon);

        return hHolder;
    }

    @Override
    public void onBindViewHolder(HorizontalHolder horizontalHolder, final int position) {
        FileBean fileBean = items.get(position);
        // TextUtils.isEmpty treats both null and "" as empty, so an item whose local path is ""
        // loads from its server URL instead. The default image serves as both placeholder and
        // error image.
        if(!TextUtils.isEmpty(fileBean.getLocalPath())){
            GlideImgManager.loadImage(context, fileBean.getLocalPath(),
                    R.drawable.default_img, R.drawable.default_img, horizontalHolder.photoIv);
        }else{
            GlideImgManager.loadImage(context, fileBean.getServerUrl(),
                    R.drawable.default_img, R.drawable.default_img, horizontalHolder.photoIv);
        }
        // Both click handlers report the position this row had when it was last bound.
        // updateData's notifyDataSetChanged rebinds all rows, which refreshes that captured index.
        horizontalHolder.delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListener != null){
                    onClickListener.OnDeleteItem(position);
                }
            }
        });

        horizontalHolder.photoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.OnPreviewItem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class HorizontalHolder extends RecyclerView.ViewHolder{

        ImageView photoIv;
        ImageView delBtn;

        public HorizontalHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A single listener receives both delete and preview taps.
     */
    public void setOnImgClickListener(OnClickItemListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public interface OnClickItemListener {
        void OnDeleteItem(int position);
        void OnPreviewItem(int position);
    }

    /**
     * Replaces the list reference and redraws every thumbnail.
     */
    public void updateData(List<FileBean> data){
        this.items = data;
        notifyDataSetChanged();
    }
}
