/*
 * Keeps one list's id together with its RecyclerView, layout manager and SelectUserAdapter so they
 * can be stored and fetched as a unit; it only holds these references and never connects them.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.module.bean;

import android.support.v7.widget.RecyclerView;

import cn.talvotor.shell.unicomcenter.activity.oa.common.view.adapter.SelectUserAdapter;

public class SelectUserView {
    private String id;
    private RecyclerView recycleView;
    /**
     * Stored apart from the view: setting it does not attach it to recycleView, so the caller has
     * to do that.
     */
    private RecyclerView.LayoutManager layoutManger;
    private SelectUserAdapter selectUserAdapter;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RecyclerView getRecycleView() {
        return recycleView;
    }

    public void setRecycleView(RecyclerView ry) {
        this.recycleView = ry;
    }

    public RecyclerView.LayoutManager getLayoutManger() {
        return layoutManger;
    }

    public void setLayoutManger(RecyclerView.LayoutManager layoutManger) {
        this.layoutManger = layoutManger;
    }

    public SelectUserAdapter getSelectUserAdapter() {
        return selectUserAdapter;
    }

    public void setSelectUserAdapter(SelectUserAdapter selectUserAdapter) {
        this.selectUserAdapter = selectUserAdapter;
    }
}
