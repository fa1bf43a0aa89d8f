/*
 * Manages the user's contact groups: it lists them, and lets the user add a group, rename one in
 * edit mode, or open one group's contacts. On start it shows the groups cached in the local
 * database when enough are stored and a last update time is saved, then asks the server whether
 * anything changed since that time. With no usable cache, or when the server reports a change, it
 * fetches the full list. Each successful fetch rebuilds the local contact tab table and saves the
 * new update time. A successful add or rename updates that table before refetching, and a
 * synthetic Back key press sent from dialogs is absorbed by makeBack.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.adapter.GroupManageAdapter;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.ContactEvent;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.BaseResponseList;
import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactIdInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactTabInfo;
import cn.talvotor.shell.netmeeting.pojo.GroupHasUpdate;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.CustomInputDialogView;
import cn.talvotor.shell.netmeeting.views.xpulltorefresh.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ContactGroupFragment extends MeetingBaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Holds the groups on screen. It is reassigned from the database in checkContactGroupUpdate
	 * and from the server in getGroupList, and onItemClick indexes into it, so it must stay in
	 * step with what the adapter was given.
	 */
	private List<ContactGroupInfo> mGroupList = new ArrayList<ContactGroupInfo>();
	private GroupManageAdapter mAdapter;
	private XListView mGroupListView;
	private CommonLoadingView mLoadingView;
	private LinearLayout mAddLayout;
	/**
	 * Flipped by the right title button; while true, a row tap opens the rename dialog instead of
	 * the group's contacts.
	 */
	private boolean isEdit = false;
	private LinearLayout mGroupLayout;
	/**
	 * Set only by the update check: true when the server reports a change since the saved time,
	 * which makes bindListData fetch instead of showing the cache.
	 */
	private boolean needRefresh;
	/**
	 * Key for the server's maximum update time, saved through ShareUtils after each successful
	 * fetch and read back for the update check.
	 */
	private String GROUP_UPDATE_TIME = "group_update_time";

	@Override
	protected void initBundle(Bundle bundle) {
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater
				.inflate(R.layout.fragment_contact_group, null);
		mAddLayout = (LinearLayout) view.findViewById(R.id.add_group_layout);
		mGroupListView = (XListView) view.findViewById(R.id.contact_group_list);
		mGroupListView.setOnItemClickListener(this);
		mAddLayout.setOnClickListener(this);
		mLoadingView = (CommonLoadingView) view
				.findViewById(R.id.common_loadingview);
		mGroupLayout = (LinearLayout) view.findViewById(R.id.group_layout);
		return view;
	}

	/**
	 * The adapter must exist before checkContactGroupUpdate runs at the end, because both of its
	 * paths call mAdapter. Pull-to-refresh is on and load-more off, so onRefresh is the only list
	 * gesture.
	 */
	@Override
	protected void bindData() {
		super.setTitle(getString(R.string.fragment_group_manage));
		super.setRightText(getString(R.string.join_meeting_history_edit));
		mLoadingView.setLoadingText(getString(R.string.getting_contact_group));
		initRoomStatus(true);
		mTopView.getRightLayout().setOnClickListener(this);
		mAdapter = new GroupManageAdapter(getActivity(), mGroupList);
		mAdapter.setEditMode(this.isEdit);
		mGroupListView.setAdapter(mAdapter, getClass());
		mGroupListView.setDivider(getResources().getDrawable(
				R.color.color_contact_group_line_bg));
		mGroupListView.setDividerHeight(1);
		mGroupListView.setPullRefreshEnable(true);
		mGroupListView.setPullLoadEnable(false);
		mGroupListView.setXListViewListener(this);
		mTopView.getLeftLayout().setOnClickListener(this);
		checkContactGroupUpdate();
	}

	/**
	 * 获取联系人组信息
	 */
	private void getGroupList(String url) {
		VolleyLoader.doPostNoProgress(getActivity(), url, null,
				new VolleyLoader.ResponseLister() {

					@Override
					public void onResponse(JsonObjectParse jsonObjectParse) {
						// The refresh spinner is stopped before the isAdded check, so it stops
						// even when the fragment is detached and the rest of the response is
						// dropped.
						mGroupListView.stopRefresh();
						if (!isAdded()) {
							return;
						}
						try {
							BaseResponseList<ContactGroupInfo> baseResponeList = jsonObjectParse
									.parseGroupResponse();
							// On status 0 the local tab table is rebuilt from scratch. It is
							// cleared, then gets a row with id "0", the all-contacts label and an
							// empty count, then one row per group in server order. For example,
							// groups A and B give three rows: all, A, B.
							if (baseResponeList.getStatus().intValue() == 0) {
								// Once set, this stays true for the fragment's life, and makeBack
								// then routes every back press through the title's left button.
								hasUpdateGroup = true;
								mGroupList = baseResponeList.getList();
								SqlFactory.getInstance(getActivity())
										.clearContactTab();
								SqlFactory
										.getInstance(getActivity())
										.addContactTab("0",
												getString(R.string.text_contact_all), "");
								for (ContactGroupInfo cgi : mGroupList) {
									SqlFactory
											.getInstance(getActivity())
											.addContactTab(cgi.getGroupId(),
													cgi.getGroupName(),
													cgi.getContactsNum());
								}

								mAdapter.notifyList(baseResponeList.getList());
								mGroupLayout.setVisibility(View.VISIBLE);
								mLoadingView.hiddenLoadingView();
								//保存查询结果的最大的更新时间到本地
								ShareUtils.saveSingleData(getActivity(), GROUP_UPDATE_TIME, baseResponeList.getMaxUpdateTime());
							} else {
								// Any non-zero status shows the server's description in the error
								// view, and tapping that view retries the same fetch.
								mLoadingView.showErrorLoadingView(baseResponeList
										.getDesc());
								mLoadingView
										.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

											@Override
											public void onCommonLoadClick(int btn) {
												getGroupList(ServerSettting.getServerUrl()
														+ "contact/find-all-groups.do");
											}
										});
							}
						} catch (JSONException e) {
							// A malformed response gets the same tap-to-retry, with a parse-error
							// message.
							mLoadingView.showErrorLoadingView(getString(R.string.common_json_parse_error));
							mLoadingView
									.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

										@Override
										public void onCommonLoadClick(int btn) {
											getGroupList(ServerSettting.getServerUrl()
													+ "contact/find-all-groups.do");
										}
									});
						}

					}

					@Override
					public void onErrorResponse() {
						mGroupListView.stopRefresh();
						if (!isAdded()) {
							return;
						}
						// On a network failure the retry tap also stops the refresh spinner before
						// fetching again.
						mLoadingView
								.showErrorLoadingView(getString(R.string.text_get_contact_group_filed));
						mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

							@Override
							public void onCommonLoadClick(int btn) {
								mGroupListView.stopRefresh();
								getGroupList(ServerSettting.getServerUrl()
										+ "contact/find-all-groups.do");
							}
						});
					}
				});

	}

	/**
	 * Creates a group under a progress dialog. On status 0 the id the server returns is cached as
	 * the new group's id, with a contact count of "0". Any other status skips the cache write and
	 * the toast but still refetches the list. Parse and network failures only show a toast.
	 */
	private void AddGroup(String url, final String groupName) {
		HashMap<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("groupName", groupName);
		Tips.showProgressDialog(getActivity(),
				getString(R.string.text_wait_building_group));
		VolleyLoader.doPostNoProgress(getActivity(), url, hasMap,
				new VolleyLoader.ResponseLister() {

					@Override
					public void onResponse(JsonObjectParse jsonObjectParse) {
						Tips.cancelProgressDialog();
						try {
							ContactIdInfo baseResponse = jsonObjectParse
									.parseGroupIdResponse();
							if (baseResponse.getStatus().intValue() == 0) {
								updateAddGroupCache(baseResponse.getContactId(),
										groupName, "0");
								// The success toast is shown only while the fragment is attached.
								if (isAdded()) {
									Tips.showToastDailog(getActivity(),
											getString(R.string.
													text_build_group_success));
								}
							}
							getGroupList(ServerSettting.getServerUrl()
									+ "contact/find-all-groups.do");
						} catch (JSONException e) {
							Tips.showToastDailog(getActivity(),
									getString(R.string.common_json_parse_error));
						}
					}

					@Override
					public void onErrorResponse() {
						Tips.cancelProgressDialog();
						Tips.showToastDailog(getActivity(),
								getString(R.string.text_build_group_failed));

					}
				});
	}

	/**
	 * Renames the group with groupId. On status 0 the cached name is updated and a toast is shown,
	 * and the list is refetched whenever the response parses. simulateBack sits in the finally
	 * block, so it runs after success, a non-zero status and a parse failure alike; the error path
	 * calls it too.
	 */
	private void editGroup(String url, final String groupName,
			final String groupId) {
		HashMap<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("groupId", groupId);
		hasMap.put("groupName", groupName);
		Tips.showProgressDialog(getActivity(),
				getString(R.string.text_wait_edit_group_name));
		VolleyLoader.doPostNoProgress(getActivity(), url, hasMap,
				new VolleyLoader.ResponseLister() {

					@Override
					public void onResponse(JsonObjectParse jsonObjectParse) {
						Tips.cancelProgressDialog();
						try {
							BaseResponse baseResponse = jsonObjectParse
									.parseBaseResponse();
							if (baseResponse.getStatus().intValue() == 0) {
								updateEditGroupCache(groupId, groupName);
								Tips.showToastDailog(getActivity(),
										getString(R.string.
												text_rename_group_name_success));
							}
							getGroupList(ServerSettting.getServerUrl()
									+ "contact/find-all-groups.do");
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							simulateBack();
						}
					}

					@Override
					public void onErrorResponse() {
						Tips.cancelProgressDialog();
						simulateBack();
						Tips.showToastDailog(getActivity(),
								getString(R.string.text_rename_group_name_failed));
					}
				});
	}

	/**
	 * If any cached row already has the same name, the new row is stored with "1" appended so the
	 * two tabs differ. For example, adding "Work" when "Work" exists stores "Work1". The scan
	 * stops at the first match, so only one suffix is ever added. An empty table takes the same
	 * plain insert as no match.
	 */
	private void updateAddGroupCache(String groupId, String groupName,
			String contactNum) {
		List<ContactTabInfo> groupList = SqlFactory.getInstance(getActivity())
				.queryContactTab();
		if (groupList != null && groupList.size() > 0) {
			boolean isInGroup = false;
			for (int i = 0; i < groupList.size(); i++) {
				if (groupList.get(i).getGroupName().equals(groupName)) {
					isInGroup = true;
					SqlFactory.getInstance(getActivity()).addContactTab(
							groupId, groupName + "1", contactNum);
					break;
				}
			}
			if (!isInGroup) {
				SqlFactory.getInstance(getActivity()).addContactTab(groupId,
						groupName, contactNum);
			}
		} else {
			SqlFactory.getInstance(getActivity()).addContactTab(groupId,
					groupName, contactNum);
		}

	}

	/**
	 * Walks the cached rows in order. The row with groupId is renamed to the new name. If the walk
	 * meets another row already named that way, the groupId row is renamed to the name plus "1"
	 * and the walk stops. For example, with rows [X(id 5), Y] and group 5 renamed to Y, row 5
	 * becomes Y and then Y1. With [Y, X(id 5)], row 5 becomes Y1 at once. An empty cache is left
	 * untouched.
	 */
	private void updateEditGroupCache(String groupId, String groupName) {
		List<ContactTabInfo> groupList = SqlFactory.getInstance(getActivity())
				.queryContactTab();
		if (groupList != null && groupList.size() > 0) {
			for (int i = 0; i < groupList.size(); i++) {
				if (groupId.equals(groupList.get(i).getGroupId())) {
					SqlFactory.getInstance(getActivity()).updateGroupByGroupId(
							groupId, groupName);
				} else {
					if (groupName.equals(groupList.get(i).getGroupName())) {
						SqlFactory.getInstance(getActivity())
								.updateGroupByGroupId(groupId, groupName + "1");
						break;
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 编辑按钮
		case R.id.right_layout:
			// The label names the action that ends the mode being entered: confirm while editing,
			// edit otherwise.
			if (!this.isEdit) {
				mTopView.setRightText(getString(R.string.button_confirm));
			} else {
				mTopView.setRightText(getString(R.string.join_meeting_history_edit));
			}
			this.isEdit = !this.isEdit;
			mAdapter.setEditMode(this.isEdit);
			break;
		case R.id.left_layout:
			back();
			break;
		case R.id.add_group_layout:
			// An empty name only shows a toast and sends no synthetic back press. A non-empty name
			// starts the request and then calls simulateBack, and cancel calls simulateBack too.
			Tips.showInputDialog(getActivity(),
					getString(R.string.text_group_add),
					new CustomInputDialogView.OnBtnClickLister() {

						@Override
						public void onSubmitClickLister(Dialog dialog,
								String name) {
							dialog.dismiss();
							if (TextUtils.isEmpty(name)) {
								Tips.showToastDailog(getActivity(),
										getString(R.string.tips_group_name_must_not_null));
							} else {
								AddGroup(ServerSettting.getServerUrl()
										+ "contact/group-add.do", name);
								simulateBack();
							}
						}

						@Override
						public void onCancelClickLister(Dialog dialog) {
							dialog.dismiss();
							simulateBack();
						}
					});
			Tips.showKeyboard(getActivity());
			break;

		default:
			break;
		}

	}

	// ListView点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Skips the XListView header rows to get an index into mGroupList; with one header, a tap
		// at position 1 is group 0.
		final int mPosition = position - mGroupListView.getHeaderViewsCount();
		// The rename dialog is prefilled with the current name. An empty submission only shows a
		// toast, and a valid one leaves the synthetic back press to editGroup.
		if (this.isEdit) {
			Tips.showInputDialog(getActivity(),
					getString(R.string.tips_update_group_name),
					mGroupList.get(mPosition).getGroupName(),
					new CustomInputDialogView.OnBtnClickLister() {

						@Override
						public void onSubmitClickLister(Dialog dialog,
								String name) {
							dialog.dismiss();
							if (TextUtils.isEmpty(name)) {
								Tips.showToastDailog(getActivity(),
										getString(R.string.tips_group_name_must_not_null));
							} else {
								editGroup(ServerSettting.getServerUrl()
										+ "contact/group-edit.do", name,
										mGroupList.get(mPosition).getGroupId());
							}
						}

						@Override
						public void onCancelClickLister(Dialog dialog) {
							dialog.dismiss();
							simulateBack();
						}
					});
			Tips.showKeyboard(getActivity());
		} else {
			// Outside edit mode, the tapped group's id and name open its contact list in the
			// activity_no_login container.
			replace(
					R.id.activity_no_login,
					ContactSingleGroupFragment.newInstance(
							mGroupList.get(mPosition).getGroupId(),
							mGroupList.get(mPosition).getGroupName()));
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Posted on every pause, whether or not any group changed.
		EventBus.getDefault().post(new ContactEvent(null, ""));
	}

	@Override
	public void onRefresh() {
		getGroupList(ServerSettting.getServerUrl()
				+ "contact/find-all-groups.do");
	}

	/**
	 * Left empty because load-more is disabled in bindData.
	 */
	@Override
	public void onLoadMore() {

	}

	/***
	 * 缓存处理，如果有缓存，报否是编辑过了或者或者没有网络，使用缓存，否则从服务端查询数据显示控件中
	 */
	private void checkContactGroupUpdate() {
		mGroupList = SqlFactory.getInstance(getActivity()).queryAllGroup();
		String updateTime = ShareUtils.getSingleData(getActivity(), GROUP_UPDATE_TIME);
		// The cache is used only with more than two groups and a non-empty saved time. For
		// example, two cached rows or no saved time go straight to a full fetch. Otherwise the
		// cache is shown at once and the server is asked about changes since that time.
		if (mGroupList != null && mGroupList.size() > 2 && updateTime != null && updateTime.length() >= 1) {
			needRefresh = false;
			bindListData();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("time",updateTime);
			VolleyLoader.doPostNoProgress(
					getActivity(),
					ServerSettting.getServerUrl()
							+ "contact/checkGroupUpdated.do",
					params, new VolleyLoader.ResponseLister() {
						@Override
						public void onResponse(JsonObjectParse jsonObjectParse) {
							// Only status 0 with hasUpdate 1 triggers a fetch. Any other answer,
							// or a parse failure, leaves the cached list on screen.
							needRefresh = false;
							try {
								GroupHasUpdate hasUpdate = jsonObjectParse
										.parseHasUpdate();
								if (hasUpdate.getStatus() == 0
										&& hasUpdate.getHasUpdate() == 1) {
									needRefresh = true;
									bindListData();
								}
							} catch (JSONException jse) {
							}
						}

						@Override
						public void onErrorResponse() {
							// A failed check binds the cache again, re-running the filter on the
							// already filtered list.
							needRefresh = false;
							bindListData();
						}
					});
		} else {
			getGroupList(ServerSettting.getServerUrl()
					+ "contact/find-all-groups.do");
		}
	}

	private void bindListData() {
		// Does nothing once detached, since it reads string resources and touches views.
		if(isAdded()){
			if (needRefresh) {
				getGroupList(ServerSettting.getServerUrl()
						+ "contact/find-all-groups.do");
			} else {
				// Emptiness is checked before filtering, so a cache that holds only the filtered
				// labels is shown as an empty list rather than triggering a fetch.
				if (mGroupList != null && mGroupList.size() > 0) {
					//过滤掉旧数据里的“全部”与“无组名”
			    	for(int i = 0; i < mGroupList.size(); i++){
			    		if (mGroupList.get(i).getGroupName() == null || mGroupList.get(i).getGroupName().equals(getString(R.string.text_contact_all)) || mGroupList.get(i).getGroupName().equals(getString(R.string.text_none_group))) {
			    			// Decrementing i keeps the index on the element that shifts into the
			    			// removed slot. For example, [all, none, A] loses both labels and
			    			// keeps A.
			    			mGroupList.remove(i);i--;
			    		} 
			    	}
					mAdapter.notifyList(mGroupList);
					mGroupLayout.setVisibility(View.VISIBLE);
					mLoadingView.hiddenLoadingView();
				} else {
					getGroupList(ServerSettting.getServerUrl()
							+ "contact/find-all-groups.do");
				}
			}
		}
	}

	/**** 退出当前页面 *****/
	private boolean doBack;
	/**
	 * Set by the first successful group fetch and never cleared in this class.
	 */
	private boolean hasUpdateGroup;

	@Override
	public boolean makeBack() {
		// When doBack is set and no fetch has succeeded, back is consumed and the fragment stays.
		// A consumed back press clears doBack again.
		if (hasUpdateGroup) {
			// The left button's handler calls back(), and the key press is then reported as
			// handled.
			mTopView.getLeftLayout().performClick();
		} else if (!doBack) {
			return super.makeBack();
		}
		doBack = false;
		return true;
	}

	/**
	 * Marks the next back press as synthetic for makeBack. The Back key down/up goes through
	 * Instrumentation on a new thread, because sendKeyDownUpSync cannot be called from the main
	 * thread.
	 */
	private void simulateBack() {
		doBack = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				Instrumentation inst = new Instrumentation();
				inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
			}
		};
		thread.start();
	}
	/**** end *****/

}
