/*
 * Shows app version info, a website link, a support phone number and a version check button.
 * onCreate resolves the installed versionName first, fills the version labels with it, and wires
 * the clicks. It then subscribes to the UpdateObservable singleton before asking VersionCheckUtil
 * to check cached version info. update sets the button's text and enabled state from each
 * notification, and onDestroy removes the observer registered in onCreate.
 */
package cn.talvotor.shell.unicomcenter.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.VersionCheckUtil;
import cn.talvotor.shell.unicomcenter.utils.permission.rx.PermissionUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;

import java.util.Observable;
import java.util.Observer;

/**
 * 设置页面 - 关于页面
 *
 */
public class SettingAboutActivity extends BaseActivity implements Observer {
	private CustomTopView mTopView;
	private TextView localVersionTxt;
	private TextView mProductVersion;
	private String localVersion;
	private TextView websiTextView;
	private TextView phoneNumber; // 电话号码
	private Button updateStatusButton;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about_activity);
		mTopView = (CustomTopView) findViewById(R.id.common_topview);
		websiTextView = (TextView) findViewById(R.id.setting_about_activity_website);
		// Runs before the labels are filled, since both version labels read localVersion.
		getLocalVersion();
		localVersionTxt = (TextView) findViewById(R.id.setting_about_activity_localVersion);
		phoneNumber = (TextView) findViewById(R.id.setting_about_activity_phoneNumber);
		mProductVersion = (TextView) findViewById(R.id.product_version);
		updateStatusButton = (Button) findViewById(R.id.update_status_btn);

		localVersionTxt.setText(localVersion);
		mTopView.showCenterWithoutImage(getString(R.string.skt_uc_about));

		//设置产品版本内容
		mProductVersion.setText(String.format(getString(R.string.app_version_new), localVersion));

		mTopView.getLeftLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBackToFrontActivity();
				ActivityJumpUtils.pageBackAnim(SettingAboutActivity.this);
			}
		});
		//页面相关的点击事件
		websiTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Opens the site in whichever app handles ACTION_VIEW for this URI.
				Uri uri = Uri.parse("http://www.company.example");
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		});


		phoneNumber.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View arg0) {
				// ACTION_CALL dials directly and needs CALL_PHONE, so the intent is built only
				// inside getPermission, the listener callback.
				PermissionUtil.checkOrRequestPermission(SettingAboutActivity.this, new String[]{Manifest.permission.CALL_PHONE},false, new PermissionUtil.RequestPermissionListener() {
					@Override
					public void getPermission() {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
						arg0.getContext().startActivity(intent);
					}
				});

			}
		});

		updateStatusButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				// Passes true here, while the automatic check at the end of onCreate passes false.
				VersionCheckUtil.getInstance(SettingAboutActivity.this).checkVersion(true);
			}
		});
		// Registering before the cached check lets any notification raised by that check reach
		// update.
		UpdateObservable.getInstance().addObserver(this);
		VersionCheckUtil.getInstance(this).checkCacheVersionInfo(false);
	}



	public void getLocalVersion() {
		PackageInfo packageInfo;
		try {
			// Reads this app's own package info with flags 0; if the lookup throws, the exception
			// is swallowed and localVersion keeps its prior value, null on the first call.
			packageInfo = getApplicationContext()
					.getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			// Concatenating with an empty string turns a null versionName into the text null.
			localVersion = packageInfo.versionName + "";
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	public void update(Observable observable, Object o) {
		// Notices from other Observable types are ignored; the payload is cast to NotifyData, so
		// senders must pass that type.
		if (observable instanceof UpdateObservable) {
			UpdateObservable.NotifyData result = (UpdateObservable.NotifyData) o;
			// FAIL and NEEDUPDATE keep the button clickable for a retry or the update, and
			// NEEDUPDATE shows result.data as the version, so 3.1 gives 更新到最新版本V3.1. NONEEDUPDATE
			// disables the button. Any other type leaves it unchanged.
			if (result.type == UpdateObservable.optionType.FAIL) {
				updateStatusButton.setEnabled(true);
				updateStatusButton.setText("检测出错,重新检测");
			} else if (result.type == UpdateObservable.optionType.NEEDUPDATE) {
				updateStatusButton.setEnabled(true);
				updateStatusButton.setText(String.format("更新到最新版本V%s", result.data));
			} else if (result.type == UpdateObservable.optionType.NONEEDUPDATE) {
				updateStatusButton.setEnabled(false);
				updateStatusButton.setText("当前为最新版本");
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this page from the shared singleton so it stops receiving notifications after it
		// is destroyed.
		UpdateObservable.getInstance().deleteObserver(this);
	}
}
