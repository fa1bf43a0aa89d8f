/*
 * Appeal status response whose ResultMap holds the status, opinion, an add-appeal value and a
 * no-appeal opinion, all as Strings that are null when unset.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

public class AppealStatusResultBean extends BaseBean{
    ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    /**
     * Non-static inner class, so creating one directly needs an enclosing AppealStatusResultBean
     * instance.
     */
    public class ResultMap {
        /**
         * Kept as a String here, unlike the int applyStatus of AppealInfoResultBean, so compare it
         * with equals rather than ==.
         */
        String applyStatus;
        String applyOpinion;
        String isAddApply;
        String noApplyOpinion;

        public String getApplyStatus() {
            return applyStatus;
        }

        public void setApplyStatus(String applyStatus) {
            this.applyStatus = applyStatus;
        }

        public String getApplyOpinion() {
            return applyOpinion;
        }

        public void setApplyOpinion(String applyOpinion) {
            this.applyOpinion = applyOpinion;
        }

        public String getIsAddApply() {
            return isAddApply;
        }

        public void setIsAddApply(String isAddApply) {
            this.isAddApply = isAddApply;
        }

        public String getNoApplyOpinion() {
            return noApplyOpinion;
        }

        public void setNoApplyOpinion(String noApplyOpinion) {
            this.noApplyOpinion = noApplyOpinion;
        }
    }
}
