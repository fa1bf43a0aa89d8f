/*
 * Describes one field of a customizable layout. It holds the field's identity (entity, name, type,
 * label), the data for its kind of input, and per-field state flags and values. Each constructor
 * fills the identity plus at most one kind of input data: pick-list entries, option items, a date
 * type, a row count, or lookup settings. The state fields are filled later through setters. clone
 * yields a copy whose lists and maps are the same instances as the original's.
 */
package cn.talvotor.shell.unicomcenter.model;

import cn.talvotor.shell.unicomcenter.data.common.TypeBean;
import cn.talvotor.shell.unicomcenter.layout.components.customizable.Option;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 功能：字段信息entity
 *
 */
public class CustomizableLayoutField implements Serializable, Cloneable {

	/**
	 * Fixed version tag for Java serialization; changing it makes earlier serialized instances
	 * fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = -5053412967314724078L;

	private String entityName;
	private String entityLabel;
	private String fieldName;
	private String fieldType;
	private String displayLabel;
	/**
	 * Set only by the pick-list constructor or its setter; null otherwise.
	 */
	private List<PickListEntry> listEntries;
	private List<Option> optionItems;
	private String dateType;
	/**
	 * Row count kept as text; the Integer constructor converts it, so 3 becomes "3".
	 */
	private String rows;
	private String lookupEntity;
	private String lookupShowFields;
	/**
	 * Only the lookup constructor assigns this map; every other constructor leaves it at its
	 * default null.
	 */
	private Map<String,String> fieldMapping;

	private boolean isCreatable;		// 是否可编辑
	private boolean isUpdatable;
	private boolean isCompute;			// 是否涉及计算字段
	private boolean autoLocation;		// 自动定位
	private String defaultValue;		// 默认值
	private boolean readable;			// 是否为readable
	private String value;				// 显示值
	private boolean hasSelected;		// 是否被选中
	private boolean isTouch;			// 记录该字段是否做过交互
	private boolean tempHasSelected;	// 临时是否被选中
	private String tempValueId;			// 临时ID
	private String valueId;				// 显示ID
	// 在线编辑保存的内容
	private String tempValue;

	// 判断是哪个section的部分
	private int section;

	// 业务数据自定义类型数组
	private List<TypeBean> customList;

	/**
	 * Leaves every field at its default (null, false or 0), so all values must come through
	 * setters.
	 */
	public CustomizableLayoutField() {
		super();
	}

