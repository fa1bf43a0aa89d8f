/*
 * Lists the people who can see a circle entry, given one string of user ids joined by SEPARATOR.
 * NavPersionAbleSeeListActivity passes that string as the "persons" extra. initBundle splits it
 * into mPersonIdList, and bindData hands that list to PersonAbleSeeAdapter in a vertical
 * RecyclerView. The adapter reports taps through itemClick, which opens that person's home page.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.common.mycenter.MyHomeDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.oa.circle.adapter.PersonAbleSeeAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.Arrays;
import java.util.List;

/**
 * 圈子可见人员列表
 * 
 * 
 */
@ContentView(R.layout.circle_person_able_see_list)
public class SktCirclePersionAbleSeeListActivity extends SktActivity implements PersonAbleSeeAdapter.OnItemClickListener {

	@ViewInject(R.id.top_view)
	private CustomTopView mTopView;

	@ViewInject(R.id.person_list)
	private RecyclerView mRecyclerView;

	private PersonAbleSeeAdapter mPersonAbleSeeAdapter;

	/**
	 * Stays null when the extra is empty or missing; that null is what bindData passes to the
	 * adapter.
	 */
	private List<String> mPersonIdList;

	public final static String SEPARATOR = "@@@";

	public static void NavPersionAbleSeeListActivity(Activity context, String personStr) {
		Intent intent = new Intent(context, SktCirclePersionAbleSeeListActivity.class);
		intent.putExtra("persons", personStr);
		context.startActivity(intent);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		String personStr = bundle.getString("persons");
		if (!TextUtils.isEmpty(personStr)) {
			String[] personIdArray = personStr.split(SEPARATOR);
			// Arrays.asList returns a fixed-size list backed by the array, so adding or removing
			// entries throws UnsupportedOperationException.
			mPersonIdList = Arrays.asList(personIdArray);
		}
	}

	@Override
	protected void bindData() {
		mTopView.showCenterView(getString(R.string.circle_person_able_see), false);

		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
		mPersonAbleSeeAdapter = new PersonAbleSeeAdapter(this, mPersonIdList);
		mRecyclerView.setAdapter(mPersonAbleSeeAdapter);
		mPersonAbleSeeAdapter.setOnItemClickListener(this);
	}

	/**
	 * Opens the tapped contact's home page by user id and name; the last argument is passed as
	 * false.
	 */
	@Override
	public void itemClick(int position, Contact contact) {
		MyHomeDetailActivity.showMyHomeDetail(this, contact.getUserId(), contact.getUserName(),false);
	}
}
