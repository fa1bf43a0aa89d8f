/*
 * Groups an id with one RecyclerView, its layout manager and its SelectAnnouncementRangAdapter, so
 * a caller can keep one list setup per id. It stores only references and does no work itself. An
 * instance that outlives the screen keeps those views reachable.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.announcement.model;

import android.support.v7.widget.RecyclerView;

import cn.talvotor.shell.unicomcenter.activity.oa.announcement.view.adapter.SelectAnnouncementRangAdapter;

public class SelectAnnouncementRangViewBean {

    private String id;
    private RecyclerView recycleView;
    /**
     * Nothing here attaches this layout manager or the adapter to the RecyclerView; any such
     * wiring is up to the caller.
     */
    private RecyclerView.LayoutManager layoutManger;
    private SelectAnnouncementRangAdapter memberAdapter;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public RecyclerView getRecycleView() {
        return recycleView;
    }

    public void setRecycleView(RecyclerView recycleView) {
        this.recycleView = recycleView;
    }

    public RecyclerView.LayoutManager getLayoutManger() {
        return layoutManger;
    }

    public void setLayoutManger(RecyclerView.LayoutManager layoutManger) {
        this.layoutManger = layoutManger;
    }

    public SelectAnnouncementRangAdapter getMemberAdapter() {
        return memberAdapter;
    }

    public void setMemberAdapter(SelectAnnouncementRangAdapter memberAdapter) {
        this.memberAdapter = memberAdapter;
    }
}
