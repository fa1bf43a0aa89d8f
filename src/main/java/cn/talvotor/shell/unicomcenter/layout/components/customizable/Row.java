package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a customizable section; the list adapters build rows of one or two cells.
 */
public class Row implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Cell> cells = new ArrayList<Cell>();

	public List<Cell> getCells() {
		return cells;
	}

	public void setCells(List<Cell> cells) {
		this.cells = cells;
	}

	@Override
	public String toString() {
		return "Row [cells=" + cells + "]";
	}
}
