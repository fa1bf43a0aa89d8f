/*
 * Base for list filter presenters: it keeps the selected title index, order index and page index,
 * and both reset entry points and load-more go through the subclass's requestPageData.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.presenter;

import android.app.Activity;

import cn.talvotor.shell.unicomcenter.activity.oa.common.view.ISktOaFilterView;
import cn.talvotor.shell.unicomcenter.model.MobileListFilter;

import java.util.List;

/**
 * 列表筛选器presenter基类
 */
public abstract class SktOaFilterPresenter {
	protected Activity mAct;
	protected int mTitleIndex = 0; // 所有条件默认idx
	protected int mOrderIndex = 0; // 所有排序默认idx
	protected int mFirstIndex = 1; // 第一页的请求idx

	private int mModuleType;
	private ISktOaFilterView mView;

	public SktOaFilterPresenter(Activity ctx, ISktOaFilterView v, int moduleType) {
		mAct = ctx;
		mView = v;
		mModuleType = moduleType;
	}

	public void refreshAllData() {
		mFirstIndex = 1;
		requestPageData(mFirstIndex);
	}

	protected abstract void requestPageData(int pageIdx);

	public int getOrderIndex() {
		return mOrderIndex;
	}

	public void setSelectedTitleIndex(int index) {
		mTitleIndex = index;
	}

	public int getSelectedTitleIndex() {
		return mTitleIndex;
	}

	/**
	 * 根据条件重新组织请求数据
	 */
	public void regroupRequestCondition() {
		mFirstIndex = 1;
		requestPageData(mFirstIndex);
	}

	/**
	 * Requests the page that mFirstIndex currently holds; this class only ever sets it to 1, so
	 * moving to later pages depends on requestPageData implementations.
	 */
	public void loadMoreData() {
		requestPageData(mFirstIndex);
	}

	public abstract void switchTitle(final int idx);

	public abstract void switchOrderType(final int orderType);

	public abstract List<MobileListFilter> formatOrderTypeList();

	public abstract List<MobileListFilter> getTitleList();
}
