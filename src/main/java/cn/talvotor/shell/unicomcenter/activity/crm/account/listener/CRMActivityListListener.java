/*
 * Callback for a paged dynamic list: onSuccess gets the parsed entity, onTips gets a message.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.listener;

import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;

public interface CRMActivityListListener {
    void onSuccess(DynamicListViewJsonEntity entity);
    void onTips(String msg);
}
