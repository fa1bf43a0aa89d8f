/*
 * Shows the locally selected photos as square thumbnails in a RecyclerView. One special entry
 * draws an add icon instead of a file. The list is empty until notifyAllPicChange supplies it, and
 * every change replaces the whole list and rebinds all items.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.data.common.PhotoInfo;

import com.bumptech.glide.Glide;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.List;

/**
 * 实现本地图片的选择功能
 */
public class CircleSelectedPhotoAdapter extends RecyclerView.Adapter<CircleSelectedPhotoAdapter.MyHolder> {
    private Context mCtx;
    private List<PhotoInfo> mImgList;

    public CircleSelectedPhotoAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Must be called before any items show, since the list is null until then and the count is 0.
     */
    public void notifyAllPicChange(List<PhotoInfo> mSelectList) {
        this.mImgList = mSelectList;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(mCtx).inflate(R.layout.gridview_select_photo_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, int i) {
        // Each thumbnail is sized to one sixth of the screen width, e.g. 1080 px gives 180 x 180
        // px, so cells stay square whatever the layout says.
        int screenWidth = DeviceUtil.getScreenPixelsWidth();
        ViewGroup.LayoutParams lp = myHolder.iv.getLayoutParams();
        lp.width = screenWidth/6;
        lp.height = screenWidth/6;
        myHolder.iv.setLayoutParams(lp);
        PhotoInfo imgBean = mImgList.get(i);
        // An entry whose image id is -99 is drawn with the member_add drawable instead of a file
        // path.
        if (-99 == imgBean.getImage_id()) {
            // The glide_tag key records what the view shows: empty for that entry, the absolute
            // path otherwise. A keyed tag leaves the view's plain tag untouched.
            myHolder.iv.setTag(R.id.glide_tag, "");
            Glide.with(mCtx).load(R.drawable.member_add).into(myHolder.iv);
        } else {
            myHolder.iv.setTag(R.id.glide_tag, imgBean.getPath_absolute());
            // Real photos are loaded from the absolute path, center-cropped into the square, with
            // default_img used while loading and on error.
            Glide.with(mCtx).load(imgBean.getPath_absolute()).placeholder(R.drawable.default_img).error(R.drawable.default_img).centerCrop().into(myHolder.iv);
        }
    }

    @Override
    public int getItemCount() {
        return mImgList == null ? 0 : mImgList.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView iv;

        public MyHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.pic_iv);
        }
    }

}
