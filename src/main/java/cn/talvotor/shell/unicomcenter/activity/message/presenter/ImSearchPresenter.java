package cn.talvotor.shell.unicomcenter.activity.message.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.R;
import cn.talvotor.shell.unicomcenter.activity.message.model.ImSearchImpl;
import cn.talvotor.shell.unicomcenter.activity.message.model.inter.ImSearchModel;
import cn.talvotor.shell.unicomcenter.activity.message.view.inter.ISearchView;
import cn.talvotor.shell.unicomcenter.data.message.SearchConversationFrame;
import cn.talvotor.shell.unicomcenter.data.message.SearchResultBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.GTHDBManager;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;
import cn.talvotor.shell.unicomcenter.utils.netease.IdConvertImId;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextQuery;
import cn.talvotor.shell.unicomcenter.utils.pinyin.TextSearcher;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Describe 搜索模块逻辑处理层
 */

public class ImSearchPresenter{

    private ImSearchModel mSearchModel;
    private ISearchView mSearchView;
    private List<Contact> mTempContacts = new ArrayList<>();
    private List<SearchConversationFrame> mTempGroups = new ArrayList<>();
    private List<SearchResultBean> mData = new ArrayList<>();
    private List<SearchConversationFrame> mGroupList;
    private List<Contact> mSearchList;
    private Context mCtx;

    public ImSearchPresenter(Context ctx, ISearchView mSearchView){
        this.mSearchView = mSearchView;
        this.mCtx = ctx;

        mSearchModel = new ImSearchImpl();
        mGroupList = mSearchModel.queryAllChatGroup();
        mSearchList = GTHDBManager.getInstance().queryContactCache();
    }

    /**
     * 筛选出所有符合条件的列表
     * @param searchInfo 搜索关键字或者拼音
     */
    public void filterSaneData(final String searchInfo){
        if(TextUtils.isEmpty(searchInfo)){
            mTempGroups.clear();
            mSearchView.showDefaultView();
        }else{
            TextQuery query = new TextQuery(searchInfo);
            mData.clear();
            // 筛选出所有符合条件的用户
            mTempContacts.clear();
            if(mSearchList != null && !mSearchList.isEmpty()){
                for(Contact contact : mSearchList){
                    if(TextSearcher.contains(query.t9, contact.getUserName(), query.text)){
                        mTempContacts.add(contact);
                    }
                }
                if(!mTempContacts.isEmpty()){
                    SearchResultBean colleagueBean = new SearchResultBean();
                    colleagueBean.setGroupType(0);
                    colleagueBean.setGroupDes(mCtx.getString(R.string.work_contact_people));
                    colleagueBean.setGroupData(mTempContacts);
                    mData.add(colleagueBean);
                }
            }

            // 筛选出所有符合条件的会话
            mTempGroups.clear();
            if(mGroupList != null && !mGroupList.isEmpty()){
                for(SearchConversationFrame conversation : mGroupList){
                    if(TextSearcher.contains(query.t9, conversation.getGroupName(), query.text)){
                        mTempGroups.add(conversation);
                    }
                }
                if(!mTempGroups.isEmpty()){
                    SearchResultBean groupBean = new SearchResultBean();
                    groupBean.setGroupType(1);
                    groupBean.setGroupDes(mCtx.getString(R.string.common_im_group));
                    groupBean.setGroupData(mTempGroups);
                    mData.add(groupBean);
                }
            }

            if(!mData.isEmpty()){
                mSearchView.fillSearchResultList(mData);
            }else{
                mSearchView.showEmtpyView();
            }
        }
    }

    /**
     * 两个字符串长的是否包含短的那个
     *
     * @param sourceStr 被比较的字符串
     * @param filterStr 筛选条件
     * @return boolean
     */
    private boolean filterString(String sourceStr, String filterStr){
        return sourceStr != null && filterStr != null && sourceStr.contains(filterStr);
    }

    /**
     * 每个类型的数据只展示10条数据
     */
    private Vector<SearchConversationFrame> subList(Vector<SearchConversationFrame> conversations){
        Vector<SearchConversationFrame> list = new Vector<>();
        for (int i = 0; i < 10; i++){
            list.add(conversations.get(i));
        }

        return list;
    }


    public void clickItemToChat(int section, int position){
        if(!mData.isEmpty() && section < mData.size()){
            SearchResultBean bean = mData.get(section);
            if(bean.getGroupData() != null && !bean.getGroupData().isEmpty() && position < bean.getGroupData().size()){
                if(bean.getGroupType() == 0){
                    Contact user = (Contact)bean.getGroupData().get(position);
                    mSearchView.startChatActivity(SessionTypeEnum.P2P, IdConvertImId.getImId(user.getUserId()));
                }else{
                    SearchConversationFrame group = (SearchConversationFrame)bean.getGroupData().get(position);
                    mSearchView.startChatActivity(SessionTypeEnum.Team, group.getGroupId());
                }
            }
        }
    }
}
