/*
 * Four kinds of add-member list item, each with a fixed public integer id from 0 to 3.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.enums;

/**
 * 群管理添加群成员对应类型
 * 
 */
public enum ImAddMemberTypeE {

	// 首页头部
	HOME_TITLE(0),

	// 用户
	MEMBER(1),

	// 部门
	DEPART(2),
	
	// 成员数量
	MEMBER_SIZE(3);

	public final int id;

	private ImAddMemberTypeE(int id) {
		this.id = id;
	}

}
