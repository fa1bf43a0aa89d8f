package cn.talvotor.shell.unicomcenter.layout.components.customizable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One titled section of a customizable layout, made of rows of cells.
 */
public class CustomizableLayoutSection implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private List<Row> rows = new ArrayList<Row>();

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Row> getRows() {
		return rows;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}

	/**
	 * All cells of the section, row by row and left to right, in a new list. A row without cells
	 * adds none.
	 */
	public List<Cell> obtainCells() {
		List<Cell> cells = new ArrayList<Cell>();
		if (rows == null) {
			return cells;
		}
		for (Row row : rows) {
			if (row != null && row.getCells() != null) {
				cells.addAll(row.getCells());
			}
		}
		return cells;
	}

	@Override
	public String toString() {
		return "CustomizableLayoutSection [title=" + title + ", rows=" + rows + "]";
	}
}
