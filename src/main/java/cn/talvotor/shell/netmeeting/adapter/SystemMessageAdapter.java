/*
 * Shows notices as an expandable list in which each notice is one group row with exactly one child
 * row holding its content. getGroupView inflates or reuses a row and attaches a click listener
 * that toggles expansion through the ExpandableListView given to setElv. bindData then formats the
 * time, shortens the subject and hides the title. setTime writes the formatted time back into the
 * NoticeInfo, so the list's items change as rows are drawn. updateData replaces the backing list
 * and triggers a rebind.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.pojo.NoticeInfo;
import cn.talvotor.shell.netmeeting.utils.DateUtils;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;

import java.util.List;

/**
 * 系统消息管理适配器
 */
public class SystemMessageAdapter extends BaseExpandableListAdapter {
    private Context context;

    private List<NoticeInfo> data;

    /**
     * Needed for the row click to expand or collapse groups; while it is null, taps on group rows
     * do nothing.
     */
    private ExpandableListView elv;

    public SystemMessageAdapter(Context context, List<NoticeInfo> data) {
        super();
        this.data = data;
        this.context = context;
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
        // Every notice has one child, the content row, so any expanded group shows exactly one
        // child.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // No child object is exposed; getChildView reads the content straight from the group's
        // NoticeInfo.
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
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ParentHolder pHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_system_message_by_net_meeting_item, null);
            pHolder = new ParentHolder();
            pHolder.nameTv = (TextView) convertView.findViewById(R.id.user_name);
            pHolder.titleTv = (TextView) convertView.findViewById(R.id.message_title);
            pHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
            pHolder.deleteLl = ((LinearLayout) convertView.findViewById(R.id.delete_ll));
            convertView.setTag(pHolder);
        } else {
            pHolder = ((ParentHolder) convertView.getTag());
        }
        //点击父view展开或收起子view
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != elv && !elv.isGroupExpanded(groupPosition)) {
                    elv.expandGroup(groupPosition);
                } else if (null != elv && elv.isGroupExpanded(groupPosition)) {
                    elv.collapseGroup(groupPosition);
                }

            }
        });
        bindData(pHolder, groupPosition);
        return convertView;
    }

    private void bindData(ParentHolder pHolder, int position) {
        // Runs before the time text is read, so the label shows the value that setTime stored.
        setTime(position);
        // The subject goes through TextInterceptUtil with a limit of 10 before it is shown as the
        // row's name.
        pHolder.nameTv.setText(TextInterceptUtil.intercept(data.get(position).getSubject(), 10));
        RelativeLayout.LayoutParams nameLp = (RelativeLayout.LayoutParams) pHolder.nameTv.getLayoutParams();
        // With the title hidden, the name is centred vertically in the row instead.
        nameLp.addRule(RelativeLayout.CENTER_VERTICAL);
        pHolder.nameTv.setLayoutParams(nameLp);
        pHolder.titleTv.setVisibility(View.GONE);
        pHolder.timeTv.setText(data.get(position).getCreateTime());

    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder cHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_message_content_item, null);
            cHolder = new ChildHolder();
            cHolder.contentTv = (TextView) convertView.findViewById(R.id.show_content);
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
        // Only a string with at least two dashes and a colon is formatted; a value shaped like
        // yyyy-MM-dd HH:mm splits into three parts on "-" and contains ":", so it goes to
        // DateUtils, and anything else is left as it is.
        if (times.split("-").length > 2 && times.contains(":")) {
            String formTime = DateUtils.getFormDateStr(times);
            // Writes the result back into the notice, so each later bind of this row reads the
            // stored value.
            data.get(position).setCreateTime(formTime);
        }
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


}
