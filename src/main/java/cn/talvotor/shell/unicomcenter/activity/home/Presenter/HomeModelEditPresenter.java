/*
 * Edits which home modules are shown, reading and writing a JSON module list through ShareUtils
 * under a key built from WiseApplication.getUserId_2(). classifyModule splits the modules into
 * shown and hidden lists. The move and reorder methods change those lists. saveModuleChange writes
 * the shown modules, then the hidden ones, and re-adds the missed-call module when neither list
 * holds it.
 */
package cn.talvotor.shell.unicomcenter.activity.home.Presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;
import cn.talvotor.shell.unicomcenter.activity.home.common.HomeModuleEnum;
import cn.talvotor.shell.unicomcenter.activity.home.data.HomeModule;
import cn.talvotor.shell.unicomcenter.activity.home.views.IHomeEditModelView;
import cn.talvotor.shell.unicomcenter.utils.ShareUtils;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeModelEditPresenter {

	private List<HomeModule> moduleList = new ArrayList<>();
	private List<HomeModule> selectedList = new ArrayList<>();//显示的模块列表
	private List<HomeModule> toSelectedList = new ArrayList<>();//隐藏的模块列表

	private IHomeEditModelView mHomeEditModelView;

	private Context context;

	public HomeModelEditPresenter(Context context, IHomeEditModelView homeEditModelView) {
		this.context = context;
		this.mHomeEditModelView = homeEditModelView;
		// The same key is used in saveModuleChange, so changes saved there are read back here.
		String jsonModule = ShareUtils.getSingleData(context, WiseApplication.getUserId_2() + ".home.module.v1");
		moduleList = GsonUtil.jsonToList(jsonModule, HomeModule.class);
	}

	/**
	 * Modules whose isModuleVersion is false go into neither list, so saveModuleChange drops them
	 * when writing back, except the missed-call module.
	 */
	public void classifyModule() {
		for (HomeModule homeModule : moduleList) {
			if(homeModule.isModuleVersion()) {//判断是否包含该模块
				if (!homeModule.isModuleShow()) {//判断模块显示与隐藏
					toSelectedList.add(homeModule);
				} else {
					selectedList.add(homeModule);
				}
			}
		}
		mHomeEditModelView.displaySelectModule(selectedList);
		mHomeEditModelView.displayNoSelectModule(toSelectedList);
	}

	public void moduleToNoSelect(int position) {
		// Each move flips the module's show flag before switching lists, so the saved JSON records
		// the new visibility.
		selectedList.get(position).setModuleShow(false);//移到隐藏中
		toSelectedList.add(selectedList.get(position));
		selectedList.remove(position);
		mHomeEditModelView.updateModuleListView(selectedList, toSelectedList);
	}

	public void moduleToSelect(int position) {
		toSelectedList.get(position).setModuleShow(true);
		selectedList.add(toSelectedList.get(position));
		toSelectedList.remove(position);
		mHomeEditModelView.updateModuleListView(selectedList, toSelectedList);
	}

	/**
	 * Same adjacent-swap reordering on the shown list only: moving 3 to 0 in [a,b,c,d] gives
	 * [d,a,b,c]. The view is not notified here.
	 */
	public void adjustSelectOrNoSelect(int fromPosition, int toPosition) {
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(selectedList, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(selectedList, i, i - 1);
			}
		}
	}

	public void saveModuleChange() {
		List<HomeModule> modules = new ArrayList<>();
		for (HomeModule homeModule : selectedList) {
			modules.add(homeModule);
		}
		for (HomeModule homeModule : toSelectedList) {
			modules.add(homeModule);
		}

		// keep the missed-call module even though it is not shown in the edit lists
		for (HomeModule module : moduleList) {
			// The missed-call module is taken from moduleList with its stored fields and appended
			// last, once, only when no module with its id is already in the list being saved.
			if (module.getModuleId() == HomeModuleEnum.MISSED_CALL.getModuleId()) {
				boolean addModule = true;
				for (HomeModule savedModule : modules) {
					if (savedModule.getModuleId() == HomeModuleEnum.MISSED_CALL.getModuleId()) {
						addModule = false;
						break;
					}
				}
				if (addModule) {
					modules.add(module);
				}
			}
		}

		//存储起来
		String jsonModule = GsonUtil.gsonString(modules);
		ShareUtils.saveSingleData(context, WiseApplication.getUserId_2() + ".home.module.v1", jsonModule);
	}

}
