/*
 * Response wrapper extending BaseBean, not SktBaseBean like its neighbours, whose resultMap is a
 * list of uploaded-picture beans rather than a single object.
 */
package cn.talvotor.shell.skt.activity.accountcenter.model.data;

import cn.talvotor.shell.skt.data.UploadPicBean;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

import java.util.List;

public class RealNameCertificationBean extends BaseBean {

    private List<UploadPicBean> resultMap;

    public List<UploadPicBean> getResultMap() {
        return resultMap;
    }

    public void setResultMap(List<UploadPicBean> resultMap) {
        this.resultMap = resultMap;
    }
}
