package cn.talvotor.shell.unicomcenter.utils.location.gaode;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;

/**
 * 高德搜索周边信息
 * 
 */
public class GaodeSearchBoundUtil  implements PoiSearch.OnPoiSearchListener {

	/**
	 * Page size shared by nearby and keyword searches.
	 */
	public static final int PAGE_SIZE = 10;
	private PoiSearch.Query query;
	private PoiSearch search;
	private boolean isSearching; // 是否在搜索数据
	private GDSearchBoundListener gdSearchBoundListener;
	private static GaodeSearchBoundUtil instance = null;
	private int curPage = -1; // 当前请求的页码
	private boolean isSearchMore = false; // 是否搜索next page

	public static GaodeSearchBoundUtil getInstanse() {
		if (instance == null) {
			instance = new GaodeSearchBoundUtil();
		}
		return instance;
	}

	/**
	 * 请求周边信息
	 * 
	 * @param context
	 * @param latitude
	 * @param longitude
	 * @param cityTag
	 * @param searchRadix
	 *            搜索半径
	 * @param gdSearchBoundListener
	 */
	public void searchBoundPio(Context context, double latitude,
			double longitude, String cityTag, int searchRadix,
			GDSearchBoundListener gdSearchBoundListener) {
		// Starts page 1 of a search with an empty keyword and type, so results are limited only by
		// the circle of searchRadix around the point and by cityTag. Setting isSearchMore to false
		// marks the result as a first page.
		this.gdSearchBoundListener = gdSearchBoundListener;
		LatLonPoint lp = new LatLonPoint(latitude, longitude);
		query = new PoiSearch.Query("", "", cityTag);
		query.setPageSize(PAGE_SIZE);
		search = new PoiSearch(context, query);
		search.setOnPoiSearchListener(this);
		PoiSearch.SearchBound searchBound = new PoiSearch.SearchBound(lp,
				searchRadix);
		search.setBound(searchBound);
		search.searchPOIAsyn();
		isSearching = true;
		curPage = 1;
		isSearchMore = false;
	}

	/**
	 * 请求下一页的周边信息
	 */
	public boolean searchPiosNextPage() {
		// Pages only after a nearby or keyword search has set up query and search, and only while
		// none is in flight. Returns false otherwise so the caller can stop asking.
		if (query != null && search != null && !isSearching) {
			curPage++;
			query.setPageNum(curPage);
			search.searchPOIAsyn();
			isSearching = true;
			isSearchMore = true;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 根据关键字查询
	 * 
	 * @param ctx
	 * @param cityTag
	 * @param keyWord
	 * @param pageNo
	 *            页数
	 * @param gdSearchBoundListener
	 */
	public void searchPiosByKeyWord(Context ctx, String cityTag,
			String keyWord, int pageNo,
			GDSearchBoundListener gdSearchBoundListener) {
		// The page comes from pageNo, and curPage is set to it so searchPiosNextPage continues
		// from there. The result is marked as a first page.
		this.gdSearchBoundListener = gdSearchBoundListener;
		query = new PoiSearch.Query(keyWord, "", cityTag);
		query.setPageSize(PAGE_SIZE);
		query.setPageNum(pageNo);
		search = new PoiSearch(ctx, query);
		search.setOnPoiSearchListener(this);
		search.searchPOIAsyn();
		isSearching = true;
		curPage = pageNo;
		isSearchMore = false;
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int i) {
		// 1000 is the AMap search success code. Any other code, or a null result, gives the
		// listener a null list.
		if (1000 == i && poiResult != null) {
			if (gdSearchBoundListener != null) {
				gdSearchBoundListener.getResultList(isSearchMore,
						poiResult.getPois());
			}
		} else {
			if (gdSearchBoundListener != null) {
				gdSearchBoundListener.getResultList(isSearchMore, null);
			}
		}
		// Cleared in both branches so searchPiosNextPage can run again after a failure.
		isSearching = false;
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {
		isSearching = false;
	}

	/**
	 * Afterwards searchPiosNextPage returns false until a new search sets query and search again.
	 */
	public void destory() {
		if (instance != null) {
			instance = null;
			search = null;
			query = null;
		}
	}

	/**
	 * 搜索结果回调接口
	 * 
	 */
	public interface GDSearchBoundListener {
		/**
		 * 得到搜索结果，失败时为null
		 * 
		 */
		public void getResultList(Boolean isMore, List<PoiItem> pios);

		/**
		 * POI详情
		 * @param i
		 * @param poiItem
		 */
		public void getPoiItem(int i, PoiItem poiItem);
	}

}
