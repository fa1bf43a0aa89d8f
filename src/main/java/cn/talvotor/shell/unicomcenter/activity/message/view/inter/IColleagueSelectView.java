/*
 * Contract for a colleague picker screen: a presenter sets the list and filter adapters, fills the
 * header, user and radio contact lists, inserts or removes header items by position, drives the
 * submit button's enabled state, text and image, shows or hides loading, reads the search text and
 * logged-in user id, and navigates to a chat or closes the page.
 */
package cn.talvotor.shell.unicomcenter.activity.message.view.inter;

import android.content.Context;
import android.widget.ListView;

import cn.talvotor.shell.unicomcenter.activity.common.views.impl.ICommonToast;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;

public interface IColleagueSelectView extends ICommonToast {

    void setListViewAdapter();

    void setFilterAdapter();

    void closePage();

    void setSearchEtData(String text);

    void setHeadData(List<Contact> contacts);

    void insertHeadItem(int position);

    void removeHeadItem(int position);

    void setRadioContactData(List<Contact> contacts);

    void navToChatPage(Context context, String sessionId, SessionTypeEnum contactType);

    void setSubmitBtn(boolean enable);

    void setSubmitBtnText(String text);

    void setLoadViewVisibility(int visibility);

    void setSubmitBtnSrc(int resId);

    String getEditTextStr();

    /**
     * Hands out the ListView widget itself, so callers can act on it directly rather than through
     * this interface.
     */
    ListView getListView();

    void setUserData(List<Contact> users);

    /**
     * 获取当前登录用户UserID
     *
     * @return 当前登录用户UserID
     */
    String getLoginUserId();
}
