/*
 * Picks a destination conversation for forwarding one or more IM messages. The list of messages
 * and a type code arrive in the intent. AllGroupsPresenter loads the conversations and calls back
 * through fillListData, showListView and showEmptyPage. Typing in the search box swaps the full
 * list for the presenter's filtered list, and isSearing records which one click positions index.
 * Choosing a single-chat target first checks whether that user is forbidden. A CustomForwardDialog
 * confirmation then leads to ForwardMessageHelper sending the messages. Type 3 changes the title,
 * posts the sent messages locally and opens the chat. Two header rows pass the same messages and
 * type on to group selection or group creation.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.AllGroupsPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.PMGroupListAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IExistGroupsView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.MessageReceiveEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.CheckUserForbidHelper;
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
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.list_forward_all_conversation)
public class ImForwardMsgActivity extends SktActivity implements AdapterView.OnItemClickListener, IExistGroupsView, TextWatcher

{

    @ViewInject(R.id.list_group)
    private ListView mGrouplist;
    @ViewInject(R.id.select_group)
    private RelativeLayout selectGroup;
    @ViewInject(R.id.create_group)
    private RelativeLayout createGroup;
    @ViewInject(R.id.center_progress_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.null_data)
    private CustomEmptyView mNullDataView;

    private PMGroupListAdapter mAdapter;

    private Context mContext;
    private AllGroupsPresenter mGroupsPresenter;
    @ViewInject(R.id.head_view)
    private LinearLayout mHeadLayout;

    @ViewInject(R.id.search_text_et)
    private EditText mSearchEt;

    private int mType;

    /**
     * True while the search box holds text. onItemClick uses it to pick the filtered list over the
     * full conversation list.
     */
    private boolean isSearing = false;

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;

    private List<IMMessage> oldImMeesages;

    public static void navToForward(Activity activity, IMMessage oldIMMessage)
    {
        List<IMMessage> messages = new ArrayList<IMMessage>();
        messages.add(oldIMMessage);
        // A single message is wrapped in a one-element list and forwarded with type 0.
        navToForward(activity, messages, 0);
    }

    public static void navToForward(Activity activity,List<IMMessage> oldIMMessages,int type) {
        Intent intent = new Intent(activity,ImForwardMsgActivity.class);
        // The list goes into the extras as a Serializable. initBundle reads it back under
        // "messages" with an unchecked cast.
        intent.putExtra("messages",(Serializable)oldIMMessages);
        intent.putExtra("type",type);
        activity.startActivity(intent);
    }

    @Override
    protected void initBundle(Bundle bundle)
    {
        oldImMeesages = (List<IMMessage>) bundle.getSerializable("messages");
        // getInt yields 0 when "type" is absent.
        mType = bundle.getInt("type");
    }

    @Override
    protected void bindData()
    {
        mContext = this;
        isSearing = false;
        initTitleView();
        // The loading view stays visible until the presenter calls showListView or showEmptyPage.
        showView(mLoadingView);
        mGroupsPresenter = new AllGroupsPresenter(this);
        mAdapter = new PMGroupListAdapter(mContext, mGroupsPresenter.getConversationList());
        mGrouplist.setAdapter(mAdapter);
        mGrouplist.setOnItemClickListener(this);
        // The load is requested only after the adapter is attached, so data callbacks always find
        // mAdapter set.
        mGroupsPresenter.getGroupList();
        setHeadItemClick();
        mSearchEt.addTextChangedListener(this);

    }

    private void initTitleView()
    {
        mTopView.setLeftImage(-1);
        // Type 3 also switches on the local notification and the jump to chat after a successful
        // send.
        if (mType == 3)
        {
            mTopView.showCenterWithoutImage(getString(R.string.send_to_colleague));
        } else
        {
            mTopView.showCenterWithoutImage(getString(R.string.text_relay));

        }

    }

    /**
     * 设置列表头条目的点击事件
     */
    private void setHeadItemClick()
    {

        selectGroup.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ImSelectExistingGroupActivity.showGroupSelectPage(ImForwardMsgActivity.this, 1,oldImMeesages,mType);

            }
        });

        createGroup.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                ImAddMemberActivity.createForForward(ImForwardMsgActivity.this, 3,
                        "",oldImMeesages,mType);

            }
        });

    }

    /**
     * 只让传入的视图可见
     */
    private void showView(View view)
    {
        // All three content views are hidden first, so exactly the one passed in ends up visible.
        mLoadingView.setVisibility(View.GONE);
        mGrouplist.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final NormalConversation item;
        if (isSearing)
        {
            // The position has to index whichever list the adapter is showing. That is the
            // filtered list while searching and the full list otherwise.
            item = mGroupsPresenter.getFilterList().get(position);
        } else
        {
            item = mGroupsPresenter.getConversationList().get(position);
        }
        // Only single-chat targets are checked. The conversation id is converted with
        // IdConvertImId before the forbid lookup, and all other session types go straight to the
        // dialog.
        if(item.getType()==SessionTypeEnum.P2P){
            DialogUtil.showProgress(ImForwardMsgActivity.this);
            final NormalConversation conversation = item;
            CheckUserForbidHelper.checkUserIsForbid(ImForwardMsgActivity.this, IdConvertImId.getCompidByImid(item.getConversationId()), new CheckUserForbidHelper.CheckResponse() {
                @Override
                public void checkResult(boolean isForbid) {
                    // The progress dialog is dismissed before either outcome. A forbidden user
                    // gets an alert and nothing is sent.
                    DialogUtil.cancelProgress();
                    if(isForbid){
                        DialogUtil.showAlert(ImForwardMsgActivity.this, getString(R.string.user_forbid));
                    }else{
                        forwardMsg(conversation);
                    }
                }
            });
        }else{
            forwardMsg(item);
        }
    }

    private void forwardMsg(final NormalConversation item){
        CustomForwardDialog forwardDialog = new CustomForwardDialog(ImForwardMsgActivity.this, item, oldImMeesages,mType);
        forwardDialog.setOnclickForwardListener(new CustomForwardDialog.OnclickForwardListener() {
            @Override
            public void onClickSend() {
                DialogUtil.showProgress(mContext,"正在发送...");
                // The same message list is sent to the chosen conversation id and session type.
                // Progress stays on screen until one of the two callbacks runs.
                ForwardMessageHelper.forwardMessage(oldImMeesages, item.getConversationId(), item.getType(), new ForwardMessageHelper.ForwardCallback() {
                    @Override
                    public void forwardSucceed(List<IMMessage> sendList) {
                        DialogUtil.cancelProgress();
                        notifyLoacal(sendList);
                        DialogUtil.showToast(mContext,"已发送");
                        if(mType==3){
                            ImChatActivity.navToChat(ImForwardMsgActivity.this,item.getConversationId(),item.getType());
                            // For type 3 the chat screen opens, and then popActivityFromLast(2)
                            // removes entries from the app's activity manager.
                            AppMainForMelderia.getApp().getActivityManager().popActivityFromLast(2);
                        }else{
                            goBackToFrontActivity();
                        }
                    }
                    @Override
                    public void forwardFail(String error) {
                        // On failure the error is shown and the user stays on this list, free to
                        // pick another target.
                        DialogUtil.showToast(mContext,error);
                        DialogUtil.cancelProgress();
                    }
                });
            }

            @Override
            public void onClickCancel() {

            }
        });
        forwardDialog.show();
    }

    private void notifyLoacal(List<IMMessage> sendList){
        // Only type 3 passes each sent message to MessageReceiveEvent.localNewMessage. Other types
        // return without doing anything.
        if(mType!=3){
            return;
        }
        for(IMMessage imMessage:sendList){
            MessageReceiveEvent.getInstance().localNewMessage(imMessage);
        }
    }

    @Override
    public void showListView()
    {
        showView(mGrouplist);

    }

    @Override
    public void showEmptyPage()
    {
        showView(mNullDataView);
    }

    @Override
    public void refresh()
    {
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void fillListData(List<NormalConversation> items)
    {
        mAdapter.notifyDatasChanged(items);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Emptying the box ends the search: the adapter goes back to the full list and the header
        // rows return.
        if (TextUtils.isEmpty(s))
        {
            isSearing = false;
            mAdapter.notifyDatasChanged(mGroupsPresenter.getConversationList());
            mHeadLayout.setVisibility(View.VISIBLE);
        } else
        {
            isSearing = true;
            mHeadLayout.setVisibility(View.GONE);
            // The filter term is the trimmed box text rather than s. For example, a box holding "
            // " is not empty, so isSearing turns true and the header hides, yet the presenter
            // filters on "".
            mGroupsPresenter.filterConversation(mSearchEt.getText().toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s)
    {

    }

}
