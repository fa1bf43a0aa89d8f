package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import java.io.Serializable;
import java.util.List;

import cn.talvotor.shell.unicomcenter.model.PictureUrl;

/**
 * One field placed in a customizable layout: which entity and field it shows, its type and
 * label, and the flags that decide how the field is built (readable, creatable, updatable,
 * computed, required) and what a picture, attachment or location field may do.
 */
public class Cell implements Serializable {

	private static final long serialVersionUID = 1L;

	private String entity;
	private String name;
	private String type;
	private String label;
	/** Non-empty when the field is required. */
	private String req;
	private String defaultValue;
	/** Lines of a text area; 0 when the layout gives none. */
	private int rows;
	private boolean readable;
	private boolean canCreate;
	private boolean canUpdate;
	private boolean compute;
	private boolean allowPhotograph;
	private boolean allowUpload;
	private boolean autoLocation;
	private List<PictureUrl> pictures;

	public String getEntity() {
		return entity;
	}

	public void setEntity(String entity) {
		this.entity = entity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getReq() {
		return req;
	}

	public void setReq(String req) {
		this.req = req;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}

	public boolean isCanCreate() {
		return canCreate;
	}

	public void setCanCreate(boolean canCreate) {
		this.canCreate = canCreate;
	}

	public boolean isCanUpdate() {
		return canUpdate;
	}

	public void setCanUpdate(boolean canUpdate) {
		this.canUpdate = canUpdate;
	}

	public boolean isCompute() {
		return compute;
	}

	public void setCompute(boolean compute) {
		this.compute = compute;
	}

	public boolean isAllowPhotograph() {
		return allowPhotograph;
	}

	public void setAllowPhotograph(boolean allowPhotograph) {
		this.allowPhotograph = allowPhotograph;
	}

	public boolean isAllowUpload() {
		return allowUpload;
	}

	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}

	public boolean isAutoLocation() {
		return autoLocation;
	}

	public void setAutoLocation(boolean autoLocation) {
		this.autoLocation = autoLocation;
	}

	public List<PictureUrl> getPictures() {
		return pictures;
	}

	public void setPictures(List<PictureUrl> pictures) {
		this.pictures = pictures;
	}

	@Override
	public String toString() {
		return "Cell [entity=" + entity + ", name=" + name + ", type=" + type + ", label=" + label + "]";
	}
}
