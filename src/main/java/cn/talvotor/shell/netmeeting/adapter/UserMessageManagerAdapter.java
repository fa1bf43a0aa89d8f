/*
 * Shows notices as an expandable list with one header row and one content child each, in a normal
 * mode or a delete mode chosen by curMode. On each header bind, getGroupView colours the texts by
 * read state, initView resets the reused views and wires clicks for the current mode, and bindData
 * fills in the texts. In normal mode, tapping the icon or the delete area expands or collapses the
 * group through the list given to setElv. In delete mode, tapping the icon turns the row into a
 * red delete button, and lastDel keeps that state to one row at a time. Confirming the dialog
 * hands the position to the UserMessageHandleClick callback.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;

import java.util.List;

/**
 * 用户消息管理适配器
 */
public class UserMessageManagerAdapter extends
        BaseExpandableListAdapter {
    private Context context;
    private List<NoticeInfo> data;
    private String loginName;
    private ExpandableListView elv;
    /**
     * Holder of the row now showing the delete button, or null; holders belong to recycled row
     * views, so it tracks a view rather than a data position.
     */
    private ParentHolder lastDel = null;
    //是否为删除模式
    private boolean curMode;
    /**
     * Receives the position of a notice whose deletion the user confirmed; with none set, tapping
     * the delete button does nothing.
     */
    private UserMessageHandleClick messageHandleClick;
    /**
     * Text sizes in sp, converted by sp2px: timeSize for the normal time label and delSize for the
     * larger delete label.
     */
    private final int timeSize = 7;
    private final int delSize = 9;

    /**
     * @param context　上下文
     * @param data　数据资源
     */
    public UserMessageManagerAdapter(Context context, List<NoticeInfo> data) {
        // Defaults to normal mode with no delete callback.
        this(context, data, false, null);
    }

    public UserMessageManagerAdapter(Context context, List<NoticeInfo> data, boolean mode, UserMessageHandleClick messageHandleClick) {
        super();
        this.curMode = mode;
        this.data = data;
        this.context = context;
        this.messageHandleClick = messageHandleClick;
    }

    public void setMessageHandleClick(UserMessageHandleClick messageHandleClick) {
        this.messageHandleClick = messageHandleClick;
    }

    /**
     * Only read while binding, so visible rows switch mode after the next rebind, for instance
     * through updateData or notifyDataSetChanged.
     */
    public void setCurMode(boolean curMode) {
        this.curMode = curMode;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public ExpandableListView getElv() {
        return elv;
    }

    public void setElv(ExpandableListView elv) {
        this.elv = elv;
    }

    @Override
    public int getGroupCount() {
        return data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition,
                             boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder pHolder;
        if (null == convertView) {

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_message_by_net_meeting_item, null);
            pHolder = new ParentHolder();
            pHolder.iconLl = (LinearLayout) convertView.findViewById(R.id.icon_layout);
            pHolder.iconIv = (ImageView) convertView.findViewById(R.id.user_message_icon);
            pHolder.nameTv = (TextView) convertView.findViewById(R.id.user_name);
            pHolder.titleTv = (TextView) convertView.findViewById(R.id.message_title);
            pHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            pHolder.deleteLl = (LinearLayout) convertView.findViewById(R.id.delete_ll);
            convertView.setTag(pHolder);
        } else {
            pHolder = ((ParentHolder) convertView.getTag());
        }
        //设置消息读和未读状态
        if (data.get(groupPosition).getIsRead().equals("0")) {
            //未读
            pHolder.nameTv.setTextColor(context.getResources().getColor(R.color.unread_msg_text));
            pHolder.titleTv.setTextColor(context.getResources().getColor(R.color.unread_msg_text));
        } else {//已读
            pHolder.nameTv.setTextColor(context.getResources().getColor(R.color.readed_msg_text));
            pHolder.titleTv.setTextColor(context.getResources().getColor(R.color.color_gray));
        }
        //初始化
        initView(pHolder, groupPosition);
        //绑定数据到view中
        bindData(pHolder, groupPosition);
        return convertView;
    }

    /**
     * 绑定数据到控件上
     *
     * @param pHolder
     * @param position
     */
    private void bindData(ParentHolder pHolder, int position) {
        // Formats and stores the time first, so the text and the tag below both get the stored
        // value.
        setTime(position);
        pHolder.nameTv.setText(data.get(position).getTitle());
        pHolder.titleTv.setText(data.get(position).getSubject());
        pHolder.timeTv.setText(data.get(position).getCreateTime());
        // The tag keeps the bound time so updateDelView can put it back after the delete label has
        // replaced the text.
        pHolder.timeTv.setTag(data.get(position).getCreateTime());
    }

    /**
     * 初始化view控件
     *
     * @param pHolder
     * @param position
     */
    private void initView(final ParentHolder pHolder, final int position) {
        pHolder.deleteLl.setBackgroundColor(context.getResources().getColor(R.color.color_trans));
        pHolder.iconLl.setVisibility(View.VISIBLE);
        pHolder.timeTv.setTextColor(context.getResources().getColor(R.color.color_time_text));
        pHolder.timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(timeSize));
        // Cleared on every bind so a recycled row does not keep a listener set up for a different
        // position or mode.
        pHolder.deleteLl.setOnClickListener(null);
        if (curMode) {
            pHolder.iconIv.setImageResource(R.drawable.common_delete_icon);
            pHolder.deleteLl.setOnClickListener(null);
            pHolder.iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reverts the row that was last in delete state, so at most one row shows the
                    // delete button.
                    if (null != lastDel) {
                        updateDelView(lastDel);
                    }
                    lastDel = pHolder;
                    pHolder.deleteLl.setBackgroundColor(context.getResources().getColor(R.color.color_red));
                    // With scaledDensity 2.0, delSize 9 gives 9 × 2 + 0.5 = 18.5, which becomes 18
                    // px, against 14 px for timeSize.
                    pHolder.timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(delSize));
                    pHolder.timeTv.setText(R.string.message_delete);
                    pHolder.timeTv.setTextColor(context.getResources().getColor(R.color.color_white));
                    pHolder.iconLl.setVisibility(View.GONE);
                    // Only now does the delete area respond, so in delete mode a tap there before
                    // the icon is tapped does nothing.
                    pHolder.deleteLl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != messageHandleClick) {
                                String deleteTip = context.getResources().getString(R.string.message_delete_or_not);
                                Tips.showComfirmDialog(context, deleteTip, new CustomDialogView.OnBtnClickLister() {
                                    @Override
                                    public void onSubmitClickLister(Dialog dialog) {
                                        // The position captured when the row was bound is handed
                                        // to the callback, and the dialog is then dismissed.
                                        messageHandleClick.handClick(position);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancelClickLister(Dialog dialog) {
                                        // The rebind from notifyDataSetChanged refreshes the row
                                        // from the data.
                                        updateDelView(pHolder);
                                        notifyDataSetChanged();
                                        dialog.dismiss();
                                    }
                                });

                            }
                        }
                    });
                }
            });
        } else {
            // In normal mode both the icon and the delete area toggle the group, so either one
            // acts as the expand control.
            pHolder.iconIv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != elv && !elv.isGroupExpanded(position)) {
                        elv.expandGroup(position);
                    } else if (null != elv && elv.isGroupExpanded(position)) {
                        elv.collapseGroup(position);
                    }

                }
            });
            pHolder.deleteLl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != elv && !elv.isGroupExpanded(position)) {
                        elv.expandGroup(position);
                    } else if (null != elv && elv.isGroupExpanded(position)) {
                        elv.collapseGroup(position);
                    }
                }
            });
            pHolder.iconIv.setImageResource(R.drawable.common_user_message);
        }
    }

    /**
     * Reverts the delete styling and shows the delete icon, and restores the time text from the
     * last bind.
     */
    private void updateDelView(ParentHolder pHolder) {
        // Dropping the listener means the row needs a fresh icon tap before it can be deleted
        // again.
        pHolder.deleteLl.setOnClickListener(null);
        // The delete icon is restored because this is called only from the delete-mode listeners.
        pHolder.iconIv.setImageResource(R.drawable.common_delete_icon);
        pHolder.iconLl.setVisibility(View.VISIBLE);
        pHolder.deleteLl.setBackgroundColor(context.getResources().getColor(R.color.color_trans));
        // Reads back the time that bindData saved in the tag.
        pHolder.timeTv.setText((CharSequence) pHolder.timeTv.getTag());
        pHolder.timeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp2px(timeSize));
        pHolder.timeTv.setTextColor(context.getResources().getColor(R.color.color_time_text));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder cHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.listview_message_content_item, null);
            cHolder = new ChildHolder();
            cHolder.contentTv = (TextView) convertView
                    .findViewById(R.id.show_content);
            convertView.setTag(cHolder);
        } else {
            cHolder = (ChildHolder) convertView.getTag();
        }
        // Skips null entries, in which case the content view keeps the text it last showed.
        if (null != data.get(groupPosition)) {
            cHolder.contentTv.setText(data.get(groupPosition).getContent());
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void updateData(List<NoticeInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * 设置时间
     *
     * @param position
     */
    private void setTime(int position) {
        NoticeInfo nInfo = data.get(position);
        String times = nInfo.getCreateTime();
        // Only values with at least two dashes and a colon go to DateUtils, and the result
        // replaces the notice's stored time, so rows bound later show the stored value.
        if (times.split("-").length > 2 && times.contains(":")) {
            String formTime = DateUtils.getFormDateStr(times);
            data.get(position).setCreateTime(formTime);
        }
    }

    /**
     * sp转为px
     *
     * @param spValue
     */
    public int sp2px(float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 7 sp at scaledDensity
        // 2.75 gives 19.25 + 0.5 = 19.75, which becomes 19.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 展示父view,消息列表标题view
     */
    private class ParentHolder {

        public TextView nameTv;

        public TextView titleTv;

        public TextView timeTv;

        public LinearLayout iconLl;

        public ImageView iconIv;

        public LinearLayout deleteLl;

    }

    /**
     * 展示子view，消息内容view
     */
    private class ChildHolder {
        TextView contentTv;

    }

    /**
     * Behaves the same as updateData: it replaces the list reference and rebinds.
     */
    public void notifyDataUpdate(List<NoticeInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Implemented by the host to act on a confirmed deletion; the position is the group position
     * captured when the row was bound.
     */
    public interface UserMessageHandleClick {
        public void handClick(int position);
    }


}
