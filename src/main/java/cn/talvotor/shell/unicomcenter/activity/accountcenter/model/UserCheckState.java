/*
 * Carries the user's check results as plain strings mapped from upper-case JSON keys via Gson.
 * There are five state codes, SM, SF, BD, SJ and YX. Only SM, SF and BD also have an _INFO text
 * and an unpass-reason field. Nothing here interprets the codes or ties a state to its reason;
 * that is left to whoever reads the object.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCheckState implements Serializable{
	
	/**
	 * Each state field holds whatever string the server sends. A key absent from the response
	 * leaves the field null, so readers must tell null apart from an actual state value.
	 */
	@SerializedName("CHECK_STATE_SM")
	private String checkStateSm;
	@SerializedName("CHECK_STATE_SF")
	private String checkStateSf;
	@SerializedName("CHECK_STATE_BD")
	private String checkStateBd;
	/**
	 * SJ and YX carry only a state, with no matching _INFO or reason field in this class.
	 */
	@SerializedName("CHECK_STATE_SJ")
	private String checkStateSj;
	@SerializedName("CHECK_STATE_YX")
	private String checkStateYx;
	/**
	 * The _INFO fields sit beside the state codes of the same suffix. SM_INFO goes with
	 * CHECK_STATE_SM, and likewise for SF and BD.
	 */
	@SerializedName("CHECK_STATE_SM_INFO")
	private String checkStateSmInfo;
	@SerializedName("CHECK_STATE_SF_INFO")
	private String checkStateSfInfo;
	@SerializedName("CHECK_STATE_BD_INFO")
	private String checkStateBdInfo;
	/**
	 * Each reason field pairs with the state of the same prefix. The class does not clear these
	 * when a state changes, so stale text can remain after a setter updates only the state.
	 */
	@SerializedName("SM_UNPASSREASON")
	private String smUnpassReason;
	@SerializedName("SF_UNPASSREASON")
	private String sfUnpassReason;
	@SerializedName("BD_UNPASSREASON")
	private String bdUnpassReason;
	public String getCheckStateSm() {
		return checkStateSm;
	}
	public void setCheckStateSm(String checkStateSm) {
		this.checkStateSm = checkStateSm;
	}
	public String getCheckStateSf() {
		return checkStateSf;
	}
	public void setCheckStateSf(String checkStateSf) {
		this.checkStateSf = checkStateSf;
	}
	public String getCheckStateBd() {
		return checkStateBd;
	}
	public void setCheckStateBd(String checkStateBd) {
		this.checkStateBd = checkStateBd;
	}
	public String getCheckStateSj() {
		return checkStateSj;
	}
	public void setCheckStateSj(String checkStateSj) {
		this.checkStateSj = checkStateSj;
	}
	public String getCheckStateYx() {
		return checkStateYx;
	}
	public void setCheckStateYx(String checkStateYx) {
		this.checkStateYx = checkStateYx;
	}
	public String getCheckStateSmInfo() {
		return checkStateSmInfo;
	}
	public void setCheckStateSmInfo(String checkStateSmInfo) {
		this.checkStateSmInfo = checkStateSmInfo;
	}
	public String getCheckStateSfInfo() {
		return checkStateSfInfo;
	}
	public void setCheckStateSfInfo(String checkStateSfInfo) {
		this.checkStateSfInfo = checkStateSfInfo;
	}
	public String getCheckStateBdInfo() {
		return checkStateBdInfo;
	}
	public void setCheckStateBdInfo(String checkStateBdInfo) {
		this.checkStateBdInfo = checkStateBdInfo;
	}
	public String getSmUnpassReason() {
		return smUnpassReason;
	}
	public void setSmUnpassReason(String smUnpassReason) {
		this.smUnpassReason = smUnpassReason;
	}
	public String getSfUnpassReason() {
		return sfUnpassReason;
	}
	public void setSfUnpassReason(String sfUnpassReason) {
		this.sfUnpassReason = sfUnpassReason;
	}
	public String getBdUnpassReason() {
		return bdUnpassReason;
	}
	public void setBdUnpassReason(String bdUnpassReason) {
		this.bdUnpassReason = bdUnpassReason;
	}
	
	

}
