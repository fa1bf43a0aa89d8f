/*
 * Lets a presenter read and set a group name edit box, get the group id, and show save success or
 * failure toasts.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

public interface  IGroupTitleView {

    /**
     * 获取编辑框文字
     */
    String getTextString();

    /**
     * 向编辑框设置数据
     */
    void setEditText(String str);

    /**
     * 返回群主键
     */
    String getGroupId();

    /**
     * 保存失败提示
     */
    void showFailedToast();

    /**
     * 保存成功提示
     */
    void showSuccessToast();

}
