/*
 * Renames a group by passing the new name to NIMGroup.editGroupInfo as the Name field, handing the
 * caller's OperateCallBack straight through.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model;

import cn.talvotor.shell.unicomcenter.activity.message.model.inter.IGroupTitleModel;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.OperateCallBack;

import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;

public class EditGroupTitleImpl implements IGroupTitleModel {
    @Override
    public void saveCurrentTitle(String groupId, String groupName, OperateCallBack callBack) {
        NIMGroup.editGroupInfo(groupId, TeamFieldEnum.Name, groupName, callBack);
    }
}
