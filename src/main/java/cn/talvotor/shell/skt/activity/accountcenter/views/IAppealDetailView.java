/*
 * Fills an appeal detail screen from string values: the phone number, phone type, appeal state,
 * refusal reason, safe phone and owner data. Picture handling comes from IBasePaperPicView.
 */
package cn.talvotor.shell.skt.activity.accountcenter.views;

import cn.talvotor.shell.skt.data.CommonBean;

import java.util.List;

public interface IAppealDetailView extends IBasePaperPicView {
    void set400Num(String num);

    void setCurPhoneType(String phoneType);

    void setAppealState(String appealState);

    void setAppealRefuseReason(String reason);

    void setSafePhone(String phone);

    void setOwnerAccountName(String name);

    void setOwnerPapersNum(String papersNum);

    void showEditLayout();

    /**
     * Passes on both the papers type options and the chosen type.
     */
    void startCreateAppealPage(List<CommonBean> papersTypeList, String papersType);
}
