/*
 * Searches the chat messages of one NetEase NIM session. Each text change goes through
 * searchByKeyword to SearchMessagePresenter, which searches backward from an empty anchor message
 * built for the session at time 0. The presenter delivers matches to showLoadMessages, which
 * converts each IMMessage with NIMMessageFactory, fills the adapter's shared list and switches
 * between the result list and the empty view. Tapping a result opens SearchMessageResultActivity
 * anchored on that message, and onResume re-runs the current keyword.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.SearchMessagePresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.SearchMessageAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchMessageView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.utils.netease.CommonMessage;
import cn.talvotor.shell.unicomcenter.utils.netease.utils.NIMMessageFactory;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;

import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
@ContentView(R.layout.activity_im_search_message)
public class ImSearchMessageActivity extends SktActivity implements TextWatcher, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ISearchMessageView {

    @ViewInject(R.id.search_edit)
    private CustomCleanEditView searchView;

    @ViewInject(R.id.searchResultList)
    private ListView searchResultListView;

    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    private List<CommonMessage> searchResultList = new ArrayList<CommonMessage>();
    private SearchMessageAdapter adapter;
    private String pendingText;
    private boolean searching;
    private String searchInfo;
    private List<TeamMember> members;
    // 消息查询选项
    private SessionTypeEnum sessionType;
    private String sessionId;
    private boolean hasSearched = false;
    private SearchMessagePresenter searchMessagePresenter;
    private IMMessage emptyMsg; //查询用的空消息锚点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The session id goes under "identify" and the SessionTypeEnum under "type"; the enum travels
     * as a Serializable extra.
     */
    public static void showSearchMessage(Activity activity, String sesstionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent();
        intent.putExtra("identify", sesstionId);
        intent.putExtra("type", sessionType);
        intent.setClass(activity, ImSearchMessageActivity.class);
        activity.startActivity(intent);

    }

    @Override
    protected void initBundle(Bundle bundle) {
        // bindData reads these same two keys again from the intent, overwriting these values.
        sessionId  = (String) bundle.get("identify");
        sessionType = (SessionTypeEnum) bundle.get("type");
    }

    @Override
    protected void bindData() {
        searchView.addTextChangedListener(this);
        sessionId = getIntent().getStringExtra("identify");
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra("type");
        // reset builds the anchor from sessionId and sessionType, so it must follow the two reads
        // above; the presenter is created after it with the same values.
        reset();
        searchView.setHint("查找聊天记录");
        searchMessagePresenter = new SearchMessagePresenter(this,sessionType,sessionId,this);
        initSearchListView();

    }

    private void initSearchListView() {
        searchResultListView.setDividerHeight(0);
        searchResultListView.setVisibility(View.GONE);
        searchResultListView.setOnScrollListener(this);
        searchResultListView.setOnItemClickListener(this);
        // This second setOnItemClickListener replaces the one set on the line before, so the
        // activity's own empty onItemClick is not called for this list.
        searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CommonMessage commonMessage = (CommonMessage) searchResultListView.getAdapter().getItem(position);
                IMMessage anchor = commonMessage.getIMMessage();
                SearchMessageResultActivity.showResult(ImSearchMessageActivity.this, anchor, sessionId, sessionType);
                // Passing false hides the keyboard while the result page opens.
                searchMessagePresenter.showKeyboard(ImSearchMessageActivity.this, false);
            }
        });
        adapter = new SearchMessageAdapter(this, searchResultList);
        searchResultListView.setAdapter(adapter);
    }

    @OnClick({R.id.cancle_bt})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.cancle_bt:
                goBackToFrontActivity();
                break;
            default:break;
        }
    }

    private void searchByKeyword(String keyword) {
        // A null or empty keyword hides both the list and the empty view instead of searching; the
        // old results stay in searchResultList but are not shown.
        if(TextUtils.isEmpty(keyword)){
            searchResultListView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        } else{
            doSearch(keyword,false);
        }
    }

    private void reset() {

        // An empty message for this session at time 0 serves as the anchor for every search call.
        emptyMsg = MessageBuilder.createEmptyMessage(sessionId, sessionType, 0L);
    }

    /**
     * append=false starts a fresh result set; showLoadMessages receives the same flag and clears
     * the old results only when it is false.
     */
    public void doSearch(String keyword, boolean append){

        searchMessagePresenter.doSearch(keyword,append,emptyMsg);
    }

    /**
     * 如果有待处理的查询
     */
    private boolean onPend() {
        // Handles a queued keyword, then sets pendingText to null so it runs only once. An empty
        // queued keyword rebuilds the anchor and returns true, telling showLoadMessages to drop
        // the batch it just received. Any other keyword starts a new search.
        boolean reset = false;
        if (pendingText != null) {
            if (pendingText.length() == 0) { //查询的消息关键字为空
                reset(); //重置数据
                reset = true;
            } else {
                doSearch(pendingText, false);
            }
            pendingText = null;
        }

        return reset;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the whole trimmed field rather than the changed sequence and keeps it in
        // searchInfo, which onResume and showLoadMessages read later.
        searchInfo = searchView.getText().toString().trim();
        searchByKeyword(searchInfo);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            // A touch-driven scroll hides the keyboard so it does not cover the results.
            searchMessagePresenter.showKeyboard(this, false);
            break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume searchInfo is still null, so searchByKeyword just hides both views.
        searchByKeyword(searchInfo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}

    @Override
    public void showToastMessage(String msg) {

    }

    @Override
    public void showLoadMessages(List<IMMessage> messages,boolean append) {
        // Results that arrive after the field was cleared are ignored. A null batch shows the
        // empty view but leaves the current list contents in place.
        searching = false;
        if (TextUtils.isEmpty(searchInfo)) {
            return;
        }
        if(messages != null){
            if (onPend()) {
                return;
            }

            // Appending keeps the earlier matches, so a further page adds to the list instead of
            // replacing it.
            if(!append){            //非追加时清空原有结果
                searchResultList.clear();
            }
            for (int i = 0; i < messages.size(); i ++) {
                CommonMessage Msg = NIMMessageFactory.getMessage(messages.get(i), false);
                searchResultList.add(Msg);
            }
            adapter.notifyDataSetChanged(); //更新适配器上绑定的数据

            //设置是否显示空提示
            if(searchResultList.size() == 0){
                searchResultListView.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
            }else {
                searchResultListView.setVisibility(View.VISIBLE);
                mEmptyView.setVisibility(View.GONE);
            }
        }else {
            mEmptyView.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
        }
    }
}
