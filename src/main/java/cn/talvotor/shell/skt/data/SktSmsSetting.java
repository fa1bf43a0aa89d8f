/*
 * Response bean for SMS settings. Its ResultMap carries the selected signature id, a signature
 * object and a list of templates, and each is simply stored and returned.
 */
package cn.talvotor.shell.skt.data;

import java.util.List;

public class SktSmsSetting extends SktBaseBean {
    private ResultMap resultMap;

    public ResultMap getResultMap() {
        return resultMap;
    }

    public void setResultMap(ResultMap resultMap) {
        this.resultMap = resultMap;
    }

    public class ResultMap {
        /**
         * The selected id and the smsSignature object are set separately, and nothing here keeps
         * them consistent.
         */
        private String smsSignIdSelect;
        private SktTypeBean smsSignature;
        /**
         * Null, not empty, until setTemplateList is called. The list passed in is kept by
         * reference.
         */
        private List<SktTemplate> templateList;

        public String getSmsSignIdSelect() {
            return smsSignIdSelect;
        }

        public void setSmsSignIdSelect(String smsSignIdSelect) {
            this.smsSignIdSelect = smsSignIdSelect;
        }

        public List<SktTemplate> getTemplateList() {
            return templateList;
        }

        public void setTemplateList(List<SktTemplate> templateList) {
            this.templateList = templateList;
        }

        public SktTypeBean getSmsSignature() {
            return smsSignature;
        }

        public void setSmsSignature(SktTypeBean smsSignature) {
            this.smsSignature = smsSignature;
        }
    }
}
