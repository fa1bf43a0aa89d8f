/*
 * Hosts one fragment chosen by the "flag" intent extra. "1" shows SettingFragment and "2" shows
 * SignFragment; a missing, empty or other value returns early and leaves the container empty.
 */
package cn.talvotor.shell.unicomcenter.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;

public class FragmentsStorageActivity extends BaseFragmentActivity {
	
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private Intent intent;
	private Fragment fragment;
	private String flag = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dealwith_fragments_storage);
		fragmentManager = getSupportFragmentManager();
		intent = getIntent();
		
		flag = intent.getStringExtra("flag");
		if(flag == null || flag.equals(""))
			return;
		
		if(flag.equals("1")) {
			fragment = new SettingFragment();
		} else if(flag.equals("2")) {
			fragment = new SignFragment();
		} else {
			return;
		}
		
		showFragmentPage(fragment);
	}
	
	private void showFragmentPage(Fragment f){
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.fragments_storage_container, f);
		// commitAllowingStateLoss lets the replace go through even after the activity state has
		// been saved, at the cost of losing it if that state is restored.
		fragmentTransaction.commitAllowingStateLoss();
	}
	
}
