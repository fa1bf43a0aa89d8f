/*
 * Holds the page-menu configuration for one entity: its detail name, label, id field name, menu
 * lists, display-filter maps, reference-field maps, a deleted flag, a list label and a
 * no-follow-up time. Every getter hands back the stored list or map itself, so a caller mutating
 * it changes this object. Unlike several neighbouring models, it is not Serializable.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.util.List;
import java.util.Map;

/*页面菜单实体*/
public class RecordCustomMenuEntity {


    /**
     * Leaves every field at its default: references null, isDeleted false and noFollowTime 0.
     * Callers must check the collections for null before iterating.
     */
    public RecordCustomMenuEntity() {
        super();
    }

    /**
     * 详情实体的名称
     */
    private String detailEntityName;
    
    /**
     * 不同业务间的关系
     */
    private Map<String,String> relateItemsMap;
    
    /**
     * 实体的标签
     */
    private String entityLabel;


    /**
     * 页面菜单实体
     */
    private List<RecordMenu> recordMenu;

    /**
     * 目录显示控制-目录的过滤条件
     */
    private Map<String, String> recordMenuShowFields;

    
    /**
     * 目录展示配置
     */
    private List<Menu> showMenu;
    
    /**
     * 目录显示控制-目录显示条件-条件值
     */
    private Map<String,String> showMenuCriteria;

    /**
     * 详情实体ID
     */
    private String entityIdName;

    /**
     * 类型
     */
	private Map<String,List<String>> referenceFieldNameMap;

	/**
	 * 单独存储客户类型
	 */
	private Map<String,List<String>> accountReferenceFieldNameMap;
	
	/**
	 * 实体是否被删除
	 */
	private boolean isDeleted;

	/**
	 * 在List页面展示的实体的名称
	 */
	private String showLabel;

	/**
	 * 长时间未跟进时间
	 */
	private long noFollowTime;

	public String getDetailEntityName() {
		return detailEntityName;
	}

	public void setDetailEntityName(String detailEntityName) {
		this.detailEntityName = detailEntityName;
	}

	public String getEntityIdName() {
		return entityIdName;
	}

	public void setEntityIdName(String entityIdName) {
		this.entityIdName = entityIdName;
	}

	public Map<String, String> getRelateItemsMap() {
		return relateItemsMap;
	}

	public void setRelateItemsMap(Map<String, String> relateItemsMap) {
		this.relateItemsMap = relateItemsMap;
	}




	public List<RecordMenu> getRecordMenu() {
		return recordMenu;
	}

	public void setRecordMenu(List<RecordMenu> recordMenu) {
		this.recordMenu = recordMenu;
	}

	public List<Menu> getShowMenu() {
		return showMenu;
	}

	public void setShowMenu(List<Menu> showMenu) {
		this.showMenu = showMenu;
	}

	public Map<String, String> getShowMenuCriteria() {
		return showMenuCriteria;
	}

	public void setShowMenuCriteria(Map<String, String> showMenuCriteria) {
		this.showMenuCriteria = showMenuCriteria;
	}

	/**
	 * Maps a key to a list of field names. The stored map is returned and replaced as-is, with no
	 * copy.
	 */
	public Map<String, List<String>> getReferenceFieldNameMap() {
		return referenceFieldNameMap;
	}

	public void setReferenceFieldNameMap(
			Map<String, List<String>> referenceFieldNameMap) {
		this.referenceFieldNameMap = referenceFieldNameMap;
	}

	/**
	 * Kept apart from referenceFieldNameMap, so setting one never touches the other.
	 */
	public Map<String, List<String>> getAccountReferenceFieldNameMap() {
		return accountReferenceFieldNameMap;
	}

	public void setAccountReferenceFieldNameMap(
			Map<String, List<String>> accountReferenceFieldNameMap) {
		this.accountReferenceFieldNameMap = accountReferenceFieldNameMap;
	}

	public String getEntityLabel() {
		return entityLabel;
	}

	public void setEntityLabel(String entityLabel) {
		this.entityLabel = entityLabel;
	}

	/**
	 * Introspection sees this accessor pair as the property deleted.
	 */
	public boolean isDeleted() {
		return isDeleted;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getShowLabel() {
		return showLabel;
	}

	public void setShowLabel(String showLabel) {
		this.showLabel = showLabel;
	}

	public Map<String, String> getRecordMenuShowFields() {
		return recordMenuShowFields;
	}

	public void setRecordMenuShowFields(Map<String, String> recordMenuShowFields) {
		this.recordMenuShowFields = recordMenuShowFields;
	}

	/**
	 * Stored exactly as given, with no unit conversion or range check applied here.
	 */
	public long getNoFollowTime() {
		return noFollowTime;
	}

	public void setNoFollowTime(long noFollowTime) {
		this.noFollowTime = noFollowTime;
	}

}
