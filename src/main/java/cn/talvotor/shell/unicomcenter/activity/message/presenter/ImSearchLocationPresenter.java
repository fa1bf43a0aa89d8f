/*
 * Searches places by keyword through the AMap (Gaode) services for a location picker. The
 * constructor starts a location request, and its result sets the current city. Each new keyword
 * search copies that city into mTempCity, clears the results and restarts at page 1; load-more
 * then adds later pages to the same list. When the first page for a city is empty, the search is
 * repeated once without a city. The chosen result goes back to the caller inside an Intent.
 */
package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchLocationView;
import cn.talvotor.shell.unicomcenter.data.common.LocationBean;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaoDeLocationUtil;
import cn.talvotor.shell.unicomcenter.utils.location.gaode.GaodeSearchBoundUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

public class ImSearchLocationPresenter implements GaoDeLocationUtil.GDLocationListener {


    private String mSearchKey;
    private String mTempCity;
    /**
     * Page numbers start at 1.
     */
    private int mPageNo = 1;
    private List<LocationBean> mLocationList = new ArrayList<>();
    /**
     * Stays empty until a location arrives, so a search made before then has no city.
     */
    private String  mCity = "";

    private Context mCtx;
    private ISearchLocationView mSearchView;

    public ImSearchLocationPresenter(Context ctx, ISearchLocationView view){
        this.mCtx = ctx;
        this.mSearchView = view;
        // The context must be an Activity, because it is cast to one.
        GaoDeLocationUtil.getInstanse().requestLocation((Activity)ctx, true, true,this);
    }

    /**
     * 根据关键字搜索
     */
    public void searchLocationByKey() {
        String searchKey = mSearchView.getSearchEtData();
        // An empty keyword is ignored and the current results stay shown.
        if(!TextUtils.isEmpty(searchKey)) {
            mTempCity = mCity;
            mLocationList.clear();
            mSearchKey = searchKey;
            mPageNo = 1;
            mSearchView.showLoadingView();
            searchByKey(mPageNo);
        }
    }

    /**
     * 根据关键字搜索
     * @param page 页码数
     */
    private void searchByKey(final int page) {
        GaodeSearchBoundUtil.getInstanse().searchPiosByKeyWord(mCtx, mTempCity, mSearchKey,page,new GaodeSearchBoundUtil.GDSearchBoundListener() {
            @Override
            public void getResultList(Boolean isSearchMore, List<PoiItem> pois) {

                if (pois != null && !pois.isEmpty()) {
                    // A page of ten or more results leaves load-more on, and fewer turn it off.
                    if (10 <= pois.size()) {
                        mSearchView.setLoadMoreAble(true);
                    } else {
                        mSearchView.setLoadMoreAble(false);
                    }
                    for (PoiItem poi : pois) {
                        // Places with no title or no snippet are skipped, so a page can add fewer
                        // items than it returned.
                        if (TextUtils.isEmpty(poi.getTitle()) || TextUtils.isEmpty(poi.getSnippet()))
                            continue;
                        LocationBean bean = new LocationBean();
                        bean.setTitle(poi.getTitle());
                        bean.setDetail(poi.getProvinceName() + poi.getAdName() + poi.getTitle());
                        bean.setLat(poi.getLatLonPoint().getLatitude());
                        bean.setLng(poi.getLatLonPoint().getLongitude());
                        bean.setCityCode(mTempCity);
                        bean.setProvince(poi.getProvinceName());
                        bean.setCheck(false);
                        mLocationList.add(bean);
                    }
                } else {
                    mSearchView.stopLoadMore();
                    mSearchView.setLoadMoreAble(false);
                    // 指定城市无结果时不限城市重新搜索第一页
                    if(1 == page && !TextUtils.isEmpty(mTempCity)) {
                        mTempCity = "";
                        searchByKey(page);
                        return ;
                    }
                }
                setShowView();

            }
            @Override
            public void getPoiItem(int code, PoiItem poi) {

            }
        });
    }

    private void setShowView() {
        if (mLocationList == null || mLocationList.isEmpty()) {
            mSearchView.showEmptyView();
        } else {
            mSearchView.showSearchResultLocation(mLocationList);
        }
    }

    /**
     * 加载更多
     *
     */
    public void searchMoreLocation() {
        // Uses the keyword and city of the last search, including a city cleared by the fallback.
        mPageNo = mPageNo + 1;
        searchByKey(mPageNo);
    }

    public void formatReturnData(int position) {
        Intent mIntent = new Intent();
        // An out-of-range position still sends an Intent, just without the location_bean extra.
        if(position >=0 && position<mLocationList.size()){
            LocationBean poi = mLocationList.get(position);
            Bundle b = new Bundle();
            b.putSerializable("location_bean", poi);
            mIntent.putExtras(b);
        }
        mSearchView.sendResultToPre(mIntent);
    }

    @Override
    public void locationSucceed(AMapLocation location) {
        this.mCity = location.getCity();
    }
}
