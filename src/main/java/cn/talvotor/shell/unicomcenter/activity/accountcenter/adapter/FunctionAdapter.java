/*
 * Binds a list of FunctionMap entries into RecyclerView rows, optionally preceded by a single
 * header view that shifts every data position by one. onCreateViewHolder inflates
 * listview_function_item for normal rows and reuses the header view itself for position 0.
 * onBindViewHolder fills each row's name, a date line, a coloured status badge and, for known
 * category codes, a fixed expandable description. The mLastTextView field is shared by every row's
 * expand listener, so expanding one description toggles the one expanded before it.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.accountcenter.model.FunctionMap;
import cn.talvotor.shell.unicomcenter.utils.date.DateUtils;
import cn.talvotor.shell.unicomcenter.widget.customviews.ExpandableTextView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;
import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.List;

public class FunctionAdapter extends RecyclerView.Adapter<FunctionAdapter.FunctionHolder> {
    private Context mContext;
    private List<FunctionMap> mFunctionList;
    /**
     * Available row width passed by the caller; onBindViewHolder subtracts 14 density-scaled units
     * from it before handing it to the description view.
     */
    private int mWidth = 0;
    private View mHeaderView;
    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;   //普通条目
    /**
     * Description view whose expand listener fired last. It is set only in onExpand and is never
     * cleared, so it may point at a view that has since been recycled into another row.
     */
    private ExpandableTextView mLastTextView;

    public FunctionAdapter(Context context, List<FunctionMap> functionMapList,int width) {
        this.mContext = context;
        this.mFunctionList = functionMapList;
        this.mWidth =width;
    }

    /**
     * getItemViewType returns TYPE_HEADER only when a header exists, so the first branch cannot
     * run with a null mHeaderView.
     */
    @Override
    public FunctionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mHeaderView != null && viewType == TYPE_HEADER)//如果有头部
            return new FunctionHolder(mHeaderView);
        View v = LayoutInflater.from(mContext).inflate(R.layout.listview_function_item, parent, false);
        return new FunctionHolder(v);
    }

    /**
     * The header holder wraps mHeaderView directly and skips the child lookups, leaving all four
     * fields null. onBindViewHolder therefore has to return before touching them for the header
     * row.
     */
    class FunctionHolder extends RecyclerView.ViewHolder {
        TextView mFunctionNameView;
        TextView mFunctionStatusView;
        TextView mFunctionTimeView;
        ExpandableTextView mFunctionDescView;

        public FunctionHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderView) {
                return;
            }
            mFunctionNameView = (TextView) itemView.findViewById(R.id.function_name);
            mFunctionStatusView = (TextView) itemView.findViewById(R.id.function_status);
            mFunctionTimeView = (TextView) itemView.findViewById(R.id.function_time);
            mFunctionDescView = (ExpandableTextView) itemView.findViewById(R.id.function_desc);
        }
    }

    /**
     * Converts an adapter position to an index into mFunctionList. With a header, layout position
     * 3 maps to list index 2; without one, the position is used unchanged.
     */
    public int getRealPosition(FunctionHolder holder) {
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    /**
     * Rows are recycled, so every branch below sets visibility explicitly instead of relying on
     * what an earlier bind left behind.
     */
    @Override
    public void onBindViewHolder(final FunctionHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        final int pos = getRealPosition(holder);
        final FunctionMap functionMap = mFunctionList.get(pos);
        holder.mFunctionNameView.setText(functionMap.getFunctionName());

        // The four cases are: both times empty hides the line; only an expiry time shows "到期时间："
        // plus the date; only an activation time hides the line; both present show "start-end". A
        // non-empty time must be a decimal long string, otherwise Long.valueOf throws
        // NumberFormatException.
        if (TextUtils.isEmpty(functionMap.getActivateTime()) && TextUtils.isEmpty(functionMap.getInEffectiveTime())) {
            holder.mFunctionTimeView.setVisibility(View.GONE);
        } else if (TextUtils.isEmpty(functionMap.getActivateTime()) && !TextUtils.isEmpty(functionMap.getInEffectiveTime())) {
            holder.mFunctionTimeView.setVisibility(View.VISIBLE);
            holder.mFunctionTimeView.setText(String.format("到期时间：%s", DateUtils.longToDateNoTimeByPoint(Long.valueOf(functionMap.getInEffectiveTime()))));
        } else if (!TextUtils.isEmpty(functionMap.getActivateTime()) && TextUtils.isEmpty(functionMap.getInEffectiveTime())) {
            holder.mFunctionTimeView.setVisibility(View.GONE);
        } else {
            holder.mFunctionTimeView.setVisibility(View.VISIBLE);
            holder.mFunctionTimeView.setText(String.format("%s-%s", DateUtils.longToDateNoTimeByPoint(Long.valueOf(functionMap.getActivateTime())), DateUtils.longToDateNoTimeByPoint(Long.valueOf(functionMap.getInEffectiveTime()))));
        }
        // Status codes 0 to 3 each pick a text, colour and background. Any other code sets none of
        // them, so the badge keeps whatever the recycled holder last showed.
        if (functionMap.getFcstatus() == 0) {
            holder.mFunctionStatusView.setText("未开通");
            holder.mFunctionStatusView.setTextColor(OldToNewUtil.getColor(mContext,R.color.common_account_center_red_bg));
            holder.mFunctionStatusView.setBackgroundResource(R.drawable.account_center_red_shape);
        } else if (functionMap.getFcstatus() == 1) {
            holder.mFunctionStatusView.setText("已开通");
            holder.mFunctionStatusView.setTextColor(OldToNewUtil.getColor(mContext,R.color.common_account_center_green_bg));
            holder.mFunctionStatusView.setBackgroundResource(R.drawable.account_center_green_shape);
        } else if (functionMap.getFcstatus() == 2) {
            holder.mFunctionStatusView.setText("即将到期");
            holder.mFunctionStatusView.setTextColor(OldToNewUtil.getColor(mContext, R.color.approval_yellow));
            holder.mFunctionStatusView.setBackgroundResource(R.drawable.approval_state_yellow_shape);
        } else if (functionMap.getFcstatus() == 3) {
            holder.mFunctionStatusView.setText("到期暂停");
            holder.mFunctionStatusView.setTextColor(OldToNewUtil.getColor(mContext, R.color.color_gray));
            holder.mFunctionStatusView.setBackgroundResource(R.drawable.approval_state_grey_shape);
        }
        //sktVersion 为 1 时，来电弹屏功能一直显示未开通
        if (functionMap.getFunctionCategory() == 29 && WiseApplication.getInstance().getSktVersion() == 1) {
            // This block runs after the status chain, so for category 29 with sktVersion 1 it
            // overwrites whatever that chain set, and it also hides the date line.
            holder.mFunctionStatusView.setText("未开通");
            holder.mFunctionStatusView.setTextColor(OldToNewUtil.getColor(mContext,R.color.common_account_center_red_bg));
            holder.mFunctionStatusView.setBackgroundResource(R.drawable.account_center_red_shape);
            holder.mFunctionTimeView.setVisibility(View.GONE);
        }
        //获取屏幕像素密度,粗暴的减去了14DP
        int width = (int) (mWidth - (14 * DeviceUtil.getScreenDensity()));
        // The width is computed before the category chain. For example, mWidth 1080 at density 3.0
        // gives 1080 - 42 = 1038. Only the category codes listed below get a description. Every
        // other code hides the view, so a recycled row cannot keep text from a previous category.
        if (functionMap.getFunctionCategory() == 1) { //  品牌铃音
            holder.mFunctionDescView.updateForRecyclerView("客户在来电时听到如：“您好！欢迎致电XX公司，本公司主要经营***，电话接听中，请稍候！”。这是企业的有声名片，用个性语音来代替单调铃音，给客户带去问候，也传达了公司信息，您只需提供文字内容，即会由专业播音员通过录音棚为您录制。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 5) {  // 分时段炫铃
            holder.mFunctionDescView.updateForRecyclerView("客户在不同时段来电时听到不同的铃声，开通炫铃后允许您分时段设置铃声，比如周一使用A铃声，周二使用B铃声，依次类推。更加突出企业的性格化。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 7) { //  智能语音导航
            holder.mFunctionDescView.updateForRecyclerView("客户来电时听到如：“您好，欢迎致电XX公司！”“XX部请按1；XX部请按2；XXX请按3……”。开通智能语音导航的400号码，在客户拨打时，会先听到上条提示，系统会根据拨打人的按键选择，自动将来电转到相应导航，也可以转到语音信箱、传真、还可以转接到播放公司产品介绍的录音。 这是企业呼叫中心的常用功能，大大提高了企业的服务效率。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 9) { //  接线员工号
            holder.mFunctionDescView.updateForRecyclerView("功能说明：若您开通此功能后，客户拨打您这个400号码接通后，系统会自动按照您的设置报出接线员的工号，有效提升企业形象。此功能若与 \" 满意度调查 \" 功能同时开通将极大提升企业形象！", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 11) {  // 满意度调查
            holder.mFunctionDescView.updateForRecyclerView("若您开通此功能后，在客户拨打您的400号码接通并通话后，在客服先挂断电话时，客户会听到语音提示“感谢您的来电，请对刚才为您服务的客服评分，非常满意请按1，满意请按2，不满意请按3……”，客户输入相应数字后，系统提示“感谢您的评价，欢迎您再次来电！”此功能若与“ 报工号 ”功能同时开通将极大提升企业形象！\n" +
                    "例如：\n" +
                    "1、用户致电并结束通话前，客服说“请为我刚才的服务评分，谢谢！”然后挂断电话，系统播放语音提示“感谢您的来电，您对我们的服务满意吗？非常满意请按1； 满意请按2；不满意请按3”。客户按1，系统提示：“感谢您的评价，欢迎您再次来电！”电话完全挂断。\n" +
                    "2、用户致电并结束通话前，客服说“请为我刚才的服务评分，谢谢！”然后挂断电话，系统播放语音提示“感谢您的来电，您对我们的服务满意吗？非常满意请按1； 满意请按2；不满意请按3”。客户按2，系统提示：“感谢您的评价，欢迎您再次来电！”电话完全挂断。\n" +
                    "3、开通此功能后，您可以在后台查看满意度调查报表。 \" 满意度调查 \" 功能同时开通将极大提升企业形象！", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 13) { //  录音
            holder.mFunctionDescView.updateForRecyclerView("此功能非常实用，开通此功能后，系统将自动录下所有客户来电，您可以在后台十分方便地听取或下载通话录音。可以有效避免业务纠纷，也利于监督员工服务质量。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 15) { //  客户留言
            holder.mFunctionDescView.updateForRecyclerView("若客户在非工作时间来电，或贵公司线路全满，无法接听客户来电时，系统自动向拨打方播放语音提示，请客户留言，使您不错失任何一个成交机会，客户留言可在后台提取。 \" 满意度调查 \" 功能同时开通将极大提升企业形象！", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 21) { //  挂机短信、漏接短信
            holder.mFunctionDescView.updateForRecyclerView("挂机短信：当手机用户拨打企业热线号码并挂机后，根据拨打情况，如：接通、遇忙、无应答。系统会自动识别，提取企业设置的短信内容，实时发送给用户。\n" +
                    "漏接短信：当用户拨打企业热线号码出现遇忙、无应答等无非接通的情况时，系统会自动识别，以短信形式发送至企业终端。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 25) { // 超级IVR
            holder.mFunctionDescView.updateForRecyclerView("超级IVR是基础IVR语音导航的扩展功能。用户在开通IVR语音导航的前提下开通超级IVR.开通超级IVR可为企业用户在拥有多位按键数的情况下固定存在一个0按键的号码节点，方便客户拨打400号码后，仅仅只需再次按0键就能接通企业座席，" +
                    " 使企业更快的了解到客户的需求，以达到改善客户服务质量。" +
                    " 例如：导航欢迎词：您好，欢迎您的来电，销售部请按1001，产品部请按1002，其它服务请按0。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else if (functionMap.getFunctionCategory() == 29) { // 来电弹屏
            holder.mFunctionDescView.updateForRecyclerView("来电弹屏是在客户来电时，服务人员的电脑上弹出客户的详细资料，来电号码，从而更好地维护客户关系，当客户来电时能亲切地叫出客户的姓氏，让客户有回到家的感觉。", width);
            holder.mFunctionDescView.setVisibility(View.VISIBLE);
        } else {
            // The text is not reset in this branch; the view is only hidden.
            holder.mFunctionDescView.setVisibility(View.GONE);
        }

        //设置新的监听
        holder.mFunctionDescView.setExpandListener(new ExpandableTextView.OnExpandListener() {
            // A new listener replaces the previous one on every bind, capturing this holder. When
            // a different, previously stored view reports expand state 1, toggle is called on it.
            // The current view then becomes mLastTextView, so only the most recent one is tracked.
            @Override
            public void onExpand(ExpandableTextView view) {
                //每次打开展开的文本时都需要保存上一个打开的TextView，便于在上次关闭
                if (mLastTextView != null && mLastTextView != holder.mFunctionDescView) {
                    if (mLastTextView.getExpandState() == 1) {
                        //在上一个Item展开文本缩放的时候关闭,只关闭上一个就行了
                        mLastTextView.toggle();
                    }
                }
                //保存当前打开的文本
                mLastTextView = holder.mFunctionDescView;
            }

            // Shrinking needs no bookkeeping; mLastTextView is left pointing at the shrunk view,
            // and the state check in onExpand keeps it from being toggled again.
            @Override
            public void onShrink(ExpandableTextView view) {

            }
        });
    }

    /**
     * Only position 0, and only while a header is set, is TYPE_HEADER. Everything else is a normal
     * row.
     */
    @Override
    public int getItemViewType(int position) {
        return (mHeaderView != null && position == 0) ? TYPE_HEADER : TYPE_NORMAL;
    }

    /**
     * Announces an insertion at position 0 even if a header was already set. In that case the item
     * count does not grow, because getItemCount adds one only once.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    /**
     * Adds one slot for the header when present, which matches the minus one in getRealPosition.
     * An empty list with a header still yields one item.
     */
    @Override
    public int getItemCount() {
        return (mHeaderView == null) ? mFunctionList.size() : mFunctionList.size() + 1;
    }

}
