package cn.talvotor.shell.unicomcenter.model;

/**
 * 版本检查结果：status 为 0 时 body 为最新版本的信息
 */
public class VersionBean {

    private int status;
    private String desc;
    private Body body;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * 最新版本：版本号（数字字符串）、版本名、说明、下载地址，needUpdate 为 0 表示强制升级
     */
    public static class Body {
        private String versionCode;
        private String versionName;
        private String remark;
        private String url;
        private int needUpdate;

        public String getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(int needUpdate) {
            this.needUpdate = needUpdate;
        }
    }

}
