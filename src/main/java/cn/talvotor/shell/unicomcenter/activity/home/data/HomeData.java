/*
 * Response bean for the home screen that gathers six lists and five counters, plus a company
 * creation time, in one object. It extends BaseBean and adds only plain accessors. Each getter
 * hands back the stored list reference itself, so a caller that changes the returned list also
 * changes the list held here. Nothing ties a counter to the size of a list. A list that was never
 * set stays null, while an int field that was never set stays 0.
 */
package cn.talvotor.shell.unicomcenter.activity.home.data;

import cn.talvotor.shell.unicomcenter.model.BaseBean;

import java.util.List;

public class HomeData extends BaseBean {
	
	/**
	 * Uses the same ApprovalForMe type as the approval list records, so those objects can be
	 * passed on directly.
	 */
	private List<ApprovalForMe> approvalsForMe;// 提交给我的审批
	private List<MyApproval> myApprovals;// 我提交的审批
	private List<MyReport> myReports; // 我的工作报告
	private List<ReportForMe> reportsForMe;// 提交给我的工作报告
	private List<Announcement> announcements;// 公告
	private List<MissedCall> missCalls; // 未接来电
	private int noReadNumOfReportForMe; // 提交给我的未读工作报告数量
	private int noReadNumOfMyReport;// 我的工作报告未读数量
	private int noReadNumOfAnnouncement; // 公告未读数量
	/**
	 * A plain int supplied from outside; it is never derived from approvalsForMe here.
	 */
	private int noApplyNumOfApprovalForMe; // 提交给我的未通过审批数量
	private int noApplyNumOfMyApply; // 我提交的未通过审批数量
	/**
	 * Held as a long, while the approval beans keep their times as Strings, so the two are
	 * compared or formatted differently.
	 */
	private long companyCreatedOn;


	public List<ApprovalForMe> getApprovalsForMe() {
		return approvalsForMe;
	}

	public void setApprovalsForMe(List<ApprovalForMe> approvalsForMe) {
		this.approvalsForMe = approvalsForMe;
	}

	public List<MyApproval> getMyApprovals() {
		return myApprovals;
	}

	public void setMyApprovals(List<MyApproval> myApprovals) {
		this.myApprovals = myApprovals;
	}

	public List<ReportForMe> getReportsForMe() {
		return reportsForMe;
	}

	public void setReportsForMe(List<ReportForMe> reportsForMe) {
		this.reportsForMe = reportsForMe;
	}


	public List<MyReport> getMyReports() {
		return myReports;
	}

	public void setMyReports(List<MyReport> myReports) {
		this.myReports = myReports;
	}

	public List<Announcement> getAnnouncements() {
		return announcements;
	}

	public void setAnnouncements(List<Announcement> announcements) {
		this.announcements = announcements;
	}

	public List<MissedCall> getMissCalls() {
		return missCalls;
	}

	public void setMissCalls(List<MissedCall> missCalls) {
		this.missCalls = missCalls;
	}

	public int getNoReadNumOfReportForMe() {
		return noReadNumOfReportForMe;
	}

	public void setNoReadNumOfReportForMe(int noReadNumOfReportForMe) {
		this.noReadNumOfReportForMe = noReadNumOfReportForMe;
	}

	public int getNoReadNumOfMyReport() {
		return noReadNumOfMyReport;
	}

	public void setNoReadNumOfMyReport(int noReadNumOfMyReport) {
		this.noReadNumOfMyReport = noReadNumOfMyReport;
	}

	public int getNoReadNumOfAnnouncement() {
		return noReadNumOfAnnouncement;
	}

	public void setNoReadNumOfAnnouncement(int noReadNumOfAnnouncement) {
		this.noReadNumOfAnnouncement = noReadNumOfAnnouncement;
	}

	public int getNoApplyNumOfApprovalForMe() {
		return noApplyNumOfApprovalForMe;
	}

	public void setNoApplyNumOfApprovalForMe(int noApplyNumOfApprovalForMe) {
		this.noApplyNumOfApprovalForMe = noApplyNumOfApprovalForMe;
	}

	public int getNoApplyNumOfMyApply() {
		return noApplyNumOfMyApply;
	}

	public void setNoApplyNumOfMyApply(int noApplyNumOfMyApply) {
		this.noApplyNumOfMyApply = noApplyNumOfMyApply;
	}

	public long getCompanyCreatedOn() {
		return companyCreatedOn;
	}

	public void setCompanyCreatedOn(long companyCreatedOn) {
		this.companyCreatedOn = companyCreatedOn;
	}
	
	

}
