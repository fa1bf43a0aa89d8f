/*
 * Response wrapper extending SktBaseBean whose resultMap, public and also behind accessors, holds
 * a list of ImageUploadBean entries.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.SktBaseBean;

import java.util.List;

public class UploadPicTaskBean extends SktBaseBean {

    public List<ImageUploadBean> resultMap;

    public List<ImageUploadBean> getResultMap() {
        return resultMap;
    }

    public void setResultMap(List<ImageUploadBean> resultMap) {
        this.resultMap = resultMap;
    }
}
