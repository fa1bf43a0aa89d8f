package cn.talvotor.shell.unicomcenter.adapter;

/**
 * One node of the account organization tree: the account's id and name, its depth (0 for the
 * root), its node id and its parent's node id (-1 for the root), whether it has children and
 * whether they are shown.
 */
public class Element {

	private String idValue;
	private String contentText;
	private int level;
	private int id;
	private int parendId;
	private boolean hasChildren;
	private boolean isExpanded;

	public Element(String idValue, String contentText, int level, int id, int parendId,
			boolean hasChildren, boolean isExpanded) {
		this.idValue = idValue;
		this.contentText = contentText;
		this.level = level;
		this.id = id;
		this.parendId = parendId;
		this.hasChildren = hasChildren;
		this.isExpanded = isExpanded;
	}

	public String getIdValue() {
		return idValue;
	}

	public String getContentText() {
		return contentText;
	}

	public int getLevel() {
		return level;
	}

	public int getId() {
		return id;
	}

	public int getParendId() {
		return parendId;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public boolean isExpanded() {
		return isExpanded;
	}

	public void setExpanded(boolean isExpanded) {
		this.isExpanded = isExpanded;
	}
}
