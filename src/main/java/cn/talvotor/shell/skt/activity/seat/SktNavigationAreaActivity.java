/*
 * Chooses how a navigation entry is scoped by area: either all areas (type 1) or districts picked
 * on SktAreaDetailActivity (type 0). The caller's current choice arrives through
 * showNavigationArea. Tapping the district row opens the detail screen with request code 301, and
 * the codes and name it returns switch this screen to type 0. On finish, when a navigation id was
 * given, the choice is first sent to the server and the screen returns only on status 1; without
 * an id it returns at once. Both paths return code, name and type through backFrontWithResult.
 */
package cn.talvotor.shell.skt.activity.seat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.skt.api.SktUrlConstant;
import cn.talvotor.shell.skt.api.task.SktCommonConnectTask;
import cn.talvotor.shell.skt.data.SktBaseBean;
import cn.talvotor.shell.skt.utils.SktAppJsonUtil;
import cn.talvotor.shell.unicomcenter.api.task.listener.ResponseStringLister;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import java.util.HashMap;

@ContentView(R.layout.skt_navigation_area)
public class SktNavigationAreaActivity extends SktActivity {

    @ViewInject(R.id.common_topview)
    private CustomTopView mTopView;
    @ViewInject(R.id.all_area_image)
    private ImageView mAllView;
    @ViewInject(R.id.default_area_image)
    private ImageView mDefaultView;
    @ViewInject(R.id.default_area)
    private TextView mDefaultText;

    private int mAreaType = 1;//1:全部战区，0:默认地市
    private String mAreaCode = "";
    private String mNavigationId;
    private String mDefaultAreaName = "";

    public static void showNavigationArea(Activity activity, String navigationId, String areaCode, String areaTitle, int areaType) {
        Intent in = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("navigation_id", navigationId);
        bundle.putString("area_code", areaCode);
        bundle.putString("area_title", areaTitle);
        bundle.putInt("area_type", areaType);
        in.setClass(activity, SktNavigationAreaActivity.class);
        in.putExtras(bundle);
        // Request code 300 identifies this screen's result to the launching activity.
        activity.startActivityForResult(in, 300);
    }

    @Override
    protected void initBundle(Bundle bundle) {
        mNavigationId = bundle.getString("navigation_id");
        mAreaCode = bundle.getString("area_code");
        mDefaultAreaName = bundle.getString("area_title");
        // Bundle.getInt returns 0 when the key is absent, so a caller that omits area_type gets
        // the district mode rather than the field's initial 1.
        mAreaType = bundle.getInt("area_type");
    }

    @Override
    protected void bindData() {
        mTopView.setRightText(getString(R.string.common_finish));
        if (mAreaType == 1) {
            buildView(mAllView, "");
        } else {
            buildView(mDefaultView, mDefaultAreaName);
        }
    }

    /**
     * Resets both indicators to unselected and then marks only iv, so exactly one option shows as
     * selected. content replaces the district name text and is empty for the all-areas option.
     */
    private void buildView(ImageView iv, String content) {
        mAllView.setImageResource(R.drawable.skt_common_no_select_click);
        mDefaultView.setImageResource(R.drawable.skt_common_no_select_click);
        iv.setImageResource(R.drawable.skt_common_select_click);
        mDefaultText.setText(content);
    }

    @OnClick({R.id.default_layout, R.id.all_layout, R.id.common_right_layout})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.all_layout:
                // Switching to all areas keeps mAreaCode and mDefaultAreaName, so they are still
                // returned and sent along with type 1.
                mAreaType = 1;
                buildView(mAllView, "");
                break;

            case R.id.default_layout:
                // This does not change mAreaType; the type becomes 0 only when onActivityResult
                // receives the picked districts.
                SktAreaDetailActivity.showAreaDetail(SktNavigationAreaActivity.this, mAreaCode);
                break;

            case R.id.common_right_layout:
                if (!TextUtils.isEmpty(mNavigationId)) {
                    updateAreaStrategy();
                } else {
                    backFrontWithResult();
                }
                break;
        }
    }

    /**
     * 更新区域战略数据
     */
    private void updateAreaStrategy() {
        HashMap<String, String> tempMap = new HashMap<>();
        tempMap.put("navigationId", mNavigationId);
        // Type 1 is sent as "1", and any other value, including the local 0, is sent as "2".
        tempMap.put("navigationAreaType", mAreaType == 1 ? "1" : "2");
        tempMap.put("navigationAreaCode", mAreaCode);
        tempMap.put("navigationAreaName", mDefaultAreaName);
        HashMap<String, String> params = new HashMap<String, String>();
        // The four fields are wrapped as one JSON string under the single "data" parameter.
        params.put("data", SktAppJsonUtil.buildJson(tempMap));
        new SktCommonConnectTask(SktNavigationAreaActivity.this, SktUrlConstant.EDIT_NAVIGATION_AREA_STRATEGY, params, new ResponseStringLister() {
            @Override
            public void onResponse(String response) {
                SktBaseBean sktBaseBean = GsonUtil.gsonToBean(response, SktBaseBean.class);
                // Only status 1 closes the screen. Other statuses show the server's desc text and
                // keep the user here, and onErrorResponse does nothing, so the screen also stays
                // open on network errors.
                if (sktBaseBean.getStatus() == 1) {
                    backFrontWithResult();
                } else {
                    DialogUtil.showToast(SktNavigationAreaActivity.this, sktBaseBean.getDesc());
                }
            }

            @Override
            public void onErrorResponse() {
            }
        }).executeTask();
    }

    /**
     * Returns under the same keys that showNavigationArea reads, so the caller can pass them back
     * in on the next launch; the navigation id is not returned.
     */
    private void backFrontWithResult() {
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("area_code", mAreaCode);
        bundle.putString("area_title", mDefaultAreaName);
        bundle.putInt("area_type", mAreaType);
        data.putExtras(bundle);
        setResult(RESULT_OK, data);
        goBackToFrontActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 301 is handled, and resultCode is not checked. Any returned extras set
        // the code and title, switch the screen to type 0 and show the new name.
        if (requestCode == 301) {
            if (null != data) {
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    mAreaCode = bundle.getString("area_code");
                    mDefaultAreaName = bundle.getString("area_title");
                    mAreaType = 0;
                    buildView(mDefaultView, mDefaultAreaName);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
