/*
 * Bundles one entity's name, label and id field name with its layout, a single data record, a list
 * of records, the field definitions and an integer-to-integer map. The three names come from the
 * constructor. Everything else starts null and is filled through setters.
 */
package cn.talvotor.shell.unicomcenter.model;

import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayout;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/*
 * 系统默认布局的实体Entity
 */
public class CustomizableLayoutJsonEntity implements Serializable {

	private String entityName;
	private String entityLabel;
	/**
	 * Set only by the constructor; with no setter it stays fixed for the object's life.
	 */
	private String idFieldName;
	private CustomizableLayout layout;
	/**
	 * One record as key-value pairs, while dataList holds several such records.
	 */
	private Map<String, String> data;
	private List<Map<String, String>> dataList;
	private List<CustomizableLayoutField> fields;
	private Map<Integer,Integer> otherData;

	public CustomizableLayoutJsonEntity(String entityName, String entityLable, String idFieldName) {
		super();
		this.entityName = entityName;
		this.entityLabel = entityLable;
		this.idFieldName = idFieldName;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityLabel() {
		return entityLabel;
	}

	public void setEntityLabel(String entityLabel) {
		this.entityLabel = entityLabel;
	}

	public String getIdFieldName() {
		return idFieldName;
	}

	public CustomizableLayout getLayout() {
		return layout;
	}

	public void setLayout(CustomizableLayout layout) {
		this.layout = layout;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}

	public List<Map<String, String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public List<CustomizableLayoutField> getFields() {
		return fields;
	}

	public void setFields(List<CustomizableLayoutField> fields) {
		this.fields = fields;
	}

	public Map<Integer, Integer> getOtherData() {
		return otherData;
	}

	public void setOtherData(Map<Integer, Integer> otherData) {
		this.otherData = otherData;
	}

	@Override
	public String toString() {
		// Leaves out otherData, so differences there do not show in the printed text.
		return "CustomizableLayoutJsonEntity [entityName=" + entityName + ", entityLabel=" + entityLabel + ", idFieldName=" + idFieldName
				+ ", layout=" + layout + ", data=" + data + ", dataList=" + dataList + ", fields=" + fields + "]";
	}

}
