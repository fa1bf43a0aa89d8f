/*
 * Shows report images in a RecyclerView as square thumbnails a fifth of the screen wide, each with
 * an optional delete badge. Binding loads each bean's URL through GlideImgManager, with a default
 * image as both placeholder and error image. Clicks on the thumbnail or on the badge both go to
 * one OnImgClickListener, with a flag telling which was tapped and the item's current adapter
 * position.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.report.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.report.module.bean.UploadImgBean;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

public class ReportUploadImgAdapter extends RecyclerView.Adapter<ReportUploadImgAdapter.Holder> {

    private Context mCtx;
    private OnImgClickListener mListener;
    /**
     * The empty list is replaced by the constructor argument, which may be null; getItemCount
     * treats null as zero items.
     */
    private List<UploadImgBean> mImgList = new ArrayList<>();
    private boolean mDeleteAble = true;

    public ReportUploadImgAdapter(Context ctx, List<UploadImgBean> imgList) {
        this.mCtx = ctx;
        this.mImgList = imgList;
    }

    @Override
    public Holder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mCtx).inflate(R.layout.item_custom_upload_pic, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final UploadImgBean imgBean = mImgList.get(position);
        if (imgBean.getLocalUrl().startsWith("http://")) {
            GlideImgManager.loadImage(mCtx, imgBean.getLocalUrl() + "!w90", R.drawable.default_img, R.drawable.default_img, holder.mImgIv);
        } else {
            GlideImgManager.loadImage(mCtx, imgBean.getLocalUrl(), R.drawable.default_img, R.drawable.default_img, holder.mImgIv);
        }
    }

    @Override
    public int getItemCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    /**
     * An inner class, so each holder reads the adapter's mDeleteAble and mListener.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private ImageView mImgIv;
        private ImageView mDelIv;

        public Holder(final View itemView) {
            super(itemView);
            mImgIv = (ImageView) itemView.findViewById(R.id.pic_iv);
            mDelIv = (ImageView) itemView.findViewById(R.id.del_iv);


            final ViewGroup.LayoutParams imgLp = mImgIv.getLayoutParams();
            // On a screen 1080 pixels wide both sides become 216 pixels, so every thumbnail is
            // square.
            imgLp.width = DeviceUtil.getScreenPixelsWidth() / 5;
            imgLp.height = DeviceUtil.getScreenPixelsWidth() / 5;

            // mDeleteAble is read once, here, when the holder is created, so setDeleteAble affects
            // only holders created afterwards.
            if (mDeleteAble) {
                mDelIv.setVisibility(View.VISIBLE);
            } else {
                mDelIv.setVisibility(View.GONE);
            }
            mImgIv.setLayoutParams(imgLp);

            mImgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // The position is looked up at click time rather than captured at bind
                        // time, so it stays correct after inserts or removals. NO_POSITION means
                        // the item is gone or not yet laid out, and the click is dropped.
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onImgClick(false, position);
                        }
                    }
                }
            });

            // The badge uses the same listener as the thumbnail and passes true to mark a delete
            // request.
            mDelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        final int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            mListener.onImgClick(true, position);
                        }
                    }
                }
            });
        }
    }

    public void setOnImgClickListener(OnImgClickListener listener) {
        this.mListener = listener;
    }

    public interface OnImgClickListener {
        void onImgClick(boolean isDel, int pos);
    }

    /**
     * Replaces the list and rebinds all items.
     */
    public void notifyAllDataSetChange(List<UploadImgBean> imgList) {
        this.mImgList = imgList;
        notifyDataSetChanged();
    }

    public void setDeleteAble(boolean able) {
        this.mDeleteAble = able;
    }
}
