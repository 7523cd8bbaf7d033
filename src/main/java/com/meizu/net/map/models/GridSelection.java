/*
 * Pairs a GridBean with a SelectionKind, GROUP or ADD; both fields stay null until their setters
 * are called.
 */
package com.meizu.net.map.models;

public class GridSelection {

	public static enum SelectionKind {
		GROUP, ADD
	}

	private SelectionKind kind;
	private GridBean grid;

	public GridBean getGrid() {
		return grid;
	}

	public void setGrid(GridBean grid) {
		this.grid = grid;
	}

	public SelectionKind getKind() {
		return kind;
	}

	public void setKind(SelectionKind kind) {
		this.kind = kind;
	}
}
