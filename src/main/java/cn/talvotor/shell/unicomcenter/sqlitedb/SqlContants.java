/*
 * Holds table-name string constants used by the SQLite code.
 */
package cn.talvotor.shell.unicomcenter.sqlitedb;

public class SqlContants {

	// 发起调研历史
	public static final String EVENT_RESEARCH_HIS_TB = "event_his_tb";

}
