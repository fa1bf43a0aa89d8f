/*
 * Serializable holder for one layout object: whether it is the main entity's layout or a related
 * entity's, the detail entity and its id field name, and its sections. The getters and setters
 * store and return the values as given, and toString lists all four.
 */
package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义布局类
 * 客户详情布局JSON中，一个Object的<br>
 * 自定义布局实体类
 * 
 * 
 */
public class CustomizableLayout implements Serializable {

	private boolean isMainEntity;
	private String detailEntityName;
	private String detailIdFieldName;
	private List<CustomizableLayoutSection> sections;

	/**
	 * 是否是主实体 true-主实体布局 false-涉及实体布局
	 * @return
	 */
	public boolean isMainEntity() {
		return isMainEntity;
	}
	public void setMainEntity(boolean isMainEntity) {
		this.isMainEntity = isMainEntity;
	}
	public String getDetailEntityName() {
		return detailEntityName;
	}
	public void setDetailEntityName(String detailEntityName) {
		this.detailEntityName = detailEntityName;
	}
	public String getDetailIdFieldName() {
		return detailIdFieldName;
	}
	public void setDetailIdFieldName(String detailIdFieldName) {
		this.detailIdFieldName = detailIdFieldName;
	}
	/**
	 * Returns the stored list itself, so changes made through it affect this layout; it is null
	 * until set.
	 */
	public List<CustomizableLayoutSection> getSections() {
		return sections;
	}
	public void setSections(List<CustomizableLayoutSection> sections) {
		this.sections = sections;
	}
	@Override
	public String toString() {
		return "CustomizableLayout [isMainEntity=" + isMainEntity+
				", detailEntityName=" + detailEntityName +
				", detailIdFieldName=" + detailIdFieldName +
				", sections=" + sections + "]";
	}

	
}
