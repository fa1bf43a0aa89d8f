/*
 * Hands out one shared SqlOpreateImpl, created on the first call and returned again by every later
 * call.
 */
package cn.talvotor.shell.netmeeting.sql;

import android.content.Context;

/**
 * 简单工厂模式对外提供操作数据库的API
 */
public class SqlFactory {

	private static SqlOpreateImpl sqlOpreate = null;

	public static SqlOpreateImpl getInstance(Context context) {
		if (sqlOpreate == null) {
			sqlOpreate = new SqlOpreateImpl(context);
		}
		return sqlOpreate;
	}
}
