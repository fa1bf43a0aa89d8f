/*
 * Callback pair: onSuccess receives a parsed customizable list view entity, and onTips receives a
 * text message.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.listener;

import cn.talvotor.shell.unicomcenter.model.CustomizableListViewJsonEntity;

public interface CRMContactDetailLister {
    void onSuccess(CustomizableListViewJsonEntity clvjEntity);
    void onTips(String msg);
}
