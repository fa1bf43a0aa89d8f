/*
 * Fetches the top-level department from the server and lets an IDepartView show it or filter it by
 * keyword. getRootDepart posts to the dept info endpoint and caches the parsed OaDepartBean in
 * mOaDepartBean. filterDepartByWord only inspects that cached bean, so it reports an error until a
 * response has been parsed. Every path ends in either a one-element list for displayDepart or a
 * displayErrorInfo call.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaDepartBean;
import cn.talvotor.shell.unicomcenter.activity.addressbook.views.IDepartView;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：获取企业集团信息
 */

public class RootDepartPresenter {
    private Context mContext;
    private OaDepartBean mOaDepartBean;
    private IDepartView mIDepartView;
    public RootDepartPresenter(Context context, IDepartView iDepartView) {
        mContext = context;
        mIDepartView = iDepartView;
    }

    //获取顶部业务单元
    public void getRootDepart() {
        // Posted with no parameters. A zero status shows the department; a non-zero status, a
        // parse exception and a failed request all call displayErrorInfo.
        OkHttpUtil.post("sungoinapi/dept/getDeptInfo", null, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The bean is stored before the status is checked, so later filtering uses
                    // whatever the last parsed response held.
                    mOaDepartBean = GsonUtil.gsonToBean(result, OaDepartBean.class);
                    if (mOaDepartBean.getStatus() == 0) {
                        List<OaDepartBean> oaList = new ArrayList<>();
                        // displayDepart takes a list, so the single root department is wrapped in
                        // one.
                        oaList.add(mOaDepartBean);
                        mIDepartView.displayDepart(oaList);
                    } else {
                        mIDepartView.displayErrorInfo();
                    }
                } catch (Exception e) {
                    mIDepartView.displayErrorInfo();
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mIDepartView.displayErrorInfo();
            }
        });
    }

    public void filterDepartByWord(String words) {
        if (mOaDepartBean == null) {
            mIDepartView.displayErrorInfo();
            return;
        }
        if (TextUtils.isEmpty(words)) {
            List<OaDepartBean> departmentList = new ArrayList<>();
            departmentList.add(mOaDepartBean);
            mIDepartView.displayDepart(departmentList);
        } else {
            TextQuery query = new TextQuery(words);
            // A root with an empty name can never match and is reported as an error. Otherwise a
            // name match shows the root and a miss shows the error view.
            if (TextUtils.isEmpty(mOaDepartBean.getName())) {
                mIDepartView.displayErrorInfo();
            } else if (TextSearcher.contains(query.t9, mOaDepartBean.getName(), query.text)) {
                List<OaDepartBean> departmentList = new ArrayList<>();
                departmentList.add(mOaDepartBean);
                mIDepartView.displayDepart(departmentList);
            } else {
                mIDepartView.displayErrorInfo();
            }
        }
    }

}
