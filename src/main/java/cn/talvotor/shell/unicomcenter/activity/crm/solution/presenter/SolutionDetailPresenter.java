package cn.talvotor.shell.unicomcenter.activity.crm.solution.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.model.SolutionDetailResponse;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.view.ISolutionDetailView;
import cn.talvotor.shell.unicomcenter.activity.crm.solution.widget.AutoDisplayChildViewContainer;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;

import com.melderia.melderia_lib_v1.util.OldToNewUtil;

import java.util.HashMap;

/**
 * Loads one solution's detail and reports the outcome to the view as a toast or a success or
 * failure callback.
 */
public class SolutionDetailPresenter implements OkHttpResponseListener {

    private Context mContext;
    private ISolutionDetailView mDetailView;

    public SolutionDetailPresenter(Context context, ISolutionDetailView view) {
        this.mContext = context;
        mDetailView = view;
    }

    public void startRequstData(String solutionId) {
        mDetailView.displayLoadingView();
        HashMap<String, String> params = new HashMap<>();
        params.put("solId", solutionId);
        OkHttpUtil.post("solutionList/solutionViewForMobile", params, this);
    }

    @Override
    public void onSuccess(String result) {
        // The loading view is hidden before any check, so every result path clears it.
        mDetailView.hideLoadingView();
        boolean isJson = JsonHelper.isGoodJson(result);
        if (!isJson) {
            // 数据格式错误
            mDetailView.showToast(mContext.getString(R.string.request_data_wrong));
            return;
        }
        SolutionDetailResponse response = GsonUtil.gsonToBean(result, SolutionDetailResponse.class);
        // Only status 0 counts as success. A body that is not JSON or has any other status shows a
        // toast, and loadSoluDetailFailed is not called.
        if (response == null || response.getStatus() != 0) {
            mDetailView.showToast(mContext.getString(R.string.request_data_wrong));
            return;
        }
        mDetailView.loadSoluDetailSucceed(response);

    }

    /**
     * 生成解决方案标签
     */
    public void generateTagsView(String tagStr, AutoDisplayChildViewContainer container){
        if (TextUtils.isEmpty(tagStr)){
            return;
        }
        String[] tags = tagStr.split(",");
        // Existing children of the container are kept, so each call appends another set of tags.
        for (int i = 0; i < tags.length; i++) {
            TextView tag = new TextView(mContext);
            tag.setBackground(OldToNewUtil.getDrawable(mContext, R.drawable.solution_tags_bg));
            tag.setText(tags[i]);
            tag.setTextColor(OldToNewUtil.getColor(mContext, R.color.home_blue));
            // Text size is in sp, while setPadding below is in raw pixels.
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tag.setPadding(10, 5, 10, 5);
            container.addView(tag);
        }
    }

    @Override
    public void onFail(String errorMsg) {
        mDetailView.hideLoadingView();
        mDetailView.loadSoluDetailFailed(errorMsg);
    }
}
