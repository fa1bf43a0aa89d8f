/*
 * Bundles three independent flags, cover, save and set, with an AllRepeatAccountInfoBean carrying
 * the duplicate-check data. All start false or null, and the class enforces no combination of
 * flags.
 */
package cn.talvotor.shell.unicomcenter.model.crm.account;

public class RepeatAccountResult {
    private boolean cover; //覆盖
    private boolean save; //保存
    private boolean set; //设置
    private AllRepeatAccountInfoBean rem; // 实体接收查重数据

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public boolean isSave() {
        return save;
    }

    public void setSave(boolean save) {
        this.save = save;
    }

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public AllRepeatAccountInfoBean getRem() {
        return rem;
    }

    public void setRem(AllRepeatAccountInfoBean rem) {
        this.rem = rem;
    }
}
