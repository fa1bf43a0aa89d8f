package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import java.io.Serializable;

/**
 * One choice of a multi-option field; the label is what the choice dialog lists.
 */
public class Option implements Serializable {

	private static final long serialVersionUID = 1L;

	private String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return "Option [label=" + label + "]";
	}
}
