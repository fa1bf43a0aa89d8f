/*
 * Groups three parts of an account-center payload: one ComboInfo, one UserCheckState and a list of
 * FunctionMap entries. It has plain getters and setters with no validation. Being Serializable,
 * the whole object can be passed along as one value.
 */
package cn.talvotor.shell.unicomcenter.activity.accountcenter.model;

import java.io.Serializable;
import java.util.List;

public class CenterData implements Serializable{
	
	private ComboInfo comboInfo;
	private UserCheckState userCheckState;
	/**
	 * May be null or empty; callers should check it before iterating.
	 */
	private List<FunctionMap> functionMap;
	
	public ComboInfo getComboInfo() {
		return comboInfo;
	}
	public void setComboInfo(ComboInfo comboInfo) {
		this.comboInfo = comboInfo;
	}
	public UserCheckState getUserCheckState() {
		return userCheckState;
	}
	public void setUserCheckState(UserCheckState userCheckState) {
		this.userCheckState = userCheckState;
	}
	public List<FunctionMap> getFunctionMap() {
		return functionMap;
	}
	public void setFunctionMap(List<FunctionMap> functionMap) {
		this.functionMap = functionMap;
	}
	
	
	

}
