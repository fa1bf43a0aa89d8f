package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import java.io.Serializable;

/**
 * 最近拍摄的一张图片：路径、宽高、是否选中
 */
public class RecentImageBean implements Serializable {

    private String imagePath;
    private int width;
    private int height;
    private boolean select;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
