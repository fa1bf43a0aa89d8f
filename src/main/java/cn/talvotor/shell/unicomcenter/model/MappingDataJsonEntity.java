/*
 * Holds a destination name, value and label, plus a list of lists of the same type, so entries can
 * nest into a tree. The class offers only getters, and nothing in it assigns the fields.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 此类主要用于自定义布局 字段对应表时
 */
@SuppressWarnings("serial")
public class MappingDataJsonEntity  implements Serializable {

	private String destName;	// 关系字段名
	private String destValue;	// 关系ID
	private String destLabel;	// 关系名称
	private ArrayList<ArrayList<MappingDataJsonEntity>> details;	// 详细字段

	public String getDestName() {
		return destName;
	}
	public String getDestValue() {
		return destValue;
	}
	public String getDestLabel() {
		return destLabel;
	}
	public ArrayList<ArrayList<MappingDataJsonEntity>> getDetails() {
		return details;
	}
}
