/*
 * Loads the child departments and colleagues of one department and filters them by keyword for an
 * ISubColleagueView. getColleagueById posts the department id supplied by the view. It merges the
 * response's contacts and then its departments into one mixed Serializable list and hands that
 * list to the view. filterColleagueByWord searches the same list, matching Contact items by user
 * name and CompanyDepart items by name.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.addressbook.views.ISubColleagueView;
import cn.talvotor.shell.unicomcenter.activity.message.model.bean.AddMemberResponseBean;
import cn.talvotor.shell.unicomcenter.data.message.CompanyDepart;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.json.GsonUtil;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能描述：子部门业务员
 */

public class SubColleaguePresenter {
    private Context mContext;
    private ISubColleagueView mSubColleagueView;
    /**
     * Holds Contact and CompanyDepart items in one list. Within each response, contacts are added
     * before departments.
     */
    private List<Serializable> mColleagueList = new ArrayList<>();
    private List<Serializable> mFilterList = new ArrayList<>();
    public SubColleaguePresenter(Context context, ISubColleagueView subColleagueView) {
        mContext = context;
        mSubColleagueView = subColleagueView;
    }

    /**
     * 功能描述：根据部门id获取部门下的同事
     */
    public void getColleagueById() {
        HashMap<String, String> params = new HashMap<>();
        params.put("businessUnitId", mSubColleagueView.getDepartId());
        // The context is cast to Activity here, so this presenter must be built with an Activity;
        // any other Context throws ClassCastException.
        OkHttpUtil.post((Activity)mContext, "sungoinapi/dept/childDeptAndUserForNoticeAll", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                //解析返回的数据
                AddMemberResponseBean addMemberResponse = GsonUtil.gsonToBean(result, AddMemberResponseBean.class);
                // Status 0 means success. Either list may be absent and is then skipped, so a
                // response with neither still calls loadSuccess with the current list.
                if (addMemberResponse.getStatus() == 0) {
                    //contacts为联系人数据
                    if (addMemberResponse.getContacts() != null) {
                        // Items go into mColleagueList, the same list that filterColleagueByWord
                        // later searches and restores.
                        mColleagueList.addAll(addMemberResponse.getContacts());
                    }
                    //departments为企业部门数据
                    if (addMemberResponse.getDepartments() != null) {
                        mColleagueList.addAll(addMemberResponse.getDepartments());
                    }
                    mSubColleagueView.loadSuccess(mColleagueList);
                } else {
                    // A non-zero status and a request failure both report loadFail with an empty
                    // message.
                    mSubColleagueView.loadFail("");
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mSubColleagueView.loadFail("");
            }
        });
    }

    /**
     * 功能描述：根据查询关键字查询部门或联系人
     * @param keywords 关键字
     */
    public void filterColleagueByWord(String keywords){
        //根据不同的查询条件进行查询
        if (TextUtils.isEmpty(keywords)) {
            // An empty keyword hands back the full loaded list.
            mSubColleagueView.restoreData(mColleagueList);
        } else {
            mFilterList.clear();
            TextQuery query = new TextQuery(keywords);
            // Items of any other type are never added, and matches keep their list order. Example:
            // a keyword matching one contact and one department name yields those two items in
            // their original order.
            for (Serializable colleague : mColleagueList) {
                if (colleague instanceof Contact && TextSearcher.contains(query.t9, ((Contact)colleague).getUserName(), query.text)) {
                    mFilterList.add(colleague);
                }
                if (colleague instanceof CompanyDepart && TextSearcher.contains(query.t9, ((CompanyDepart)colleague).getName(), query.text)) {
                    mFilterList.add(colleague);
                }
            }
            mSubColleagueView.displaySearchData(mFilterList);
        }
    }

}
