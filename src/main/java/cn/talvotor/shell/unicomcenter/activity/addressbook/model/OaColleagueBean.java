package cn.talvotor.shell.unicomcenter.activity.addressbook.model;

/**
 * 按首字母分组的同事列表的一组：索引字母和该字母下的同事（字段与 common.model.bean.OaColleagueBean 相同）
 */
public class OaColleagueBean extends cn.talvotor.shell.unicomcenter.activity.common.model.bean.OaColleagueBean {
}
