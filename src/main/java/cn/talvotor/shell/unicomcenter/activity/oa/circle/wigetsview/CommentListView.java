/*
 * Renders a list of CircleCommentBean as stacked TextViews in a vertical LinearLayout, one line
 * per comment: name, optional reply target, colon, then content. setData stores the caller's list,
 * and checkHasMoreComment adds or drops a trailing "more" marker entry in that same list.
 * notifyDataSetChanged then reuses cached TextViews and hides surplus ones instead of removing
 * them. Each line is tagged with its position. The Clickable spans built by getClickAble turn taps
 * into OnCommentRelateClickListener calls, chosen by where the selection falls relative to the
 * first colon.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.wigetsview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.utils.Clickable;
import cn.talvotor.shell.unicomcenter.utils.CustomLinkMovementMethod;
import cn.talvotor.shell.unicomcenter.utils.ScreenUtil;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListView extends LinearLayout {

    /**
     * Shown in place of a name whenever a comment's creator or reply target is null; loaded once
     * in initView.
     */
    private String mUnknownUser;
    /**
     * Pool of child TextViews in child order; index i holds the view for position i, so views are
     * rebound rather than re-added.
     */
    private List<TextView> convertViewList = new ArrayList<>();

    /**
     * Must be set before any span is tapped, because the click handlers call it without a null
     * check.
     */
    private OnCommentRelateClickListener mListener;
    /**
     * Same list object the caller passed to setData, so the marker entry added or removed here is
     * visible to the caller too.
     */
    private List<CircleCommentBean> mCommentList;
    private Context mCtx;


    public CommentListView(Context context) {
        super(context);
        initView(context);
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mCtx = context;
        setOrientation(VERTICAL);
        mUnknownUser = context.getResources().getString(R.string.unknown_user);

    }

    public void setListener(OnCommentRelateClickListener l) {
        this.mListener = l;
    }

    /**
     * Call again after any change to the list; the view does not observe it.
     */
    public void setData(List<CircleCommentBean> commentList) {
        mCommentList = commentList;
        notifyDataSetChanged();
    }

    /**
     * Fills positions 0 to count-1 from the pool and creates and appends views only past the
     * pool's end. Example: with a pool of 5 and a count of 3, views 0-2 are rebound and views 3-4
     * set GONE. If the count later becomes 6, views 0-4 are shown again and one new view is added.
     */
    private void notifyDataSetChanged() {
        checkHasMoreComment();
        int count = getCount();
        int i;
        for (i = 0; i < count; i++) {
            View view;
            if (i < convertViewList.size() && convertViewList.get(i) != null) {
                view = convertViewList.get(i);
                if (view.getVisibility() == View.GONE) {
                    view.setVisibility(View.VISIBLE);
                }
                view = getView(i, (TextView) view, this);
            } else {
                view = getView(i, null, this);
                addView(view);
                convertViewList.add((TextView) view);
            }
        }
        // Leftover pooled views are hidden, not removed, so the child list never shrinks.
        for (; i < convertViewList.size(); i++) {
            View view = convertViewList.get(i);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps at most one marker at the end. With 20 or more real comments and no marker, one is
     * appended, so 20 items become 21. A marker already at the end is removed only when the total
     * including it is under 21: 16 items drop to 15, while 21 items keep it.
     */
    private void checkHasMoreComment() {
        if (getCount() == 0)
            return;
        if (MORE_COMMENT.equals(mCommentList.get(getCount() - 1).getCommentId())) {
            if (getCount() < 11+10)
                mCommentList.remove(getCount() - 1);
        } else if (getCount() >= 20) {
            CircleCommentBean more = new CircleCommentBean();
            more.setCommentId(MORE_COMMENT);
            more.setContent(mCtx.getString(R.string.more_comment));
            mCommentList.add(more);
        }
    }

    /**
     * Treats a null list as empty.
     */
    private int getCount() {
        return mCommentList == null ? 0 : mCommentList.size();
    }

    public TextView getView(final int position, TextView convertView, ViewGroup parent) {
        TextView mCommentTv ;
        if (convertView == null) {
            mCommentTv = new TextView(mCtx);
            // New views fill the row width and wrap their height, with 3 density units of padding
            // top and bottom.
            final ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mCommentTv.setLayoutParams(params);
            mCommentTv.setTextSize(14);
            mCommentTv.setPadding(0, (int) (ScreenUtil.density * 3), 0, (int) (ScreenUtil.density * 3));
            convertView = mCommentTv;
        }else
            mCommentTv = convertView;

        Clickable clickable;
        final CircleCommentBean comment = mCommentList.get(position);
        SpannableStringBuilder spannableString;
        if (!MORE_COMMENT.equals(comment.getCommentId())) {

            final StringBuilder sBuilder = new StringBuilder();
            // Both stay 0 without a reply target, which skips the reply span and starts the
            // content span right after the creator name.
            int replayStartMark = 0, replayEndMark = 0;

            // 内容拆分处理
            sBuilder.append(comment.getCreator() == null ? mUnknownUser : (comment.getCreator().getUserName()));
            if (!TextUtils.isEmpty(comment.getReplyTo())) {
                // 回复谁
                sBuilder.append(mCtx.getString(R.string.replay));
                replayStartMark = sBuilder.length();
                sBuilder.append(comment.getReplyTor() == null ? mUnknownUser : (comment.getReplyTor().getUserName()));
                replayEndMark = sBuilder.length();
                sBuilder.append(": ");
            } else
                sBuilder.append(": ");
            // Example: creator Ann with no reply builds "Ann: hi". The spans then cover [0,3) in
            // home_blue and [3,7) in message_title_item_bg.
            spannableString = new SpannableStringBuilder(sBuilder + comment.getContent());
            // 处理不同控制的点击事件
            spannableString.setSpan(getClickAble(R.color.home_blue), 0, comment.getCreator() == null ?
                    mUnknownUser.length() : comment.getCreator().getUserName().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Colours the reply target only when its bounds were recorded above.
            if (replayStartMark > 0 && replayEndMark > 0)
                spannableString.setSpan(getClickAble(R.color.home_blue), replayStartMark, replayEndMark, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            clickable = getClickAble(R.color.message_title_item_bg);
            // Starts at the end of the reply target when one exists, otherwise after the creator
            // name, so the span includes the ": " separator and the content.
            spannableString.setSpan(clickable, replayEndMark != 0 ? replayEndMark : comment.getCreator() == null ? mUnknownUser.length() : comment.getCreator().getUserName().length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // 更多评论
            spannableString = new SpannableStringBuilder(comment.getContent());
            spannableString.setSpan(getClickAble(R.color.home_blue), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The click handlers read this tag to map a tapped view back to its list position.
        mCommentTv.setTag(R.id.position, position);

        // Emoji conversion runs on the text after the spans are set; the movement method is what
        // routes touches on the text to the Clickable spans.
        mCommentTv.setText(SmileUtils.getEmojiSpannable(spannableString), TextView.BufferType.SPANNABLE);
        mCommentTv.setMovementMethod(CustomLinkMovementMethod.getInstance());
        return convertView;
    }

    /**
     * Sentinel comment id marking the synthetic "more comments" row.
     */
    private static final String MORE_COMMENT = "more_comment";

    /**
     * Every span on a line gets a handler like this one, differing only in colour; onClick works
     * out from the selection which part was hit.
     */
    private Clickable getClickAble(int colorId) {
        return new Clickable(new Clickable.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView textView = (TextView) v;
                int position = (int) v.getTag(R.id.position);
                CircleCommentBean commentBean = mCommentList.get(position);
                if (MORE_COMMENT.equals(commentBean.getCommentId())) {
                    mListener.onMoreCommentClick(position);
                } else {
                    // Example: for "Ann: hi" the index is 3. A selection start of 0 calls
                    // onCreatorClick, 1 or 2 calls onReplayClick, and 3 or beyond calls
                    // onCommentClick.
                    int index = textView.getText().toString().indexOf(":");
                    int start = textView.getSelectionStart();
                    if (start == 0) {
                        mListener.onCreatorClick(position);
                    } else if (start > 0 && start < index) {
                        mListener.onReplayClick(position);
                    } else {
                        // 回复
                        mListener.onCommentClick(position);
                    }
                }
            }

            @Override
            public void onLongCLick(View v) {
                // A long press reports the position for any row, the marker row included.
                int position = (int) v.getTag(R.id.position);
                mListener.onCommentLongClick(position);
            }
        }, OldToNewUtil.getColor(mCtx, colorId));
    }

    /**
     * Every callback receives a position in the list given to setData, and that list includes the
     * marker row when one is present.
     */
    public interface OnCommentRelateClickListener {
        void onCommentClick(int position);

        void onCreatorClick(int position);

        void onReplayClick(int position);

        void onMoreCommentClick(int position);

        void onCommentLongClick(int position);
    }
}
