/*
 * Describes a related record by its entity name, id, label and two field strings, showFields and
 * searchFields. All values are plain strings that start as null. The class neither parses nor
 * validates them.
 */
package cn.talvotor.shell.unicomcenter.model.crm.account;

public class RelateRecordEntity {

	
	/**
	 * 实体名称
	 */
	private String entity;
	
	/**
	 * 实体Id
	 */
	private String entityId;
	
	/**
	 * 实体标签
	 */
	private String entityLabel;
	
	/**
	 * 实体字段
	 */
	private String showFields;
	
	/**
	 * 需要控制的字段
	 */
    private String searchFields;
	
	
	

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getEntityLabel() {
		return entityLabel;
	}

	public void setEntityLabel(String entityLabel) {
		this.entityLabel = entityLabel;
	}

	/**
	 * Held as one String; any list format inside it is left to callers to split.
	 */
	public String getShowFields() {
		return showFields;
	}

	public void setShowFields(String showFields) {
		this.showFields = showFields;
	}

	public String getSearchFields() {
		return searchFields;
	}

	public void setSearchFields(String searchFields) {
		this.searchFields = searchFields;
	}

	/**
	 * 获取entityId
	 * @return 返回 entityId
	 */
	public String getEntityId() {
		return entityId;
	}

	/**
	 * 设置 entityId
	 * @param entityId 要设置的 entityId
	 */
	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}
	
	
	
}
