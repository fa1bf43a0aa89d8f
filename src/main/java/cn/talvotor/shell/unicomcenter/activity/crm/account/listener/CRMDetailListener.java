/*
 * Callback for the layout request: an error node in the response triggers onTips then onFail,
 * while a transport failure only calls onTips.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.listener;

import cn.talvotor.shell.unicomcenter.model.CustomizableLayoutJsonEntity;

public interface CRMDetailListener {
    void onSuccess(CustomizableLayoutJsonEntity cljEntity);
    void onTips(String msg);
    void onFail();
}
