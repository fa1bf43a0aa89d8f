/*
 * Holds what a custom list view needs: the entity's names and id field, one layout section, the
 * rows that feed the table, and the filters. Fields are set through the constructors or setters
 * and are null otherwise.
 */
package cn.talvotor.shell.unicomcenter.model;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.layout.components.customizable.CustomizableLayoutSection;

import java.util.List;
import java.util.Map;

/**
 * 功能：自定义列表视图Entity
 *
 */
public class CustomizableListViewJsonEntity {

	private String entityName;
	private String entityLabel;
	private String idFieldName;
	private CustomizableLayoutSection section;
	// 作为表格的数据源
	private List<Map<String, String>> dataList;

	private List<MobileListFilter> filters;
	
	public CustomizableListViewJsonEntity(String entityName, String entityLable) {
		super();
		this.entityName = entityName;
		this.entityLabel = entityLable;
	}

	/**
	 * Leaves every field null; getEntityLabel still returns an empty string in that state.
	 */
	public CustomizableListViewJsonEntity() {
		super();
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getEntityLabel() {
		// TextUtils.isEmpty is true for both null and zero length, so callers always get a
		// non-null label; null comes back as "".
		return TextUtils.isEmpty(entityLabel) ? "" : entityLabel;
	}

	public String getIdFieldName() {
		return idFieldName;
	}

	public void setIdFieldName(String idFieldName) {
		this.idFieldName = idFieldName;
	}

	public void setEntityLabel(String entityLabel) {
		this.entityLabel = entityLabel;
	}

	public CustomizableLayoutSection getSection() {
		return section;
	}

	public void setSection(CustomizableLayoutSection section) {
		this.section = section;
	}

	public List<Map<String, String>> getDataList() {
		return dataList;
	}

	public void setDataList(List<Map<String, String>> dataList) {
		this.dataList = dataList;
	}

	public List<MobileListFilter> getFilters() {
		return filters;
	}

	public void setFilters(List<MobileListFilter> filters) {
		this.filters = filters;
	}
}
