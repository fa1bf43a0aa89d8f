/*
 * Callback for getQueryCustomizableListView, which passes the parsed list view on success and
 * otherwise a message through onTips.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.listener;

import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;

public interface CRMCustomDetailLister {
    void onSuccess(CustomizableListViewJsonEntity clvjEntity);
    void onTips(String msg);
}
