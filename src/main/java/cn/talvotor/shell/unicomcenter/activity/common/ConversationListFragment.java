package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.pojo.NormalConversation;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImChatActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImKickOtherActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImMSearchActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImNoticeActivity;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.INewConversationView;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.SktFriendCircleActivity;
import cn.talvotor.shell.unicomcenter.activity.pushchat.MessageNotifyActivity;
import cn.talvotor.shell.unicomcenter.utils.date.TimeUtil;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMConversation;
import cn.talvotor.shell.unicomcenter.utils.netease.NIMEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.callback.ConversationCallBack;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.ClientEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.RecentContactEvent;
import cn.talvotor.shell.unicomcenter.utils.netease.observer.StickEvent;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import com.netease.nimlib.sdk.auth.OnlineClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 主界面的消息页：最近会话列表（置顶在前，按最后消息时间倒序），未读数交给主界面的消息标签。
 * 系统帐号的会话打开对应的通知页，其余打开聊天。
 */
public class ConversationListFragment extends Fragment implements INewConversationView,
        RecentContactEvent.RecentContactInterface, ClientEvent.ClientInterface, Observer {

    private CustomTopView mTopView;
    private TextView mAbnormalView;
    private TextView mPcLoginView;
    private ListView mListView;
    private TextView mEmptyView;
    private ConversationAdapter mAdapter;
    private OnlineClient mOnlineClient;
    private final List<NormalConversation> mConversationList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        mTopView = (CustomTopView) view.findViewById(R.id.common_topview);
        mAbnormalView = (TextView) view.findViewById(R.id.conversation_abnormal_tv);
        mPcLoginView = (TextView) view.findViewById(R.id.conversation_pc_login_tv);
        mListView = (ListView) view.findViewById(R.id.conversation_lv);
        mEmptyView = (TextView) view.findViewById(R.id.conversation_empty_tv);
        mTopView.showCenterWithoutImage(getString(R.string.main_tab_message));
        mTopView.setLeftImage(0);
        // 搜索同事和群聊
        mTopView.setRightImage1(R.drawable.search_tops);
        mTopView.getRightImageLayout1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImMSearchActivity.showHomeSearchActivity(getActivity());
            }
        });
        // 电脑版已登录：查看并可下线电脑版
        mPcLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnlineClient != null) {
                    ImKickOtherActivity.showKickOther(getActivity(), mOnlineClient);
                }
            }
        });
        mAdapter = new ConversationAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                openConversation(mAdapter.getItem(position));
            }
        });
        // 聊天设置里置顶/取消置顶（StickEvent）后重排列表，设置页开着时也收
        StickEvent.getInstance().addObserver(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        StickEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        loadConversation();
    }

    @Override
    public void onStart() {
        super.onStart();
        NIMEvent.registerRecentContact(this);
        NIMEvent.registerClientObserver(this);
        loadConversation();
    }

    @Override
    public void onStop() {
        NIMEvent.unRegisterRecentContact(this);
        NIMEvent.unRegisterClientObserver(this);
        super.onStop();
    }

    /**
     * 从本地取最近会话
     */
    private void loadConversation() {
        NIMConversation.getConversation(new ConversationCallBack() {
            @Override
            public void getConversation(List<RecentContact> recent) {
                if (!isAdded()) {
                    return;
                }
                if (recent == null) {
                    displayOtherAbnormalView(getString(R.string.conversation_load_fail));
                    return;
                }
                displayNormalView();
                List<NormalConversation> list = new ArrayList<>();
                for (RecentContact recentContact : recent) {
                    if (recentContact.getSessionType() == SessionTypeEnum.P2P
                            || recentContact.getSessionType() == SessionTypeEnum.Team) {
                        list.add(new NormalConversation(recentContact));
                    }
                }
                refreshRecentContact(list);
            }

            @Override
            public void getConversationFail() {
                if (isAdded()) {
                    displayOtherAbnormalView(getString(R.string.conversation_load_fail));
                }
            }
        });
    }

    @Override
    public void recentContact(List<RecentContact> recentContacts) {
        // 有会话变化时整体重取，保证未读数和排序一致
        loadConversation();
    }

    @Override
    public void clientEvent(boolean state, String message, OnlineClient onlineClient) {
        mOnlineClient = onlineClient;
        if (state) {
            displayPcLoginView(message);
        } else {
            hiddenPcLoginView();
        }
    }

    private void openConversation(NormalConversation conversation) {
        if (conversation == null) {
            return;
        }
        String account = conversation.getConversationId();
        if (conversation.getType() == SessionTypeEnum.P2P) {
            if ("approval".equals(account)) {
                ImNoticeActivity.navToNoticesActivity(getActivity(), account, "审批", conversation.getUnReadCount());
                return;
            } else if ("report".equals(account)) {
                ImNoticeActivity.navToNoticesActivity(getActivity(), account, "工作报告", conversation.getUnReadCount());
                return;
            } else if ("notice".equals(account)) {
                ImNoticeActivity.navToNoticesActivity(getActivity(), account, "公告", conversation.getUnReadCount());
                return;
            } else if ("crm".equals(account)) {
                startActivity(new Intent(getActivity(), MessageNotifyActivity.class));
                return;
            } else if ("circle".equals(account)) {
                SktFriendCircleActivity.showSktFriendCircleActivity(getActivity());
                return;
            }
        }
        ImChatActivity.navToChat(getActivity(), account, conversation.getType(), conversation.getUnReadCount());
    }

    @Override
    public void refreshRecentContact(List<NormalConversation> currentList) {
        Collections.sort(currentList, new Comparator<NormalConversation>() {
            @Override
            public int compare(NormalConversation a, NormalConversation b) {
                boolean aTop = a.getStick() > 0;
                boolean bTop = b.getStick() > 0;
                if (aTop != bTop) {
                    return aTop ? -1 : 1;
                }
                return Long.compare(b.getLastChatTime(), a.getLastChatTime());
            }
        });
        mConversationList.clear();
        mConversationList.addAll(currentList);
        mAdapter.notifyDataSetChanged();
        int unReadAll = 0;
        int unReadTeam = 0;
        for (NormalConversation conversation : mConversationList) {
            unReadAll += conversation.getUnReadCount();
            if (conversation.getType() == SessionTypeEnum.Team) {
                unReadTeam += conversation.getUnReadCount();
            }
        }
        refreshUnReadNum(unReadTeam, unReadAll);
        if (mConversationList.isEmpty()) {
            hiddenListView();
        } else {
            displayListView();
        }
    }

    @Override
    public void refreshUnReadNum(int unReadAsstTeam, int unReadAll) {
        if (getActivity() instanceof MainGroupNewActivity) {
            ((MainGroupNewActivity) getActivity()).setMessageUnread(unReadAll);
        }
    }

    @Override
    public void displayCrmNoticeNum(int unReadTodoNum) {
        for (NormalConversation conversation : mConversationList) {
            if ("crm".equals(conversation.getConversationId())) {
                conversation.setUnReadCount(unReadTodoNum);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void displayNetAbnormalView(String error) {
        mAbnormalView.setText(error);
        mAbnormalView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayOtherAbnormalView(String error) {
        mAbnormalView.setText(error);
        mAbnormalView.setVisibility(View.VISIBLE);
    }

    @Override
    public void displayPcLoginView(String pcLoginType) {
        mPcLoginView.setText(pcLoginType);
        mPcLoginView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenPcLoginView() {
        mPcLoginView.setVisibility(View.GONE);
    }

    @Override
    public void displayNormalView() {
        mAbnormalView.setVisibility(View.GONE);
    }

    @Override
    public void displayListView() {
        mListView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public void hiddenListView() {
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListViewEnable(Boolean enable) {
        mListView.setEnabled(enable == null || enable);
    }

    private class ConversationAdapter extends BaseAdapter {
        private final Context mContext;

        ConversationAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return mConversationList.size();
        }

        @Override
        public NormalConversation getItem(int position) {
            return mConversationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.conversation_list_item, parent, false);
            }
            NormalConversation conversation = getItem(position);
            TextView nameView = (TextView) convertView.findViewById(R.id.conversation_name_tv);
            TextView messageView = (TextView) convertView.findViewById(R.id.conversation_message_tv);
            TextView timeView = (TextView) convertView.findViewById(R.id.conversation_time_tv);
            TextView unreadView = (TextView) convertView.findViewById(R.id.conversation_unread_tv);
            nameView.setText(TextUtils.isEmpty(conversation.getName()) ? conversation.getConversationId() : conversation.getName());
            messageView.setText(conversation.getLastMessage());
            timeView.setText(conversation.getLastChatTime() > 0 ? TimeUtil.getTimeShowString(conversation.getLastChatTime(), true) : "");
            int unread = conversation.getUnReadCount();
            if (unread > 0) {
                unreadView.setText(unread > 99 ? "99+" : String.valueOf(unread));
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
