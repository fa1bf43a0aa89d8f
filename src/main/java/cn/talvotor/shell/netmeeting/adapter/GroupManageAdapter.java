/*
 * Backs a list of contact groups that has an edit mode for deleting them. In edit mode each row
 * shows a delete icon. Tapping the icon marks that group as checked, and that row swaps the icon
 * for a delete button. lastDeleteIndex clears the previous mark, so only one row is marked at a
 * time. Tapping the delete button posts the group id to the server, and a zero status does three
 * things in order: it updates the local contact database, removes the group and redraws.
 * setEditMode switches the mode on and off, and getView reads the flag and the check marks on
 * every bind.
 */
package cn.talvotor.shell.netmeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.TextInterceptUtil;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 分组管理适配器
 */
public class GroupManageAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so setCheck and remove change the caller's list objects too.
     */
    private List<ContactGroupInfo> mGroupList; // 分组列表

    private Context mContext;

    /**
     * Edit mode flag, changed only by setEditMode; while it is false no row shows either delete
     * control.
     */
    private boolean isDeleteIcon = false;// 判断是否可删除

    /**
     * Position of the group last marked for deletion, or -1 when none; it lets the next icon tap
     * unmark the old row, and it is reset to -1 after a successful delete.
     */
    private int lastDeleteIndex = -1; // 最后一次点击可以删除的时候，需要把最后一次为true的置为false

    public GroupManageAdapter(Context context, List<ContactGroupInfo> groupList) {
        mContext = context;
        mGroupList = groupList;
    }

    @Override
    public int getCount() {
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Row height is 60 dp converted to pixels, e.g. a density of 2.0 gives 120 px.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, (int) (60 * DeviceUtil.getScreenDensity()));
        // Views are inflated and looked up only for a new row; a recycled row gets its Holder back
        // from the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_group_manage_item, null);
            convertView.setLayoutParams(lp);
            mHolder = new Holder();
            mHolder.mGroupName = (TextView) convertView.findViewById(R.id.contact_group_name);
            mHolder.mDeleteGroup = (TextView) convertView.findViewById(R.id.contact_delete_group);
            mHolder.mDeleteIcon = (ImageView) convertView.findViewById(R.id.group_delete_icon);
            mHolder.groupMemberNumTv = (TextView) convertView.findViewById(R.id.member_num_tv);
            convertView.setTag(mHolder);
        } else {
            mHolder = (Holder) convertView.getTag();
        }
        mHolder.mGroupName.setText(TextInterceptUtil.intercept(mGroupList.get(position).getGroupName(), 26));
        // Outside edit mode both controls are hidden, and the first checked group found is
        // unchecked (the loop stops after one), so re-entering edit mode starts with no delete
        // button showing.
        if (!isDeleteIcon) {
            mHolder.mDeleteIcon.setVisibility(View.GONE);
            mHolder.mDeleteGroup.setVisibility(View.GONE);
            for (int i = 0; i < mGroupList.size(); i++) {
                if (mGroupList.get(i).isCheck()) {
                    mGroupList.get(i).setCheck(false);
                    break;
                }
            }
        } else {
            // In edit mode a checked group shows the delete button in place of the icon; every
            // other group shows the icon.
            if (mGroupList.get(position).isCheck()) {
                mHolder.mDeleteIcon.setVisibility(View.GONE);
                mHolder.mDeleteGroup.setVisibility(View.VISIBLE);
            } else {
                mHolder.mDeleteIcon.setVisibility(View.VISIBLE);
                mHolder.mDeleteGroup.setVisibility(View.GONE);
            }
        }

        // Listeners are attached again on every bind, so the captured position is the one the
        // recycled row now shows.
        mHolder.mDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bounds check skips the unmark when the list has shrunk since the index was
                // stored, e.g. after notifyList with a shorter list.
                if (lastDeleteIndex >= 0 && lastDeleteIndex < mGroupList.size()) {
                    mGroupList.get(lastDeleteIndex).setCheck(false);
                }
                lastDeleteIndex = position;
                mGroupList.get(position).setCheck(true);
                // Redrawing makes getView flip the icon and button on both the old and the new
                // row.
                notifyList(mGroupList);
            }
        });

        // 删除分组
        mHolder.mDeleteGroup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteGroup(ServerSettting.getServerUrl() + "contact/group-del.do", position);
            }
        });
        // The member count is shown in parentheses, e.g. 5 becomes "(5)".
        mHolder.groupMemberNumTv.setText("(" + mGroupList.get(position).getContactsNum() + ")");
        return convertView;
    }

    /**
     * A single Holder field shared by all rows; it only refers to the row currently being bound
     * inside getView.
     */
    private Holder mHolder;

    class Holder {
        TextView mGroupName;
        ImageView mDeleteIcon;
        TextView mDeleteGroup;
        TextView groupMemberNumTv;
    }

    /**
     * 删除分组
     */
    private void deleteGroup(String url, final int position) {
        // The request body carries only the id of the group at this position.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("groupId", mGroupList.get(position).getGroupId());
        // The progress dialog is shown before the request; onSuccess and onFail each cancel it
        // first.
        Tips.showProgressDialog(mContext, mContext.getString(R.string.text_wait_delete_group));
        OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                Tips.cancelProgressDialog();
                try {
                    JsonObjectParse jsonObjectParse = new JsonObjectParse(new JSONObject(json));
                    BaseResponse baseResponse = jsonObjectParse.parseBaseResponse();
                    if (baseResponse.getStatus() == 0) {
                        // The cache update runs before remove because it reads the group id at
                        // this position, which remove discards.
                        updateContactCache(mGroupList.get(position).getGroupId());
                        mGroupList.remove(position);
                        notifyList(mGroupList);
                        Tips.showToastDailog(mContext, mContext.getString(R.string.text_delete_group_success));
                        // The marked row no longer exists, so no later icon tap should try to
                        // unmark it.
                        lastDeleteIndex = -1;
                    } else {
                        Tips.showToastDailog(mContext, baseResponse.getDesc());
                    }

                } catch (Exception e) {
                    Tips.showToastDailog(mContext, mContext.getString(R.string.common_json_parse_error));
                }
            }

            @Override
            public void onFail(String errorMsg) {
                Tips.cancelProgressDialog();
                Tips.showToastDailog(mContext, mContext.getString(R.string.text_delete_group_failed));
            }
        });
    }

    /**
     * Mirrors a deleted group locally in three steps. It first deletes the group's table data. It
     * then reads the group's contacts, which are taken before the group's rows are deleted so they
     * can still be re-added. Finally it re-files each contact left without a record.
     */
    private void updateContactCache(String id) {
        // 删除分组表数据 (一个分组,删除的时候所有数据都提取,所以从contact_list库中获取对应分组所有数据)
        SqlFactory.getInstance(mContext).deleteContactTab(id);
        // 更新contact_list库
        List<ContactListInfo> mContactList = SqlFactory.getInstance(mContext).queryContact(id,
                ShareUtils.getSingleData(AppMainForMelderia.getApp(), "BIND_PHONE"));
        // 删除group_list列表中对应的数据
        SqlFactory.getInstance(mContext).deleteContactByGroupId(id);

        // 查询数据,如果没有的联系人就添加
        for (int i = 0; i < mContactList.size(); i++) {
            // 判断数据库里是否有数据
            boolean isSomeData = SqlFactory.getInstance(mContext).queryByContactId(mContactList.get(i).getId());
            // A contact for which queryByContactId still reports data is left alone; only contacts
            // without one are added back.
            if (!isSomeData) {
                // Re-added contacts go under the group id stored as NO_GROUP in shared settings.
                String groupID = ShareUtils.getSingleData(mContext, "NO_GROUP");
                String id1 = mContactList.get(i).getId();
                String name = mContactList.get(i).getName();
                String phone = mContactList.get(i).getPhone();
                String nameFirst = mContactList.get(i).getFamilyName();
                int linkMan = mContactList.get(i).getLinkManStatus(); // 是否是联系人 1:是 0:不是
                SqlFactory.getInstance(mContext).addContact(groupID, id1, name, phone, nameFirst, linkMan);
            }
        }

    }

    /**
     * Replaces the list reference and redraws; lastDeleteIndex is kept as it was.
     */
    public void notifyList(List<ContactGroupInfo> list) {
        mGroupList = list;
        notifyDataSetChanged();
    }

    // 设置为编辑模式下，显示编辑按钮
    public void setEditMode(boolean flag) {
        // Turning the mode off also clears a checked flag on the next bind, through the loop in
        // getView.
        isDeleteIcon = flag;
        notifyDataSetChanged();
    }
}
