/*
 * Loads the department list for a picker screen, filters it by a search word and returns the
 * chosen department to the previous page. requestDepartment posts to the department endpoint. On
 * success the JSON is stored in the model's cache first. On either outcome the list is then read
 * back from that cache, so a failed request still shows whatever was cached before.
 * mDepartmentList holds the full list and mDisplayList the filtered one. Positions passed to
 * selectDepartmentByPos index mDisplayList as it was last shown.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.common.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.message.model.DepartmentListImpl;
import cn.talvotor.shell.unicomcenter.activity.message.model.inter.IDepartmentListModel;
import cn.talvotor.shell.unicomcenter.activity.oa.common.view.IOaSelectDepartmentView;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.data.message.DepartmentPinyinComparator;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择部门的Presenter
 */
public class SktOaSelectDepartmentPresenter {

    private Activity mAct;
    private IOaSelectDepartmentView mView;
    /**
     * Only ever cleared and refilled, never reassigned, so the view gets the same list object on
     * every refresh.
     */
    private List<CompanyDepart> mDisplayList = new ArrayList<CompanyDepart>();//显示的列表
    /**
     * Full unfiltered list, replaced on each cache read and used as the source for every filter.
     */
    private List<CompanyDepart> mDepartmentList = new ArrayList<CompanyDepart>();//数据源
    protected DepartmentPinyinComparator mPinyinComparator = new DepartmentPinyinComparator();

    private IDepartmentListModel mDepartmentListModel;

    public SktOaSelectDepartmentPresenter(Activity act, IOaSelectDepartmentView view) {
        this.mAct = act;
        this.mView = view;
        mDepartmentListModel = new DepartmentListImpl();
    }

    /**
     * 获取部门列表
     */
    public void requestDepartment() {
        Map<String, String> params = new HashMap<String, String>();
        OkHttpUtil.post(mAct, "sungoinapi/dept/getAllDept", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String json) {
                // The search box is cleared before the list is rebuilt, so the full list shown
                // agrees with an empty search word.
                mView.setSearchEtData("");
                mDepartmentListModel.saveGroupsCache(json);
                handleDepartsCache();
            }

            @Override
            public void onFail(String json) {
                mView.setSearchEtData("");
                handleDepartsCache();
            }
        });
    }

    /**
     * 处理缓存的Department
     */
    private void handleDepartsCache() {
        // The cache is the only source of the list, after success or failure; a null result
        // becomes an empty list so filterDepartment can iterate it.
        mDepartmentList = mDepartmentListModel.showDepartCache();
        if (null == mDepartmentList) {
            mDepartmentList = new ArrayList<CompanyDepart>();
        }
        mDisplayList.clear();
        if (null != mDepartmentList) {
            mDisplayList.addAll(mDepartmentList);
        }
        if (mDisplayList == null || mDisplayList.isEmpty()) {
            mView.showEmptyView();
        } else {
            mView.showCompanyDepartment(mDisplayList);
        }
    }

    /**
     * 部门的过滤
     */
    public void filterDepartment() {
        // A department is kept when the search word matches its name or its pinyin, as
        // StringUtils.filterString decides; an empty word restores the full list.
        if (!TextUtils.isEmpty(mView.getSearchWord())) {
            String filterStr = mView.getSearchWord();
            mDisplayList.clear();
            for (CompanyDepart bean : mDepartmentList) {
                if (StringUtils.getInstance().filterString(bean.getName(), filterStr) || StringUtils.getInstance().filterString(bean.getPinyin(), filterStr)) {
                    mDisplayList.add(bean);
                }
            }
        } else {
            mDisplayList.clear();
            mDisplayList.addAll(mDepartmentList);
        }
        // Only filtering sorts by pinyin; the first display from the cache keeps the cache order.
        Collections.sort(mDisplayList, mPinyinComparator);
        mView.showCompanyDepartment(mDisplayList);
    }

    /**
     * 选择具体的选项后的操作
     */
    public void selectDepartmentByPos(int position) {
        // A position outside the displayed list is ignored.
        if (position >= 0 && position < mDisplayList.size()) {
            final CompanyDepart departmentBean = mDisplayList.get(position);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The caller reads the chosen CompanyDepart under "select_depart"; the result is set
            // before backPrePage so it is ready when the page closes.
            bundle.putSerializable("select_depart", departmentBean);
            intent.putExtras(bundle);
            mView.setBackResult(intent);
            mView.backPrePage();
        }
    }
}
