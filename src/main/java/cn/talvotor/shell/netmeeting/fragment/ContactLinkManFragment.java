/*
 * Builds the screen that creates a new contact or edits an existing one, including its group
 * membership and frequent-contact flag. The factory stores the arguments that initBundle reads;
 * bindView looks up the views; bindData loads the group list and, in edit mode, the contact's
 * details from the server. Confirm validates the phone and submits: a new contact goes straight to
 * the add request, while an edit first posts the frequent flag and then the edit request. A
 * successful save rewrites the local SQL cache. mGroupIds is shared state: it is filled on load,
 * rebuilt by the group popup, sent on submit and used to fill the cache. Back presses are sent
 * through makeBack, and simulateBack sets doBack so that the back key it injects is swallowed
 * once.
 */
package cn.talvotor.shell.netmeeting.fragment;

import android.app.Dialog;
import android.app.Instrumentation;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.kehutong.shell.R;
import cn.talvotor.shell.netmeeting.common.ServerSettting;
import cn.talvotor.shell.netmeeting.event.ContactEvent;
import cn.talvotor.shell.netmeeting.pojo.BaseResponse;
import cn.talvotor.shell.netmeeting.pojo.BaseResponseList;
import cn.talvotor.shell.netmeeting.pojo.ContactGroupInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactIdInfo;
import cn.talvotor.shell.netmeeting.pojo.ContactListInfo;
import cn.talvotor.shell.netmeeting.sql.SqlFactory;
import cn.talvotor.shell.netmeeting.task.JsonObjectParse;
import cn.talvotor.shell.netmeeting.task.VolleyLoader;
import cn.talvotor.shell.netmeeting.ui.MeetingBaseFragment;
import cn.talvotor.shell.netmeeting.utils.ShareUtils;
import cn.talvotor.shell.netmeeting.utils.SoftInputUtils;
import cn.talvotor.shell.netmeeting.utils.StringUtils;
import cn.talvotor.shell.netmeeting.utils.Tips;
import cn.talvotor.shell.netmeeting.views.CommonLoadingView;
import cn.talvotor.shell.netmeeting.views.CustomDialogView;
import cn.talvotor.shell.netmeeting.views.CustomInputDialogView;
import cn.talvotor.shell.netmeeting.views.popupwindow.CustomGroupWindow;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人的新建、编辑及分组设置页面
 */
