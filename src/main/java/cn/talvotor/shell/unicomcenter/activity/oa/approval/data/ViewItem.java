/*
 * Groups the widget references of one form row so code can reach them through a single object: the
 * first input, its bottom divider, its title, its delete icon and two further inputs. The class
 * has only plain getters and setters and no logic, so whoever builds the row must fill every
 * reference it later reads.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import android.view.View;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomNoEmojiEditText;

import java.io.Serializable;

public class ViewItem implements Serializable {
    /**
     * 布局实体
     */
    protected CustomCleanEditView itemOne;
    /**
     * 布局底部分割线
     */
    protected View bootItem;
    /**
     * 布局标题
     */
    protected TextView title;
    /**
     * 删除布局图标
     */
    protected TextView delView;
    /**
     * A second input of the same clearable edit type as itemOne, stored with no label of its own.
     */
    protected CustomCleanEditView itemTwo;
    /**
     * A third input, typed as the no-emoji edit text instead of the clearable edit view used by
     * the other two.
     */
    protected CustomNoEmojiEditText itemThree;

    public CustomCleanEditView getItemOne() {
        return itemOne;
    }

    public void setItemOne(CustomCleanEditView itemOne) {
        this.itemOne = itemOne;
    }

    public View getBootItem() {
        return bootItem;
    }

    public void setBootItem(View bootItem) {
        this.bootItem = bootItem;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getDelView() {
        return delView;
    }

    public void setDelView(TextView delView) {
        this.delView = delView;
    }

    public CustomCleanEditView getItemTwo() {
        return itemTwo;
    }

    public void setItemTwo(CustomCleanEditView itemTwo) {
        this.itemTwo = itemTwo;
    }

    public CustomNoEmojiEditText getItemThree() {
        return itemThree;
    }

    public void setItemThree(CustomNoEmojiEditText itemThree) {
        this.itemThree = itemThree;
    }
}
