/*
 * Callback that gets a flat string-to-string map on success, or a message otherwise.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.account.listener;

import java.util.Map;

public interface CRMCreateListener {
    void onSuccess(Map<String, String> map);
    void onTips(String msg);
}
