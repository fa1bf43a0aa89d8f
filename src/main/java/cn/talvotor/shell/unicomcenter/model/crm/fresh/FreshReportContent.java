/*
 * Holds a report's plan text and summary text as two independent strings; both start null and are
 * set only through the setters.
 */
package cn.talvotor.shell.unicomcenter.model.crm.fresh;

public class FreshReportContent {
	
	private String plan;
	private String sumUp;
	
	public String getSumUp() {
		return sumUp;
	}
	public void setSumUp(String sumUp) {
		this.sumUp = sumUp;
	}
	public String getPlan() {
		return plan;
	}
	public void setPlan(String plan) {
		this.plan = plan;
	}
	
	

}
