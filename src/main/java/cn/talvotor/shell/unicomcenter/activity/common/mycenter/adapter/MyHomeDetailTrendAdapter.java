/*
 * Shows up to three thumbnails of a user's recent media in a RecyclerView, where each
 * MediaTypeBean's type decides how its preview is loaded. onCreateViewHolder inflates the item
 * layout, and MyHolder keeps its three views. onBindViewHolder attaches the optional click
 * listener, then sends type 0 to showCacheImg and type 1 to showVideoImg while it shows or hides
 * the video marker. The adapter keeps the caller's list reference, and notifyTrendChange replaces
 * it and redraws every row.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.MediaTypeBean;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import com.bumptech.glide.Glide;
import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.List;

public class MyHomeDetailTrendAdapter extends RecyclerView.Adapter<MyHomeDetailTrendAdapter.MyHolder>{
    private List<MediaTypeBean> trendsList;
    private Context context;


    public MyHomeDetailTrendAdapter(Context context, List<MediaTypeBean> trendsList) {
        this.context = context;
        this.trendsList = trendsList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.person_detail_trends_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // A row gets a click handler only if a listener is already set when it is bound, so rows
        // bound before setOnItemClickListener have none until they are rebound. The handler
        // reports holder.itemView and the position captured at bind time.
        if (mOnItemClickListener != null) {
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(holder.itemView, position);
                }
            });
        }
        MediaTypeBean mediaTypeBean = trendsList.get(position);
        // Type 0 loads the cached 180-wide thumbnail and hides the marker, and type 1 loads the
        // 360-wide preview and shows it. Any other type changes neither view, so a recycled row
        // keeps its previous picture and marker.
        if (mediaTypeBean.getType() == 0) {
            showCacheImg(trendsList.get(position).getUrl(), holder.pic);
            holder.video.setVisibility(View.GONE);
        } else if (mediaTypeBean.getType() == 1) {
            showVideoImg(trendsList.get(position).getUrl(), holder.pic);
            holder.video.setVisibility(View.VISIBLE);
        }

    }

    public class MyHolder extends RecyclerView.ViewHolder {
        /**
         * pic shows the thumbnail, video is the marker that is visible only for type 1, and ll is
         * the container that receives clicks.
         */
        ImageView pic, video;
        LinearLayout ll;
        public MyHolder(View itemView) {
            super(itemView);
            ll = (LinearLayout) itemView.findViewById(R.id.image_ll);
            pic = (ImageView) itemView.findViewById(R.id.trend_pic);
            video = (ImageView) itemView.findViewById(R.id.video_last_iv);
        }
    }

    @Override
    public int getItemCount() {
        // Limits the row count to three: a list of 5 shows 3 rows and a list of 2 shows 2.
        return (trendsList.size() <= 3) ? trendsList.size() : 3;
    }

    /**
     * Replaces the held list reference with the caller's list and redraws every row.
     */
    public void notifyTrendChange(List<MediaTypeBean> trendsList) {
        this.trendsList = trendsList;
        this.notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * Builds the 180-wide URL and encodes it. Glide loads it only when the tag stored under
     * R.id.glide_tag differs from that URL, so rebinding a row to the same URL does not reload it.
     * A null or empty URL leaves the view untouched. The context is cast to Activity, so the
     * adapter needs an Activity context.
     */
    private void showCacheImg(String photoFileUrl, ImageView photoImg) {
        if (photoFileUrl != null && !"".equals(photoFileUrl)) {
            String encodedUrl = FileUrl.encodeImageDownloadUrl(FileUrl.getImageUrlW180(photoFileUrl));
            // Only reload when the view is not already showing this url
            if (photoImg.getTag(R.id.glide_tag) == null || TextUtils.isEmpty((CharSequence) photoImg.getTag(R.id.glide_tag)) || !encodedUrl.equals(photoImg.getTag(R.id.glide_tag))) {
                DebugUtil.print_e("EventListPhotoGridViewAdapter", "encodedUrl--->" + encodedUrl);
                Glide.with((Activity) context).load(encodedUrl).placeholder(R.drawable.default_img).error(R.drawable.default_img).centerCrop().into(photoImg);
                // Storing the URL here makes the next bind with the same URL skip the load.
                photoImg.setTag(R.id.glide_tag, encodedUrl);
            }
        }
    }

    /**
     * Video previews load the 360-wide image through ImageLoader with no tag check, so every bind
     * requests the image again.
     */
    private void showVideoImg(String photoFileUrl, ImageView photoImg)	{
        if (photoFileUrl != null && !"".equals(photoFileUrl))	{
            String imageUrl = FileUrl.getImageUrlW360(photoFileUrl);
            ImageLoader.loadWebImg(context, photoImg, imageUrl, R.drawable.default_img, R.drawable.default_img);
        }
    }
}
