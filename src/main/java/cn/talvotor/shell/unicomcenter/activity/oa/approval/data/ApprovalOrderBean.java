/*
 * Adds nothing to SortBean; approval ordering uses this type and gets every field and method from
 * the parent.
 */
package cn.talvotor.shell.unicomcenter.activity.oa.approval.data;

import cn.talvotor.shell.unicomcenter.data.common.FilterPopwindow.SortBean;

public class ApprovalOrderBean extends SortBean{
}
