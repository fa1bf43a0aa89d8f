/*
 * Location search screen. The search text button or the keyboard's search action asks
 * ImSearchLocationPresenter to search, and the presenter reads the keyword back through
 * getSearchEtData. The presenter then drives the display through showLoadingView, showEmptyView
 * and showSearchResultLocation, and pull-up asks it for more results. Tapping a result makes the
 * presenter build the result intent, which sendResultToPre returns to the caller with RESULT_OK.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.presenter.ImSearchLocationPresenter;
import cn.talvotor.shell.unicomcenter.activity.message.view.adapter.MapLocationAdapter;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchLocationView;
import cn.talvotor.shell.unicomcenter.common.SktActivity;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.widget.CustomCleanEditView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ContentView;
import cn.talvotor.shell.unicomcenter.widget.annotation.ViewInject;
import cn.talvotor.shell.unicomcenter.widget.annotation.event.OnClick;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomEmptyView;
import cn.talvotor.shell.unicomcenter.widget.customviews.CustomLoadingView;
import cn.talvotor.shell.unicomcenter.widget.customviews.xpulltorefresh.XListView;

import java.util.List;

/**
 * 搜索地点界面
 */
@ContentView(R.layout.activity_search_location_im)
public class MSearchLoctionsActivity
    extends SktActivity
    implements ISearchLocationView, XListView.IXListViewListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener
{
    /**
     * 搜索按钮
     */
    @ViewInject(R.id.cancle_bt)
    private TextView mSearchTv;
    
    /**
     * 地点list列表
     */
    @ViewInject(R.id.lv_map_list)
    private XListView mResultListView;
    
    /**
     * 加载中view
     */
    @ViewInject(R.id.common_loading)
    private CustomLoadingView mLoadingView;
    
    /**
     * 空数据view
     */
    @ViewInject(R.id.null_data_view)
    private CustomEmptyView mNullDataView;
    
    /**
     * 关键字搜索
     */
    @ViewInject(R.id.search_edit)
    private CustomCleanEditView searchEt;
    
    /**
     * 返回按钮
     */
    @ViewInject(R.id.common_left_image)
    private ImageView mBackIv;
    
    private MapLocationAdapter mLocationAdapter;
    
    private ImSearchLocationPresenter mSearchPresenter;
    
    /**
     * 搜索界面跳转，回传码
     */
    public static final int SEARCH_REQUEST = 13;
    
    /**
     * 跳到搜索界面
     * @param act
     */
    public static void showSearchPage(Activity act)
    {
        Intent itent = new Intent(act, MSearchLoctionsActivity.class);
        // The caller gets the chosen location in onActivityResult under SEARCH_REQUEST (13).
        act.startActivityForResult(itent, SEARCH_REQUEST);
    }
    
    @Override
    protected void initBundle(Bundle bundle)
    {
        
    }
    
    @Override
    protected void bindData()
    {
        // The presenter gets this activity both as a context and as its view interface.
        mSearchPresenter = new ImSearchLocationPresenter(this, this);
        searchEt.setHint(getString(R.string.text_location_search));
        mSearchTv.setText(getString(R.string.search_str));
        searchEt.setOnEditorActionListener(this);
        mBackIv.setVisibility(View.VISIBLE);
        // The adapter starts with a null list and is filled later through notifyDataListChanged.
        mLocationAdapter = new MapLocationAdapter(this, null);
        mResultListView.setAdapter(mLocationAdapter);
        // Passing null hides the loading, empty and list views until the first search.
        switchShowView(null);
        // Pull-to-refresh is turned off, which is why onRefresh does nothing.
        setRefreshAble(false);
        mResultListView.setXListViewListener(this);
        mResultListView.setOnItemClickListener(this);
    }
    
    @OnClick({R.id.common_left_image, R.id.cancle_bt})
    public void onViewClick(View view)
    {
        switch (view.getId())
        {
            case R.id.common_left_image:
                this.goBackToFrontActivity();
                break;
            // This button (id cancle_bt) carries the search label set in bindData and runs the
            // same search as the keyboard action.
            case R.id.cancle_bt:
                mSearchPresenter.searchLocationByKey();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void showEmptyView()
    {
        switchShowView(mNullDataView);
    }
    
    @Override
    public void showLoadingView()
    {
        switchShowView(mLoadingView);
        
    }
    
    @Override
    public void showSearchResultLocation(List<LocationBean> locationList)
    {
        mLocationAdapter.notifyDataListChanged(locationList);
        // The list is filled before it is made the only visible view.
        switchShowView(mResultListView);
        
    }
    
    @Override
    public String getSearchEtData()
    {
        // The text is trimmed, so input made only of spaces reaches the presenter as an empty
        // string.
        return searchEt.getText().toString().trim();
    }
    
    @Override
    public void sendResultToPre(Intent intent)
    {
        setResult(Activity.RESULT_OK, intent);
        // The result intent comes from the presenter and is returned unchanged.
        this.goBackToFrontActivity();
    }
    
    @Override
    public void showToastMessage(String msg)
    {
        Toast.makeText(MSearchLoctionsActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Hides all three content views and then shows the given one, so at most one is visible.
     * Passing null leaves all three hidden.
     */
    private void switchShowView(View view)
    {
        mLoadingView.setVisibility(View.GONE);
        mNullDataView.setVisibility(View.GONE);
        mResultListView.setVisibility(View.GONE);
        if (view != null)
        {
            view.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 设置是否可加载更多
     * @param able
     */
    @Override
    public void setLoadMoreAble(boolean able)
    {
        mResultListView.setPullLoadEnable(able);
    }
    
    /**
     * 设置是否可刷新
     * @param able
     */
    @Override
    public void setRefreshAble(boolean able)
    {
        
        mResultListView.setPullRefreshEnable(able);
    }
    
    /**
     * 停止加载更多
     */
    @Override
    public void stopLoadMore()
    {
        mResultListView.stopLoadMore();
    }
    
    /**
     * 停止刷新
     */
    @Override
    public void stopRefresh()
    {
        mResultListView.stopRefresh();
    }
    
    @Override
    public void onRefresh()
    {
        
    }
    
    @Override
    public void onLoadMore()
    {
        // Each pull-up asks the presenter for the next results; setLoadMoreAble decides whether
        // pull-up is allowed.
        mSearchPresenter.searchMoreLocation();
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position counts XListView header rows, so they are subtracted. With one header,
        // tapping the first result gives position 1 and index 0.
        mSearchPresenter.formatReturnData(position - mResultListView.getHeaderViewsCount());
    }
    
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        // Only the search action is handled; returning false for any other action leaves it to the
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            //搜索地点
            mSearchPresenter.searchLocationByKey();
            return true;
        }
        
        return false;
    }
    
}
