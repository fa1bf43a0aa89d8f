/*
 * Callbacks for renaming a folder: show or hide progress, then success with a string map or
 * failure.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.view;

import java.util.Map;

public interface IRepositoryResetView {
    void displayProgress();

    void hiddenProgress();

    void resetFolderNameSuccess(Map<String, String> map);

    void resetFolderNameFail();
}
