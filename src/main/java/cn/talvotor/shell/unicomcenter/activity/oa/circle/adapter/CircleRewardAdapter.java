/*
 * Lists the rewards given on a post, one row per reward. Each row shows the giver's avatar, a
 * clickable name, a formatted time and the gold amount. The giver is looked up in the local
 * contact cache by creator id, and a placeholder contact is made when no usable one is found. Taps
 * on the name or the avatar go to a replaceable listener with the row position; by default that
 * listener only logs.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.RewardBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.Clickable;
import cn.talvotor.shell.unicomcenter.utils.CustomLinkMovementMethod;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.text.ParseException;
import java.util.List;

public class CircleRewardAdapter extends BaseAdapter {
    private Context mCtx;
    /**
     * Starts with a logging listener so clicks work before setRelatedListener is called. Setting
     * it to null would make clicks throw.
     */
    private OnRewardRelateClickListener mListener = new DefaultRelateClick();
    private List<RewardBean> rewardBeanList;

    public CircleRewardAdapter(Context context, List<RewardBean> rewardBeanList) {
        mCtx = context;
        this.rewardBeanList = rewardBeanList;
    }

    @Override
    public int getCount() {
        return (rewardBeanList == null ? 0 : rewardBeanList.size());
    }

    @Override
    public Object getItem(int i) {
        return rewardBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        if (view == null) {
            holder = new Holder();
            view = LayoutInflater.from(mCtx).inflate(R.layout.detail_reward_item, null);
            holder.root = (LinearLayout) view.findViewById(R.id.comment_bar);
            holder.mRewardTv = (TextView) view.findViewById(R.id.circle_comment_tv);
            holder.mRewardName = (TextView) view.findViewById(R.id.comment_user_name);
            holder.mRewardTime = (TextView) view.findViewById(R.id.comment_time);
            holder.mLineShow = view.findViewById(R.id.show_line);
            holder.mHeaderIv = (CustomRoundView) view.findViewById(R.id.user_header_iv);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final RewardBean RewardBean = rewardBeanList.get(position);
        // Looks up the contact cache by the reward's creator id. A missing entry, or one without a
        // name, gets "未知用户" so the name span below always has a string.
        Contact contact = GTHDBManager.getInstance().queryContactCacheById(RewardBean.getCreatedBy());
        if (contact == null){
            contact = new Contact();
            contact.setUserName("未知用户");
            contact.setUserId(RewardBean.getCreatedBy());
        }else if(contact.getUserName() == null){
            contact.setUserName("未知用户");
        }

        // Set on every bind, since the same avatar view is reused when rows recycle.
        holder.mHeaderIv.setmIsEqual(true);
        GlideImgManager.loadImage(mCtx,contact.getMyAvatar(),R.drawable.default_face,R.drawable.default_face,holder.mHeaderIv);

        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append(contact.getUserName());
        SpannableStringBuilder content = new SpannableStringBuilder(sBuilder);

        // The clickable span covers the whole name, from 0 to its length, colored home_blue. The
        // long-click callback does nothing.
        content.setSpan(new Clickable(new Clickable.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRewardCreatorClick(position);
            }
            @Override
            public void onLongCLick(View view) {

            }
        }, mCtx.getResources().getColor(R.color.home_blue)), 0, contact.getUserName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mRewardName.setText(content);
        // The movement method is what makes the span's click reach the listener. Without it the
        // text would not respond to taps.
        holder.mRewardName.setMovementMethod(CustomLinkMovementMethod.getInstance());

        try {
            // The reward's createOn is parsed with the full pattern and then formatted. If parsing
            // fails, the time is shown blank.
            String date = DateUtils.formatDateForDetailTrends(DateUtils.stringToLong(RewardBean.getCreateOn(),"yyyy-MM-dd HH:mm:ss"),false);
            holder.mRewardTime.setText(date);
        } catch (ParseException e) {
            holder.mRewardTime.setText("");
            e.printStackTrace();
        }

        // The avatar reports the same position as the name, so both lead to the same listener
        // call.
        holder.mHeaderIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onRewardCreatorClick(position);
            }
        });

        // Fills the gold value into the "打赏了%s金币" text through %s, so any value type prints by its
        // string form.
        holder.mRewardTv.setText(String.format("打赏了%s金币", RewardBean.getGoldValue()));

        // The divider is hidden only under the last row, and shown again on recycled rows
        // elsewhere.
        if (position == (rewardBeanList.size() -1)){
            holder.mLineShow.setVisibility(View.GONE);
        }else {
            holder.mLineShow.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Replaces the list reference and refreshes all rows.
     */
    public void notifyAllDataChange(List<RewardBean> rewardBeanList) {
        this.rewardBeanList = rewardBeanList;
        notifyDataSetChanged();
    }

    public void setRelatedListener(OnRewardRelateClickListener listener){
        this.mListener = listener;
    }

    private class Holder {
        CustomRoundView  mHeaderIv;
        LinearLayout root;
        TextView mRewardTv;
        TextView mRewardName;
        TextView mRewardTime;
        View mLineShow;
    }

    class DefaultRelateClick implements OnRewardRelateClickListener{
        @Override
        public void onRewardCreatorClick(int pos) {
            DebugUtil.print_e("onCreatorClick:" + pos);
        }
    }

    /**
     * Implemented by the screen that owns the list to handle taps on a reward giver, given the row
     * position.
     */
    public interface OnRewardRelateClickListener{
        void onRewardCreatorClick(int pos);
    }

}
