/*
 * Implements IFormatMemberList as a stateless pass-through to static DataManager helpers. Contact
 * lists are filled through fillUsertData, and colleague beans are built through fillColleagueData.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.impl;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.DataManager;
import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.activity.common.model.inter.IFormatMemberList;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

public class FormatMemberListImpl implements IFormatMemberList {

  @Override
  public List<Contact> formatMemberList(List<Contact> members) {
    // sqlite联系人数据填充
    return DataManager.fillUsertData(members);
  }

  @Override
  public List<OaColleagueBean> formatColleagueList(List<Contact> mContactArray) {
    // Returns whatever list DataManager builds from the given contacts.
    return DataManager.fillColleagueData(mContactArray);
  }

}
