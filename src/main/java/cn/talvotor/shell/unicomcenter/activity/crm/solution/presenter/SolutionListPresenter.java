package cn.talvotor.shell.unicomcenter.activity.crm.solution.presenter;

import android.content.Context;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionListResponse;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.view.ISolutionListView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import java.util.HashMap;

/**
 * Paged list loading. loadType 0 is the first load with a loading view, 1 is pull-to-refresh and 2
 * is load-more.
 */
public class SolutionListPresenter implements OkHttpResponseListener {

    private int mLoadType;
    private ISolutionListView mView;
    private int mSolutionType;
    private boolean mIsSearch;
    private Context mCtxt;
    /**
     * This is the last page shown. Load-more asks for the next page.
     */
    private int mCurrentLoadPage;

    public SolutionListPresenter(Context context, ISolutionListView view) {
        this.mCtxt = context;
        this.mView = view;
        mCurrentLoadPage = 1;
    }

    public void loadData(int solutionType, int loadType, boolean isSearch, String searchStr) {
        mLoadType = loadType;
        mSolutionType = solutionType;
        mIsSearch = isSearch;
        HashMap<String, String> params = new HashMap<>();
        if (solutionType == 0) {
            params.put("myself", "true");
        }
        if (isSearch) {
            params.put("keyword", searchStr);
        }
        // Loads 0 and 1 reset the page to 1 and send no currentPage parameter.
        if (loadType == 0) {
            mView.showLoadingView();
            mCurrentLoadPage = 1;
        } else if (loadType == 1) {
            mCurrentLoadPage = 1;
        } else if (loadType == 2) {
            // After two successful load-mores the page is 3, so the next request asks for page 4.
            params.put("currentPage", (mCurrentLoadPage + 1) + "");
        }
        OkHttpUtil.post("solutionList/solutionList", params, this);
    }


    @Override
    public void onSuccess(String result) {
        boolean isJson = JsonHelper.isGoodJson(result);
        if (!isJson) {
            // 数据格式错误
            onFail(mCtxt.getString(R.string.request_data_wrong));
            return;
        }
        SolutionListResponse bean = GsonUtil.gsonToBean(result, SolutionListResponse.class);
        // An empty page ends the spinner without changing the page count, so load-more can request
        // the same page again.
        if (bean == null || bean.getLs().size() <= 0) {
            if (mLoadType == 0) {
                mView.showEmptyView();
            } else if (mLoadType == 1) {
                mView.stopRefresh();
            } else if (mLoadType == 2) {
                mView.stopLoadMore();
            }
            return;
        }

        if (mLoadType == 0) {
            mView.hideLoadingOrEmptyView();
        } else if (mLoadType == 1) {
            mView.stopRefresh();
        } else if (mLoadType == 2) {
            mView.stopLoadMore();
            // The page only advances after a non-empty load-more response.
            mCurrentLoadPage++;
        }
        mView.requestDatasucceed(mLoadType, mSolutionType, mIsSearch, bean.getLs());

    }

    @Override
    public void onFail(String errorMsg) {
        if (mLoadType == 0) {
            mView.showEmptyView();
        } else if (mLoadType == 1) {
            mView.stopRefresh();
        } else if (mLoadType == 2) {
            // A failed load-more also hides the footer.
            mView.stopLoadMore();
            mView.hideLoadMoreFooter();
        }
        mView.requestDataFailed(mLoadType, mSolutionType, mIsSearch, errorMsg);
    }
}
