/*
 * Callbacks for the main repository screen: folder listing and creation, renaming, pop-up menus,
 * load-more and refresh indicators, tips, delete failure, and row removal by list position.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.view;

import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;

import java.util.List;
import java.util.Map;

public interface IRepositoryView {

    void displayProgress();

    void cancelProgress();

    void displayFolder(List<Map<String, String>> folderData);

    void createFolder();

    void clearRepository();

    void displayNewFolder(Map<String, String> map);

    void resetFolder();

    void displayCreateFolder(String typeLabel);

    /**
     * Takes the option list together with the click listener the pop-up should call.
     */
    void showRepositoryPop(List<TypeBean> dataList, ContactOperatePopupWindow.PopOnClickLister CloudVideoConferencePop);

    void hiddenLoadMore();

    void displayTips(String tips);

    void displayDeleteFail();

    void showLoadMore();

    void displayRepositoryView(List<Map<String, String>> dynamicItemStructureMapList);

    void displayDeleteView(int position);

    /**
     * Stops refresh and load-more in one call, where the search view uses two separate methods.
     */
    void stopRefreshAndLoadMore();
}
