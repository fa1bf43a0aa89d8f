/*
 * Lists the user's existing team conversations so one can be picked, either to open its chat (mode
 * 0) or to forward messages into it (mode 1). The launcher packs the mode, messages and forward
 * type into the intent, and initBundle reads them back. bindData shows the loading view, wires the
 * presenter and adapter, then starts the load. The presenter receives this activity as its
 * IExistGroupsView and answers through showListView, showEmptyPage, fillListData and refresh.
 * Search text either restores the presenter's full list or asks it to filter, and fillListData
 * records mShowList so that clicks index the rows actually shown.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ExistGroupsPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.PMGroupListAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IExistGroupsView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.ForwardMessageHelper;
import cn.talvotor.shell.unicomcenter.utils.netease.view.CustomForwardDialog;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.melderia.melderia_lib_v1.app.AppMainForMelderia;

import java.io.Serializable;
import java.util.List;

/**
 * 选群发送
 *
 */
@ContentView(R.layout.list_existing_group)
public class ImSelectExistingGroupActivity extends SktActivity implements AdapterView.OnItemClickListener, IExistGroupsView, TextWatcher {

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.null_data)
    private CustomEmptyView mNullDataView;
    @ViewInject(R.id.search_text_et)
    private EditText mSearchEt;
    @ViewInject(R.id.list_group)
    private ListView mGrouplist;
    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;

    private Context mContext;
    private ExistGroupsPresenter mGroupsPresenter;
    private PMGroupListAdapter mAdapter;
    /**
     * 0：打开聊天 1：转发
     */
    private int from;
    /**
     * 转发消息
     */
    private List<IMMessage> oldMsgs;
    private int mForwardType;
    /**
     * 当前列表显示的数据
     */
    private List<NormalConversation> mShowList;

    /**
     * 选群转播
     *
     * @param activity
     */
    public static void showGroupSelectPage(Activity activity) {
        // Mode 0 with null messages and forward type 0, so the page opens a chat rather than
        // forwarding.
        showGroupSelectPage(activity, 0, null, 0);
    }

    /**
     * @param activity
     * @param from      0：打开聊天 1：转发
     * @param oldMsgs
     * @param forwardType
     */
    public static void showGroupSelectPage(Activity activity, int from, List<IMMessage> oldMsgs,int forwardType) {
        Intent itent = new Intent(activity, ImSelectExistingGroupActivity.class);
        itent.putExtra("from", from);
        // The cast needs the runtime list to be Serializable or it throws ClassCastException; a
        // null list passes through unchanged.
        itent.putExtra("messages", (Serializable) oldMsgs);
        itent.putExtra("forwardType", forwardType);
        activity.startActivity(itent);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // A missing extra falls back to 0, the open-chat mode.
        from = bundle.getInt("from", 0);
        // In open-chat mode oldMsgs stays null and mForwardType stays 0, and neither is read on
        // that path.
        if (from != 0) {
            oldMsgs = (List<IMMessage>) bundle.getSerializable("messages");
            // The default of 1 only applies when the extra is absent; the four-argument launcher
            // always writes it.
            mForwardType = bundle.getInt("forwardType", 1);
        }

    }

    @Override
    protected void bindData() {
        mContext = this;
        initTitleView();

        // The loading view stays up until the presenter calls showListView or showEmptyPage.
        showView(mLoadingView);

        mGroupsPresenter = new ExistGroupsPresenter(this);

        // The adapter starts on the presenter's list; onItemClick indexes the list last filled.
        mAdapter = new PMGroupListAdapter(mContext, mGroupsPresenter.getConversationList());
        mGrouplist.setAdapter(mAdapter);

        mGrouplist.setOnItemClickListener(this);

        // The load starts only after the adapter and click listener are set, so results have a
        // list to land in.
        mGroupsPresenter.getGroupList();

        // The search listener is attached last, so filtering cannot run before the presenter
        // exists.
        mSearchEt.addTextChangedListener(this);
    }

    private void initTitleView() {
        mTopView.showCenterWithoutImage(getString(R.string.existing_groups));
        // 按部门建群：打开聊天或转发，与本页同一模式
        mTopView.setRightText(getString(R.string.im_department_group));
        mTopView.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The department page receives the same mode and messages, but not mForwardType.
                ImCompanyDepartActivity.showCompanyDepart(ImSelectExistingGroupActivity.this, from, oldMsgs);
            }
        });
    }

    /**
     * 显示列表所在控件
     */
    private void showView(View view) {
        // Hides all three content views first, so exactly one of them is visible afterwards.
        mLoadingView.setVisibility(View.GONE);
        mGrouplist.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);

        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list currently shown, or the presenter's list before any fill.
        final NormalConversation item = (mShowList != null ? mShowList : mGroupsPresenter.getConversationList()).get(position);
        // Any mode other than 0 or 1 makes a click do nothing.
        if (from == 0) {
            ImChatActivity.navToChat(ImSelectExistingGroupActivity.this, item.getConversationId(), SessionTypeEnum.Team);
            // This picker closes once the chat is opened, so back does not return to it.
            goBackToFrontActivity();
        } else if (from == 1) {
            //转发群聊
            CustomForwardDialog forwardDialog = new CustomForwardDialog(this, item, oldMsgs,mForwardType);
            forwardDialog.setOnclickForwardListener(new CustomForwardDialog.OnclickForwardListener() {
                @Override
                public void onClickSend() {
                    // The progress dialog is cancelled in both forwardSucceed and forwardFail.
                    DialogUtil.showProgress(mContext);
                    ForwardMessageHelper.forwardMessage(oldMsgs, item.getConversationId(), item.getType(), new ForwardMessageHelper.ForwardCallback() {
                        @Override
                        public void forwardSucceed(List<IMMessage> succeedList) {
                            DialogUtil.cancelProgress();
                            notifyLoacal(succeedList);
                            DialogUtil.showToast(mContext, "已发送");
                            // Forward type 3 also opens the target chat and pops three activities
                            // from the end of the stack. Other types only pop two.
                            if (mForwardType == 3) {
                                ImChatActivity.navToChat(ImSelectExistingGroupActivity.this, item.getConversationId(), item.getType());
                               AppMainForMelderia.getApp().getActivityManager().popActivityFromLast(3);
                            } else {
                               AppMainForMelderia.getApp().getActivityManager().popActivityFromLast(2);
                            }
                        }

                        @Override
                        public void forwardFail(String msg) {
                            DialogUtil.cancelProgress();
                            DialogUtil.showToast(mContext, msg);
                        }
                    });
                }

                @Override
                public void onClickCancel() {

                }
            });
            forwardDialog.show();
        }

    }

    //本地通知消息
    private void notifyLoacal(List<IMMessage> sendList) {
        // Only forward type 3 pushes each successfully sent message into MessageReceiveEvent as a
        // local new message. Other types skip this.
        if (mForwardType == 3) {
            for (IMMessage imMessage : sendList) {
                MessageReceiveEvent.getInstance().localNewMessage(imMessage);
            }
        }

    }

    @Override
    public void showListView() {
        showView(mGrouplist);
    }

    @Override
    public void showEmptyPage() {
        showView(mNullDataView);
    }

    @Override
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fillListData(List<NormalConversation> items) {
        // Stores the list by reference; onItemClick reads positions from it.
        mShowList = items;
        mAdapter.notifyDatasChanged(items);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Empty text restores the presenter's full list without a filter call. Whitespace-only
        // text is not empty, so it reaches the filter trimmed to an empty query.
        if (TextUtils.isEmpty(s)){
            fillListData(mGroupsPresenter.getConversationList());
        }else {
            mGroupsPresenter.filterConversation(mSearchEt.getText().toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
