/*
 * Declares the callbacks of an account list screen, which also inherits the filter callbacks of
 * ICrmFilterView. It covers creating accounts directly, by scan or through a type popup, and
 * showing CrmAccountBean rows. It also covers opening details and follow-up actions on a row, such
 * as phone calls, to-do cancellation and activity creation.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.view;

import cn.talvotor.shell.unicomcenter.activity.crm.account.model.CrmAccountBean;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmFilterView;
import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.model.RecordMenu;
import cn.talvotor.shell.unicomcenter.widget.popupwindow.ContactOperatePopupWindow;
import cn.talvotor.shell.unicomcenter.widget.quickaction.QuickActionMenuBuilder;

import java.util.List;

public interface ISktCrmAccountView extends ICrmFilterView {

    void startCreateAccountPage();

    void startScanCreateAccountPage();

    void showCreateEntrance();

    /**
     * The popup receives the selectable TypeBean options together with the listener that handles a
     * click on one of them.
     */
    void showCreateAccountPop(List<TypeBean> selectList, ContactOperatePopupWindow.PopOnClickLister listener);

    void showAccountList(List<CrmAccountBean.DataBean> dataList);

    void startAccountDetailPage(String entityId, String entityName, String relatedEntityId, List<String> phoneList);

    void cancelToDoTask(String entityId, String entityName, String content, int type, String relatedEntityId, String relatedEntityName);


    void createActivity(int activityChildType, String relatedEntityId, String relatedEntityName, String content,
                        String entityId);

    void startCreateFllowPage(String entityName, String entityId);
    /**
     * Follow-up types arrive as RecordMenu entries, and the chosen one comes back through
     * QuickActionMenuBuilder's select listener.
     */
    void showSelectFllowType(List<RecordMenu> fllowMenus, QuickActionMenuBuilder.OnSelectClickListener onSelectClickListener);

    void showCallPhoneDialog(List<String> phoneList);
}
