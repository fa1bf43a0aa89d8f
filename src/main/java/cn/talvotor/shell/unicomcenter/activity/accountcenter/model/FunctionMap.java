/*
 * Describes one function entry in the account-center list: its category, name, activation and
 * expiry times, switch value and status. Category, switch and status are ints, so under Gson a
 * missing key leaves them at 0. A non-numeric value in those keys makes parsing fail rather than
 * give a string.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FunctionMap implements Serializable{
	
	@SerializedName("FUNCTION_CATEGORY")
	private int functionCategory;
	@SerializedName("FUNCTION_NAME")
	private String functionName;
	@SerializedName("ACTIVATE_TIME")
	private String activateTime;
	@SerializedName("INEFFECTIVE_TIME")
	private String inEffectiveTime;
	/**
	 * switch is a reserved word in Java, so the JSON key SWITCH is bound to the field
	 * functionSwitch through the annotation.
	 */
	@SerializedName("SWITCH")
	private int functionSwitch;
	@SerializedName("FCSTATUS")
	private int fcstatus;
	public int getFunctionCategory() {
		return functionCategory;
	}
	public void setFunctionCategory(int functionCategory) {
		this.functionCategory = functionCategory;
	}
	public String getFunctionName() {
		return functionName;
	}
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
	public String getActivateTime() {
		return activateTime;
	}
	public void setActivateTime(String activateTime) {
		this.activateTime = activateTime;
	}
	public String getInEffectiveTime() {
		return inEffectiveTime;
	}
	public void setInEffectiveTime(String inEffectiveTime) {
		this.inEffectiveTime = inEffectiveTime;
	}
	public int getFunctionSwitch() {
		return functionSwitch;
	}
	public void setFunctionSwitch(int functionSwitch) {
		this.functionSwitch = functionSwitch;
	}
	public int getFcstatus() {
		return fcstatus;
	}
	public void setFcstatus(int fcstatus) {
		this.fcstatus = fcstatus;
	}
	
	

}
