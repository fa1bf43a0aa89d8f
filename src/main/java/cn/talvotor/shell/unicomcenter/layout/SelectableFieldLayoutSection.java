/*
 * Pairs a section label with two string lists, the selectable fields and the showing fields, and
 * exposes each through a getter and setter.
 */
package cn.talvotor.shell.unicomcenter.layout;

import java.util.ArrayList;
import java.util.List;

public class SelectableFieldLayoutSection {
	private String sectionLabel;
	/**
	 * Both lists start empty, so the getters return a list until a setter replaces the reference;
	 * a setter given null makes that getter return null.
	 */
	private List<String> selectableFields = new ArrayList<String>();
	private List<String> showingFields = new ArrayList<String>();

	public String getSectionLabel() {
		return sectionLabel;
	}

	public void setSectionLabel(String sectionLabel) {
		this.sectionLabel = sectionLabel;
	}

	public List<String> getSelectableFields() {
		return selectableFields;
	}

	public void setSelectableFields(List<String> selectableFields) {
		this.selectableFields = selectableFields;
	}

	public List<String> getShowingFields() {
		return showingFields;
	}

	public void setShowingFields(List<String> showingFields) {
		this.showingFields = showingFields;
	}

}
