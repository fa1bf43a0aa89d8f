/*
 * Renders the comments under a circle post as list rows, each showing the author's avatar, a
 * tappable name, the time, and the comment text with optional reply prefix and smileys. Authors
 * and reply targets are resolved through the contact cache, and unknown ids fall back to a
 * placeholder name. Taps on the avatar, name, reply target and comment body go to one
 * OnCommentRelateClickListener, and each callback gets the row position. A tap on the comment body
 * also records the row's on-screen bottom and its parent's height, which the host reads back
 * through getClickYPostion and getClickYHeight.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.CircleCommentBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.Clickable;
import cn.talvotor.shell.unicomcenter.utils.CustomLinkMovementMethod;
import cn.talvotor.shell.unicomcenter.utils.SmileUtils;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.TextViewFixTouchConsume;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.text.ParseException;
import java.util.List;

public class CircleCommentAdapter extends BaseAdapter {

    private Context mCtx;

    private List<CircleCommentBean> mCommentList;

    /**
     * Starts as a logging-only listener, so taps before setRelatedListener is called still reach a
     * non-null listener.
     */
    private OnCommentRelateClickListener mListener = new DefaultRelateClick();

    // 被点击评论项底部在屏幕上的y坐标，以及其父view的高度
    private int clickYPostion = -1;
    /**
     * Both values keep their initial -1 and 0 until the first tap on a comment body, and each
     * later tap overwrites them.
     */
    private int viewHeight=0;

    public CircleCommentAdapter(Context c, List<CircleCommentBean> commentList) {
        mCtx = c;
        mCommentList = commentList;
    }

    /**
     * Only swaps the list reference. Unlike notifyAllDataChange, it does not call
     * notifyDataSetChanged, so the caller must trigger the refresh.
     */
    public void notifyDataChange(List<CircleCommentBean> commentList) {
        mCommentList = commentList;
    }

    @Override
    public int getCount() {
        return (mCommentList == null) ? 0 : mCommentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row, then rebinds every field and listener for this position, because a
     * recycled row still carries the previous item's data and click closures.
     */
    @Override
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        Holder holder;
        // Child views are looked up once per inflated row and cached in a Holder stored as the
        // view's tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mCtx).inflate(
                    R.layout.listview_circle_comment, null);
            holder.root = (LinearLayout) convertView.findViewById(R.id.comment_bar);
            holder.praise_comment_layout = (LinearLayout) convertView.findViewById(R.id.praise_comment_layout);
            holder.mCommentTv = (TextViewFixTouchConsume) convertView
                    .findViewById(R.id.circle_comment_tv);
            holder.mCommentName = (TextView) convertView
                    .findViewById(R.id.comment_user_name);
            holder.mCommentTime = (TextView) convertView
                    .findViewById(R.id.comment_time);
            holder.commentImg = (ImageView) convertView
                    .findViewById(R.id.comment_img);
            holder.headerView = (CustomRoundView) convertView
                    .findViewById(R.id.user_header_iv);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // entities
        CircleCommentBean comment = mCommentList.get(position);
        String userId = comment.getCreatedBy();
        // A null name is replaced by the placeholder because the name span below ends at
        // getUserName().length() and would fail on null.
        Contact user = GTHDBManager.getInstance().queryContactCacheById(userId);
        if(user==null){
            user = new Contact();
            user.setUserName("未知用户");
            user.setUserId(userId);
        }else{
            if(user.getUserName()==null){
                user.setUserName("未知用户");
            }
        }
        holder.headerView.setmIsEqual(true);
        GlideImgManager.loadImage(mCtx, user.getMyAvatar(), R.drawable.default_face, R.drawable.default_face, holder.headerView);

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(user.getUserName());
        // The marker image appears only on the first row. INVISIBLE rather than GONE keeps its
        // space, so the other rows stay aligned.
        if (position == 0) {
            holder.commentImg.setVisibility(View.VISIBLE);
        } else {
            holder.commentImg.setVisibility(View.INVISIBLE);
        }
        // Each listener captures the final position, so listeners are set again on every bind
        // instead of once per inflated row.
        holder.headerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onCreatorClick(position);
            }
        });
        SpannableStringBuilder content = new SpannableStringBuilder(sBuilder);
        // The clickable span covers the whole name; a four-character name gets span 0 to 4,
        // coloured home_blue.
        content.setSpan(new Clickable(new Clickable.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mListener.onCreatorClick(position);
                            }

                            @Override
                            public void onLongCLick(View v) {
                            }
                        }, mCtx.getResources().getColor(R.color.home_blue)), 0,
                user.getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mCommentName.setText(content);
        // Without a link movement method the Clickable span would not receive touch events.
        holder.mCommentName.setMovementMethod(CustomLinkMovementMethod
                .getInstance());
        // createdOn must match yyyy-MM-dd HH:mm:ss. On a ParseException the stack trace is printed
        // and the time text is not set for this bind.
        try {
            String trendsTime = DateUtils.formatDateForDetailTrends(DateUtils
                    .stringToLong(comment.getCreatedOn(), "yyyy-MM-dd HH:mm:ss"),
                    false);
            holder.mCommentTime.setText(trendsTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        StringBuilder contentBuilder = new StringBuilder();
        int replayStartMark = 0;
        int replayEndMark = 0;
        // For a reply, the text becomes prefix + target name + full-width colon + content, and the
        // marks record where the name sits. With the two-character prefix and a three-character
        // name, the marks are 2 and 5.
        if (!TextUtils.isEmpty(comment.getReplyTo())) {
            Contact replayUser = GTHDBManager.getInstance().queryContactCacheById(comment.getReplyTo());
            if(replayUser==null){
                replayUser = new Contact();
                replayUser.setUserName("未知用户");
                replayUser.setUserId(comment.getReplyTo());
            }
            contentBuilder.append("回复");
            replayStartMark = contentBuilder.length();
            contentBuilder.append(replayUser.getUserName());
            replayEndMark = contentBuilder.length();
            contentBuilder.append("：");
        }
        contentBuilder.append(comment.getContent());
        // The reply span is applied to the smiley-converted Spannable using offsets measured on
        // the plain builder.
        Spannable span = SmileUtils.getSmiledTextByList(contentBuilder);
        // 设置内容
        if(replayStartMark>0&&replayEndMark>0){
            span.setSpan(new Clickable(new Clickable.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mListener.onReplayClick(position);
                }

                @Override
                public void onLongCLick(View v) {
                }
            }, mCtx.getResources().getColor(R.color.home_blue)), replayStartMark,
                    replayEndMark, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.mCommentTv.setText(span, TextView.BufferType.SPANNABLE);
        holder.mCommentTv
                .setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
                        .getInstance());

        // A final copy of the holder so the anonymous listener can read the row's root view.
        final Holder holder1=holder;
        holder.praise_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the tap position is recorded, so a listener that reads
                // getClickYPostion inside onCommentClick still sees the previous tap's values.
                mListener.onCommentClick(position);
                //获取父view的高度进行对比
                ViewParent viewParent=v.getParent();
                viewHeight=((View)viewParent).getHeight();
                // 评论项底部在屏幕上的y坐标
                int[] loction = new int[2];
                holder1.root.getLocationOnScreen(loction);
                // Bottom edge of the row on screen: a root whose top is at y 800 with height 120
                // gives 920.
                clickYPostion = loction[1] +  holder1.root.getHeight();
                DebugUtil.print_e("*******setOnClickListener******", "*******setOnClickListener******");
            }
        });
        holder.praise_comment_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mListener.onCommentLongClick(position);
                DebugUtil.print_e("*******setOnLongClickListener******", "*******setOnLongClickListener******");
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });
        return convertView;
    }

    private class Holder {
        LinearLayout praise_comment_layout;
        TextView mCommentName;
        TextViewFixTouchConsume mCommentTv;
        TextView mCommentTime;
        ImageView commentImg;
        CustomRoundView headerView;
        LinearLayout root;
    }

    public void setRelatedListener(OnCommentRelateClickListener listener) {
        mListener = listener;
    }

    /**
     * Every callback receives the adapter position of the row that was touched.
     */
    public interface OnCommentRelateClickListener {
        void onCreatorClick(int position);

        void onReplayClick(int position);

        void onCommentClick(int position);

        void onCommentLongClick(int position);
    }

    class DefaultRelateClick implements OnCommentRelateClickListener {

        @Override
        public void onCreatorClick(int position) {
            DebugUtil.print_e("onCreatorClick:" + position);
        }

        @Override
        public void onReplayClick(int position) {
            DebugUtil.print_e("onReplayClick:" + position);
        }

        @Override
        public void onCommentClick(int position) {
            DebugUtil.print_e("onCommentClick:" + position);
        }

        @Override
        public void onCommentLongClick(int position) {
            DebugUtil.print_e("onCommentLongClick:" + position);
        }

    }

    /**
     * Replaces the list and refreshes the attached list view immediately.
     */
    public void notifyAllDataChange(List<CircleCommentBean> commentList) {
        mCommentList = commentList;
        notifyDataSetChanged();
    }

    public int getClickYPostion() {
        return clickYPostion;
    }

    public int getClickYHeight() {
        return viewHeight;
    }
}
