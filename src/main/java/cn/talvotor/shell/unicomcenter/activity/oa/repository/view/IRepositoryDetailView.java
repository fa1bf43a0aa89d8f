/*
 * Callbacks for a repository detail screen: progress, TypeBean options for a "more" menu, download
 * progress and outcome, and rename results that carry the new name.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.repository.view;

import cn.talvotor.shell.unicomcenter.data.common.TypeBean;

import java.util.List;

public interface IRepositoryDetailView {

    void displayProgress();

    void buildRepositoryMore(List<TypeBean> typeBeanList);

    void downLoadProgress(int progress);

    void hiddenProgress();

    void downLoadSuccess();

    void downLoadFail();

    void resetFileNameSuccess(String newName);

    void resetFileNameFail();
}
