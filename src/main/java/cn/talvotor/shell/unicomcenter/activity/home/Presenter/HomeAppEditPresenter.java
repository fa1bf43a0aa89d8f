/*
 * Edits which menu apps are shown. The constructor loads all cached menus and the shown ones from
 * GTHDBManager, and showCache splits out the unshown ones by name. addApp, deleteApp and moveApp
 * then change the two lists, and saveCache rewrites the stored menu from them. Shown items are
 * saved first, so the saved order follows the order chosen here.
 */
package cn.talvotor.shell.unicomcenter.activity.home.Presenter;

import cn.talvotor.shell.unicomcenter.activity.home.views.IHomeEditAppView;
import cn.talvotor.shell.unicomcenter.model.MobileNavMenu;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeAppEditPresenter {

	private List<MobileNavMenu> selectedList = new ArrayList<>();//已选择常用应用
	private List<MobileNavMenu> toSelectedList = new ArrayList<>();//暂未选择常用应用
	private List<MobileNavMenu> cacheList;

	private IHomeEditAppView mHomeEditAppView;

	public HomeAppEditPresenter(IHomeEditAppView homeEditAppView) {
		this.mHomeEditAppView = homeEditAppView;
		cacheList = GTHDBManager.getInstance().queryMenu();
		selectedList = GTHDBManager.getInstance().queryShowMenu();
	}

	public void showCache() {
		boolean isHave;
		// A cached menu goes to toSelectedList only when no selected menu has an equal name;
		// matching is by name, not by object.
		for (int i = 0; i < cacheList.size(); i++) {
			isHave = false;
			for (int j = 0; j < selectedList.size(); j++) {
				if (cacheList.get(i).getMenuName().equals(selectedList.get(j).getMenuName())) {
					isHave = true;
					break;
				} else {
					isHave = false;
				}
			}
			if (!isHave) {
				toSelectedList.add(cacheList.get(i));
			}
		}
		mHomeEditAppView.displaySelectCache(selectedList);
		mHomeEditAppView.displayNoSelectCache(toSelectedList);
	}

	public void addApp(int position) {
		// With 7 items already selected the add is refused with a toast, so this method never
		// grows the shown list past 7.
		if (selectedList.size() >= 7) {
			mHomeEditAppView.showToast("最多添加7个应用");
		} else {
			toSelectedList.get(position).setShow(true);
			selectedList.add(toSelectedList.get(position));
			toSelectedList.remove(position);
			mHomeEditAppView.notifyList(selectedList, toSelectedList);
		}
	}

	public void deleteApp(int position) {
		selectedList.get(position).setShow(false);
		toSelectedList.add(selectedList.get(position));
		selectedList.remove(position);
		mHomeEditAppView.notifyList(selectedList, toSelectedList);
	}

	/**
	 * Moves by adjacent swaps, shifting the items between the two positions by one: moving 1 to 3
	 * in [a,b,c,d] gives [a,c,d,b]. Only selectedList is reordered, and the view is not called
	 * here.
	 */
	public void moveApp(int fromPosition, int toPosition) {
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

	public void saveCache() {
		// The stored menus are cleared before the combined list is inserted, so the saved rows are
		// exactly the selected then unselected items, each carrying the show flag set by addApp or
		// deleteApp.
		GTHDBManager.getInstance().clearMenu();
		List<MobileNavMenu> mobileNavMenus = new ArrayList<>();
		mobileNavMenus.addAll(selectedList);
		mobileNavMenus.addAll(toSelectedList);
		GTHDBManager.getInstance().addMenuList(mobileNavMenus);
	}
}
