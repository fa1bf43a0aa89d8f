/*
 * Shows the black list or the white list of numbers, lets the user switch between them, add to the
 * one shown and delete rows by swiping. initTitle fills mCenterList with two entries, id "1"
 * titled 黑名单 and id "2" titled 白名单, and mSelectPosition indexes that list. The title, each fetch,
 * each add and each delete use the id of the selected entry. getBlackList loads rows into
 * mRosterList on every onResume and on every switch. The adapter is refreshed through notifyRoster
 * whenever mRosterList is replaced or shrunk. Deletes go through a confirm dialog and, on success,
 * remove the row locally without a refetch.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktRosterAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktChildRoster;
import cn.talvotor.shell.skt.data.SktPopListResponse;
import cn.talvotor.shell.skt.data.SktRoster;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.skt.views.BelowActionbarPopupWindow;
import cn.talvotor.shell.skt.views.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenu;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenuCreator;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenuItem;
import cn.talvotor.shell.unicomcenter.widget.swipemenulistview.SwipeMenuListView;

import com.melderia.melderia_lib_v1.device.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description 黑名单显示页面
 */
@ContentView(R.layout.skt_data_dictionary_detail)
public class SktBlacklistActivity extends SktActivity implements SwipeMenuListView.OnMenuItemClickListener {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    @ViewInject(android.R.id.list)
    private SwipeMenuListView mBlackListView;

    @ViewInject(R.id.empty_view)
    private CustomEmptyView mEmptyView;

    /**
     * Created once in bindData around the first mRosterList; later lists reach it only through
     * notifyRoster.
     */
    private SktRosterAdapter mRosterAdapter;
    /**
     * The rows on screen. The field is reassigned rather than cleared on a tab change or a
     * successful fetch, so code must read the field, not a saved reference to an older list.
     */
    private List<SktChildRoster> mRosterList = new ArrayList<SktChildRoster>();
    /**
     * Tab entries: position 0 is the black list and position 1 the white list.
     */
    private List<SktPopListResponse> mCenterList = new ArrayList<SktPopListResponse>();
    /**
     * Index into mCenterList; it starts at 0, the black list.
     */
    private int mSelectPosition = 0;

    public static void showBlackList(Activity context) {
        Intent in = new Intent();
        in.setClass(context, SktBlacklistActivity.class);
        context.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {
    }

    @Override
    protected void bindData() {
        // mCenterList must already hold the entries from initTitle here, since the title is read
        // from it at mSelectPosition.
        mTopView.setRightImage1(R.drawable.im_rigte_more);
        mTopView.showCenterImage(true);
        mTopView.showCenterView(mCenterList.get(mSelectPosition).getTitle(), false);

        mBlackListView.setDividerHeight(0);
        mRosterAdapter = new SktRosterAdapter(this, mRosterList);
        mBlackListView.setAdapter(mRosterAdapter);
        mBlackListView.setMenuCreator(mCreator);
        mBlackListView.setOnMenuItemClickListener(this);
    }

    @Override
    protected void onResume() {
        // Fetching on every resume means that returning from SktAddBlackListActivity shows the
        // newly saved number with no extra wiring.
        getBlackList(mCenterList.get(mSelectPosition).getId());
        super.onResume();
    }

    /**
     * Each row gets one red delete item 70dp wide. With that single item in the menu,
     * onMenuItemClick never needs to look at the item index.
     */
    private SwipeMenuCreator mCreator = new SwipeMenuCreator() {
        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(SktBlacklistActivity.this);
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
            // set item width
            deleteItem.setWidth(DeviceUtil.dip2px(70));
            // set item title
            deleteItem.setTitle("删除");
            // set item title fontsize
            deleteItem.setTitleSize(16);
            // set item title font color
            deleteItem.setTitleColor(Color.WHITE);
            // add to menu
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void initTitle() {
        // The ids "1" and "2" are the type values sent to the server for fetch, add and delete.
        SktPopListResponse popListResponse = new SktPopListResponse();
        popListResponse.setId("1");
        popListResponse.setTitle("黑名单");
        mCenterList.add(popListResponse);

        SktPopListResponse popListResponse1 = new SktPopListResponse();
        popListResponse1.setId("2");
        popListResponse1.setTitle("白名单");
        mCenterList.add(popListResponse1);
    }

    @OnClick({R.id.common_center_layout, R.id.common_right_image_layout1})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.common_center_layout:
                // A new popup is built on each tap. updateData gets the current selection along
                // with the entries.
                final BelowActionbarPopupWindow belowBarWindow = new BelowActionbarPopupWindow(this);
                belowBarWindow.updateData(mCenterList, mSelectPosition, new BelowActionbarPopupWindow.ItemClickListener() {
                    @Override
                    public void onItemClicked(int id) {
                        belowBarWindow.dismiss();
                        // The returned id is used directly as an index into mCenterList, so it
                        // must be 0 or 1.
                        mSelectPosition = id;
                        mTopView.showCenterView(mCenterList.get(mSelectPosition).getTitle(), false);
                        // The previous tab's rows are cleared here; the new rows appear only when
                        // the fetch succeeds.
                        mRosterList = new ArrayList<SktChildRoster>();
                        mRosterAdapter.notifyRoster(mRosterList);
                        getBlackList(mCenterList.get(mSelectPosition).getId());
                    }
                });
                belowBarWindow.showAsDropDown(mTopView);
                break;
            case R.id.common_right_image_layout1:
                // Passes "1" or "2", so the add screen saves into the list now shown and titles
                // itself to match.
                SktAddBlackListActivity.showAddBlackList(this, mCenterList.get(mSelectPosition).getId());
                break;
        }
    }

