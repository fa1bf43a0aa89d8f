/*
 * Shows the chat history around a message picked from a search. It opens with an anchor message, a
 * peer or team id and a session type, and lists the anchor together with messages loaded by
 * SearchResultPresenter. initBundle fills the fields that bindData then uses to build the list,
 * wire the listeners, set the title and start the presenter's loads. Results arrive through the
 * ISearchResultView callbacks, which add, insert or replace CommonMessage items in
 * searchResultList. That list is the same one held by SearchResultAdapter, and pulling down to
 * refresh loads from the top item and inserts the result above it. A long-press bar forwards or
 * deletes selected items, and the title's back button closes that bar or pops screens down to
 * ImSearchMessageActivity.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.SearchResultPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.SearchResultAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchResultView;
import cn.talvotor.shell.unicomcenter.common.FromBean;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMAudioMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.model.NIMTipMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.IMMessageFactory;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.melderia.melderia_lib_v1.app.ActivityManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search_message_result)
public class SearchMessageResultActivity extends SktActivity implements SwipeRefreshLayout.OnRefreshListener, ISearchResultView, SearchResultAdapter.OnClickAdapterListener
{
    /**
     * Extra key written by showResult and read back by initBundle.
     */
    private static String EXTRA_ANCHOR = "anchor";

    private IMMessage anchor;
    /**
     * Peer account for P2P sessions or team id for Team sessions; the adapter and presenter
     * receive it too.
     */
    public String identify;

    @ViewInject(R.id.top_bar)
    private CustomTopView mTopView;
    @ViewInject(R.id.swipe_layout)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.result_recycle_view)
    private RecyclerView messageRecycleView;
    private SearchResultAdapter mSearchResultAdapter;
    /**
     * The adapter is built on this same list, so every change here needs a matching notify call to
     * show.
     */
    private List<CommonMessage> searchResultList = new ArrayList<>();
    private CommonMessage Msg;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set by onRefresh when the list is empty; the next loadMoreFinish then appends anchorMessage
     * once and clears it.
     */
    private boolean isNodate = false;
    /**
     * session type
     */
    private SessionTypeEnum type;
    /**
     * Filled by the loadOneMessage callback, and used by onRefresh as the starting point when the
     * list is empty.
     */
    private CommonMessage anchorMessage;

    private SearchResultPresenter searchResultPresenter;

    @ViewInject(R.id.bar_function)
    private LinearLayout functionsBar;

    /**
     * Push text: the user name for P2P, or "userName(groupName)" for teams, set while the title is
     * built.
     */
    private String sendMsgPushContent;

    @ViewInject(R.id.longClickMoreBar)
    private LinearLayout longClickMoreBar;
    @ViewInject(R.id.longclick_forward)
    private ImageView longClickForward;
    @ViewInject(R.id.longclick_delete)
    private ImageView longClickDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy()
    {
        // No presenter exists when the base class left onCreate before bindData.
        if (searchResultPresenter != null)
        {
            searchResultPresenter.stop();
        }
        super.onDestroy();
    }

    public static void showResult(Activity acitity, IMMessage anchor, String identify,
                                  SessionTypeEnum type)
    {
        Intent intent = new Intent();
        intent.setClass(acitity, SearchMessageResultActivity.class);
        // SINGLE_TOP together with CLEAR_TOP reuses an existing instance and closes any activities
        // above it instead of stacking a second result screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("identify", identify);
        intent.putExtra("type", type);
        // initBundle reads this back with getSerializableExtra, so the anchor travels as a
        // Serializable extra.
        intent.putExtra(EXTRA_ANCHOR, anchor);
        acitity.startActivity(intent);
    }


    @Override
    protected void initBundle(Bundle bundle)
    {
        anchor = (IMMessage) getIntent().getSerializableExtra(EXTRA_ANCHOR);
        identify = (String) bundle.get("identify");
        type = (SessionTypeEnum) bundle.get("type");

    }

    @Override
    protected void bindData()
    {
        // init has to run first, because it creates the presenter and adapter that the listeners
        // and the load calls below use.
        init();
        initLinstener();
        initChatTitleInfo();

        searchResultPresenter.loadResultMessage(anchor);
        // The loadOneMessage callback in this class stores the reply as anchorMessage, which
        // onRefresh falls back on when the list is empty.
        searchResultPresenter.loadOneMessage(anchor);
    }

    private void init()
    {
        searchResultPresenter = new SearchResultPresenter(this, identify, type, this);
        mLayoutManager = new LinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageRecycleView.setHasFixedSize(true);
        // With no item animator, the in-place replacements made by revoke and state updates redraw
        // without animation.
        messageRecycleView.setItemAnimator(null);
        messageRecycleView.setLayoutManager(mLayoutManager);
        mSearchResultAdapter = new SearchResultAdapter(this, true, searchResultList);
        messageRecycleView.setAdapter(mSearchResultAdapter);
        mSearchResultAdapter.setIdentify(identify);
        Msg = NIMMessageFactory.getMessage(anchor, false);
        // The anchor is the first item, and later loads either append after it or insert above it.
        searchResultList.add(Msg);

    }

    private void initLinstener()
    {
        mSearchResultAdapter.setAdapterListener(this);
        mSwipeLayout.setOnRefreshListener(this);

        // 长按菜单项
        longClickForward.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                longClickMoreForward();
            }
        });

        longClickDelete.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                longClickMoreDelete();
            }
        });

        // 标题栏
        mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // While multi-select is open, back only leaves selection mode instead of leaving
                // the screen.
                if (longClickMoreBar.getVisibility() == View.VISIBLE)
                {
                    switchLongclickMoreBar(false);
                } else
                {
                    backToChatList();
                }

            }
        });
    }

    public void revokeMessage(IMMessage message, int postion)
    {
        searchResultPresenter.revokeSendMessage(message, postion);
    }

    private void longClickMoreForward()
    {
        // Forward does nothing unless at least one item is selected.
        if (mSearchResultAdapter.getSelectedSize() != 0)
        {
            mSearchResultAdapter.longClickMoreForward();
        }
    }

    private void longClickMoreDelete()
    {
        if (mSearchResultAdapter.getSelectedSize() != 0)
        {
            DialogUtil.showConfirm(this, "删除记录", "确定要删除选中的消息吗?", "确定", "取消", new DialogUtil.OnConfirmLister()
            {
                @Override
                public void onConfirmClick(int which)
                {
                    // After deleting, the bar is closed, which also clears the adapter's
                    // selection.
                    mSearchResultAdapter.longClickMoreDelete();
                    switchLongclickMoreBar(false);
                }

                @Override
                public void onCancelClick(int which)
                {

                }
            });
        }
    }

    private String getNickName(String id)
    {
        // Falls back to the raw id when no cached contact matches it.
        String name = id;
        Contact user = GTHDBManager.getInstance().queryContactCacheById(id);
        if (user != null)
        {
            name = user.getUserName();
        }

        return name;
    }


    /**
     * 返回到会话列表
     */
    private void backToChatList()
    {
        FromBean pBean = new FromBean();
        pBean.setId("chat");
        // Tells EventBus subscribers to switch to the chat tab before the screens are closed.
        EventBus.getDefault().post(pBean);
        ActivityManager manager = WiseApplication.getApp().getActivityManager();
        // 逐个关闭界面，直到搜索消息界面位于栈顶
        while (true)
        {
            // Pops the top activity, starting with this one, until the search screen is on top,
            // and leaves that screen open.
            Activity curAct = manager.currentActivity();
            if (curAct.getClass().getName().equals(ImSearchMessageActivity.class.getName()))
            {
                return;
            } else
            {
                manager.popActivity(curAct);
            }
        }
    }


    /**
     * 初始化标题栏信息
     */
    private void initChatTitleInfo()
    {
        // Default push text; the Team branch replaces it inside getGroupName.
        sendMsgPushContent = WiseApplication.getUserName();
        switch (type)
        {
            case P2P: // 单聊
                // The title starts as the nickname looked up by id, and is replaced when a contact
                // is found by IM id with a non-empty name.
                mTopView.showCenterWithoutImage(getNickName(identify));
                String personName = getP2Name(identify);
                if (!TextUtils.isEmpty(personName))
                {
                    mTopView.showCenterWithoutImage(personName);
                }
                sendMsgPushContent = WiseApplication.getUserName();

                break;
            // For Team, an empty name keeps whatever title was already set; other session types
            // leave the title untouched.
            case Team: // 群聊
                String groupName = getGroupName(identify);
                if (!TextUtils.isEmpty(groupName))
                {
                    mTopView.showCenterWithoutImage(groupName);
                }
                break;
            default:
                break;
        }
    }


    /**
     * 获取群名称
     *
     * @param identify 群id
     * @return 带成员数的群名称
     */
    private String getGroupName(String identify)
    {
        String name = null;
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(identify);

        if (team != null)
        {
            // Names over 8 characters are cut: "abcdefghij" with 5 members shows "abcdefgh...(5)",
            // while "abc" shows "abc (5)" with a space.
            if (team.getName().length() > 8)
            {
                name = team.getName().substring(0, 8) + "...(" + team.getMemberCount() + ")";
            } else
            {
                name = team.getName() + " (" + team.getMemberCount() + ")";
            }

            // The push text uses the full, uncut team name.
            sendMsgPushContent = buildGroupPushContent(team.getName());

        } else
        {
            // When no team is found, the generic group label is used for both the title and the
            // push text.
            name = getString(R.string.common_im_group);
            sendMsgPushContent = buildGroupPushContent(name);
        }
        return name;
    }

    /**
     * 生成群聊信息推送内容
     *
     * @param groupName 群名称
     * @return 推送内容
     */
    private String buildGroupPushContent(String groupName)
    {
        // Builds "userName(groupName)", for example "Li(Team A)".
        StringBuffer buffer = new StringBuffer();
        buffer.append(WiseApplication.getUserName());
        buffer.append("(");
        buffer.append(groupName);
        buffer.append(")");
        return buffer.toString();
    }

    /**
     * 底部栏切换(长按底部栏)
     */
    public void switchLongclickMoreBar(boolean isShow)
    {
        if (isShow)
        {
            // Showing the bar switches the left title button to a cancel text, hides the right
            // button and puts the adapter into selection mode.
            longClickMoreBar.setVisibility(View.VISIBLE);
            longClickForward.setImageResource(R.drawable.forward_normal);
            longClickDelete.setImageResource(R.drawable.huishou_normal);
            mTopView.setLeftText(getString(R.string.cancel));
            mTopView.getRightLayout().setVisibility(View.INVISIBLE);
            mSearchResultAdapter.refreshSelect(true);
        } else
        {
            longClickMoreBar.setVisibility(View.GONE);
            mTopView.setLeftImage(-1);
            mTopView.getRightLayout().setVisibility(View.VISIBLE);
            // The selection is cleared before the adapter leaves selection mode.
            mSearchResultAdapter.clearLongclickMore();
            mSearchResultAdapter.refreshSelect(false);
        }
    }

    /**
     * 按云信账号查询联系人名称
     *
     * @param identify 云信账号
     * @return 联系人名称，查不到时为null
     */
    private String getP2Name(String identify)
    {
        String name = null;

        Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(identify);
        if (contact != null)
        {
            name = contact.getUserName();

        }
        return name;
    }

    @Override
    public void onRefresh()
    {
        if (searchResultList.size() > 0)
        {
            // The current top item is the starting point, so each pull loads the messages that go
            // above it.
            CommonMessage commonMessage = searchResultList.get(0);
            searchResultPresenter.loadMessage(commonMessage.getIMMessage());
        } else
        {
            // With an empty list, the anchor is lost from view, so it is flagged to be re-added
            // after the next batch.
            isNodate = true;
            searchResultPresenter.loadMessage(anchorMessage.getIMMessage());
        }

        // The spinner stops right away, not when the results arrive.
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    public void showToastMessage(String msg)
    {

    }

    @Override
    public void loadFirstFinish(List<IMMessage> messages)
    {
        // The messages are appended in order after the anchor, and a null list changes nothing.
        if (messages != null)
        {
            for (int i = 0; i < messages.size(); i++)
            {
                CommonMessage Msg = NIMMessageFactory.getMessage(messages.get(i), false);
                searchResultList.add(Msg);
            }
            mSearchResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void loadMoreFinish(List<IMMessage> messages)
    {

        if (messages != null)
        {
            int newMsgNum = messages.size();
            // Each new message not already in the list goes to index i, so the batch keeps its
            // order above the old items: batch [a, b] over [x] gives [a, b, x].
            for (int i = 0; i < newMsgNum; i++)
            {
                CommonMessage Msg = NIMMessageFactory.getMessage(messages.get(i), false);
                if (!searchResultList.contains(Msg))
                {
                    searchResultList.add(i, Msg);
                    if (isNodate)
                    {
                        // anchorMessage is appended at the end once, right after the first new
                        // message is inserted.
                        searchResultList.add(anchorMessage);
                        isNodate = false;
                    }
                }
            }
            mSearchResultAdapter.notifyDataSetChanged();
            // Scrolls to the last message of the inserted batch, which sits just above the older
            // items.
            messageRecycleView.scrollToPosition(newMsgNum - 1);   //滚到指定的位置(刚添加的数据)
            // Asks for the new top message, so anchorMessage follows the top of the list.
            searchResultPresenter.loadOneMessage(searchResultList.get(0).getIMMessage());
        }
    }

    @Override
    public void forwardMoreFinished()
    {
        switchLongclickMoreBar(false);
    }

    @Override
    public void reSendMessage(IMMessage msg, int position)
    {
    }

    @Override
    public void aiteMember(String account, String name)
    {

    }

    @Override
    public void changeBottomIcon(boolean hasSelected)
    {

    }

    @Override
    public void revokeMessageSucceed(IMMessage message, int position)
    {
        if (message != null)
        {
            // Builds a revoke tip for the message, scans from the end for a matching uuid, and
            // swaps in the tip at the same index; only that first match is replaced.
            IMMessage newTipMsg = IMMessageFactory.tipsMessage(message, 2, message.getContent(), message.getMsgType());
            int count = searchResultList.size();
            for (int i = count - 1; i >= 0; i--)
            {
                CommonMessage commonMessage = searchResultList.get(i);
                if (commonMessage.getIMMessage().getUuid().equals(message.getUuid()))
                {
                    searchResultList.remove(i);
                    NIMTipMessage tipComMessage = (NIMTipMessage) NIMMessageFactory.getMessage(newTipMsg, false);
                    tipComMessage.setTipType(NIMTipMessage.TipType.revoke_message);
                    searchResultList.add(i, tipComMessage);
                    //刷新试图
                    mSearchResultAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    @Override
    public void revokeMessagefailed(int code, String error)
    {
        // 消息发出已经超过有效期
        if (code == 508)
        {
            DialogUtil.showAlert(this, getString(R.string.message_revoke_failed));
        } else
        {
            // Any code other than 508 shows the server's error text as a toast.
            DialogUtil.showToast(this, error);
        }
    }

    @Override
    public void showReceiveMessage(IMMessage message)
    {
        //追加收到的消息并刷新
        searchResultList.add(NIMMessageFactory.getMessage(message, false));
        // A received message goes to the end of the list, below everything already shown.
        mSearchResultAdapter.notifyItemInserted(searchResultList.size() - 1);
    }

    @Override
    public void loadOneMessage(IMMessage messages)
    {
        anchorMessage = NIMMessageFactory.getMessage(messages, false);
    }

    @Override
    public void updateMessageState(IMMessage message)
    {
        // Only messages already in the list are replaced in place; unknown ones are ignored.
        int index = getIndex(message);
        if (index >= 0)
        {
            CommonMessage newMsg = NIMMessageFactory.getMessage(message, false);
            searchResultList.remove(index);
            searchResultList.add(index, newMsg);
            //刷新视图
            mSearchResultAdapter.notifyItemChanged(index);
        }
    }

    private int getIndex(IMMessage message)
    {
        // Returns the index of the first item with the same uuid, or -1 when none matches.
        int index = -1;
        for (int i = 0; i < searchResultList.size(); i++)
        {
            if (message.getUuid().equals(searchResultList.get(i).getUuid()))
            {
                index = i;
                return index;
            }
        }
        return index;
    }

    @Override
    public void voiceTrans(NIMAudioMessage message)
    {

    }


}
