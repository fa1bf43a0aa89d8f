package cn.talvotor.shell.unicomcenter.activity.common.model.inter;

import cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean;
import cn.talvotor.shell.unicomcenter.sqlitedb.cache.data.Contact;

import java.util.List;

/**
 * 格式化联系人数据
 * 
 */
public interface IFormatMemberList {

	/**
	 * 格式化联系人数据
	 * @param mContactArray
	 * @return
     */
	List<Contact> formatMemberList(List<Contact> mContactArray);

	/**
	 * 格式化oa同事的数据
	 * @param mContactArray
	 * @return
     */
	List<OaColleagueBean> formatColleagueList(List<Contact> mContactArray);


}