    /**
     * position is final so the confirm callback deletes the row that was swiped. Cancel changes
     * nothing.
     */
    @Override
    public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
        DialogUtil.showConfirm(this, "", "确定删除此号码?", getString(R.string.confirm), getString(R.string.cancel), new DialogUtil.OnConfirmLister() {
            @Override
            public void onConfirmClick(int i) {
                deleteBlackList(position);
            }

            @Override
            public void onCancelClick(int i) {

            }
        });
    }

    /**
     * Description 删除黑白名单
     *
     * @return void
     */
    private void deleteBlackList(final int position) {
        // Sends the current tab's type with the row's server id. For example, deleting row 2 on
        // the white list posts type "2" and mRosterList.get(2).getId().
        final HashMap<String, String> map = new HashMap<String, String>();
        map.put("type", mCenterList.get(mSelectPosition).getId());
        map.put("id", mRosterList.get(position).getId());
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(map));

        new SktCommonConnectTask(this, SktUrlConstant.DELETE_BLACK_LIST, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                if (sktBase.getStatus() == 1) {
                    // Removing the row at the same position keeps the local list in step with the
                    // server without another fetch. A status other than 1 leaves the row in place
                    // with no message.
                    mRosterList.remove(position);
                    mRosterAdapter.notifyRoster(mRosterList);
                }
            }

            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

    /**
     * Description 获取黑白名单列表
     *
     * @param id
     * @return void
     */
    private void getBlackList(final String id) {
        final HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("type", id);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));

        new SktCommonConnectTask(this, SktUrlConstant.FIND_BLACK_LIST, params, false, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                // On status 1 for the still selected tab, the server's list replaces the local
                // one. Other statuses keep the old rows.
                SktRoster sktRoster = GsonUtil.gsonToBean(response, SktRoster.class);
                // Example: the screen opens and "1" is requested, then the user switches to the
                // white list before the reply comes. The "1" reply arrives, "1" does not equal
                // "2", and it is dropped, so black-list rows never appear under the white-list
                // title.
                if (sktRoster.getStatus() == 1 && id.equals(mCenterList.get(mSelectPosition).getId())) {
                    mRosterList = sktRoster.getResultMap().getData();
                    mRosterAdapter.notifyRoster(mRosterList);
                }
            }

            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }
}
