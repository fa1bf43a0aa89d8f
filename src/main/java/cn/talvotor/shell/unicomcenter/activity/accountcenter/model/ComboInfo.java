/*
 * Holds one package record as a flat set of string fields, each mapped to a JSON key through
 * Gson's @SerializedName. Every value, including amounts, fees and times, stays a raw string. Any
 * numeric or date parsing is therefore left to the code that reads it, and nothing here checks
 * format or range.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComboInfo implements Serializable{
	
	/**
	 * The annotation value, not the Java field name, is the JSON key that Gson reads and writes.
	 * Fields can be renamed freely, but the key must match the server exactly, including case. A
	 * key absent from the response leaves the field null.
	 */
	@SerializedName("USER_ID")
	private String userId;
	@SerializedName("SURPLUS_MIN")
	private String surplusMin;
	@SerializedName("COMPANY_MONTH")
	private String companyMonth;
	@SerializedName("COMPANY_FEE")
	private String companyFee;
	@SerializedName("MINCONSUME")
	private String minConsume;
	@SerializedName("EFFECT_TIME")
	private String effectTime;
	/**
	 * The same INEFFECTIVE_TIME key appears in FunctionMap, so the two classes read their expiry
	 * values the same way.
	 */
	@SerializedName("INEFFECTIVE_TIME")
	private String inEffectiveTime;
	@SerializedName("AMOUNT")
	private String amount;
	@SerializedName("CALLCENTER_BALANCE")
	private String callCenterBalance;
	/**
	 * From here through entityCall the keys switch to lower camelCase. Changing them to the
	 * upper-case style used above would stop these fields from being filled.
	 */
	@SerializedName("sms")
	private String sms;
	@SerializedName("callOut")
	private String callOut;
	@SerializedName("mail")
	private String mail;
	@SerializedName("fax")
	private String fax;
	@SerializedName("entityCall")
	private String entityCall;
	@SerializedName("PACKAGE_INFO")
	private String packageInfo;
	/**
	 * Gson goes only by the annotation, so the lower-case t prefix on the field does not affect
	 * the JSON key TMIN_CONSUME.
	 */
	@SerializedName("TMIN_CONSUME")
	private String tMinConsume;
	@SerializedName("REST_DAY")
	private String restDay;
	
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getSurplusMin() {
		return surplusMin;
	}
	public void setSurplusMin(String surplusMin) {
		this.surplusMin = surplusMin;
	}
	public String getCompanyMonth() {
		return companyMonth;
	}
	public void setCompanyMonth(String companyMonth) {
		this.companyMonth = companyMonth;
	}
	public String getCompanyFee() {
		return companyFee;
	}
	public void setCompanyFee(String companyFee) {
		this.companyFee = companyFee;
	}
	public String getMinConsume() {
		return minConsume;
	}
	public void setMinConsume(String minConsume) {
		this.minConsume = minConsume;
	}
	public String getEffectTime() {
		return effectTime;
	}
	public void setEffectTime(String effectTime) {
		this.effectTime = effectTime;
	}
	public String getInEffectiveTime() {
		return inEffectiveTime;
	}
	public void setInEffectiveTime(String inEffectiveTime) {
		this.inEffectiveTime = inEffectiveTime;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getCallCenterBalance() {
		return callCenterBalance;
	}
	public void setCallCenterBalance(String callCenterBalance) {
		this.callCenterBalance = callCenterBalance;
	}
	public String getSms() {
		return sms;
	}
	public void setSms(String sms) {
		this.sms = sms;
	}
	public String getCallOut() {
		return callOut;
	}
	public void setCallOut(String callOut) {
		this.callOut = callOut;
	}
	public String getMail() {
		return mail;
	}
	public void setMail(String mail) {
		this.mail = mail;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getEntityCall() {
		return entityCall;
	}
	public void setEntityCall(String entityCall) {
		this.entityCall = entityCall;
	}
	public String getPackageInfo() {
		return packageInfo;
	}
	public void setPackageInfo(String packageInfo) {
		this.packageInfo = packageInfo;
	}
	/**
	 * The accessor names keep the field's lower-case t, which gives gettMinConsume and
	 * settMinConsume. Callers must use these exact names.
	 */
	public String gettMinConsume() {
		return tMinConsume;
	}
	public void settMinConsume(String tMinConsume) {
		this.tMinConsume = tMinConsume;
	}
	public String getRestDay() {
		return restDay;
	}
	public void setRestDay(String restDay) {
		this.restDay = restDay;
	}




	
	
}
