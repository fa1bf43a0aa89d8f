/*
 * Declares what a team info screen must render: progress and toast messages, the team's settings
 * and user details, member and manager lists with their counts, the results of leaving or
 * dissolving the group, a more-items panel, and stick and disturb states.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

/**
 * 群聊信息页面
 */

public interface ITeamView {

    String getTeamId();

    void displayProgress(String text);

    void hiddenProgress();

    void showToastMessage(String text);

    void setTeamMemberCount(int count);

    void displayTeamSetting(Team team);

    void displayUserInfo(Contact team);

    void displayTeamMember();

    void refreshTeamMemberView(List<Contact> contacts, List<Contact> managerList, int memberCount, int managerCount);

    void exitGroupSuccess();

    void dissolveGroupSuccess();

    void displayMoreItemView();

    void hiddenMoreItemView();

    void displayStickView(boolean isStick);

    void displayDisturbView(boolean isDisturb);

}
