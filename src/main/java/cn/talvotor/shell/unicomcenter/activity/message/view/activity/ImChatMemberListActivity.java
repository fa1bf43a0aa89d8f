/*
 * Shows the members of a group chat as a lettered, sectioned list, with the group owner pinned
 * above it as a header row, plus a side bar that jumps to a letter and a search box that filters
 * the list. The launch extras give the member user ids as one comma-joined string, the group id,
 * the owner's IM id, two flags and the group name. bindData reads the fields that initBundle
 * fills, loads the cached contacts for those ids and drops the owner from them. It then hands the
 * rest to ChatMemberListPresenter, which groups them and calls showChatMemberList back. Taps, long
 * presses and search edits all go to the presenter. Results from the add and remove screens change
 * the shared mMemberList, run the presenter's grouping again and rebuild mIds.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ChatMemberListPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImChatMemberListAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.IChatMemberListView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.DisplayMetricsHelper;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.image.GlideImgManager;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.CustomRoundView;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.sortview.SideBar;

import com.melderia.melderia_lib_v1.list.PinnedHeaderListView;
import com.melderia.melderia_lib_v1.util.SoftInputUtil;

import java.util.List;

/**
 * 融合通信： 聊天成员列表界面
 */

@ContentView(R.layout.activity_im_chat_member)
public class ImChatMemberListActivity extends SktActivity implements IChatMemberListView,
        ImChatMemberListAdapter.OnMemberClickListener, SideBar.OnTouchingLetterChangedListener,
        TextWatcher {
    private ChatMemberListPresenter mChatMemberPresenter;
    /**
     * Created with no data; it gets its groups only through notifyColleague once the presenter
     * reports back.
     */
    private ImChatMemberListAdapter mChatAdapter;
    /**
     * The presenter gets this same list at construction, and onActivityResult later adds to it or
     * removes from it before asking the presenter to regroup it.
     */
    private List<Contact> mMemberList;
    /**
     * Comma-joined user ids, passed on to the add and remove screens and rebuilt from mMemberList
     * after each successful result.
     */
    private String mIds;
    private String mGroupId;
    /**
     * An IM id, not a user id: bindData compares it with IdConvertImId.getImId(userId), and
     * onLongClick compares it with WiseApplication.getUserImId().
     */
    private String mOwnerId;
    private boolean mIsManage;
    private boolean mIsSelf;
    private String mGroupName;

    @ViewInject(R.id.m_top_view)
    private CustomTopView mTopView;
    @ViewInject(R.id.loading_view)
    private CustomLoadingView mLoadingView;
    @ViewInject(R.id.member_list_view)
    private PinnedHeaderListView mMemberListView;
    @ViewInject(R.id.side_bar)
    private SideBar mSideBar;
    @ViewInject(parentId = R.id.search_bar, value = R.id.search_layout)
    private LinearLayout mSearchLayout;
    @ViewInject(parentId = R.id.search_bar, value = R.id.search_input_et)
    private CustomCleanEditView mSearchEt;
    /**
     * 按姓名首字母查询
     */
    public String[] letter = {"群主", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    /**
     * Starts this screen for a result under request code 627. The bundle keys must match the ones
     * that initBundle reads back.
     */
    public static void showImChatMemberListActivity(Activity act, String groupId, String ids, boolean isSelf,
                                                    boolean isManage, String ownerId, String groupName) {
        Intent intent = new Intent();
        intent.setClass(act, ImChatMemberListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("member_ids", ids);
        bundle.putString("group_id", groupId);
        bundle.putString("owner_id", ownerId);
        bundle.putBoolean("is_self", isSelf);
        bundle.putBoolean("is_manage", isManage);
        bundle.putString("group_name", groupName);
        intent.putExtras(bundle);
        act.startActivityForResult(intent, 627);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mIds = bundle.getString("member_ids");
        mGroupId = bundle.getString("group_id");
        mOwnerId = bundle.getString("owner_id");
        mGroupName = bundle.getString("group_name");
        mIsSelf = bundle.getBoolean("is_self");
        mIsManage = bundle.getBoolean("is_manage");
    }

    @Override
    protected void bindData() {
        if (!TextUtils.isEmpty(mGroupName)) {
            mTopView.showCenterWithoutImage(mGroupName);
        }

        String[] ids;

        // For example, "u1,u2,u3" gives three ids for the cache query.
        ids = mIds.split(",");
        mMemberList = GTHDBManager.getInstance().queryContactCacheByIds(ids);

        // Removes at most one entry, the first contact whose converted IM id equals the owner id,
        // because initHeadView shows the owner separately.
        for (int i = 0; i < mMemberList.size(); i++) {
            if (IdConvertImId.getImId(mMemberList.get(i).getUserId()).equals(mOwnerId)) {
                mMemberList.remove(i);
                break;
            }
        }

        // The loading view stays up until showChatMemberList hides it after the presenter delivers
        // the grouped data.
        mLoadingView.setVisibility(View.VISIBLE);
        mMemberListView.setDividerHeight(0);
        // The header is added before setAdapter, so the owner row always sits above the member
        // sections, and onTouchingLetterChanged counts it through getHeaderViewsCount.
        mMemberListView.addHeaderView(initHeadView());
        mChatAdapter = new ImChatMemberListAdapter(this, null);
        mMemberListView.setAdapter(mChatAdapter);
        mChatMemberPresenter = new ChatMemberListPresenter(this, mGroupId, mMemberList, this);
        mChatAdapter.setListener(this);
        mSideBar.setOnTouchingLetterChangedListener(this);
        mSideBar.setLetter(letter);
        mSearchEt.addTextChangedListener(this);
        // The more menu is offered when mIsSelf is true or mIsManage is false. Inside the menu,
        // the remove entry appears only when mIsSelf is true.
        if (mIsSelf || !mIsManage) {
            mTopView.setRightImage1(R.drawable.more);
            mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreSetMenu();
                }
            });
        }
    }

    private void showMoreSetMenu() {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_member_more_item, null);
        View addMemberLayout = view.findViewById(R.id.add_member_layout);
        View removeMemberLayout = view.findViewById(R.id.remove_member_layout);

        // A fully transparent background together with focusable and outside-touchable lets a tap
        // outside the popup dismiss it. The window is dimmed to 0.8 while the popup is open, and
        // onDismiss restores it.
        final PopupWindow moreMenu = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ColorDrawable dw = new ColorDrawable(0);
        moreMenu.setBackgroundDrawable(dw);
        moreMenu.setFocusable(true);
        moreMenu.setOutsideTouchable(true);
        moreMenu.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        moreMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setBackgroundAlpha(0.8f);
        moreMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        moreMenu.update();
        // The view is measured before it is shown so that getMeasuredWidth is known for the
        // offset. With 60dp = 120px and a menu 300px wide, the x offset is 120 - 300 = -180, so
        // the popup opens 180px to the left of the anchor's left edge.
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        moreMenu.showAsDropDown(mTopView.getRightLayout(), DisplayMetricsHelper.dip2px(this, 60.0f) - view.getMeasuredWidth(), 0);
        if (mIsSelf) {
            removeMemberLayout.setVisibility(View.VISIBLE);
        } else {
            removeMemberLayout.setVisibility(View.GONE);
        }

        addMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                // Passes the current mIds so the add screen receives the existing member ids.
                ImAddMemberActivity.showAddMember(ImChatMemberListActivity.this, 0, mGroupId,
                        mIds, "", -1);
            }
        });

        removeMemberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreMenu.dismiss();
                ImRemoveMemberActivity.showImRemoveMemberActivity(ImChatMemberListActivity.this,
                        mGroupId, mIds);
            }
        });
    }

    /**
     * Only the exact value 1 clears FLAG_DIM_BEHIND; any other alpha sets it. setAttributes must
     * run last for the alpha change to take effect.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        getWindow().setAttributes(lp);
    }

    /**
     * Reuses the member row layout for the owner, labels it with the group-owner string and opens
     * the owner's profile on tap. The owner contact is looked up by IM id, not by user id.
     */
    private View initHeadView() {
        View headView = LayoutInflater.from(this).inflate(R.layout.listview_chat_member_item, null);
        CustomRoundView ownerHeadView = (CustomRoundView) headView.findViewById(R.id.head_icon);
        TextView ownerNameView = (TextView) headView.findViewById(R.id.name);
        TextView typeView = (TextView) headView.findViewById(R.id.member_type);
        final Contact contact = GTHDBManager.getInstance().queryContactCacheByImId(mOwnerId);
        GlideImgManager.loadImage(this, contact.getMyAvatar(), R.drawable.default_face,
                R.drawable.default_face, ownerHeadView);
        ownerNameView.setText(contact.getUserName());
        typeView.setText(getString(R.string.im_group_owner));
        LinearLayout ownerInfoLayout = (LinearLayout) headView.findViewById(R.id.member_layout);
        ownerInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyHomeDetailActivity.showMyHomeDetail(ImChatMemberListActivity.this, contact.getUserId(),
                        contact.getUserName(), false);
            }
        });

        return headView;
    }

    @OnClick(parentId = R.id.search_bar, value = R.id.search_layout)
    public void onSearchViewClick(View view) {
        switch (view.getId()) {
            case R.id.search_layout:
                mSearchLayout.setVisibility(View.GONE);
                mSearchEt.setVisibility(View.VISIBLE);
                // Any exception from opening the keyboard is swallowed, so the search field is
                // still shown even if the keyboard call fails.
                try {
                    SoftInputUtil.showKeyBoard(mSearchEt, this);
                } catch (Exception ignored) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results change nothing here, but the call to super still runs for every result.
        if (resultCode == Activity.RESULT_OK) {
            // Selected contacts are appended only when the list is non-empty, and only then is the
            // presenter asked to regroup.
            if (requestCode == 624) {
                List<Contact> list = (List<Contact>) data.getExtras().getSerializable("selected_members");
                if (list != null && list.size() > 0) {
                    mMemberList.addAll(list);
                    mChatMemberPresenter.initChatMemberData(mMemberList);
                }
            } else if (requestCode == 1014) {
                List<Contact> list = (List<Contact>) data.getExtras().getSerializable("selected_colleague");
                // For each selected colleague, at most the first member with the same user id is
                // removed.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < mMemberList.size(); j++) {
                        if (mMemberList.get(j).getUserId().equals(list.get(i).getUserId())) {
                            mMemberList.remove(j);
                            break;
                        }
                    }
                }
                mChatMemberPresenter.initChatMemberData(mMemberList);
            }

            // Joins the user ids without a trailing comma, so members u1 and u2 give "u1,u2". This
            // runs after either branch for any OK result.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mMemberList.size(); i++) {
                sb.append(mMemberList.get(i).getUserId());
                if (i != mMemberList.size() - 1) {
                    sb.append(",");
                }
            }
            mIds = sb.toString().trim();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoadingView() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    @Override
    public void showChatMemberList(List<OaColleagueBean> mMemberList) {
        mChatAdapter.notifyColleague(mMemberList);
        hideLoadingView();
    }

    @Override
    public void startUserInfoActivity(Contact member) {
        MyHomeDetailActivity.showMyHomeDetail(this, member.getUserId(), member.getUserName(), false);
    }

    @Override
    public void setSearchEtText(String text) {
        mSearchEt.setText(text);
    }

    @Override
    public String getSearchEtStr() {
        return mSearchEt.getText().toString().trim();
    }

    @Override
    public void removeMemberSucceed() {
        mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeMemberFailed(String errorMsg) {
        DialogUtil.showToast(ImChatMemberListActivity.this, getString(R.string.text_remove_member_failed));
    }

    @Override
    public void onClick(int section, int position) {
        mChatMemberPresenter.selectMemberByPosition(section, position);
    }

    @Override
    public void onLongClick(int section, int position) {
        // Long-press removal goes ahead only when the signed-in user's IM id equals the owner id;
        // for anyone else the press does nothing.
        if (mOwnerId.equals(WiseApplication.getUserImId())) {
            mChatMemberPresenter.longclickRemoveMember(section, position);
        }
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character is looked up, so the side-bar entry "群主" is looked up by its
        // first character, '群'.
        int section = mChatAdapter.getPositionForSection(s.charAt(0));
        List<OaColleagueBean> list = mChatMemberPresenter.getMemberList();

        // A section index of -1 or one past the last group scrolls to the top, where the owner
        // header row sits.
        if (section < 0 || section >= list.size()) {
            mMemberListView.setSelection(0);
        } else {
            int position = mMemberListView.getHeaderViewsCount();
            // Each earlier group takes its members plus one section row. For example, groups of 3
            // and 2 before the target give 4 + 3 = 7 rows after the header rows.
            for (int i = 0; i < section; i++) {
                position += list.get(i).getColleagueList().size() + 1;
            }
            mMemberListView.setSelection(position);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The presenter reads the query back through getSearchEtStr, so the list is filtered again
        // after every edit.
        mChatMemberPresenter.filterMemberByKeyWord();
    }
}
