/*
 * Shows a list of ImageInfo entries as centre-cropped images loaded by Glide, each with a focus
 * state and a mask, and reports taps to an OnItemClickListener as list indexes. Each holder keeps
 * the bound item's media path as its tag. A tap looks that path up in the list to find the index
 * it reports.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.ImageInfo;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 大图adapter
 */
public class AlbumLargeImageAdapter extends RecyclerView.Adapter<AlbumLargeImageAdapter.MyHolder> {
    private List<ImageInfo> mImageInfos;
    private Context mContext;

    public AlbumLargeImageAdapter(Context mContext, List<ImageInfo> mImageInfos) {
        this.mContext = mContext;
        this.mImageInfos = mImageInfos;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_album__selected_layout, null);
        MyHolder holder = new AlbumLargeImageAdapter.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // The holder's tag is refreshed on every bind, so a recycled holder always reports the
        // item it currently shows.
        ImageInfo imageInfo = mImageInfos.get(position);
        //设置tag
        holder.setTag(imageInfo.getMediaPath());
        // The ImageInfo's own tag is read as a Boolean focus flag. A null tag counts as not
        // focused and puts the image view in its unselected state.
        Boolean isFoucsed = imageInfo.getTag() == null ? false : (Boolean) imageInfo.getTag();
        if (isFoucsed) {
            holder.imageView.setSelected(true);
        } else {
            holder.imageView.setSelected(false);
        }
        // A selected item has its mask hidden; an unselected one is covered by it.
        if (imageInfo.isSelected()) {
            holder.mask.setVisibility(View.GONE);
        } else {
            holder.mask.setVisibility(View.VISIBLE);
        }
        //加载图片
        Glide.with(mContext).load(imageInfo.getMediaPath()).dontAnimate().centerCrop().into(holder.imageView);

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mImageInfos == null ? 0 : mImageInfos.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View rootView;

        private Object tag;

        private View mask;


        public MyHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.imageView = (ImageView) rootView.findViewById(R.id.item_image);
            this.mask = rootView.findViewById(R.id.item_mask);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The index is the first entry whose media path is equal, so with duplicate
                    // paths the lowest index is reported.
                    String mediaPath = (String) getTag();

                    for (int i=0;i<mImageInfos.size();i++) {
                        if (mediaPath.equals(mImageInfos.get(i).getMediaPath())) {
                            // With no listener set, a tap does nothing.
                            if (itemClickListener != null) {
                                itemClickListener.onRecyclerViewItemClick(i);
                            }
                            break;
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

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * @Description 监听item的接口
     */
    public interface OnItemClickListener {
        void onRecyclerViewItemClick(int position);
    }

}
