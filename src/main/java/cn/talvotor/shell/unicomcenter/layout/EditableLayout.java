/*
 * Holds the sections of an editable layout as one list, with a plain getter and setter and no
 * copying or checks.
 */
package cn.talvotor.shell.unicomcenter.layout;

import java.util.List;

/**
 * 可以编辑的布局
 *
 * 
 */
public class EditableLayout {
	private List<EditableLayoutSection> sections;

	public List<EditableLayoutSection> getSections() {
		return sections;
	}

	public void setSections(List<EditableLayoutSection> sections) {
		this.sections = sections;
	}

}