	/**
	 * Builds a field with no input-specific data; the explicit nulls only restate the defaults,
	 * and fieldMapping is null as well.
	 */
	public CustomizableLayoutField(String entityName, String fieldName, String fieldType, String displayLabel) {
		super();

		this.entityName = entityName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;

		this.listEntries = null;
		this.optionItems = null;
		this.dateType = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * Stores the given entries list itself, so later changes to that list show through this field.
	 */
	public CustomizableLayoutField(String entityName, String fieldName, String fieldType, String displayLabel, List<PickListEntry> listEntries) {
		super();

		this.entityName = entityName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.listEntries = listEntries;

		this.optionItems = null;
		this.dateType = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * The flag argument is never read. It is needed because List<PickListEntry> and List<Option>
	 * erase to the same type, so without it this constructor would clash with the pick-list one.
	 */
	public CustomizableLayoutField(String entityName, String fieldName, String fieldType, String displayLabel, List<Option> optionItems, boolean flag) {
		super();

		this.entityName = entityName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.optionItems = optionItems;

		this.listEntries = null;
		this.dateType = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * With five arguments, a String selects this date variant, an Integer the row-count one, and a
	 * List the pick-list one. A bare null there is ambiguous and does not compile.
	 */
	public CustomizableLayoutField(String entityName, String fieldName, String fieldType, String displayLabel, String dateType) {
		super();

		this.entityName = entityName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.dateType = dateType;

		this.listEntries = null;
		this.optionItems = null;
		this.rows = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	public CustomizableLayoutField(String entityName, String fieldName, String fieldType, String displayLabel, Integer rows) {
		super();

		this.entityName = entityName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		// String.valueOf on an Integer resolves to the Object overload, so a null rows argument is
		// stored as the text "null" rather than as null.
		this.rows = String.valueOf(rows);

		this.dateType = null;
		this.listEntries = null;
		this.optionItems = null;
		this.lookupEntity = null;
		this.lookupShowFields = null;
	}

	/**
	 * Lookup variant: keeps the target entity, the fields shown for it and the field mapping, with
	 * the map stored by reference.
	 */
	public CustomizableLayoutField(String entityName, String fieldName, String fieldType, String displayLabel, String lookupEntity,
			String lookupShowFields, Map<String,String> fieldMapping) {
		super();

		this.entityName = entityName;
		this.fieldName = fieldName;
		this.fieldType = fieldType;
		this.displayLabel = displayLabel;
		this.lookupEntity = lookupEntity;
		this.lookupShowFields = lookupShowFields;
		this.fieldMapping = fieldMapping;

		this.listEntries = null;
		this.optionItems = null;
		this.dateType = null;
		this.rows = null;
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

	public List<PickListEntry> getListEntries() {
		return listEntries;
	}

	public void setListEntries(List<PickListEntry> listEntries) {
		this.listEntries = listEntries;
	}

	public List<Option> getOptionItems() {
		return optionItems;
	}

	public void setOptionItems(List<Option> optionItems) {
		this.optionItems = optionItems;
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

	public Map<String, String> getFieldMapping() {
		return fieldMapping;
	}

	public void setFieldMapping(Map<String, String> fieldMapping) {
		this.fieldMapping = fieldMapping;
	}
	
	public boolean isCreatable() {
		return isCreatable;
	}

	public void setCreatable(boolean isCreatable) {
		this.isCreatable = isCreatable;
	}

	public boolean isUpdatable() {
		return isUpdatable;
	}

	public void setUpdatable(boolean isUpdatable) {
		this.isUpdatable = isUpdatable;
	}

	
	public boolean isCompute() {
		return isCompute;
	}

	public void setCompute(boolean isCompute) {
		this.isCompute = isCompute;
	}

	public boolean getAutoLocation() {
		return autoLocation;
	}

	public void setAutoLocation(boolean isAutoLocation) {
		this.autoLocation = isAutoLocation;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isHasSelected() {
		return hasSelected;
	}

	public void setHasSelected(boolean hasSelected) {
		this.hasSelected = hasSelected;
	}

	public boolean isTouch() {
		return isTouch;
	}

	public void setTouch(boolean touch) {
		isTouch = touch;
	}

	public boolean isTempHasSelected() {
		return tempHasSelected;
	}

	public void setTempHasSelected(boolean tempHasSelected) {
		this.tempHasSelected = tempHasSelected;
	}

	public String getTempValueId() {
		return tempValueId;
	}

	public void setTempValueId(String tempValueId) {
		this.tempValueId = tempValueId;
	}

	public String getValueId() {
		return valueId;
	}

	public void setValueId(String valueId) {
		this.valueId = valueId;
	}

	public String getTempValue() {
		return tempValue;
	}

	public void setTempValue(String tempValue) {
		this.tempValue = tempValue;
	}

	public int getSection() {
		return section;
	}

	public void setSection(int section) {
		this.section = section;
	}

	public List<TypeBean> getCustomList() {
		return customList;
	}

	public void setCustomList(List<TypeBean> customList) {
		this.customList = customList;
	}

	@Override
	public String toString() {
		// Prints the definition fields and the creatable, updatable, compute, location, default
		// and readable flags only. value, valueId, the temp fields, hasSelected, isTouch, section
		// and customList are left out, so fields differing only in that state print the same.
		return "CustomizableLayoutField [entityName=" + entityName + ", entityLabel=" + entityLabel + ", fieldName=" + fieldName + ", fieldType="
				+ fieldType + ", displayLabel=" + displayLabel + ", listEntries=" + listEntries + ", optionItems=" + optionItems + ", dateType="
				+ dateType + ", rows=" + rows + ", lookupEntity=" + lookupEntity + ", lookupShowFields=" + lookupShowFields + ", fieldMapping="
				+ fieldMapping + ", isCreatable=" + isCreatable + ", isUpdatable=" + isUpdatable + ", isCompute=" + isCompute + ", autoLocation="
				+ autoLocation + ", defaultValue=" + defaultValue + ", readable=" + readable + "]";
	}

}
