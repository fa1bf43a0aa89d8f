/*
 * Creates click spans that hand a chosen contact back to the calling screen: on click, the contact
 * and account ids and names go into an Intent with pageStatus "AccountToContact", the Intent is
 * set as the result with code 200, and the current activity is closed.
 */
package cn.talvotor.shell.unicomcenter.adapter.crm.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.activity.BaseActivity;
import cn.talvotor.shell.unicomcenter.activity.BaseFragmentActivity;

import java.util.Map;

public class MyClickSpanCreator {

	public MyClickSpan createMyClickSpan(final Map<String, String> contactDataMap, final Map<String, String> accountDataMap) {
		// Map values are read when the span is clicked, not when it is created.
		MyClickSpan myClickSpan = new MyClickSpan() {
			@Override
			public void onClick(View widget) {
				String contactId = contactDataMap.get("contactId");
				String accountId = accountDataMap.get("accountId");
				String contactName = contactDataMap.get("contactName");
				String accountName = accountDataMap.get("accountName");

				Intent intent = new Intent();
				intent.putExtra("accountId", accountId);
				intent.putExtra("contactId", contactId);
				intent.putExtra("contactName", contactName);
				intent.putExtra("accountName", accountName);
				intent.putExtra("pageStatus", "AccountToContact");

				((Activity) widget.getContext()).setResult(200, intent);

				// 关闭当前页面
				Activity act = (Activity) widget.getContext();

				// BaseFragmentActivity is checked before BaseActivity; any other Activity is
				// simply finished.
				if (act instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) act).goBackToFrontActivity();
				}
				else if (act instanceof BaseActivity) {
					((BaseActivity) act).goBackToFrontActivity();
				}
				else{
					act.finish();
				}
			}
		};

		return myClickSpan;
	}
}
