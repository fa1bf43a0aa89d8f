/*
 * Lets the user choose who can see a circle post: everyone, or only a set of picked contacts. A
 * caller starts it for a result through showSktCirclePermission. initBundle restores the mode and
 * any earlier picks, and bindData wires the clicks, the name grid and the check boxes. Tapping the
 * partial layout opens the member picker. Its reply, checked against request code 624 in
 * onActivityResult, either resets to public or replaces selectedContacts. The finish button
 * returns mMark under "type" and the list under "contacts". GridAdapter reads selectedContacts
 * directly, so every change to that list is followed by notifyDataSetChanged.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.view.activity.ImAddMemberActivity;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.widget.CustomTopView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子权限选择页面
 * 
 */

@ContentView(R.layout.activity_circle_permission)
public class SktCirclePermissionActivity extends SktActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	// 头部
	@ViewInject(R.id.common_topview)
	private CustomTopView mTopView;
	// 公开
	@ViewInject(R.id.open_select_box)
	private ImageView mPublicBox;
	// 部分可见
	@ViewInject(R.id.part_select_box)
	private ImageView mPartBox;
	// 可见范围标记
	/* 1--公开 0--部分可见 */
	private int mMark = 1;

	@ViewInject(R.id.open_layout)
	private LinearLayout mPublicLayout;
	// 部分可见布局

	@ViewInject(R.id.part_layout)
	private RelativeLayout mPartLayout;

	// 部分可见已选人数
	@ViewInject(R.id.part_count)
	private TextView mSelectCount;
	// 部分可见名字
	@ViewInject(R.id.grid_selected)
	private GridView mSelectGridView;

	private GridAdapter mGridAdapter;

	/**
	 * Backs both the name grid and the returned result. It is cleared before each replacement, so
	 * earlier picks are not kept alongside new ones.
	 */
	private List<Contact> selectedContacts = new ArrayList<Contact>();

	/**
	 * showType 1 opens in public mode, and any other value opens in partial mode. The list is cast
	 * to Serializable, so the caller must pass a serializable List such as ArrayList, or the cast
	 * throws.
	 */
	public static void showSktCirclePermission(Activity activity, int showType,
			List<Contact> selectedContacts, int requestCode) {
		Intent in = new Intent();
		Bundle bundle = new Bundle();
		bundle.putInt("type", showType);
		bundle.putSerializable("selectContacts",
				(Serializable) selectedContacts);
		in.setClass(activity, SktCirclePermissionActivity.class);
		in.putExtras(bundle);
		activity.startActivityForResult(in, requestCode);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		int type = bundle.getInt("type");
		// Any type other than 1 maps to partial; for example, type 2 gives mMark 0.
		mMark = type == 1 ? 1 : 0;
		if (mMark == 0) {
			// Earlier picks are restored only in partial mode, so a public start begins with an
			// empty list.
			List<Contact> contacts = (List<Contact>) bundle
					.getSerializable("selectContacts");

			if (contacts != null) {
				selectedContacts.addAll(contacts);
			}
		}
	}

	@Override
	protected void bindData() {
		mTopView.setRightText(getString(R.string.common_finish));
		mTopView.getRightLayout().setOnClickListener(this);
		mPublicLayout.setOnClickListener(this);
		mPartLayout.setOnClickListener(this);
		mSelectGridView.setOnItemClickListener(this);
		// The adapter is created here, so onActivityResult's notifyDataSetChanged calls depend on
		// bindData having already run.
		mGridAdapter = new GridAdapter();
		mSelectGridView.setAdapter(mGridAdapter);

		// The check boxes mirror mMark. INVISIBLE keeps the unused box's layout space.
		if (mMark == 1) {
			mPublicBox.setVisibility(View.VISIBLE);
			mPartBox.setVisibility(View.INVISIBLE);
		} else {
			mPublicBox.setVisibility(View.INVISIBLE);
			mPartBox.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		// Tapping the public layout does not clear selectedContacts, so the returned list can
		// still hold contacts while type is 1.
		if (v == mTopView.getRightLayout()) {
			Intent in = new Intent();
			in.putExtra("type", mMark);
			in.putExtra("contacts",
					(Serializable) selectedContacts);
			setResult(Activity.RESULT_OK, in);
			goBackToFrontActivity();
		} else if (v == mPublicLayout) {
			// 公开
			mMark = 1;
			mPublicBox.setVisibility(View.VISIBLE);
			mPartBox.setVisibility(View.INVISIBLE);
		} else if (v == mPartLayout) {
			// Joins the current user ids with a trailing comma; ids 7 and 9 give "7,9,". The
			// string goes to the picker, and its reply comes back through onActivityResult.
			StringBuffer stringBuffer = new StringBuffer();
			if (selectedContacts != null) {
				for (Contact contact : selectedContacts) {
					stringBuffer.append(contact.getUserId() + ",");
				}
			}
			ImAddMemberActivity.showAddMember(this,
					11, "", "",
					stringBuffer.toString(), -1);
		}
	}

	/**
	 * Shows one single-line name per selected contact, truncated at the end. It has no list of its
	 * own.
	 */
	public class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return selectedContacts.size();
		}

		@Override
		public Object getItem(int position) {
			return selectedContacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item gets id 0; the grid's item clicks do nothing with it.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv;
			// Styling is applied only to newly created views. Recycled views keep their style and
			// just get new text. Padding values are in pixels.
			if (convertView == null) {
				tv = new TextView(SktCirclePermissionActivity.this);
				tv.setTextSize(14);
				tv.setTextColor(getResources().getColor(R.color.home_blue));
				tv.setSingleLine();
				tv.setPadding(7, 5, 7, 5); // 内边距
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			} else {
				tv = (TextView) convertView;
			}
			tv.setText(selectedContacts.get(position).getUserName());
			return tv;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies with any other request code, or without RESULT_OK, are ignored.
		if (requestCode == 624
				&& resultCode == Activity.RESULT_OK) {
			// A reply without the "public" extra defaults to true and resets the page to public.
			boolean isPublic = data.getBooleanExtra(
					"public", true);

			if (isPublic) {
				mMark = 1;
				mPublicBox.setVisibility(View.VISIBLE);
				mPartBox.setVisibility(View.INVISIBLE);
				// 清空部分可见人员
				selectedContacts.clear();
				mSelectCount.setVisibility(View.GONE);
				mGridAdapter.notifyDataSetChanged();
			} else {
				if (data != null) {
					if (data
							.getSerializableExtra("select_user") != null) {
						// 部分可见
						List<Contact> resultList = (List<Contact>) data
								.getSerializableExtra("select_user");
						// A null or empty pick list falls back to public, like the branch above.
						// Here the count is hidden with INVISIBLE rather than GONE, so it keeps
						// its space.
						if (resultList == null || resultList.isEmpty()) {
							mMark = 1;
							mPublicBox.setVisibility(View.VISIBLE);
							mPartBox.setVisibility(View.INVISIBLE);
							// 清空部分可见人员
							selectedContacts.clear();
							mSelectCount.setVisibility(View.INVISIBLE);
							mGridAdapter.notifyDataSetChanged();
						} else {
							// Replaces the selection with the picker's list. The count reads, for
							// example, "3 人" for three contacts.
							mMark = 0;
							mPublicBox.setVisibility(View.INVISIBLE);
							mPartBox.setVisibility(View.VISIBLE);
							// 清空部分可见人员
							selectedContacts.clear();
							selectedContacts.addAll(resultList);
							mSelectCount.setVisibility(View.VISIBLE);
							mSelectCount.setText(selectedContacts.size()
									+ " 人");
							mGridAdapter.notifyDataSetChanged();
						}

					}

				}
			}

		}
	}

}
