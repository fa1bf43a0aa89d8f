/*
 * Shows the detail page of a configurable CRM entity record, identified by the entity name and id
 * passed in the launching intent. bindData builds a CRMCustomDetailPresenter and starts its
 * queries. The presenter answers through the ICrmCustomDetailView callbacks, which store layout
 * values, high-sea lists, detail-list names and the title, or render the center module. The
 * top-right more menu is built on each tap from those stored values and the presenter's permission
 * map. Each menu key either opens another page for a result or calls the presenter, and
 * onActivityResult completes assign and share picks or reloads all data.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.CRMDetailActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.common.SktCrmAssignShareActivity;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.presenter.CRMCustomDetailPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.custom.view.ICrmCustomDetailView;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericActivity;
import cn.talvotor.shell.unicomcenter.activity.customizable.GenericDetailListActivity;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;
import cn.talvotor.shell.unicomcenter.model.Menu;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.model.SerializableMap;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;
import cn.talvotor.shell.unicomcenter.utils.dialog.AlertDialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogBuilder;
import cn.talvotor.shell.unicomcenter.utils.dialog.DialogUtil;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

/**
 * description:自定义功能详情
 **/
public class CRMCustomDetailActivity extends CRMDetailActivity implements ICrmCustomDetailView {

	/**
	 * Field values of the loaded record, set by displayData. The more menu reads keys such as
	 * applyStatus-value and schedule-value from it, and it stays null until the presenter delivers
	 * data.
	 */
	private Map<String,String> mGenericHomePageLayoutDataMap;// 自定义功能布局数据
	private String mEntityName; //功能实体名
	private String mEntityId; //功能实体Id
	private CRMCustomDetailPresenter mDetailPresenter;
	/**
	 * Filled together with mAllSeasNames by backOwnHighSeasResult. The turn-to-sea dialog takes a
	 * name's position in mAllSeasNames and picks the entity at the same index here, so both lists
	 * must share order and length.
	 */
	private List<HighSeasEntity> mHighSeasEntities;
	private ArrayList<String> mAllSeasNames;
	/**
	 * Set with mEntityIdName by displayDetails; the see-detail menu item appears only when both
	 * are non-empty.
	 */
	private String mDetailEntityName;
	private String mEntityIdName;

