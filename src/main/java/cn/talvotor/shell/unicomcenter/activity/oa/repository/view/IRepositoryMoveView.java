/*
 * Callbacks for a move screen: target folders as string maps, an empty state, progress, and the
 * move result.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.view;

import java.util.List;
import java.util.Map;

public interface IRepositoryMoveView {
    void displayProgress();

    void displayMoveFolder(List<Map<String, String>> folders);

    void displayEmpty();

    void hiddenProgress();

    void moveFileSuccess();

    void moveFileFail();
}
