/*
 * Base activity that pushes itself onto the app's activity manager stack when created and pops
 * itself in goBack before finishing. It also sets a slide transition when destroyed.
 */
package cn.talvotor.shell.netmeeting.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.kehutong.shell.R;

import com.melderia.melderia_lib_v1.app.AppMainForMelderia;
import com.melderia.melderia_lib_v1.util.DebugUtil;

public class MeetFragmentActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 入栈
		AppMainForMelderia.getApp().getActivityManager().pushActivity(this);

		// Logs the manager's current activity once per stack entry, so the same activity is
		// printed stackSize times.
		for (int i = 0; i < AppMainForMelderia.getApp().getActivityManager()
				.getStackSize(); i++) {
			DebugUtil.print_e("Activity: "
					+ AppMainForMelderia.getApp().getActivityManager()
							.currentActivity());
		}

	}

	protected void goBack(){
		//从栈里面移除当前activity
		AppMainForMelderia.getApp().getActivityManager().popActivity(this);
		// Popping before finishing keeps the manager's stack from holding a finished activity.
		this.finishActivity();
	}
	
	protected void finishActivity() {
		finish();
	}


	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		//动画slide
		overridePendingTransition(R.anim.slide_in_right,  
                R.anim.slide_out_right);  
	}

	public void setTintColor(int num_fragment_color) {
		
	}
}
