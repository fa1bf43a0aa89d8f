/*
 * Shows the detail records that belong to one master record and hands the current list back to the
 * master screen when the user leaves. onCreate reads the intent extras and installs the remove
 * listener. It then builds the list filtered by the master id and installs the back and edit
 * listeners. The back button and the hardware back key both go through returnToMasterActivity,
 * which returns the list, the master id and the isUpdate flag. Returning from the edit list with
 * its result code reloads the list and sets isUpdate.
 */
package cn.talvotor.shell.unicomcenter.activity.customizable;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.talvotor.shell.unicomcenter.activity.CustomizableListActivity;
import cn.talvotor.shell.unicomcenter.adapter.ListViewOnClickListener;
import cn.talvotor.shell.unicomcenter.utils.ActivityJumpUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import cn.talvotor.shell.unicomcenter.common.RequestResultCodes;

public class GenericDetailListActivity extends CustomizableListActivity {

	private String entityId;
	
	// 作为记录是否修改标记
	private boolean isUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String entityName = getIntent().getStringExtra("entityName");

		// 所有这些字段尽量以下面的方式从前一个Activity传过来，而不尽量由对象中取，
		// 以免出现空指针错误
		// 当前的编辑界面来自详情页面，所以，应该传过来一个id值
		entityId = getIntent().getStringExtra("masterIdValue");

		// 设置监听器
		createOnItemRemoveListener();

		// 调用Customizable中的方法显示列表数据
		String listCriteria = String.format("$masterDetailId$='%s'",
				getMasterIdValue());
		// With a master id of "A1" the criteria becomes $masterDetailId$='A1'; a null id is
		// formatted as the text null.
		buildList(entityName, null, listCriteria, null, null);

		// 设置监听器
		createOnBackClickListener();

		// 设置监听器
		createOnEditClickListener();
	}

	/**
	 * 设置返回事件的事件监听器
	 */
	private void createOnBackClickListener() {
		setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回父Activity时，携带当前列表中的数据
				returnToMasterActivity();
			}
		});
	}
	


	/**
	 * 返回父Activity时，携带当前列表中的数据
	 */
	private void returnToMasterActivity() {
		// 返回父Activity时，携带当前列表中的数据
		Intent intent = new Intent();
		// The cast succeeds only if the list from getDataList implements Serializable; otherwise a
		// ClassCastException is thrown before putExtra runs.
		intent.putExtra("dataList", (Serializable) getDataList());
		intent.putExtra("masterIdValue", getMasterIdValue());
		intent.putExtra("isUpdate", isUpdate);
		setResult(RequestResultCodes.FROM_DETAIL_LIST_RETURN_MAIN_RECORD_LAYOUT_RESC, intent);
		goBackToFrontActivity();
		
		// 退出时显式调用关闭的动画
		ActivityJumpUtils.pageBackAnim(this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key sends it through the same return path as the back button, so the
		// list is still handed back; other keys return false and are left unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnToMasterActivity();
			return true;
		}
		return false;
	}

	

	/**
	 * 打开编辑页面
	 */
	private void createOnEditClickListener() {
		setOnEditClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GenericDetailListActivity.this,
						GenericDetailEditListActivity.class);

				// 所有这些字段尽量以下面的方式从前一个Activity传过来，而不尽量由对象中取，
				// 以免出现空指针错误
				// 从详情页获取要显示的对象类型，明细数据列表可能从多个界面进入，所以实体类型会不一样
				intent.putExtra("entityName", getEntityName());
				// 获取主对象类型
				intent.putExtra("masterEntityName", getMasterEntityName());
				intent.putExtra("masterIdName", getMasterIdName());
				// 获取主对象id
				intent.putExtra("masterIdValue", getMasterIdValue());

				// 传递状态变量
				intent.putExtra("pageStatus", "EDITPAGE");

				// 携带当前列表的所有数据，一定是要拿这个最新的数据列表到编辑列表中
				intent.putExtra("dataList", (Serializable) getDataList());

				// The reply is matched in onActivityResult by result code, not by this request
				// code.
				startActivityForResult(intent, RequestResultCodes.COMMON_REQUEST_CODE);
			}
		});
	}

	/**
	 * 设置数据项的删除监听器
	 */
	private void createOnItemRemoveListener() {
		ListViewOnClickListener onItemRemoveListener = new ListViewOnClickListener() {
			@Override
			public void onClick(View view, Map<String, String> dataMapObj) {
				List<Map<String, String>> newDL = getDataList();
				int index = 0;
				// 删除逻辑
				for (Map<String, String> dmo : newDL) {
					// Ids are compared ignoring case and only the first match is removed; breaking
					// right after remove keeps the for-each loop from going on over the list it
					// just changed.
					if (dmo.get(getIdFieldName()).equalsIgnoreCase(
							dataMapObj.get(getIdFieldName()))) {
						newDL.remove(index);
						break;
					}
					index++;
				}
				setDataList(newDL);
			}
		};
		setOnItemRemoveListener(onItemRemoveListener);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 重新获取最新数据
		if (resultCode == RequestResultCodes.FROM_DETAIL_EDIT_LIST_RETURN_DETAIL_LIST_RESC) {
			String listCriteria = String.format("$masterDetailId$='%s'",
					getMasterIdValue());
			buildList(getEntityName() , null, listCriteria, null, null);
			//系统设置刷新标志为true
			isUpdate = true;
		}

	}

}
