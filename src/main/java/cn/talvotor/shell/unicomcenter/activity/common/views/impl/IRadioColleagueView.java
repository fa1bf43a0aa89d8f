package cn.talvotor.shell.unicomcenter.activity.common.views.impl;

import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

/**
 * 单选同事view接口
 */
public interface IRadioColleagueView {

    /**
     * 获取群组ID
     * 
     * @return
     */
    public String getGroupId();

    /**
     * TYPE 1是单聊、-1是选群主、
     * 
     * @return
     */
    public int getType();

    /**
     * 进来的来源 1、细粒度工单，2、审批转审批,3、审批加签
     * 
     * @return
     */
    public String getSource();

    /**
     * 转审批回显的条件
     * 
     * @return
     */
    public boolean getIsAppoint();

    /**
     * 搜索条件
     * 
     * @return
     */
    public String getSearchInfo();

    /**
     * 返回选择的同事
     * 
     * @param contact
     */
    public void radioSelectColleague(Contact contact);

    /**
     * 转审批成功
     */
    public void transferSuccess();

    /**
     * Counterpart of transferSuccess, called when the approval transfer does not succeed. message
     * carries the failure text from the caller.
     */
    public void transferFail(String message);
}
