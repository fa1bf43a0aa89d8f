/*
 * Binds a list of CommentBean items to comment rows and reuses each row's views through a Holder
 * kept in the view tag. For each row it shortens the creation time and turns a relative avatar
 * path into a full URL. It shows the reply-to prefix and hides the divider under the last row. The
 * delete button appears only on comments the current user wrote. A tap on it is passed by position
 * to an optional OnViewClickListener.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean.CommentBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.RetrofitUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import java.util.List;

/**
 * 类  名: CommentAdapter
 * 描  述: 评论的Adapter
 */
public class CommentAdapter extends BaseAdapter {

    private Context mCtx;
    private OnViewClickListener mListener;
    private List<CommentBean> mCommentList;

    public CommentAdapter(Context ctx, List<CommentBean> commentList) {
        mCtx = ctx;
        mCommentList = commentList;
    }

    public int getCount() {
        // A null list counts as zero rows, so the adapter can be built before the comments arrive.
        return mCommentList == null ? 0 : mCommentList.size();
    }

    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.listview_comment_item, null);
            holder.mUserIcon = (CustomRoundView) view.findViewById(R.id.user_icon_cv);
            holder.mCommentDataTv = (TextView) view.findViewById(R.id.comment_data_tv);
            holder.mUserNameTv = (TextView) view.findViewById(R.id.user_name_tv);
            holder.mCommentTimeTv = (TextView) view.findViewById(R.id.comment_create_time_tv);
            holder.mDeleteTv = (TextView) view.findViewById(R.id.delete_comment_tv);
            holder.bottomLine = view.findViewById(R.id.bottom_line);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        CommentBean comment = mCommentList.get(position);
        String createTime = comment.getCreatedOn();
        //去掉时间后面的毫秒数显示
        if (!TextUtils.isEmpty(createTime) && createTime.contains(".")) {
            // Cuts at the last dot and writes the result back into the bean: "hh:mm:ss.SSS"
            // becomes "hh:mm:ss".
            comment.setCreatedOn(createTime.substring(0, createTime.lastIndexOf(".")));
        }

        String userIcon = comment.getImage();

        // Any value starting with "http", including "https", is used as is; other values are
        // treated as server-relative paths and resolved by RetrofitUtil.
        if (!TextUtils.isEmpty(userIcon) && !userIcon.startsWith("http")) {
            userIcon = RetrofitUtil.getAbsoluteUrl(userIcon);
        }
        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if(position == mCommentList.size()-1){
            holder.bottomLine.setVisibility(View.GONE);
        }else{
            holder.bottomLine.setVisibility(View.VISIBLE);
        }

        GlideImgManager.loadImage(mCtx, userIcon, R.drawable.default_face, R.drawable.default_face, holder.mUserIcon);
        holder.mUserNameTv.setText(comment.getName());
        //显示评论时间
        holder.mCommentTimeTv.setText(comment.getCreatedOn());
        if (TextUtils.isEmpty(comment.getReplyTo())){
            holder.mCommentDataTv.setText(comment.getContent());
        }else {
            // A reply shows as " 回复 <name>： <content>", while a plain comment shows only its
            // content.
            holder.mCommentDataTv.setText( " 回复 " + comment.getReplyTo()+"： " + comment.getContent());
        }


        //只能删除自己的评论
        if (!TextUtils.isEmpty(WiseApplication.getUserId_2()) && WiseApplication.getUserId_2().equals(comment.getCreatedBy())) {
            holder.mDeleteTv.setVisibility(View.VISIBLE);
        } else {
            holder.mDeleteTv.setVisibility(View.GONE);
        }
        // The click listener is set again on every bind so the captured position matches the row
        // now shown, not the one the recycled view last held.
        holder.mDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteViewClick(position);
                }
            }
        });

        return view;
    }

    /**
     * Replaces the list reference rather than copying it, then redraws every row.
     */
    public void notifyAllDataChange(List<CommentBean> commentList) {
        mCommentList = commentList;
        notifyDataSetChanged();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        mListener = listener;
    }

    class Holder {
        CustomRoundView mUserIcon;
        TextView mCommentDataTv;
        TextView mUserNameTv;
        TextView mCommentTimeTv;
        TextView mDeleteTv;
        View bottomLine;
    }

    public interface OnViewClickListener {
        void onDeleteViewClick(int position);
    }
}
