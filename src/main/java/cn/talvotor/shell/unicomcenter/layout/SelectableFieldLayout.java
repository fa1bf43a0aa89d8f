/*
 * Holds the sections of a selectable-field layout as one list, with a plain getter and setter and
 * no copying or checks.
 */
package cn.talvotor.shell.unicomcenter.layout;

import java.util.List;

/**
 * 可选字段的布局
 * 
 */
public class SelectableFieldLayout {
	private List<SelectableFieldLayoutSection> sections;

	public List<SelectableFieldLayoutSection> getSections() {
		return sections;
	}

	public void setSections(List<SelectableFieldLayoutSection> sections) {
		this.sections = sections;
	}

}
