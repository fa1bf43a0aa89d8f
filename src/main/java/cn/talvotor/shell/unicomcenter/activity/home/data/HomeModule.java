/*
 * Setting for one home-screen module: an id, a display name, and two flags.
 */
package cn.talvotor.shell.unicomcenter.activity.home.data;

/**
 * @Description: 首页模块配置
 */
public class HomeModule {
    /**
     * The fields are public and also have setters, so code can change the same state either
     * directly or through the accessors.
     */
    public int moduleId;
    public String moduleName; //模块名称
    public boolean moduleShow;  //模块是否显示
    /**
     * A boolean, despite its name; isModuleVersion and setModuleVersion read and write it
     * unchanged.
     */
    public boolean moduleVersion;   //模块权限

    /**
     * This is the only constructor, so every instance is built with all four values supplied at
     * once.
     */
    public HomeModule(int moduleId,String moduleName,boolean moduleShow,boolean moduleVersion){
        this.moduleId = moduleId;
        this.moduleName = moduleName;
        this.moduleShow = moduleShow;
        this.moduleVersion = moduleVersion;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public boolean isModuleShow() {
        return moduleShow;
    }

    public void setModuleShow(boolean moduleShow) {
        this.moduleShow = moduleShow;
    }

    public boolean isModuleVersion() {
        return moduleVersion;
    }

    public void setModuleVersion(boolean moduleVersion) {
        this.moduleVersion = moduleVersion;
    }

}
