/*
 * Appeal information response. Its ResultMap carries the appeal status, opinion, number, mobile
 * and phone owner details, plus a list of phone type options as CommonBean. The fields are
 * package-private, so code outside this package reads them through the accessors.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.CommonBean;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class AppealInfoResultBean extends BaseBean {
    ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * ResultMap is a non-static inner class, so building one by hand needs an enclosing instance,
     * as in outer.new ResultMap().
     */
    public class ResultMap {
        /**
         * applyStatus is an int here and is 0 when unset, while AppealStatusResultBean keeps the
         * same name as a String, so the two cannot be compared directly.
         */
        int applyStatus;
        String applyOpinion;
        String number;
        String mobile;
        String phoneType;
        String phoneOwnerName;
        String phoneCertificateNo;
        /**
         * This list is null until set; setPhoneTypeList keeps the given list reference, so later
         * changes to that list show through the getter.
         */
        List<CommonBean> phoneTypeList;

        public int getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(int applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getApplyOpinion() {
            return applyOpinion;
        }

        public void setApplyOpinion(String applyOpinion) {
            this.applyOpinion = applyOpinion;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getPhoneType() {
            return phoneType;
        }

        public void setPhoneType(String phoneType) {
            this.phoneType = phoneType;
        }

        public String getPhoneOwnerName() {
            return phoneOwnerName;
        }

        public void setPhoneOwnerName(String phoneOwnerName) {
            this.phoneOwnerName = phoneOwnerName;
        }

        public String getPhoneCertificateNo() {
            return phoneCertificateNo;
        }

        public void setPhoneCertificateNo(String phoneCertificateNo) {
            this.phoneCertificateNo = phoneCertificateNo;
        }

        public List<CommonBean> getPhoneTypeList() {
            return phoneTypeList;
        }

        public void setPhoneTypeList(List<CommonBean> phoneTypeList) {
            this.phoneTypeList = phoneTypeList;
        }
    }
}
