/*
 * Builds the colleague address book from the local contact cache and filters it by keyword for an
 * IColleagueView. getColleagueList reads the cached contacts and fills them through
 * DataManager.fillUsertData. It then sorts them with ContactPinyinComparator and groups them into
 * one OaColleagueBean per letter, keeping the result in colleagueList. filterColleagueByWord works
 * only on that stored list, so getColleagueList must run before any filtering. saveContacts asks
 * ContactLoader to load contacts, which is separate from the cache read done here.
 */
package cn.talvotor.shell.unicomcenter.activity.addressbook.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.addressbook.model.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.addressbook.views.IColleagueView;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.adapter.im.ContactPinyinComparator;
import cn.talvotor.shell.unicomcenter.api.common.ContactLoader;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：同事操作类
 */
public class ColleaguePresenter {
    //同事列表
    private List<OaColleagueBean> colleagueList;
    /**
     * Reused between searches: it is cleared and refilled each time, so the view receives the same
     * list object on every non-empty search.
     */
    private List<OaColleagueBean> filterList = new ArrayList<>();
    private Context mContext;
    private IColleagueView mIColleagueView;

    public ColleaguePresenter(Context context, IColleagueView colleagueView) {
        mContext = context;
        mIColleagueView = colleagueView;
    }

    /**
     * 功能描述：获得更新后的同事列表
     *
     * @return 联系人信息
     */
    public List<Contact> getContactList() {
        return GTHDBManager.getInstance().queryContactCache();
    }

    /**
     * 功能描述：保存联系人
     */
    public void saveContacts() {
        ContactLoader.getInstance(mContext).loadContact();
    }

    /**
     * 获得同事集合
     *
     * @return 同事集合
     */
    public List<OaColleagueBean> getColleagueList() {
        // A fresh list is assigned on every call. An empty cache, an empty fill result or any
        // exception therefore leaves colleagueList as an empty list rather than the previous
        // groups.
        colleagueList = new ArrayList<>();
        try {
            ContactPinyinComparator mComparator = new ContactPinyinComparator();
            List<Contact> list = getContactList();
            if (null != list && list.size() > 0) {
                List<Contact> contactList = DataManager.fillUsertData(list);
                if (contactList != null && contactList.size() > 0) {
                    Collections.sort(contactList, mComparator);// 根据a-z进行排序源数据
                    // 为了那个右边的搜索条准备，这里计算各个字母出现的位置
                    Map<String, Integer> markMap = new HashMap<>();
                    for (int i = 0; i < contactList.size(); i++) {
                        // 按索引放入字符的位置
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
                    return colleagueList;
                }
            }
        } catch (Exception e) {
            return colleagueList;
        }
        return colleagueList;
    }

    /**
     * 功能描述：根据关键字过滤同事
     *
     * @param filterStr 过滤字符
     */
    public void filterColleagueByWord(String filterStr) {
        //根据不同的查询条件进行查询
        if (TextUtils.isEmpty(filterStr)) {
            // An empty keyword shows the full grouped list built by getColleagueList again.
            mIColleagueView.fillColleagueData(colleagueList);
        } else {
            filterList.clear();
            // Each contact's user name is tested with TextSearcher.contains using the query's t9
            // and text fields. Matches are collected group by group, which keeps the letter order
            // of colleagueList.
            TextQuery query = new TextQuery(filterStr);
            List<Contact> contactList = new ArrayList<>();
            for (OaColleagueBean colleague : colleagueList) {
                for (Contact contact : colleague.getColleagueList()) {
                    if (TextSearcher.contains(query.t9, contact.getUserName(), query.text)) {
                        contactList.add(contact);
                    }
                }
            }

            // Regroups the matches by letter with the same index-map scheme as getColleagueList. A
            // keyword that matches contacts under B and D yields just a B group and a D group.
            Map<String, Integer> markMap = new HashMap<>();
            for (int i = 0; i < contactList.size(); i++) {
                // 按索引放入字符的位置
                if (!markMap.containsKey(contactList.get(i).getLetter())) {
                    markMap.put(contactList.get(i).getLetter(), filterList.size());
                    OaColleagueBean oaColleagueBean = new OaColleagueBean();
                    oaColleagueBean.setLetter(contactList.get(i).getLetter());
                    oaColleagueBean.getColleagueList().add(contactList.get(i));
                    filterList.add(oaColleagueBean);
                } else {
                    Integer mark = markMap.get(contactList.get(i).getLetter());
                    OaColleagueBean markColleague = filterList.get(mark);
                    markColleague.getColleagueList().add(contactList.get(i));
                }
            }
            // When nothing matches, the empty view is shown instead of an empty list.
            if (filterList.size() == 0) {
                mIColleagueView.displayEmptyView();
            } else {
                mIColleagueView.fillColleagueData(filterList);
            }
        }

    }
}
