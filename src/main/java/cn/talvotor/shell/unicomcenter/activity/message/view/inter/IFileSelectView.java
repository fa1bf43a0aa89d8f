/*
 * Contract for a file picker: a presenter pushes a directory's path and files, the storage
 * catalog, toasts, the total selected size, send-button state from selected and max counts, and a
 * request to go back.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import java.io.File;
import java.util.List;

public interface IFileSelectView {
    /**
     * 待展示的文件夹item
     */
    void getDirectFileArray(String path, List<File> files);

    /**
     * 改变sd卡类型
     */
    void changeCatalogState(String catalog);

    /**
     * 提示toast
     */
    void showToast(String message);

    /**
     * 显示已选择的文件大小
     */
    void showSelectTotalSize(Boolean show, String totalSize);

    /**
     * 修改发送按钮状态
     */
    void changeSendBtnState(int selectedCount, int maxCount);

    /**
     * 回退到聊天界面
     */
    void goBack();
}
