/*
 * Lists the groups that NIMGroup.queryGroupListBlock returns as search entries. Each Team becomes
 * a SearchConversationFrame carrying its name, its id and the Team session type, in the order
 * returned.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model;

import cn.talvotor.shell.unicomcenter.activity.message.model.inter.ImSearchModel;
import cn.talvotor.shell.unicomcenter.data.message.SearchConversationFrame;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMGroup;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class ImSearchImpl implements ImSearchModel{
    @Override
    public List<SearchConversationFrame> queryAllChatGroup() {
        List<Team> teamList = NIMGroup.queryGroupListBlock();
        List<SearchConversationFrame> resultList = new ArrayList<>();

        // With no teams the method returns an empty list, never null.
        if(teamList==null || teamList.isEmpty())
            return resultList;
        for (Team team: teamList) {
            SearchConversationFrame frame = new SearchConversationFrame();
            frame.setGroupName(team.getName());
            frame.setGroupId(team.getId());
            frame.setType(SessionTypeEnum.Team);
            resultList.add(frame);
        }
        return resultList;
    }
}
