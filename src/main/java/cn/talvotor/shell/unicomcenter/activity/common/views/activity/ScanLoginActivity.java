/*
 * Confirms or cancels a login that another client started with a code, reached by scanning
 * (TYPE_SCAN) or by a push (TYPE_PUSH). submitLogin puts "fromtype" and "result" into the intent,
 * and paraseBundle reads them through initBundle and again in onNewIntent. Confirming posts to one
 * of two endpoints depending on the source, and the shared listener acts on the reply's status.
 * Cancelling posts the code and closes the screen at once.
 */
package cn.talvotor.shell.unicomcenter.activity.common.views.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.skt.activity.SktActivity;
import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;

import com.melderia.melderia_lib_v1.util.DebugUtil;

import java.util.HashMap;

@ContentView(R.layout.activity_scan_login)
public class ScanLoginActivity extends SktActivity {
	public static final int TYPE_SCAN = 0;

	public static final int TYPE_PUSH = 1;
	@ViewInject(R.id.tv_close)
	private TextView closeTv;
	@ViewInject(R.id.tv_submit_tip)
	private TextView submitTv;
	@ViewInject(R.id.tv_login)
	private TextView loginTv;
	@ViewInject(R.id.tv_cancle_login)
	private TextView logoutTv;
	private Context context;
	/**
	 * 0 扫描二维码，1二维码推送
	 */
	private int mFromType;
	private String loginType;
	private String result;

	/**
	 * Packs the source type and the raw code into the extras that paraseBundle later reads.
	 */
	public static void submitLogin(Activity act, int fromType, String result) {
		Intent itent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("fromtype", fromType);
		bundle.putString("result", result);
		itent.putExtras(bundle);
		itent.setClass(act, ScanLoginActivity.class);
		act.startActivity(itent);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		paraseBundle(bundle);
	}

	/**
	 * A new intent replaces mFromType, result and loginType, so a later confirm uses the latest
	 * code.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			paraseBundle(bundle);
		}
	}

	/**
	 * 解析二维码
	 */
	private void paraseBundle(Bundle bundle) {
		mFromType = bundle.getInt("fromtype");
		String complexCode = bundle.getString("result");
		// The suffix test looks for "&type=web", but the cut is at the first "&type=":
		// "X&type=web" gives result "X" and loginType "网页版".
		if (complexCode.contains("&type=web")) {
			int len = complexCode.indexOf("&type=");
			result = complexCode.substring(0, len);
			loginType = "网页版";
		} else {
			result = complexCode;
			loginType = "桌面版";
		}
		DebugUtil.print_e("================================result=" + result);
	}

	@Override
	protected void bindData() {
		context = this;
		// A push only changes the title label text; scans keep the layout's text.
		if (mFromType == ScanLoginActivity.TYPE_PUSH) {
			closeTv.setText("登录确认");
		}
	}
	
	@OnClick({R.id.iv_back,R.id.tv_login,R.id.tv_cancle_login})
	public void tvClick(View v){
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_login:
			confirmLogin();
			break;
		case R.id.tv_cancle_login:
			cancleLogin();
			break;

		default:
			break;
		}
	}
	/**
	 * 确认登录
	 */
	private void confirmLogin() {
		HashMap<String, String> params = new HashMap<>();
		// Scans send the user id and organization id with the code; pushes send the code alone to
		// a separate endpoint.
		if (mFromType == TYPE_SCAN) {
			params.put("code", result);
			params.put("userId", WiseApplication.getUserId_2());
			params.put("organizationId", WiseApplication.getOrganizationId());
			OkHttpUtil.post(this, "sungoinapi/qr/confirmLogin", params, listener);
		} else {
			params.put("code", result);
			OkHttpUtil.post(this, "sungoinapi/qr/confirmeIMLogin", params, listener);
		}
	}
	/**
	 * 取消登录
	 */
	private void cancleLogin(){
		HashMap<String, String> params = new HashMap<>();
		// "0" for a scan, "1" for any other source.
		params.put("type", mFromType==TYPE_SCAN?"0":"1");
		params.put("code", result);
		OkHttpUtil.post(this, "sungoinapi/qr/cancelConfirm", params, new OkHttpResponseListener() {
			@Override
			public void onSuccess(String result) {
			}
			@Override
			public void onFail(String errorMsg) {
			}
		});
		// Closes right after posting without waiting; the empty callbacks ignore the reply.
		goBackToFrontActivity();
	}
	
	private OkHttpResponseListener listener = new OkHttpResponseListener() {
		@Override
		public void onSuccess(String result) {
			BaseBean bean = GsonUtil.gsonToBean(result, BaseBean.class);
			// A reply that cannot be turned into a bean does nothing, leaving the screen open.
			if (bean != null) {
				// Status 0 closes the screen; 3 or 6 show "确认登录失效" and close; any other status
				// shows the server's description and keeps the screen open for a retry.
				if (bean.getStatus().intValue()==0) {
					goBackToFrontActivity();
				}else if (bean.getStatus().intValue() == 6 || bean.getStatus().intValue()==3) {
					DialogUtil.showToast(ScanLoginActivity.this, "确认登录失效");
					goBackToFrontActivity();
				} else {
					DialogUtil.showToast(ScanLoginActivity.this, bean.getDesc());
				}
			}
		}

		@Override
		public void onFail(String errorMsg) {
			DialogUtil.showToast(ScanLoginActivity.this, errorMsg);
		}
	};

}