	/* @param activity
	 * @param entityId
	 * @param entityName  功能实体名
	 */
	public static void showCustomDetail(Activity activity,String entityId,String entityName){
		// Packs the id and entity name under the keys that initBundle reads back.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("entityId", entityId);
		bundle.putString("entityName", entityName);
		intent.setClass(activity,CRMCustomDetailActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/* @param activity
	 * @param entityId
	 * @param entityName  功能实体名
	 *
	 */
	public static void showCustomDetail(Activity activity,String entityId,String entityName, int code){
		// Same extras as the plain overload, but started for a result with the caller's code, so
		// the caller receives result codes this page sets, such as 6010 or the delete code.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("entityId", entityId);
		bundle.putString("entityName", entityName);
		intent.setClass(activity,CRMCustomDetailActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent,code);
	}

	@Override
	protected void initBundle(Bundle bundle) {
		super.initBundle(bundle);
		mEntityId = bundle.getString("entityId");
		// mEntityName must be present, because bindData calls equals on it directly.
		mEntityName = bundle.getString("entityName");
	}

	@Override
	protected void bindData() {
		super.bindData();

		// Call and VoipCall records get no top-right more button; every other entity shows it.
		if (mEntityName.equals("Call") || mEntityName.equals("VoipCall")){
			setRightVisible(false);
		}else{
			setRightVisible(true);
		}

		// The presenter must exist before any callback or menu tap, since all of them go through
		// mDetailPresenter. onActivityResult repeats these five requests unchanged to reload after
		// a child page returns.
		mDetailPresenter= new CRMCustomDetailPresenter(this, this);
		mDetailPresenter.getOwnHighSeas();//查询是否有公海
		mDetailPresenter.queryCustomizableLayout(mEntityName,mEntityId);
		mDetailPresenter.getCustomMenu(mEntityName,mEntityId);
		mDetailPresenter.checkGenericEntityPrivilegeOn(mEntityName,mEntityId);
		mDetailPresenter.setAccountPrivileges(mEntityId);

	}

	@Override
	protected void showMoreMenuBuilder(View anchor) {
		// Each entry pairs a key, which the listener below matches, with the label shown to the
		// user; entries are shown in the order they are added.
		List<TypeBean> titles = new ArrayList<>();
		// With no permission map yet, nothing is built and no popup appears. Each privilege
		// Boolean is unboxed straight from the map, so the map is expected to hold all four keys.
		if (mDetailPresenter.getPermissionMap() != null) {
			if (mDetailPresenter.getPermissionMap().get("assignPrivileges")) {//分配
				titles.add(addQuickAction("distribution", getString(R.string.home_page_distribution)));
			}
			if (mDetailPresenter.getPermissionMap().get("sharePrivileges")) {//共享
				titles.add(addQuickAction("share", getString(R.string.home_page_share_to_other)));
			}
			if (mDetailPresenter.getPermissionMap().get("writePrivileges")) {//编辑记录
				titles.add(addQuickAction("edit", getString(R.string.edit_record)));
			}
			if (mDetailPresenter.getPermissionMap().get("deletePrivileges")) {//删除记录
				titles.add(addQuickAction("delete", getString(R.string.event_view_graph_activity_edit_delete)));
			}
			if ("AccountPool".equals(mEntityName)) {//公海转入
				//申领是申请
				if (mGenericHomePageLayoutDataMap != null && "1".equals(mGenericHomePageLayoutDataMap.get("applyStatus-value"))) {
					titles.add(addQuickAction("release", "释放"));
				} else {
					titles.add(addQuickAction("apply_for", "申领"));
				}
				titles.add(addQuickAction("turn_account", "转客户"));
				// Turn-to-sea is offered only after backOwnHighSeasResult has delivered at least
				// one sea name.
				if (mAllSeasNames != null && mAllSeasNames.size() > 0) {
					titles.add(addQuickAction("turn_sea", "转公海"));
				}
			} else if ("Chance".equals(mEntityName)) {//销售机会
				// Schedules 4, 5 and 6 offer reopening, and any other number offers ending. For
				// example, a schedule-value of "2" parses to 2 and adds end_chance. An empty or
				// absent value adds neither item.
				if (mGenericHomePageLayoutDataMap != null && !TextUtils.isEmpty(mGenericHomePageLayoutDataMap.get("schedule-value"))) {
					int schedule = Integer.parseInt(mGenericHomePageLayoutDataMap.get("schedule-value"));
					if (schedule == 4 || schedule == 5 || schedule == 6) {
						titles.add(addQuickAction("restart_again", "重新开启"));
					} else {
						titles.add(addQuickAction("end_chance", "结束机会"));
					}
				}
			} else if ("Quote".equals(mEntityName)) {
				//复制报价
				titles.add(addQuickAction("end_offer", "复制报价"));
			} else if ("ReturnMoneyPlan".equals(mEntityName)) {
				titles.add(addQuickAction("end_plan", "结束计划"));
			}
			if(!TextUtils.isEmpty(mDetailEntityName) && !TextUtils.isEmpty(mEntityIdName)){
				titles.add(addQuickAction("see_detail", getString(R.string.show_detail_list)));
			}

			ContactOperatePopupWindow pop = new ContactOperatePopupWindow(this);
			pop.fillNormalListData(titles, new ContactOperatePopupWindow.PopOnClickLister() {
				@Override
				public void lister(String title, int position) {
					// title is the key given to addQuickAction, not the label shown.
					if (title.equals("edit")) {//编辑
						Intent intent = new Intent(CRMCustomDetailActivity.this, GenericActivity.class);
						intent.putExtra("entityName",mEntityName);
						intent.putExtra("entityId",mEntityId);
						intent.putExtra("pageStatus","EDITPAGE");
						startActivityForResult(intent,RequestResultCodes.COMMON_REQUEST_CODE);
					} else if (title.equals("delete")) {//删除
						DialogBuilder.createOKCancelDialog(CRMCustomDetailActivity.this, "确定删除？",null, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Runs only after the user confirms; displayDeleteSuccess then
								// closes the page.
								mDetailPresenter.delete(mEntityId);
							}
						}).show();
					}else if (title.equals("see_detail")) {//查看列表
						Intent intent = new Intent(CRMCustomDetailActivity.this, GenericDetailListActivity.class);
						intent.putExtra("entityName",mDetailEntityName);
						intent.putExtra("masterEntityName",mEntityName);
						intent.putExtra("masterIdName",mEntityIdName);
						intent.putExtra("masterIdValue",mEntityId);
						intent.putExtra("readonly",true);
						intent.putExtra("pageStatus","READONLYPAGE");
						// The list page opens read-only for this master record and receives an
						// empty dataList.
						intent.putExtra("dataList",new ArrayList<Map<String,String>>());
						startActivityForResult(intent,RequestResultCodes.COMMON_REQUEST_CODE);
					} else if (title.equals("distribution")) {//分配
						// Permission is checked again at tap time. Request code 2040 sends the
						// picker's result to the assign branch of onActivityResult.
						if(mDetailPresenter.getPermissionMap().get("assignPrivileges")) {
							SktCrmAssignShareActivity.showAssignShare(CRMCustomDetailActivity.this,mEntityName,true,2040);
						}else{
							DialogUtil.showToast(CRMCustomDetailActivity.this,getString(R.string.no_privileges));
						}
					} else if (title.equals("share")) {//共享
						if(mDetailPresenter.getPermissionMap().get("sharePrivileges")){
							// Request code 2220 sends the picker's result to the share branch of
							// onActivityResult.
							SktCrmAssignShareActivity.showAssignShare(CRMCustomDetailActivity.this,mEntityName,false, 2220);
						}else{
							DialogUtil.showToast(CRMCustomDetailActivity.this,getString(R.string.no_privileges));
						}
					} else if (title.equals("apply_for")) {//申领
						mDetailPresenter.pickupFromPools(mEntityId);
					} else if (title.equals("release")) {//释放
						mDetailPresenter.releaseToPools(mEntityId);
					} else if (title.equals("turn_account")) {//转客户

						// Apply, release and turn-to-customer go straight to the presenter with
						// the current id and open no page.
						mDetailPresenter.retweet(mEntityId);
					} else if (title.equals("turn_sea")) {//转公海

						AlertDialogBuilder.showAlterDialog(CRMCustomDetailActivity.this, "转公海", mAllSeasNames,
								new AlertDialogBuilder.OnAlertDialogItemClickListener() {
									@Override
									public void onItemClick(DialogInterface dialog, final int which, CharSequence itemResult) {
										DialogBuilder.createOKCancelDialog(CRMCustomDetailActivity.this, "确认转入" + itemResult + "公海？",null, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// which is the row index in mAllSeasNames, and the
												// same index selects the HighSeasEntity whose id is
												// sent.
												mDetailPresenter.transAccountPoolFromAccountPool(mHighSeasEntities.get(which).getHighSeaId(),mEntityId);
											}
										}).show();
									}
								});
					} else if (title.equals("end_offer")) {//复制报价
						// Copies the quote by opening a new-record page related to this record,
						// passing its detail entity name and the isCopyQuote flag.
						Intent intent = new Intent(CRMCustomDetailActivity.this, GenericActivity.class);
						intent.putExtra("entityName",mEntityName);
						intent.putExtra("detailEntityName",mDetailEntityName);
						intent.putExtra("relativeId",mEntityId);

						intent.putExtra("pageStatus","NEWPAGE");
						intent.putExtra("isCopyQuote",true);
						startActivityForResult(intent,RequestResultCodes.COMMON_REQUEST_CODE);
					} else if (title.equals("restart_again")) {//重新开启
						Intent intent = new Intent(CRMCustomDetailActivity.this, GenericActivity.class);
						intent.putExtra("entityName",mEntityName);
						intent.putExtra("entityId",mEntityId);
						intent.putExtra("pageStatus","EDITPAGE");
						// restart_again and end_chance open the same edit page and differ only in
						// isReopened, which is passed as the string "true" or "false".
						intent.putExtra("isReopened","true");
						startActivityForResult(intent,RequestResultCodes.COMMON_REQUEST_CODE);
					} else if (title.equals("end_chance")) {//结束机会
						Intent intent = new Intent(CRMCustomDetailActivity.this, GenericActivity.class);
						intent.putExtra("entityName",mEntityName);
						intent.putExtra("entityId",mEntityId);
						intent.putExtra("isReopened","false");
						intent.putExtra("pageStatus","EDITPAGE");
						startActivityForResult(intent,RequestResultCodes.COMMON_REQUEST_CODE);
					} else if (title.equals("end_plan")) {//结束计划
						// Ending a return-money plan opens a new ReturnMoneyRecord form related to
						// this plan, with no prefilled fields.
						gotoGenericNewPage(null, "ReturnMoneyRecord");
					}
				}
			});
			// The offset-and-gravity overload of showAsDropDown exists only from API 19, so older
			// devices use the plain anchor form.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				pop.showAsDropDown(mRightIv, -10, 0, Gravity.END);
			} else {
				pop.showAsDropDown(mRightIv);
			}
		}
	}

	/**
	 * 设置要跳转到添加页面的字段
	 * @param map
	 */
	private void gotoGenericNewPage(SerializableMap map, String entityName){
		// map may be null, as the end_plan caller passes. relativeId always links the new record
		// to the current entity id.
		Intent intent = new Intent(this, GenericActivity.class);
		intent.putExtra("entityName", entityName);
		intent.putExtra("relativeId", mEntityId);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("entityData", map);
		intent.putExtras(mBundle);
		intent.putExtra("pageStatus","NEWPAGE");
		startActivityForResult(intent,RequestResultCodes.COMMON_REQUEST_CODE);
	}

	@Override
	protected String getCenterTitle() {
		// Empty because the header is filled later by displayTitle through setCenterTitle and
		// setDetailTitle.
		return "";
	}

	@Override
	protected String getName() {
		return "";
	}

	@Override
	protected String getNoFollowTime() {
		return "";
	}

	@Override
	protected boolean showOperateLayout() {
		return false;
	}

	@Override
	public void displayTips(String string) {
		DialogUtil.showToast(this,string);

	}

	@Override
	public void showCenterModuleView(List<Menu> customShowMenus, final String entityId,
			String entityName,
			Map<String, String> valueHashs,Map<String,Boolean> permissionMap,List<RecordMenu> recordMenus, Map<String, List<String>> detailReferenceIdNameMap, Map<String, String> detailReferencesFieldMap) {
		// Forwards all arguments unchanged to the presenter through getDetail.
		getDetail(customShowMenus, entityId,
				entityName,
				valueHashs,permissionMap,recordMenus, detailReferenceIdNameMap, detailReferencesFieldMap);
	}
	/**
	 * 获取详情
	 */
	private void getDetail(List<Menu> customShowMenu, final String entityId,
						   String entityName,
						   Map<String, String> valueHashs,Map<String,Boolean> permissionMap,List<RecordMenu> recordMenus, Map<String, List<String>> detailReferenceIdNameMap, Map<String, String> detailReferencesFieldMap){
			mDetailPresenter.getDetail(customShowMenu, entityId,
					entityName,
					valueHashs,permissionMap,recordMenus, detailReferenceIdNameMap,detailReferencesFieldMap);
	}

	@Override
	public void customDetailDismiss() {
		goBackToFrontActivity();
	}

	@Override
	public void displayDetails(String detailEntityName, String entityIdName) {
		// Stored only for the more menu, which needs both names to offer the detail list.
		this.mDetailEntityName = detailEntityName;
		this.mEntityIdName = entityIdName;
	}

	@Override
	public void retweetResult(){
		// Sets result code 6010 for a caller that started this page for a result, then closes.
		setResult(6010);
		goBackToFrontActivity();
	}

	@Override
	public void backUpdate() {

	}

	@Override
	public void displayDeleteSuccess() {
		Intent intent = new Intent();
		// The deleted id is returned with the delete result code, so the caller can tell which
		// record was removed.
		intent.putExtra("entityId", mEntityId);
		setResult(RequestResultCodes.DELETE_MAIN_RECORD_RETURN_LIST_FRAGMENT_RESC, intent);
		goBackToFrontActivity();
		ActivityJumpUtils.pageBackAnim(this);
	}

	@Override
	public void backOwnHighSeasResult(List<HighSeasEntity> highSeasEntities, ArrayList<String> allSeasNames) {
		mAllSeasNames = allSeasNames;
		mHighSeasEntities = highSeasEntities;
	}

	@Override
	public void displayTitle(String titleEntityLabel, String genericShowLabel) {
		setCenterTitle(titleEntityLabel);
		setDetailTitle(genericShowLabel);
	}

	@Override
	public void displayData(Map<String, String> data) {
		// Kept for the more menu, which reads status and schedule values from it on each tap.
		this.mGenericHomePageLayoutDataMap = data;
	}

	@Override
	public void displayDetailView(List<Menu> customShowMenu, String entityId,
								  String entityName, Map<String, String> valueHashs, Map<String, Boolean> permissionMap,
								  List<RecordMenu> recordMenus, Map<String, List<String>> detailReferenceIdNameMap, Map<String, String> detailReferencesFieldMap, CustomizableLayoutJsonEntity cljEntity) {
		showCustomCenterModule(customShowMenu, entityId,
				entityName, valueHashs, permissionMap,
				recordMenus, detailReferenceIdNameMap,detailReferencesFieldMap, cljEntity);
	}

	@Override
	public void assignSuccess() {
		// Shows a toast and then closes the detail page.
		DialogUtil.showToast(this,"分配成功");
		goBackToFrontActivity();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results that carry an intent are handled. A child that finishes without data
		// triggers no assign, share or reload.
		if (data != null && requestCode == 2040) {
			String ids = data.getStringExtra("ids");
			boolean sendMessage = data.getBooleanExtra("hasSendMessage", false);
			String shareTypeName = data.getStringExtra("relationShareEntities");
			String assignTypeName = data.getStringExtra("relationAssignEntities");
			// An empty id string means no one was picked, so no assign request is sent.
			if (ids.length() > 0) {
				// Assign passes both the relation share and relation assign names, while the share
				// branch below passes only the share names.
				mDetailPresenter.assignCurrGenericEntity(mEntityId, mEntityName, ids,
						sendMessage, shareTypeName, assignTypeName);
			}
		} else if (data != null && requestCode == 2220) {
			String ids = data.getStringExtra("ids");
			boolean sendMessage = data.getBooleanExtra("hasSendMessage", false);
			String shareTypeName = data.getStringExtra("relationShareEntities");
			if (ids.length() > 0) {
				mDetailPresenter.shareCurrGenericEntity(mEntityId, mEntityName, ids,
						sendMessage, shareTypeName);
			}
		} else if (data != null && requestCode == RequestResultCodes.COMMON_REQUEST_CODE) {
			// After any page opened with the common request code returns data, all five queries
			// run again, so the layout, menu, privileges and high-sea list reflect the change.
			mDetailPresenter.getOwnHighSeas();//查询是否有公海
			mDetailPresenter.queryCustomizableLayout(mEntityName,mEntityId);
			mDetailPresenter.getCustomMenu(mEntityName,mEntityId);
			mDetailPresenter.checkGenericEntityPrivilegeOn(mEntityName,mEntityId);
			mDetailPresenter.setAccountPrivileges(mEntityId);

		}
	}


}
