/*
 * Loads enabled users from the server, groups them into letter sections and tracks single or multi
 * selection for a view implementing ICrmSelectColleagueView. initData fills mColleagueList, and
 * filterColleagueByWord builds mFilterList from it. While mFilterList is non-empty, every
 * selection call reads section and position against it; otherwise it reads them against
 * mColleagueList. Selection is stored as isCheck 1 or 0 on each Contact, and backData serialises
 * the checked contacts of mColleagueList to JSON.
 */
package cn.talvotor.shell.unicomcenter.activity.crm.common.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.crm.common.view.ICrmSelectColleagueView;
import cn.talvotor.shell.unicomcenter.adapter.im.ContactPinyinComparator;
import cn.talvotor.shell.unicomcenter.model.DynamicListViewJsonEntity;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.StringUtils;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpResponseListener;
import cn.talvotor.shell.unicomcenter.utils.asyncokhttp.OkHttpUtil;
import cn.talvotor.shell.unicomcenter.utils.file.FileUrl;
import cn.talvotor.shell.unicomcenter.utils.json.JsonHelper;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectColleaguePresenter {

    private Context mContext;
    private ICrmSelectColleagueView mSelectColleagueView;
    /**
     * Sections from the last non-empty keyword filter. The list is cleared on every filter call,
     * and its emptiness is what the selection methods use to pick their target list.
     */
    private List<OaColleagueBean> mFilterList = new ArrayList<OaColleagueBean>();
    /**
     * Full section list from the last successful load, replaced as a whole on each response rather
     * than merged.
     */
    private List<OaColleagueBean> mColleagueList = new ArrayList<OaColleagueBean>();

    /**
     * mContext must be an Activity, because initData casts it for the HTTP call.
     */
    public SelectColleaguePresenter(Context mContext, ICrmSelectColleagueView ICrmSelectColleagueView) {
        this.mContext = mContext;
        this.mSelectColleagueView = ICrmSelectColleagueView;
    }


    /****
     * Description : 请求接口获取联系人
     **/

    public void initData(String searchCriteria) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("firstResult", String.valueOf(0));
        // Paging starts at 0 with Integer.MAX_VALUE as the limit, so one request asks for every
        // matching user.
        params.put("maxResults", String.valueOf(Integer.MAX_VALUE));
        params.put("entityName", "User");
        params.put("fieldNames", "userName@@@mobilePhone@@@userId@@@myAvatar");
        // 转义单引号，避免关键词破坏查询条件
        String escapedCriteria = searchCriteria == null ? null : searchCriteria.replace("'", "''");
        // The keyword is matched against both name and mobile number. Disabled users are excluded,
        // and results come back ordered by userName; the escaped value is concatenated straight
        // into the condition.
        params.put("criteria",
                "( userName like '%" + escapedCriteria + "%' or mobilePhone like '%" + escapedCriteria + "%' ) AND isDisabled<>1 order by userName ");
        OkHttpUtil.post((Activity) mContext, "mobileApp/queryListView", params, new OkHttpResponseListener() {
            @Override
            public void onSuccess(String result) {
                if (JsonHelper.checkErrorNodeExists(result)) {
                    mSelectColleagueView.displayTips("请求数据发生错误");
                    return;
                }
                DynamicListViewJsonEntity entity = JsonHelper.jsonToEntity(result);
                // A null or empty data list resets mColleagueList, so later selection or backData
                // calls do not act on stale results.
                if (entity.getData() == null || entity.getData().size() <= 0) {
                    mColleagueList = new ArrayList<OaColleagueBean>();
                    mSelectColleagueView.displayEmptyView();
                    return;
                }
                mSelectColleagueView.displayListView();
                mColleagueList = buildListViewData(entity.getData());
                mSelectColleagueView.displayView(mColleagueList);
            }

            @Override
            public void onFail(String errorMsg) {
                mSelectColleagueView.displayTips("请求数据发生错误");
            }
        });
    }

    /****
     * Description : 构建ListView数据
     **/

    private List<OaColleagueBean> buildListViewData(List<Map<String, String>> dataList) {
        List<Contact> contactList = new ArrayList<Contact>();
        List<OaColleagueBean> colleagueList = new ArrayList<OaColleagueBean>();
        for (Map<String, String> data : dataList) {
            Contact userBean = new Contact();
            userBean.setUserId(data.get("userId"));
            userBean.setUserName(data.get("userName"));
            String url = FileUrl.getImageUrlW100H100(data.get("myAvatar"));
            userBean.setMyAvatar(url);
            // Every loaded contact starts unchecked.
            userBean.setIsCheck(0);
            // The first char is upper-cased and kept only if it is a single A–Z letter, so a first
            // char of "b" gives "B" while "3" gives "#".
            String letter = StringUtils.getFirstChar(data.get("userName"));
            if (letter.toUpperCase().matches("[A-Z]")) {
                letter = letter.toUpperCase();
            } else {
                letter = "#";
            }
            userBean.setLetter(letter);
            contactList.add(userBean);
        }

        // markMap maps each letter to the index of its section in colleagueList. For example,
        // sorted letters A, A, B give section A with two contacts at index 0 and section B with
        // one at index 1. Because lookup is by letter, a letter that recurs later still lands in
        // its first section.
        if (!contactList.isEmpty()) {
            ContactPinyinComparator comparator = new ContactPinyinComparator();
            // Sorting before grouping fixes both the section order and the order inside each
            // section.
            Collections.sort(contactList, comparator);
            Map<String, Integer> markMap = new HashMap<String, Integer>();
            for (int i = 0; i < contactList.size(); i++) {
                if (!markMap.containsKey(contactList.get(i).getLetter())) {
                    markMap.put(contactList.get(i).getLetter(), colleagueList.size());
                    OaColleagueBean oaColleagueBean = new OaColleagueBean();
                    oaColleagueBean.setLetter(contactList.get(i).getLetter());
                    oaColleagueBean.getColleagueList().add(contactList.get(i));
                    colleagueList.add(oaColleagueBean);
                } else {
                    Integer mark = markMap.get(contactList.get(i).getLetter());
                    OaColleagueBean markColleague = colleagueList.get(mark);
                    markColleague.getColleagueList().add(contactList.get(i));
                }
            }
        }
        return colleagueList;
    }


    /****
     * Description : 回传选中联系人
     **/

    public void backData() {
        // Only mColleagueList is read, so selections made in the filtered view count here through
        // the shared Contact objects and handleColleague.
        List<Contact> contactList = new ArrayList<Contact>();
        for (OaColleagueBean oaColleague : mColleagueList) {
            for (Contact contact : oaColleague.getColleagueList()) {
                if (contact.getIsCheck() == 1) {
                    contactList.add(contact);
                }
            }
        }
        Gson gson = new Gson();
        // An empty selection serialises as "[]".
        String data = gson.toJson(contactList);
        mSelectColleagueView.backDataWithJson(data);
    }

    /****
     * Description : 根据关键词过滤
     **/

    public void filterColleagueByWord(String keyWords) {
        mFilterList.clear();
        // An empty keyword shows the full list and leaves mFilterList empty, which switches
        // selection back to mColleagueList.
        if (TextUtils.isEmpty(keyWords)) {
            mSelectColleagueView.displayView(mColleagueList);
        } else {

            TextQuery query = new TextQuery(keyWords);
            List<Contact> contactList = new ArrayList<Contact>();
            // Scanning mColleagueList section by section keeps its sorted order, so filtered
            // sections come out in the same letter order. They hold the same Contact objects, not
            // copies.
            for (OaColleagueBean colleague : mColleagueList) {
                for (Contact contact : colleague.getColleagueList()) {
                    // Matching uses the query's t9 and text forms against the user name only,
                    // unlike the server query, which also checks the mobile number.
                    if (TextSearcher.contains(query.t9, contact.getUserName(), query.text)) {
                        contactList.add(contact);
                    }
                }
            }

            Map<String, Integer> markMap = new HashMap<String, Integer>();
            for (int i = 0; i < contactList.size(); i++) {
                if (!markMap.containsKey(contactList.get(i).getLetter())) {
                    // 每读入一个不同的首字母，就在mapping中以当前的size值作为volume，
                    // 它恰好是所要插入元素的父节点的坐标
                    markMap.put(contactList.get(i).getLetter(), mFilterList.size());
                    OaColleagueBean oaColleagueBean = new OaColleagueBean();
                    oaColleagueBean.setLetter(contactList.get(i).getLetter());
                    oaColleagueBean.getColleagueList().add(contactList.get(i));
                    mFilterList.add(oaColleagueBean);
                } else {
                    Integer mark = markMap.get(contactList.get(i).getLetter());
                    OaColleagueBean markColleague = mFilterList.get(mark);
                    markColleague.getColleagueList().add(contactList.get(i));
                }
            }
            // With no match the empty view is shown and mFilterList stays empty.
            if (mFilterList.size() == 0) {
                mSelectColleagueView.displayEmptyView();
            } else {
                mSelectColleagueView.displayFilterView(mFilterList);
            }
        }
    }


    /****
     * Description : 设置单选
     **/

    public void setSingleSelection(int section, int position) {
        if (mFilterList.isEmpty()) {
            checkSingle(section, position, mColleagueList);
        } else {
            // Clearing the full list first matters, because checkSingle on mFilterList only clears
            // filtered contacts. A selection hidden by the filter would otherwise stay checked and
            // be returned by backData.
            for (OaColleagueBean colleague : mColleagueList) {
                for (Contact contact : colleague.getColleagueList()) {
                    contact.setIsCheck(0);
                }
            }
            checkSingle(section, position, mFilterList);
            // Copies the new check state to the contact with the same userId in mColleagueList.
            handleColleague(section, position, mFilterList);
        }

    }

    private void checkSingle(int section, int position, List<OaColleagueBean> colleagueList) {
        for (OaColleagueBean colleague : colleagueList) {
            for (Contact contact : colleague.getColleagueList()) {
                contact.setIsCheck(0);
            }
        }
        // section and position must be valid indices into the list passed in, after every contact
        // in it has been cleared.
        colleagueList.get(section).getColleagueList().get(position).setIsCheck(1);
        mSelectColleagueView.displayView(colleagueList);
    }

    /****
     * Description : 设置多选
     **/

    public void setMultiSelection(int section, int position) {
        if (mFilterList.isEmpty()) {
            checkMulti(section, position, mColleagueList);
        } else {
            checkMulti(section, position, mFilterList);
            handleColleague(section, position, mFilterList);
        }
    }


    private void checkMulti(int section, int position, List<OaColleagueBean> colleagueList) {
        // Toggles the state: 0 becomes 1, and any other value becomes 0.
        if (colleagueList.get(section).getColleagueList().get(position).getIsCheck() == 0) {
            colleagueList.get(section).getColleagueList().get(position).setIsCheck(1);
        } else {
            colleagueList.get(section).getColleagueList().get(position).setIsCheck(0);
        }
        // Refreshes through displayFilterView even when called with mColleagueList.
        mSelectColleagueView.displayFilterView(colleagueList);
    }



    /****
     * Description : 同步ListView
     **/

    private void handleColleague(int section, int position, List<OaColleagueBean> colleagueList) {
        for (OaColleagueBean colleague : mColleagueList) {
            for (Contact contact : colleague.getColleagueList()) {
                // The break leaves only the inner loop, so every section is still scanned and each
                // section's first contact with that userId is updated.
                if (colleagueList.get(section).getColleagueList().get(position).getUserId().equals(contact.getUserId())) {
                    contact.setIsCheck(colleagueList.get(section).getColleagueList().get(position).getIsCheck());
                    break;
                }
            }
        }

    }

    public void setFreshMulti(String fromType , String noticeRange, int section, int position) {
        // Same target-list rule as the selection methods, so the userId is read from the row the
        // section and position point to.
        List<OaColleagueBean> currentList = mFilterList.isEmpty() ? mColleagueList : mFilterList;
        // The range check is a substring test on noticeRange, so userId "12" passes against
        // "5,123". An empty noticeRange or any other fromType skips the check and toggles
        // directly.
        if ("noticeReturnRange".equals(fromType) && !TextUtils.isEmpty(noticeRange) && noticeRange.indexOf(currentList.get(section).getColleagueList().get(position).getUserId()) < 0) {
            mSelectColleagueView.displayTips("无法选择公告范围之外的用户");
        } else {
            setMultiSelection(section, position);
        }
    }
}