public class ContactLinkManFragment extends MeetingBaseFragment implements
		View.OnClickListener {

	private CustomCleanEditView mLinkManName;
	private CustomCleanEditView mLinkManPhone;

	private TextView mLinkManGroup;
	private ImageView mCommonLinkMan;
	private RelativeLayout mDeleteLinkMan;

	private RelativeLayout mGroupLayout;
	private RelativeLayout mCommonLayout;

	private LinearLayout mLayout;
	private LinearLayout mContactInfoLayout;

	private CustomGroupWindow mGroupWindow;

	/**
	 * Selected group ids, each followed by a comma, for example "3,7,". Submit strips the last
	 * comma; the cache and the popup split it on commas.
	 */
	private StringBuffer mGroupIds;

	/**
	 * A null or empty id means create mode; a non-empty id means edit mode. Most branches in this
	 * class test this value.
	 */
	private String mLinkManId = "";

	private CommonLoadingView mLoadingView;

	/**
	 * Set only after a contact load returns. Edit-mode saves read its id, and clickBackBt compares
	 * the form against it.
	 */
	private ContactListInfo contactListInfo;

	// 是否为经常联系人标志 true：是 false：否
	private boolean isCommon = false;

	/**
	 * Set by simulateBack so that the next makeBack swallows the injected back key instead of
	 * treating it as a user tap.
	 */
	private boolean doBack;

	/**
	 * Each time it is filled, index 0 holds the "新建分组" entry with an empty id, so popup position 0
	 * means "create a group" and real groups start at 1.
	 */
	private List<ContactGroupInfo> mGroupList = new ArrayList<ContactGroupInfo>();

	/**
	 * Raw comma-separated group ids exactly as the server returned them.
	 */
	private String mGroupId = "";

	private View layoutView;

	/**
	 * Stays 0 until the first successful load and is never changed after that, so a retry cannot
	 * overwrite the starting flag that clickBackBt compares against.
	 */
	private int initialCommon; //1:初始为true   2:初始为false

	/**
	 * Phone number that prefills the phone field in create mode.
	 */
	private String mPhone = "";

	/**
	 * Chooses how the screen exits in create mode: 0 pops back within the fragment stack, and any
	 * other value finishes the activity.
	 */
	private int mPosition = 2;


	public static ContactLinkManFragment newInstace(String id, String phone) {
		// The two-argument form uses position 2, which finishes the activity with a slide
		// animation on back.
		return newInstace(id, phone, 2);
	}

	public static ContactLinkManFragment newInstace(String id, String phone, int position) {
		ContactLinkManFragment fct = new ContactLinkManFragment();
		Bundle bundle = new Bundle();
		// These keys must match the ones initBundle reads.
		bundle.putString("linkManId", id);
		bundle.putString("phone", phone);
		bundle.putInt("position", position);
		fct.setArguments(bundle);
		return fct;
	}

	@Override
	protected void initBundle(Bundle bundle) {
		mLinkManId = bundle.getString("linkManId");
		mPhone = bundle.getString("phone");
		// Bundle.getInt returns 0 when the key is absent, and 0 means the pop-back exit path.
		mPosition = bundle.getInt("position");
	}

	@Override
	protected View bindView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.fragment_link_man, null);
		mLinkManName = (CustomCleanEditView) view
				.findViewById(R.id.link_man_name);
		mLinkManPhone = (CustomCleanEditView) view
				.findViewById(R.id.link_man_phone);
		mLinkManGroup = (TextView) view.findViewById(R.id.link_man_group);
		mCommonLinkMan = (ImageView) view
				.findViewById(R.id.link_man_common_setting);

		mLayout = (LinearLayout) view.findViewById(R.id.layout);
		mGroupLayout = (RelativeLayout) view.findViewById(R.id.group_layout);
		// Only the group row gets its listener here; the delete row is wired in bindData, and only
		// in edit mode.
		mGroupLayout.setOnClickListener(this);
		mCommonLayout = (RelativeLayout) view
				.findViewById(R.id.common_contact_falg_layout);
		mContactInfoLayout = (LinearLayout) view
				.findViewById(R.id.contact_info_layout);
		mLoadingView = (CommonLoadingView) view
				.findViewById(R.id.common_loadingview);

		mDeleteLinkMan = (RelativeLayout) view
				.findViewById(R.id.delete_linkman);
		layoutView = view;
		return view;

	}

	@Override
	protected void bindData() {
		isCommon = false;
		initRoomStatus(true);
		// The group list is loaded in both modes so that the popup has entries when it opens.
		getGroupList(ServerSettting.getServerUrl()
				+ "contact/find-all-groups.do");
		if (mLinkManId != null && mLinkManId.length() > 0) {
			super.setTitle(getString(R.string.fragment_link_man_info));
			// In edit mode the form stays hidden behind the loading view until getLinkManInfo
			// succeeds and reveals it.
			getLinkManInfo(ServerSettting.getServerUrl() + "contact/get.do");
			mCommonLayout.setVisibility(View.VISIBLE);
			mDeleteLinkMan.setVisibility(View.VISIBLE);
			mDeleteLinkMan.setOnClickListener(this);
		} else {
			super.setTitle(getString(R.string.fragment_create_link_man));
			mContactInfoLayout.setVisibility(View.VISIBLE);
			mLoadingView.hiddenLoadingView();
			// The frequent-flag row is hidden when creating; onClick also ignores that row when no
			// id is set.
			mCommonLayout.setVisibility(View.GONE);
			mLinkManPhone.setText(mPhone);
			SoftInputUtils.displaySoftKeyForView(getActivity(), mLinkManName);
		}

		super.setRightText(getString(R.string.button_confirm));
		// The top bar's confirm and back buttons both go through onClick under right_layout and
		// left_layout.
		mTopView.getRightLayout().setOnClickListener(this);
		mTopView.getLeftLayout().setOnClickListener(this);
		mCommonLayout.setOnClickListener(this);

	}

	private void getGroupList(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Posts an empty parameter map. The group list is only replaced when the response status
		// is 0.
		OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					JsonObjectParse jsonObjectParse = new JsonObjectParse(
							jsonObject);
					BaseResponseList<ContactGroupInfo> baseResponeList = jsonObjectParse
							.parseGroupResponse();

					// This placeholder becomes list index 0, which the popup treats as "create a
					// new group".
					ContactGroupInfo contactListInfo = new ContactGroupInfo();
					contactListInfo.setGroupId("");
					contactListInfo.setGroupName("新建分组");
					contactListInfo.setCheck(false);

					if (baseResponeList.getStatus() == 0) {

						if (mGroupList != null && mGroupList.size() > 0) {
							// Clearing before refilling keeps a reload, such as the one after
							// AddGroup, from duplicating entries.
							mGroupList.clear();
						}
						mGroupList.add(contactListInfo);
						mGroupList.addAll(baseResponeList.getList());

					}
				} catch (Exception e) {
					Tips.showToastDailog(getActivity(),
							getString(R.string.common_json_parse_error));
				}
			}

			@Override
			public void onFail(String errorMsg) {
				Tips.cancelProgressDialog();
				ContactGroupInfo contactListInfo = new ContactGroupInfo();

				contactListInfo.setGroupId("");
				contactListInfo.setGroupName("新建分组");
				contactListInfo.setCheck(false);
				// On failure an empty list still gets the "新建分组" entry, so the popup can offer
				// creating a group.
				if (mGroupList.isEmpty()) {
					// Any list that is already filled is kept on failure.
					mGroupList.add(contactListInfo);
				}

			}
		});
	}

	/**
	 * Loads one contact by mLinkManId and fills the form, the group label, the frequent icon and
	 * mGroupIds. Every error path shows a retry control that calls this method again.
	 */
	private void getLinkManInfo(String url) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", mLinkManId);
		OkHttpUtil.postEncodeByGbk2312(url, map, new OkHttpResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Views and resources are only touched while the fragment is still attached,
				// because the response can arrive after the user has left.
				if (isAdded()) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						JsonObjectParse jsonObjectParse = new JsonObjectParse(
								jsonObject);
						contactListInfo = jsonObjectParse
								.parseContactInfoResopne();

						if (contactListInfo.getStatus().equals(0)) {
							mLinkManName.setText(contactListInfo.getName());
							mLinkManPhone.setText(contactListInfo.getPhone());
							// An empty group name from the server is shown as "未分组".
							mLinkManGroup
									.setText("".equals(contactListInfo
											.getAllGroupName()) ? "未分组"
											: contactListInfo
													.getAllGroupName());
							isCommon = (contactListInfo.getLinkManStatus() == 1 ? true
									: false);
							// Records the starting flag only once, as 1 for frequent or 2 for not,
							// for later change detection.
							if (initialCommon == 0) {
								if (isCommon) {
									initialCommon = 1;
								} else {
									initialCommon = 2;
								}
							}
							mCommonLinkMan
									.setBackgroundResource(isCommon ? R.drawable.common_set_flag
											: R.drawable.common_cancel_flag);

							mGroupId = contactListInfo.getAllGroupId();

							mGroupIds = new StringBuffer();
							// Rebuilds the trailing-comma form, so "3,7" becomes "3,7,".
							if (mGroupId != null && mGroupId.length() > 0) {
								for (int i = 0; i < mGroupId.split(",").length; i++) {
									mGroupIds.append(
											mGroupId.split(",")[i]).append(
											",");
								}

							} else {
								// A contact without groups is assigned the locally stored
								// "NO_GROUP" id.
								mGroupIds.append(ShareUtils.getSingleData(
										getActivity(), "NO_GROUP")).append(",");

							}
							mContactInfoLayout.setVisibility(View.VISIBLE);
							mLoadingView.hiddenLoadingView();
						} else {
							mLoadingView.showErrorLoadingView(contactListInfo
									.getDesc());
							mLoadingView
									.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

										@Override
										public void onCommonLoadClick(int viewId) {
											getLinkManInfo(ServerSettting
													.getServerUrl()
													+ "contact/get.do");

										}
									});
						}
					} catch (Exception e) {
						mLoadingView
								.showErrorLoadingView(getString(R.string.common_json_parse_error));
						mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

							@Override
							public void onCommonLoadClick(int viewId) {
								getLinkManInfo(ServerSettting.getServerUrl()
										+ "contact/get.do");
							}
						});
					}

				}
			}

			@Override
			public void onFail(String errorMsg) {
				if (isAdded()) {
					mLoadingView
							.showErrorLoadingView(getString(R.string.common_tips_load_error));
					mLoadingView.setOnLoadingClick(new CommonLoadingView.CommonLoadClick() {

						@Override
						public void onCommonLoadClick(int viewId) {
							getLinkManInfo(ServerSettting.getServerUrl()
									+ "contact/get.do");

						}
					});
				}

			}
		});
	}

	/**
	 * Shows the progress dialog, which whichever callback ends the request chain then cancels.
	 * Edit mode relies on contactListInfo having been loaded, because its id is read here.
	 */
	private void setPreqContactState(final String name, final String phone) {

		Tips.showProgressDialog(getActivity(),
				getString(R.string.text_wait_for_save));

		// 新建联系人
		if (mLinkManId == null || mLinkManId.length() == 0) {
			submitLinkManInfo(ServerSettting.getServerUrl()
					+ "contact/add.do", name, phone);
			return;
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("ids", contactListInfo.getId());
			// Sends the current toggle state. The edit request only follows when this call returns
			// status 0, so a failed flag update stops the whole save.
			if (isCommon) {
				params.put("type", "add");
			} else {
				params.put("type", "remove");
			}
			OkHttpUtil
					.postEncodeByGbk2312(ServerSettting.getServerUrl()
							+ "contact/updateFreqContact.do", params,
							new OkHttpResponseListener() {

								@Override
								public void onSuccess(String result) {
									try {
										JSONObject jsonObject = new JSONObject(
												result);
										JsonObjectParse jop = new JsonObjectParse(
												jsonObject);
										BaseResponse baseResponse = jop
												.parseBaseResponse();
										if (baseResponse.getStatus() == 0) {
											submitLinkManInfo(
													ServerSettting
															.getServerUrl()
															+ "contact/edit.do",
													name, phone);
										} else {
											Tips.showToastDailog(
													getActivity(),
													getString(R.string.text_save_failed));
											Tips.cancelProgressDialog();
										}
									} catch (Exception e) {
										Tips.showToastDailog(
												getActivity(),
												getString(R.string.common_json_parse_error));
										Tips.cancelProgressDialog();
									}

								}

								@Override
								public void onFail(String errorMsg) {
									Tips.cancelProgressDialog();
									Tips.showToastDailog(getActivity(),
											getString(R.string.text_save_failed_check_net));

								}
							});
		}

	}

	/**
	 * Sends the form to the add or edit endpoint and, on status 0, updates the local cache and
	 * leaves the screen. In every outcome of onSuccess, the finally block closes the progress
	 * dialog.
	 */
	private void submitLinkManInfo(String url, final String name, final String phone) {

		String contactName;
		// A blank name falls back to the phone number, so the contact always gets a display name.
		if (TextUtils.isEmpty(name)) {
			contactName = phone;
		} else {
			contactName = name;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", mLinkManId != null ? mLinkManId : "");
		map.put("name", contactName);
		map.put("phone", phone);
		// 编辑联系人接口没有phoneTwo
		if (mLinkManId == null) {
			map.put("phoneTwo", "");
		}
		if (mGroupIds != null && mGroupIds.length() > 0) {

			// Drops the trailing comma, so "3,7," is sent as "3,7".
			map.put("groupIds",
					mGroupIds.substring(0, mGroupIds.length() - 1).toString()
							.trim());
		} else {

			map.put("groupIds", "");
		}

		final String s = contactName;
		OkHttpUtil.postEncodeByGbk2312(url, map,
				new OkHttpResponseListener() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							JsonObjectParse jsonObjectParse = new JsonObjectParse(
									jsonObject);
							ContactIdInfo baseResponse = jsonObjectParse
									.parseContactIdResponse();
							// Status 0 saves and exits, and status 1 shows the server's message.
							// Any other status only closes the dialog, in the finally block.
							if (baseResponse.getStatus() == 0) {

								Tips.showToastDailog(getActivity(),
										baseResponse.getDesc());

								// 编辑保持返回详情页
								if (mLinkManId != null && mLinkManId.length() > 0) {

									updateLinkManCache(s, phone,
											(isCommon) ? 1 : 0);
									remove(ContactLinkManFragment.this);
									back();
								} else {
									// A new contact is cached under the id the server returns,
									// because it has no local id before this point.
									createLinkManCache(baseResponse.getContactId(),
											s, phone,
											(isCommon) ? 1 : 0);
									if (mPosition == 0) {
										remove(ContactLinkManFragment.this);
										back();
									} else if (mPosition == 1) {
										finishActivity(getActivity());
									} else {
										finishActivity(getActivity());
									}
								}
							} else if (baseResponse.getStatus() == 1) {
								Tips.showToastDailog(getActivity(), baseResponse.getDesc());
							}

						} catch (Exception e) {
							Tips.showToastDailog(getActivity(),
									getString(R.string.common_json_parse_error));
						} finally {
							Tips.cancelProgressDialog();
						}

					}

					@Override
					public void onFail(String errorMsg) {
						Tips.cancelProgressDialog();
						Tips.showToastDailog(getActivity(),
								getString(R.string.text_save_failed_check_net));

					}
				});
	}

	/**
	 * Writes one cache row for each selected group, or one under "NO_GROUP" when none is selected,
	 * then adds or removes the row in the frequent-contact table according to isCommon.
	 */
	private void createLinkManCache(String contactId, final String contactName,
			String phone, int linkManState) {

		String familyName;

		// The short name is the last two characters when the name is longer than two; for example,
		// "张三丰" gives "三丰", and a name of two characters or fewer is used whole.
		if (contactName.length() > 2) {
			familyName = contactName.substring(contactName.length() - 2,
					contactName.length());
		} else {
			familyName = contactName;
		}

		// 添加联系人到联系人分组
		if (mGroupIds != null && mGroupIds.length() > 0) {
			// String.split drops trailing empty strings, so "3,7," yields exactly "3" and "7".
			String[] ids = mGroupIds.toString().split(",");

			for (int i = 0; i < ids.length; i++) {

				SqlFactory
						.getInstance(getActivity())
						.addContact(ids[i], contactId, contactName, phone,
								familyName, 0);

			}

		} else {

			String groupId = ShareUtils.getSingleData(getActivity(),
					"NO_GROUP");
			SqlFactory
					.getInstance(getActivity())
					.addContact(groupId, contactId, contactName, phone,
							familyName, 0);
		}

		// 添加或者删除常联系人表
		if (SqlFactory.getInstance(getActivity()).queryCommonContact(
				contactId)) {
			// An existing frequent row is deleted before being re-added, so the name and phone in
			// it are refreshed.
			if (isCommon) {
				SqlFactory.getInstance(getActivity()).deleteCommonContactById(
						contactId);
				SqlFactory
						.getInstance(getActivity())
						.addCommonContact(
								contactId,
								"0000",
								contactName,
								phone,
								(contactName.length() > 2 ? contactName
										.substring(contactName.length() - 2,
												contactName.length())
										: contactName));
			} else {
				SqlFactory.getInstance(getActivity()).deleteCommonContactById(
						contactId);
			}
		} else {
			if (isCommon) {
				SqlFactory
						.getInstance(getActivity())
						.addCommonContact(
								contactId,
								"0000",
								contactName,
								phone,
								(contactName.length() > 2 ? contactName
										.substring(contactName.length() - 2,
												contactName.length())
										: contactName));
			}
		}

	}

	// 更新本地缓存中的联系人信息
	private void updateLinkManCache(String contactName, String phone,
			int linkManState) {

		// 删除分组中的联系人
		SqlFactory.getInstance(getActivity()).deleteContact(mLinkManId);

		// Deleting every group row first and then rebuilding them from mGroupIds makes groups that
		// were unchecked disappear from the cache.
		createLinkManCache(mLinkManId, contactName, phone, linkManState);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 点击选择分组
		case R.id.group_layout:
			SoftInputUtils.undisplaySoftKeyForView(getActivity());
			// Restores the check marks from mGroupIds before the popup draws the list.
			initListCheck();
			mGroupWindow = new CustomGroupWindow(getActivity(), mGroupList,
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Position 0 is the "新建分组" placeholder; it opens a name prompt instead
							// of toggling a group.
							if (position == 0) {
								mGroupWindow.dismiss();
								Tips.showInputDialog(getActivity(), "新建分组",
										new CustomInputDialogView.OnBtnClickLister() {

											@Override
											public void onSubmitClickLister(
													Dialog dialog,
													String inputText) {
												dialog.dismiss();
												if (TextUtils
														.isEmpty(inputText)) {
													Tips.showToastDailog(
															getActivity(),
															getString(R.string.tips_group_name_must_not_null));
													// After the dialog closes, a back key is injected,
													// and makeBack swallows it because doBack is set.
													simulateBack();
												} else {
													AddGroup(ServerSettting
															.getServerUrl()
															+ "contact/group-add.do",
															inputText);

												}
											}

											@Override
											public void onCancelClickLister(
													Dialog dialog) {
												dialog.dismiss();
												simulateBack();

											}
										});

								Tips.showKeyboard(getActivity());

							} else {

								// Toggles the tapped group, then rebuilds the label and the ids
								// from every checked entry. For example, checked groups A with id
								// 3 and B with id 7 give "A、B" and "3,7,".
								StringBuffer groupName = new StringBuffer();

								mGroupIds = new StringBuffer();

								if (mGroupList.get(position).isCheck()) {
									mGroupList.get(position).setCheck(false);

								} else {
									mGroupList.get(position).setCheck(true);
								}

								for (int i = 0; i < mGroupList.size(); i++) {

									if (mGroupList.get(i).isCheck()) {
										groupName
												.append(mGroupList.get(i)
														.getGroupName())
												.append("、");

										mGroupIds.append(mGroupList.get(i)
												.getGroupId()).append(",");
									}
								}

								if ("".equals(groupName.toString().trim())) {
									// With nothing checked, mGroupIds stays empty, so submit sends
									// an empty groupIds and the cache falls back to "NO_GROUP".
									mLinkManGroup.setText("未分组");
								} else {
									mLinkManGroup.setText(groupName.subSequence(
											0, groupName.length() - 1)
											.toString().trim());
								}
								mGroupWindow.notify(mGroupList);

							}

						}

					});

			// The popup is shown anchored to mLayout with FILL gravity.
			mGroupWindow.showAtLocation(mLayout, Gravity.FILL, 0, 0);

			break;
		// 确定
		case R.id.right_layout:
			String name = mLinkManName.getText().toString().trim();
			// Removes all whitespace and "+86", so "+86 139 1234 5678" becomes "13912345678".
			String phone = mLinkManPhone.getText().toString().trim()
					.replaceAll("\\s+", "").replace("+86", "");

			if (TextUtils.isEmpty(phone)) {
				Tips.showToastDailog(getActivity(), "联系电话不能为空");
			} else {
				if (StringUtils.isLocalPhone(phone)) {
					if (StringUtils.hasHorizontalLine(phone)) {
						// A number containing a hyphen must split into exactly two parts, with a
						// first part longer than ten characters and a second part that is not
						// empty. For example, "01012345678-801" passes and "010-12345678" fails.
						if (phone.split("-").length != 2
								|| phone.split("-")[0].length() <= 10
								|| phone.split("-")[1].length() <= 0) {
							Tips.showToastDailog(getActivity(), "请输入正确的联系电话");
						} else {
							setPreqContactState(name, phone);
						}
					} else {
						setPreqContactState(name, phone);
					}
				} else {
					Tips.showToastDailog(getActivity(), "请输入正确的联系电话");
				}
			}

			break;
		case R.id.left_layout:

			// Asks for confirmation only when clickBackBt finds unsaved changes.
			if (clickBackBt()) {
				Tips.showComfirmDialog(getActivity(), "当前内容将不被保存，确定返回吗？",
						new CustomDialogView.OnBtnClickLister() {

							@Override
							public void onSubmitClickLister(Dialog dialog) {
								dialog.dismiss();
								handleBack();
							}

							@Override
							public void onCancelClickLister(Dialog dialog) {
								dialog.dismiss();

							}
						});

			} else {
				handleBack();
			}

			break;
		case R.id.common_contact_falg_layout:
			// The toggle only changes local state and the icon; the server sees the new flag when
			// confirm runs setPreqContactState.
			if (mLinkManId != null && mLinkManId.length() > 0) {
				String linkManName = mLinkManName.getText().toString().trim();
				String linkManPhone = mLinkManPhone.getText().toString().trim();

				if (isCommon) {
					mCommonLinkMan
							.setBackgroundResource(R.drawable.common_cancel_flag);

				} else {
					mCommonLinkMan
							.setBackgroundResource(R.drawable.common_set_flag);
				}
				isCommon = (isCommon ? false : true);
			}
			break;
		// 删除联系人
		case R.id.delete_linkman:
			Tips.showComfirmDialog(getActivity(), "确定删除此联系人？",
					new CustomDialogView.OnBtnClickLister() {

						@Override
						public void onSubmitClickLister(Dialog dialog) {
							dialog.dismiss();
							deleteLinkMan(ServerSettting.getServerUrl()
									+ "contact/del.do");

						}

						@Override
						public void onCancelClickLister(Dialog dialog) {

							dialog.dismiss();

						}
					});

			break;

		default:
			break;
		}
	}

	/**
	 * Returns true when the form differs from what was loaded in edit mode, or holds any input in
	 * create mode.
	 */
	private boolean clickBackBt() {
		String linkName = mLinkManName.getText().toString().trim();
		String linkPhone = mLinkManPhone.getText().toString().trim();
		String selectedGroup = mLinkManGroup.getText().toString().trim();

		boolean result = false;
		// The "none" group label counts as no selection, so it can be compared with an empty group
		// name.
		if (selectedGroup.equals(getString(R.string.text_none_group))) { // 当前没有分组
			selectedGroup = "";
		}
		if ((mLinkManId != null) && mLinkManId.length() > 0) {
			// A contact that has not been loaded always counts as changed. The last clause is
			// false only when the flag still matches initialCommon, that is, frequent with 1 or
			// not frequent with 2.
			if (contactListInfo == null
					|| !linkName.equals(contactListInfo.getName())
					|| !linkPhone.equals(contactListInfo.getPhone())
					|| !selectedGroup.equals(contactListInfo
							.getAllGroupName())
					|| ((!isCommon || initialCommon != 1)
							&& (isCommon || initialCommon != 2))
					) {
				result = true;
			}
		} else {
			if (linkName.length() >= 1 || linkPhone.length() >= 1
					|| !selectedGroup.equals("")) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Edit mode pops back and then injects a back key; create mode exits according to mPosition,
	 * as the save path does.
	 */
	private void handleBack() {
		if ((mLinkManId != null) && mLinkManId.trim().length() > 0) {
			back();
			simulateBack();
		} else {
			
			if (mPosition == 0) {
				back();
			} else if (mPosition == 1) {
				finishActivity(getActivity());
			} else {
				finishActivity(getActivity());
				// The slide animation is applied only for positions other than 0 and 1, which
				// includes the default of 2.
				getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		}

	}

	/**
	 * Deletes the contact on the server. The server's message is shown whatever the status; on
	 * status 0 both cache tables are cleared for this id before the screen pops.
	 */
	private void deleteLinkMan(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ids", mLinkManId);

		VolleyLoader.doPost(getActivity(), url, map, new VolleyLoader.ResponseLister() {

			@Override
			public void onResponse(JsonObjectParse jsonObjectParse) {

				try {
					BaseResponse baseResponse = jsonObjectParse
							.parseBaseResponse();
					Tips.showToastDailog(getActivity(),
							baseResponse.getDesc());
					if (baseResponse.getStatus() == 0) {
						// 删除经常联系人表中的联系人
						SqlFactory.getInstance(getActivity())
								.deleteCommonContactById(mLinkManId);

						// 删除分组中的联系人
						SqlFactory.getInstance(getActivity()).deleteContact(
								mLinkManId);

						remove(ContactLinkManFragment.this);
						back();

					}
				} catch (JSONException e) {
					Tips.showToastDailog(getActivity(),
							getString(R.string.common_json_parse_error));
				}

			}

			@Override
			public void onErrorResponse() {
				Tips.showToastDailog(getActivity(),
						getString(R.string.common_tips_load_error));

			}
		});

	}

	/**
	 * Creates a group and, on status 0, reloads the list, which puts the placeholder back at index
	 * 0. Both the success path and the error path inject a back key afterwards.
	 */
	private void AddGroup(String url, String groupName) {
		HashMap<String, String> hasMap = new HashMap<String, String>();
		hasMap.put("groupName", groupName);

		VolleyLoader.doPost(getActivity(), url, hasMap, new VolleyLoader.ResponseLister() {

			@Override
			public void onResponse(JsonObjectParse jsonObjectParse) {
				try {

					BaseResponse baseResponse = jsonObjectParse
							.parseBaseResponse();
					if (baseResponse.getStatus() == 0) {

						getGroupList(ServerSettting.getServerUrl()
								+ "contact/find-all-groups.do");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					simulateBack();
				}

			}

			@Override
			public void onErrorResponse() {
				Tips.showToastDailog(getActivity(),
						getString(R.string.text_build_group_failed));
				simulateBack();

			}
		});

	}

	/**
	 * Marks list entries whose ids appear in mGroupIds. It only sets flags to true and leaves
	 * entries that are already set as they are.
	 */
	private void initListCheck() {
		if (mGroupList != null && mGroupList.size() > 0) {
			if (mGroupIds != null && mGroupIds.length() > 0) {
				String[] ids = mGroupIds.toString().split(",");
				for (int i = 0; i < mGroupList.size(); i++) {
					boolean isCheck = false;
					for (int j = 0; j < ids.length; j++) {
						if (mGroupList.get(i).getGroupId().equals(ids[j])) {
							isCheck = true;
							break;
						}
					}
					if (isCheck) {
						mGroupList.get(i).setCheck(true);
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posts a ContactEvent on every pause, including when the screen is left after a save.
		EventBus.getDefault().post(new ContactEvent(null, ""));
	}

	/**
	 * A back key that simulateBack injected is swallowed once and clears the flag; a real back
	 * press acts as a tap on the top bar's back button, so the unsaved-change check runs.
	 */
	@Override
	public boolean makeBack() {
		if (doBack) {
			doBack = false;
		} else {
			mTopView.getLeftLayout().performClick();
		}
		return true;
	}

	/**
	 * The flag must be set before the key is sent, so that makeBack can recognise it.
	 * Instrumentation.sendKeyDownUpSync cannot run on the main thread, so it runs on a new thread.
	 */
	private void simulateBack() {
		doBack = true;
		Thread thread = new Thread() {
			@Override
			public void run() {
				new Instrumentation()
						.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
			}
		};
		thread.start();
	}

}
