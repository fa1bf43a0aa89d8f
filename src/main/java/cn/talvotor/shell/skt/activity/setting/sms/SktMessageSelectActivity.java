/*
 * Lets the user pick one SMS template from a list handed in by the caller. The template whose text
 * equals the current message starts out checked. Tapping a row makes it the only checked one. The
 * finish button returns the first checked template as a result.
 */
package cn.talvotor.shell.skt.activity.setting.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.skt.activity.setting.sms.adapter.SelectSmsAdapter;
import cn.talvotor.shell.skt.data.SktTemplate;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnItemClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_skt_time)
public class SktMessageSelectActivity extends SktActivity {
	
	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;
	
	
	@ViewInject(android.R.id.list)
	private ListView mSmsListView;
	
	private SelectSmsAdapter mSmsAdapter;
	
	private List<SktTemplate> mMessageList = new ArrayList<SktTemplate>();
	
	private String mMessage;
	
	public static void showSelectMessage(Activity activity, List<SktTemplate> smsList, String message) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		// The cast requires the caller's list to be serializable, such as an `ArrayList`.
		bundle.putSerializable("sms_list", (Serializable) smsList);
		in.setClass(activity, SktMessageSelectActivity.class);
		in.putExtras(bundle);
		// The chosen template comes back to the caller's `onActivityResult` under request code
		// 8888.
		activity.startActivityForResult(in, 8888);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mMessage = bundle.getString("message");
		mMessageList = (List<SktTemplate>) bundle.getSerializable("sms_list");
		for (SktTemplate sktTemplate : mMessageList) {
			// Every template whose text equals the message is checked. If two are equal, both
			// start checked, and finish returns the earlier one.
			if (mMessage.equals(sktTemplate.getSmsTemplate())) {
				sktTemplate.setCheck(true);
			} else {
				sktTemplate.setCheck(false);
			}
		}
	}

	@Override
	protected void bindData() {
		mTopView.setRightText(getString(R.string.common_finish));
		mSmsListView.setDividerHeight(0);
		mSmsAdapter = new SelectSmsAdapter(SktMessageSelectActivity.this, mMessageList);
		mSmsListView.setAdapter(mSmsAdapter);
		mTopView.getRightLayout().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Return the first checked template
				for (int i = 0; i < mMessageList.size(); i++) {
					if (mMessageList.get(i).isCheck()) {
						Intent in = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("select_message", (Serializable) mMessageList.get(i));
						in.putExtras(bundle);
						setResult(Activity.RESULT_OK, in);
						goBackToFrontActivity();
						break;
					}
				}
			}
		});
	}
	
	
	@OnItemClick({android.R.id.list})
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Keeps a single selection: the tapped row is checked and every other row is cleared.
		for (int i = 0; i < mMessageList.size(); i++) {
			if (i == position) {
				mMessageList.get(i).setCheck(true);
			} else {
				mMessageList.get(i).setCheck(false);
			}
		}
		// The same list object is handed back, so this call mainly triggers a redraw.
		mSmsAdapter.notifySelectSms(mMessageList);
	}
}
