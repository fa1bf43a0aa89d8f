/*
 * Manages one team: a switch sets whether only managers may change team info, and a row starts an
 * ownership transfer. The switch starts from the launcher's boolean. The presenter, started in
 * onResume and stopped in onDestroy, pushes remote changes through displayManage. Only user
 * toggles reach onCheckedChanged, which sends the new value after a delay. The transfer row gives
 * the colleague list to the presenter, which calls back transferTeam(String) to open a colleague
 * picker for this team.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.views.activity.RadioColleagueActivity;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.netease.TeamMangePresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ITeamManageView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomSwitchView;

import com.netease.nimlib.sdk.team.constant.TeamUpdateModeEnum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_team_manage)
public class ImTeamManageActivity extends SktActivity implements ITeamManageView ,
        CompoundButton.OnCheckedChangeListener {

    private TeamMangePresenter mManagePresenter;

    @ViewInject(R.id.team_manage_switch)
    private CustomSwitchView mTeamManageSwitch;
    private boolean mIsManage;
    private String mTeamId;
    private List<Contact> mColleagueList=new ArrayList<>();

    public static void showTeamManage(Activity activity,String teamId,boolean isManage,List<Contact> colleagueList){
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("team_manage",isManage);
        bundle.putString("team_id",teamId);
        bundle.putSerializable("colleague_list", (Serializable) colleagueList);
        in.setClass(activity, ImTeamManageActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
    }


    @Override
    protected void initBundle(Bundle bundle) {
        mIsManage = bundle.getBoolean("team_manage");
        mTeamId = bundle.getString("team_id");
        // Replaces the initial empty list with the extra, which is null if the launcher passed
        // none.
        mColleagueList= (List<Contact>) bundle.getSerializable("colleague_list");
    }

    @Override
    protected void bindData() {
        mManagePresenter = new TeamMangePresenter(this);

        // The listener is detached while setting the initial state, so opening the page does not
        // send a manage request.
        mTeamManageSwitch.setOnCheckedChangeListener(null);
        mTeamManageSwitch.setChecked(mIsManage);
        mTeamManageSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //监听群管理变化
        mManagePresenter.start();
    }

    @OnClick(R.id.transfer_group_layout)
    public void transferTeam(View v) {
        //转让群聊
        mManagePresenter.transferTeam(mColleagueList);
    }

    @Override
    public void transferTeam(String colleagueId) {
        // Opens the single-choice colleague page with the given colleague id and this team's id.
        RadioColleagueActivity.showRadioContactActivity(this,colleagueId,mTeamId);
    }

    @Override
    public String getTeamId() {
        return mTeamId;
    }

    @Override
    public void displayManage(TeamUpdateModeEnum teamUpdateMode) {
        // The same detach-set-reattach pattern keeps a remote update from being echoed back as a
        // new request.
        mTeamManageSwitch.setOnCheckedChangeListener(null);
        mTeamManageSwitch.setChecked(teamUpdateMode== TeamUpdateModeEnum.Manager);
        mTeamManageSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        mManagePresenter.stop();
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {

        // Each toggle posts its own request 500 ms later. Toggling twice quickly sends two
        // requests in order, each carrying the value captured at that toggle.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mManagePresenter.setTeamManage(mTeamId,isChecked);
            }
        },500);
    }
}
