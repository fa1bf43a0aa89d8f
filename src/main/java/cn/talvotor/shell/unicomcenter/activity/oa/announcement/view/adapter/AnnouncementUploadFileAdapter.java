package cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter;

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

public class AnnouncementUploadFileAdapter extends RecyclerView.Adapter<AnnouncementUploadFileAdapter.Holder>{

    public interface OnImgClickListener{

        void onImgClick(boolean isDelete, int position);
    }

    private Context mCtx;

    /**
     * The initial empty list is overwritten by the constructor argument, which may be null;
     * getItemCount treats null as zero.
     */
    private List<UploadImgBean> mImgList = new ArrayList<>();

    private OnImgClickListener mListener;

    /**
     * Read only in the Holder constructor, so a change affects only holders created afterwards.
     * Holders that already exist and are recycled keep their old visibility.
     */
    private boolean mDeleteAble = true;

    public AnnouncementUploadFileAdapter(Context ctx, List<UploadImgBean> imgList){
        mCtx = ctx;
        mImgList = imgList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mCtx).inflate(R.layout.item_custom_upload_pic, null);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        UploadImgBean imgBean = mImgList.get(position);
        if(imgBean.getLocalUrl().startsWith("http://")) {
            GlideImgManager.loadImage(mCtx, imgBean.getLocalUrl() + "!w90", R.drawable.default_img, R.drawable.default_img, holder.mImgIv);
        }else{
            GlideImgManager.loadImage(mCtx, imgBean.getLocalUrl(), R.drawable.default_img, R.drawable.default_img, holder.mImgIv);
        }
    }

    @Override
    public int getItemCount() {
        return mImgList == null ? 0:mImgList.size();
    }

    public class Holder extends RecyclerView.ViewHolder{

        private ImageView mImgIv;

        private ImageView mDelIv;

        public Holder(View itemView) {
            super(itemView);
            mImgIv = (ImageView)itemView.findViewById(R.id.pic_iv);
            mDelIv = (ImageView)itemView.findViewById(R.id.del_iv);
            ViewGroup.LayoutParams imgLp = mImgIv.getLayoutParams();
            // Width and height are each a fifth of the screen width, which makes the thumbnail
            // square. For example, a 1080-pixel-wide screen gives 216 by 216.
            imgLp.width = DeviceUtil.getScreenPixelsWidth()/5;
            imgLp.height = DeviceUtil.getScreenPixelsWidth()/5;
            if(mDeleteAble) {
                mDelIv.setVisibility(View.VISIBLE);
            }else{
                mDelIv.setVisibility(View.GONE);
            }
            mImgIv.setLayoutParams(imgLp);
            mImgIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        int position = getAdapterPosition();
                        // -1 is RecyclerView.NO_POSITION, returned while the holder is not tied to
                        // an item, such as during a removal animation. Such clicks are dropped
                        // rather than reported with an invalid index.
                        if(position != -1){
                            mListener.onImgClick(false, position);
                        }
                    }
                }
            });
            mDelIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mListener != null){
                        int position = getAdapterPosition();
                        if(position != -1){
                            // The same position check applies to delete taps, so a quick second
                            // tap on an item being removed is ignored.
                            mListener.onImgClick(true, position);
                        }
                    }
                }
            });
        }
    }

    public void setOnImgClickListener(OnImgClickListener listener){
        mListener = listener;
    }

    /**
     * Keeps the caller's list reference and rebinds every item; this does not recreate holders, so
     * the delete flag is not re-applied.
     */
    public void notifyAllDataSetChange(List<UploadImgBean> imgList) {
        mImgList = imgList;
        notifyDataSetChanged();
    }

    public void setDeleteAble(boolean deleteAble){
        mDeleteAble = deleteAble;
    }
}
