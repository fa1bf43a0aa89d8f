/*
 * Renders the circle notification list. Each row shows who acted, when, what kind of notice it is,
 * and a preview of the related post. The creator and any reply target are resolved through the
 * contact cache, with a placeholder name when they are missing. The notice type string picks how
 * the comment line looks. The post preview shows the first picture if there is one, otherwise a
 * video thumbnail, otherwise the post's text with smileys. The only callback is a tap on the
 * avatar, sent to an optional listener.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleNoticeBean;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview.VideoThumbView;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.image.ImageLoader;

import java.util.List;

public class CircleNoticeAdapter extends BaseAdapter {

    private Context mCtx;

    private List<CircleNoticeBean> mDataList;

    /**
     * May stay null; avatar taps are then ignored.
     */
    private OnNoticeHeaderClickListener mListener;

    public CircleNoticeAdapter(Context c, List<CircleNoticeBean> dataList) {
        mCtx = c;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        return (mDataList == null) ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every visible field is set again on each bind because recycled rows keep the previous
     * notice's visibility, drawables and text.
     */
    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.listview_circle_notice, null);
            holder.mHeaderIv = (ImageView) convertView
                    .findViewById(R.id.user_header_iv);
            holder.mUserNameTv = (TextView) convertView
                    .findViewById(R.id.user_name_tv);
            holder.mCircleDataTv = (TextView) convertView
                    .findViewById(R.id.circle_data_tv);
            holder.mCommentTv = (TextView) convertView
                    .findViewById(R.id.comment_data_tv);
            holder.mPraiseIconIv = (ImageView) convertView
                    .findViewById(R.id.praise_mark_iv);
            holder.mCreateTimeTv = (TextView) convertView
                    .findViewById(R.id.create_time_tv);
            holder.mCircleImgIv = (ImageView) convertView
                    .findViewById(R.id.circle_img_iv);
            holder.mVideoThumbView = (VideoThumbView) convertView
                    .findViewById(R.id.circle_video_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // entities
        CircleNoticeBean notice = mDataList.get(position);
        // An empty avatar path is passed for unknown creators so GlideImgManager shows the default
        // face instead of a recycled avatar.
        Contact user = GTHDBManager.getInstance().queryContactCacheById(notice.getCreator());
        if(user!=null){
            holder.mUserNameTv.setText(user.getUserName());
            GlideImgManager.loadImage(mCtx, user.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.mHeaderIv);
        }else{
            holder.mUserNameTv.setText("未知用户");
            GlideImgManager.loadImage(mCtx, "", R.drawable.default_face, R.drawable.default_face, holder.mHeaderIv);
        }

        String createTime = DateUtils.formatDateForTrends(notice
                .getNoticeTime());
        holder.mCreateTimeTv.setText(createTime);
        // Reset to the common state first: praise icon hidden and comment line shown. Type 2 then
        // swaps these two.
        holder.mPraiseIconIv.setVisibility(View.GONE);
        holder.mCommentTv.setVisibility(View.VISIBLE);
        // getNoticeType() is compared by equals on the value itself, so it must be non-null here.
        if (notice.getNoticeType().equals("1")) {
            // Clearing the drawable and padding matters on recycled rows, where a type 3 row may
            // have set the reward icon.
            holder.mCommentTv.setCompoundDrawables(null, null, null, null);
            holder.mCommentTv.setCompoundDrawablePadding(0);
            holder.mCommentTv.setText("提到了我");
        } else if (notice.getNoticeType().equals("2")) {
            // Type 2 shows only the praise icon. The comment line is hidden, so its leftover
            // drawable is never visible.
            holder.mPraiseIconIv.setVisibility(View.VISIBLE);
            holder.mCommentTv.setVisibility(View.GONE);
        } else if (notice.getNoticeType().equals("3")) {
            // setCompoundDrawables draws using the bounds already set on the drawable, so the
            // bounds are set to its minimum size first. The other text types clear this drawable
            // again.
            Drawable img = mCtx.getResources().getDrawable(R.drawable.reward_blue);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            holder.mCommentTv.setCompoundDrawables(img, null, null, null);
            holder.mCommentTv.setCompoundDrawablePadding(10);
            // The content is shown followed by the gold-coin suffix; content "20" shows as 20金币.
            holder.mCommentTv.setText(String.format("%s金币", notice.getContent()));
        } else if (notice.getNoticeType().equals("4")
                || notice.getNoticeType().equals("5")) {
            // 类型4、5清空评论内容
            holder.mCommentTv.setCompoundDrawables(null, null, null, null);
            holder.mCommentTv.setCompoundDrawablePadding(0);
            holder.mCommentTv.setText("");
        } else if (notice.getNoticeType().equals("6")) {
            holder.mCommentTv.setCompoundDrawables(null, null, null, null);
            holder.mCommentTv.setCompoundDrawablePadding(0);
            // 设置内容
            Spannable span = SmileUtils.getSmiledTextByList(notice.getContent());
            holder.mCommentTv.setText(span, TextView.BufferType.SPANNABLE);
        } else if (notice.getNoticeType().equals("7")) {
            holder.mCommentTv.setCompoundDrawables(null, null, null, null);
            holder.mCommentTv.setCompoundDrawablePadding(0);

            Spannable span;
            // A reply aimed at the current user (getUserId_2) shows the bare content. Any other
            // target gets a "回复 name: " prefix, using the placeholder name when the target is not
            // cached.
            if (notice.getReplyTo().equals(WiseApplication.getUserId_2())) {
                span = SmileUtils.getSmiledTextByList(notice.getContent());
            } else {
                Contact replyUser = GTHDBManager.getInstance().queryContactCacheById(notice.getReplyTo());
                String replyUserName = replyUser != null ? replyUser.getUserName() : "未知用户";
                span = SmileUtils.getSmiledTextByList("回复 "+replyUserName+": "+notice.getContent());
            }
            holder.mCommentTv.setText(span, TextView.BufferType.SPANNABLE);
        }
        // Pictures take priority over video, and video over text. Exactly one of the three preview
        // views ends up visible.
        if (!TextUtils.isEmpty(notice.getTrends().getPicUrls())) {
            // picUrls holds several URLs joined by @@@, and only the first is previewed. For
            // example, a@@@b previews a.
            String picUrl = FileUrl.getImageUrlW180(notice.getTrends().getPicUrls().split("@@@")[0]);
            ImageLoader.loadWebImg(mCtx,holder.mCircleImgIv,picUrl,R.drawable.default_img,R.drawable.default_img);
            holder.mCircleDataTv.setVisibility(View.GONE);
            holder.mCircleImgIv.setVisibility(View.VISIBLE);
            holder.mVideoThumbView.setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(notice.getTrends().getVideoUrl())) {
            holder.mCircleDataTv.setVisibility(View.GONE);
            holder.mCircleImgIv.setVisibility(View.GONE);
            holder.mVideoThumbView.setVisibility(View.VISIBLE);
            // The thumbnail comes from the post's title URL, not from the video URL itself.
            String videoThumbPath = FileUrl.getImageUrlW180(notice.getTrends().getTitleUrl());
            holder.mVideoThumbView.setThumbPath(videoThumbPath);
        } else {
            holder.mCircleDataTv.setVisibility(View.VISIBLE);
            holder.mCircleImgIv.setVisibility(View.GONE);
            holder.mVideoThumbView.setVisibility(View.GONE);
            // 设置内容
            Spannable span = SmileUtils.getSmiledTextByList(notice.getTrends().getContent());
            holder.mCircleDataTv.setText(span, TextView.BufferType.SPANNABLE);
        }

        holder.mHeaderIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still receives taps.
                if (mListener != null)
                    mListener.onHeaderClick(position);
            }
        });
        return convertView;
    }

    private class Holder {
        ImageView mHeaderIv;
        TextView mUserNameTv;
        TextView mCircleDataTv;
        TextView mCommentTv;
        TextView mCreateTimeTv;
        ImageView mCircleImgIv;
        VideoThumbView mVideoThumbView;
        ImageView mPraiseIconIv;
    }

    /**
     * Replaces the notice list and refreshes the list view.
     */
    public void notifyAllDataChange(List<CircleNoticeBean> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setNoticeHeaderClickListener(OnNoticeHeaderClickListener listener) {
        mListener = listener;
    }

    public interface OnNoticeHeaderClickListener {
        void onHeaderClick(int position);
    }
}
