/*
 * Bundles an id with a RecyclerView, its LayoutManager and an ImAddMemberAdapter so they can be
 * passed around as one object. It only stores the references and does not attach the layout
 * manager or adapter to the view. It holds live view objects and is not Serializable.
 */
package cn.talvotor.shell.unicomcenter.activity.message.model.bean;

import android.support.v7.widget.RecyclerView;

import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.ImAddMemberAdapter;

public class ImAddMemberViewBean {
    private String id;
    private RecyclerView recycleView;
    private RecyclerView.LayoutManager layoutManger;
    private ImAddMemberAdapter memberAdapter;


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

    public ImAddMemberAdapter getMemberAdapter() {
        return memberAdapter;
    }

    public void setMemberAdapter(ImAddMemberAdapter memberAdapter) {
        this.memberAdapter = memberAdapter;
    }
}
