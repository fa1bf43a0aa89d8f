/*
 * Shows the list of high sea pools. bindData creates a HighSeaPoolPresenter, passing this activity
 * for both constructor arguments, and asks it for the list once. The presenter answers through the
 * IHighSeaPoolView callbacks, and displayHighSeas puts the returned entities into the injected
 * ListView through a fresh HighSeaPoolAdapter.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.highseapool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.presenter.HighSeaPoolPresenter;
import cn.talvotor.shell.unicomcenter.activity.crm.highseapool.view.IHighSeaPoolView;
import cn.talvotor.shell.unicomcenter.adapter.crm.HighSeaPoolAdapter;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.model.highseas.HighSeasEntity;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;

import java.util.List;

/**
 * 描述：公海池列表界面
 */
@ContentView(R.layout.activity_high_sea_pool)
public class HighSeaPoolActivity extends SktActivity implements IHighSeaPoolView {
    @ViewInject(android.R.id.list)
    private ListView mHighSeaPoolListView;
    private HighSeaPoolPresenter mHighPoolPresenter;
    private HighSeaPoolAdapter mAdapter;

    /**
     * Starts this screen with an explicit intent that carries no extras, which is why initBundle
     * has nothing to read.
     */
    public static void showHighSeaPool(Activity activity) {
        Intent in = new Intent();
        in.setClass(activity, HighSeaPoolActivity.class);
        activity.startActivity(in);
    }

    @Override
    protected void initBundle(Bundle bundle) {

    }

    @Override
    protected void bindData() {
        mHighSeaPoolListView.setDividerHeight(0);
        // The presenter gets this activity as its view, so its results arrive through
        // displayHighSeas and displayEmptyView below.
        mHighPoolPresenter = new HighSeaPoolPresenter(this, this);
        mHighPoolPresenter.getHighSeaPoolList();
    }

    @Override
    public void displayEmptyView() {
    }

    @Override
    public void displayHighSeas(List<HighSeasEntity> allSeasEntities) {
        // A new adapter is built on every call and replaces any earlier one rather than updating
        // it.
        mAdapter = new HighSeaPoolAdapter(this, allSeasEntities);
        mHighSeaPoolListView.setAdapter(mAdapter);
    }
}
