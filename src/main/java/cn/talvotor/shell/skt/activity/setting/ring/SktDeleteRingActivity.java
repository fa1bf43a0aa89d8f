/*
 * Shows a caller-supplied list of rings in one of two modes, set by the "is_delete" extra. In
 * delete mode, taps toggle selection, and the top-right button sends the selected ids for deletion
 * after a confirm dialog. In edit mode, a tap opens the edit screen for that ring and closes this
 * one. initBundle reads the extras that showDeleteRings packs, before bindData builds the adapter
 * on the same list.
 */
package cn.talvotor.shell.skt.activity.setting.ring;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.adapter.SktRingAdapter;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktRingItem;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 删除炫铃
 */
@ContentView(R.layout.skt_rings)
public class SktDeleteRingActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;

    /**
     * The list is cast to Serializable for the bundle, so callers must pass a Serializable
     * implementation such as ArrayList, or the cast throws.
     */
    public static void showDeleteRings(Activity from, List<SktRingItem> list, boolean isDelete) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_delete", isDelete);
        bundle.putSerializable("ring_list", (Serializable) list);
        in.setClass(from, SktDeleteRingActivity.class);
        in.putExtras(bundle);
        from.startActivity(in);
    }

    @ViewInject(R.id.rings_list_view)
    private XListView mRingView;

    private SktRingAdapter mRingAdapter;

    private List<SktRingItem> mRingList = new ArrayList<>();

    private boolean mIsDelete;

    @Override
    protected void initBundle(Bundle extras) {
        // Replaces the default empty list with the one from the extras.
        mRingList = (List<SktRingItem>) extras.getSerializable("ring_list");
        mIsDelete = extras.getBoolean("is_delete");
    }

    @Override
    protected void bindData() {
        // Only delete mode puts text on the right of the top bar. The title differs between the
        // two modes.
        if (mIsDelete) {
            mTopView.setRightText(getString(R.string.delete));
            mTopView.showCenterWithoutImage("删除炫铃");
        } else {
            mTopView.showCenterWithoutImage("编辑炫铃");
        }

        mRingView.setDividerHeight(0);
        // The adapter receives the same list object whose select flags the click handlers change.
        mRingAdapter = new SktRingAdapter(SktDeleteRingActivity.this, mRingList, true);
        // Both pull gestures are turned off, so the list shows only the passed items.
        mRingView.setPullLoadEnable(false);
        mRingView.setPullRefreshEnable(false);
        mRingView.setAdapter(mRingAdapter);
    }

    /**
     * Holds the comma-joined ids computed at click time for the confirm callback to send.
     */
    private String mRindIds;

    /**
     * The selection is toggled in both modes. In edit mode the tapped item goes to the edit screen
     * and this screen is closed.
     */
    @OnItemClick(R.id.rings_list_view)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list header shifts item positions by one
        mRingList.get(position - 1).setIsSelect(!mRingList.get(position - 1).isSelect());
        mRingAdapter.notifyRings(mRingList);
        if (!mIsDelete) {
            SktEditRingActivity.showEditRing(this, mRingList.get(position - 1));
            goBackToFrontActivity();
        }
    }

    @OnClick(R.id.common_right_layout)
    public void deleteClick(View v) {
        // Joins the ring ids of the selected items with commas: selected ids 12 and 15 give
        // "12,15".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mRingList.size(); i++) {
            if (mRingList.get(i).isSelect()) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(mRingList.get(i).getRingId());
            }
        }
        mRindIds = sb.toString().trim();
        // No selection shows a toast instead of the confirm dialog.
        if (TextUtils.isEmpty(mRindIds)) {
            DialogUtil.showToast(SktDeleteRingActivity.this, "请选择所要删除的炫铃");
        } else {

            DialogUtil.showConfirm(SktDeleteRingActivity.this, "确定删除此炫铃？", new DialogUtil.OnConfirmLister() {
                @Override
                public void onConfirmClick(int which) {
                    deleteRings(mRindIds);
                }

                @Override
                public void onCancelClick(int which) {

                }
            });
        }
    }

    /**
     * Sends every id in one request under "ringId", inside the JSON "data" parameter. Status 1
     * shows a toast and closes the screen, and other statuses show the server's desc.
     * onErrorResponse is empty, so a failed request leaves the screen as it was.
     */
    private void deleteRings(String rindIds) {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("ringId", rindIds);

        HashMap<String, String> params = new HashMap<>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        SktCommonConnectTask sktCommonConnectTask = new SktCommonConnectTask(SktDeleteRingActivity.this, SktUrlConstant.DELETE_RINGS, params, new ResponseStringLister() {
            @Override
            public void onResponse(String result) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(result, SktBaseBean.class);
                if (sktBaseBean.getStatus() == 1) {
                    DialogUtil.showToast(SktDeleteRingActivity.this, "删除成功");
                    goBackToFrontActivity();
                } else {
                    DialogUtil.showToast(SktDeleteRingActivity.this, sktBaseBean.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {

            }
        });

        sktCommonConnectTask.executeTask();
    }
}
