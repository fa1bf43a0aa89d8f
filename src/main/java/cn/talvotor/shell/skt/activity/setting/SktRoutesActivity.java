/*
 * Shows and changes which route the user has: the single-line row, stored as "intnet", or the
 * double-line row, stored as "phone". bindData fetches the current value from the server into
 * mLineChoose and draws grey checkmarks for view mode. The first tap on the top bar's right button
 * switches to edit mode, with white checkmarks and a save label. While editing, tapping either row
 * rewrites mLineChoose, and a second right-button tap posts it. A successful save returns to view
 * mode with the saved choice.
 */
package cn.talvotor.shell.skt.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.data.SktRoutes;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;

/**
 * 应用设置，线路的选择
 * 
 */
@ContentView(R.layout.skt_routes)
public class SktRoutesActivity extends SktActivity {
    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.single_line_img)
    private ImageView mSingleLineView;
    @ViewInject(R.id.double_line_img)
    private ImageView mDoubleLineView;
    /**
     * This default holds until the server reply arrives; if the user enters edit mode before then,
     * this value is what is shown and saved.
     */
    private String mLineChoose = "intnet";
    /**
     * Row taps are ignored while this is false.
     */
    private boolean isEdit = false;//是否进入编辑状态

    public static void showRoutes(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, SktRoutesActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_edit));
        initRoutes();
    }

    private void initRoutes() {
        SktCommonConnectTask mSktCommonConnectTask = new SktCommonConnectTask(SktRoutesActivity.this,
                SktUrlConstant.INIT_ROUTES, null, new ResponseStringLister() {

                    @Override
                    public void onResponse(String response) {
                        SktRoutes sktRoutes = GsonUtil.gsonToBean(response, SktRoutes.class);
                        // On any status other than 1, the page keeps its current choice and
                        // images.
                        if (sktRoutes.getStatus() == 1) {
                            mLineChoose = sktRoutes.getResultMap().getData();
                            // Any value other than "phone" marks the single-line row.
                            singleOrDoubleSelectIcon(false, sktRoutes.getResultMap().getData().equals("phone"));
                        }
                    }

                    @Override
                    public void onErrorResponse() {

                    }

                });
        mSktCommonConnectTask.executeTask();
    }
    
    /**
     * 
     * @param isClick
     *            是点击的图标，还是初始化显示
     * @param isPhone
     *            用户所选线路
     */
    public void singleOrDoubleSelectIcon(boolean isClick, boolean isPhone) {
        // Edit mode uses white checkmarks and view mode grey ones; resource 0 clears the other
        // row's image, so only one row shows a check.
        if (isClick) {
            if (isPhone) {
                mSingleLineView.setImageResource(0);
                mDoubleLineView.setImageResource(R.drawable.ic_check_white_36dp);
            } else {
                mSingleLineView.setImageResource(R.drawable.ic_check_white_36dp);
                mDoubleLineView.setImageResource(0);
            }
        } else {
            if (isPhone) {
                mSingleLineView.setImageResource(0);
                mDoubleLineView.setImageResource(R.drawable.ic_check_grey_36dp);
            } else {
                mSingleLineView.setImageResource(R.drawable.ic_check_grey_36dp);
                mDoubleLineView.setImageResource(0);
            }
        }
    }

    @OnClick({ R.id.common_right_layout, R.id.choose_single_line, R.id.choose_double_line })
    public void OnClick(View view) {
        switch (view.getId()) {
        case R.id.common_right_layout:
            // The same button toggles: the first tap enters edit mode and the next tap saves, and
            // edit mode ends only when the save succeeds.
            if (isEdit) {
                saveRoutes();
            } else {
                isEdit = true;
                singleOrDoubleSelectIcon(true, mLineChoose.equals("phone"));
                mTopView.setRightText(getString(R.string.common_save));
            }
            break;
        case R.id.choose_single_line:
            if (isEdit) {
                mLineChoose = "intnet";
                singleOrDoubleSelectIcon(true, false);
            }
            break;
        case R.id.choose_double_line:
            if (isEdit) {
                mLineChoose = "phone";
                singleOrDoubleSelectIcon(true, true);
            }
            break;
        }
    }
    
    /**
     * Sends the current choice under the circuit key, built into JSON by SktAppJsonUtil and passed
     * as the data parameter.
     */
    private void saveRoutes() {
        HashMap<String, String> tempMap = new HashMap<String, String>();
        tempMap.put("circuit", mLineChoose);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        SktCommonConnectTask mSktCommonConnectTask = new SktCommonConnectTask(SktRoutesActivity.this,
                SktUrlConstant.UPDATE_ROUTES, params, new ResponseStringLister() {

                    @Override
                    public void onResponse(String response) {
                        SktBaseBean sktBase = GsonUtil.gsonToBean(response, SktBaseBean.class);
                        // If the save fails, the page stays in edit mode, so the user can retry
                        // with the same selection.
                        if (sktBase.getStatus() == 1) {
                            isEdit = false;
                            singleOrDoubleSelectIcon(false, mLineChoose.equals("phone"));
                            mTopView.setRightText(getString(R.string.common_edit));
                        }
                    }

                    @Override
                    public void onErrorResponse() {

                    }

                });
        mSktCommonConnectTask.executeTask();
    }
}
