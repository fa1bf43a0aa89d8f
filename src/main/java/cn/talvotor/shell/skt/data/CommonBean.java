package cn.talvotor.shell.skt.data;

import java.io.Serializable;
import java.util.List;

/**
 * 选项（键值对），可带说明、证件照要求与号码主人信息
 */
public class CommonBean implements Serializable {

    private Integer key;
    private String value;
    /** 选项说明 */
    private String info;
    /** 该类型需要上传的证件照 */
    private List<UploadPicBean> picList;
    private String ownerName;
    private String ownerIdCardNum;

    public Integer getKey() {
        return key;
    }

    public void setKey(Integer key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<UploadPicBean> getPicList() {
        return picList;
    }

    public void setPicList(List<UploadPicBean> picList) {
        this.picList = picList;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerIdCardNum() {
        return ownerIdCardNum;
    }

    public void setOwnerIdCardNum(String ownerIdCardNum) {
        this.ownerIdCardNum = ownerIdCardNum;
    }
}
