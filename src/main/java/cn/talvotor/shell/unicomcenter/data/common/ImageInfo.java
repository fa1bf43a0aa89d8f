package cn.talvotor.shell.unicomcenter.data.common;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.Rect;

import java.io.Serializable;

/**
 * 相册中的一张图片：在MediaInfo之外记录是否选中、标记（如是否当前项、加载进度）与在屏幕上的位置
 */
public class ImageInfo extends MediaInfo implements Serializable {

    private boolean selected;
    private Object tag;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * 缩略图在屏幕上的位置，用于放大动画
     */
    private Rect rect;

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    /**
     * 前面的图片取消选中后，序号减一
     */
    public void minusOrder() {
        setOrder(getOrder() - 1);
    }

}
