/*
 * Describes one node of a navigation menu tree: name, label, target URL, icon, display flags, a
 * pending count and section data, with child nodes held in a list of the same type. Values arrive
 * only through the constructors or setters. The class does no validation and builds no tree
 * itself.
 */
package cn.talvotor.shell.unicomcenter.model;

import java.io.Serializable;
import java.util.List;

public class MobileNavMenu implements Serializable
{

	private String menuName;// 目录名称
	private String menuLabel;// 目录标签名称
	private String menuURL;// 跳转页面
	private String menuIcon;
	private boolean isCustomEntity;// 是否是自定义实体的记录列表
	private boolean isType;
	private boolean isShow;

	// 未处理数字
	private int unHandleCount = 0;

	/**
	 * Child nodes of the same type. The list reference is stored as passed and is not copied. It
	 * stays null unless the constructor that takes a children list, or setChildren, supplies one.
	 */
	private List<MobileNavMenu> children;

	// 章节前缀
	private long section;

	private String sectionTitle;

	public MobileNavMenu()
	{
		super();
	}

	/**
	 * Sets children but neither isShow nor isType, so both stay false.
	 */
	public MobileNavMenu(String menuName, String menuLabel, String menuURL, String menuIcon, boolean isCustomEntity,
			List<MobileNavMenu> children)
	{
		super();
		this.menuName = menuName;
		this.menuLabel = menuLabel;
		this.menuURL = menuURL;
		this.menuIcon = menuIcon;
		this.isCustomEntity = isCustomEntity;
		this.children = children;
	}

	/**
	 * Sets isShow but leaves children null and isType false.
	 */
	public MobileNavMenu(String menuName, String menuLabel, String menuURL, String menuIcon, boolean isCustomEntity,
			boolean isShow)
	{
		super();
		this.menuName = menuName;
		this.menuLabel = menuLabel;
		this.menuURL = menuURL;
		this.isCustomEntity = isCustomEntity;
		this.menuIcon = menuIcon;
		this.isShow = isShow;
	}

	/**
	 * Same as the previous constructor, plus isType; children stays null.
	 */
	public MobileNavMenu(String menuName, String menuLabel, String menuURL, String menuIcon, boolean isCustomEntity,
			boolean isType, boolean isShow)
	{
		super();
		this.menuName = menuName;
		this.menuLabel = menuLabel;
		this.menuURL = menuURL;
		this.isCustomEntity = isCustomEntity;
		this.isType = isType;
		this.menuIcon = menuIcon;
		this.isShow = isShow;
	}

	public String getMenuName()
	{
		return menuName;
	}

	public void setMenuName(String menuName)
	{
		this.menuName = menuName;
	}

	public String getMenuLabel()
	{
		return menuLabel;
	}

	public void setMenuLabel(String menuLabel)
	{
		this.menuLabel = menuLabel;
	}

	public String getMenuURL()
	{
		return menuURL;
	}

	public void setMenuURL(String menuURL)
	{
		this.menuURL = menuURL;
	}

	/**
	 * Bean introspection sees this accessor pair as the property customEntity, not isCustomEntity.
	 * Likewise, isType and isShow surface as type and show.
	 */
	public boolean isCustomEntity()
	{
		return isCustomEntity;
	}

	public void setCustomEntity(boolean isCustomEntity)
	{
		this.isCustomEntity = isCustomEntity;
	}

	public boolean isType()
	{
		return isType;
	}

	public void setType(boolean isType)
	{
		this.isType = isType;
	}

	public String getMenuIcon()
	{
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon)
	{
		this.menuIcon = menuIcon;
	}

	public boolean isShow()
	{
		return isShow;
	}

	public void setShow(boolean isShow)
	{
		this.isShow = isShow;
	}

	/**
	 * Prints only name, label, URL, icon and the custom-entity flag, so it never walks the
	 * children list or shows counts and section data.
	 */
	@Override
	public String toString()
	{
		return "MobileNavMenu [menuName=" + menuName + ", menuLabel=" + menuLabel + ", menuURL=" + menuURL
				+ ", menuIcon=" + menuIcon + ", isCustomEntity=" + isCustomEntity + "]";
	}

	public List<MobileNavMenu> getChildren()
	{
		return children;
	}

	public void setChildren(List<MobileNavMenu> children)
	{
		this.children = children;
	}

	public int getUnHandleCount()
	{
		return unHandleCount;
	}

	public void setUnHandleCount(int unHandleCount)
	{
		this.unHandleCount = unHandleCount;
	}

	/**
	 * section starts at 0 and sectionTitle at null until set, and nothing here keeps the two in
	 * step.
	 */
	public long getSection()
	{
		return section;
	}

	public void setSection(long section)
	{
		this.section = section;
	}

	public String getSectionTitle()
	{
		return sectionTitle;
	}

	public void setSectionTitle(String sectionTitle)
	{
		this.sectionTitle = sectionTitle;
	}

}
