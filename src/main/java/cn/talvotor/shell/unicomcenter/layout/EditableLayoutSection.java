package cn.talvotor.shell.unicomcenter.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * One section of an editable layout: its label and the names of the fields it shows, in order.
 */
public class EditableLayoutSection {
	private String sectionLabel;
	/**
	 * Starts empty rather than null, so a new section can take fields at once. The setter keeps
	 * the caller's list itself.
	 */
	private List<String> fields = new ArrayList<String>();

	public String getSectionLabel() {
		return sectionLabel;
	}

	public void setSectionLabel(String sectionLabel) {
		this.sectionLabel = sectionLabel;
	}

	public List<String> getFields() {
		return fields;
	}

	public void setFields(List<String> fields) {
		this.fields = fields;
	}

}
