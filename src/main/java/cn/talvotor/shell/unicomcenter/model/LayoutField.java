/*
 * Describes one layout field by name, type and display label, plus data for one kind of input: a
 * map of options, a date type, a row count, or a lookup entity with the fields to show. Each
 * constructor fills the common three and at most one of those kinds, leaving the rest null.
 * Setters can change any field later.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.util.Map;

/**
 * 功能：字段信息entity
 *
 */
public class LayoutField {

	private String fieldName;
	private String fieldType;
	private String displayLabel;
	private Map<String, String> options;
	private String dateType;
	private String rows;				// the number of rows
	private String lookupEntity;		// 参照Entity
	private String lookupShowFields;	// 字段名 

	public LayoutField(String fieldName, String fieldType, String displayLabel) {
		super();
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;

		this.options = null;
		this.dateType = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * Stores the options map by reference, so later changes to the caller's map show here.
	 */
	public LayoutField(String fieldName, String fieldType, String displayLabel, Map<String, String> options) {
		super();
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.options = options;

		this.dateType = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * With four arguments, a String selects this date variant, an Integer the row-count one, and a
	 * Map the options one. A bare null is ambiguous and does not compile.
	 */
	public LayoutField(String fieldName, String fieldType, String displayLabel, String dateType) {
		super();
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.dateType = dateType;
		
		this.options = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	public LayoutField(String fieldName, String fieldType, String displayLabel, Integer rows) {
		super();
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		// A null rows argument goes through String.valueOf(Object) and is stored as the text
		// "null", while 12 becomes "12".
		this.rows = String.valueOf(rows);
		
		this.dateType = null;
		this.options = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * The fifth argument is what separates this lookup variant from the four-argument date
	 * constructor, even though both take Strings.
	 */
	public LayoutField(String fieldName, String fieldType, String displayLabel, String lookupEntity, String lookupShowFields) {
		super();

		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.lookupEntity = lookupEntity;
		this.lookupShowFields = lookupShowFields;
		
		this.options = null;
		this.dateType = null;
		this.rows = null;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getFieldType() {
		return fieldType;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public String getDisplayLabel() {
		return displayLabel;
	}

	public void setDisplayLabel(String displayLabel) {
		this.displayLabel = displayLabel;
	}

	public Map<String, String> getOptions() {
		return options;
	}

	public void setOptions(Map<String, String> options) {
		this.options = options;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	public String getRows() {
		return rows;
	}

	public void setRows(String rows) {
		this.rows = rows;
	}

	public String getLookupEntity() {
		return lookupEntity;
	}

	public void setLookupEntity(String lookupEntity) {
		this.lookupEntity = lookupEntity;
	}

	public String getLookupShowFields() {
		return lookupShowFields;
	}

	public void setLookupShowFields(String lookupShowFields) {
		this.lookupShowFields = lookupShowFields;
	}

}
