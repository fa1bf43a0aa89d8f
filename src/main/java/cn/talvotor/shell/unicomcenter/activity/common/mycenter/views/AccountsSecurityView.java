/*
 * Screen contract for account security: it receives the loaded entity, its data map and the bound
 * phone and email state, and shows tips.
 */
package cn.talvotor.shell.unicomcenter.activity.common.mycenter.views;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.BoundPhoneAndEmailBean;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;

import java.util.Map;

public interface AccountsSecurityView {
    void setDynamicListViewJsonEntity(DynamicListViewJsonEntity entity);
    void setDataMapObj(Map<String, String> map);
    void initView();
    void disPlayTips(String tips);
    void setBindStatus(BoundPhoneAndEmailBean bean);
}
