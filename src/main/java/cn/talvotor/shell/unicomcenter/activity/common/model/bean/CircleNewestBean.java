/*
 * Holds one TrendListBean value on a BaseBean subclass, read and written through its getter and
 * setter.
 */
package cn.talvotor.shell.unicomcenter.activity.common.model.bean;

import cn.talvotor.shell.unicomcenter.activity.oa.circle.model.TrendListBean;
import cn.talvotor.shell.unicomcenter.data.common.BaseBean;

public class CircleNewestBean extends BaseBean{
	TrendListBean dynamic;

	public TrendListBean getDynamic() {
		return dynamic;
	}

	public void setDynamic(TrendListBean dynamic) {
		this.dynamic = dynamic;
	}



}
