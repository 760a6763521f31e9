/*
 * A JTable backed by a DefaultTableModel in which at most one column, editableCol, can be edited,
 * and that column gets its own renderer and editor. The two-argument constructor passes -1, so no
 * column is editable. setNewData swaps in new rows while keeping the stored headers.
 */
package com.ibm.internet.nd.framework;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * A table in which only one column is editable; that column uses
 * its own renderer and editor.
 */
public class FWK_Table extends JTable {
	protected int editableCol;
	protected TableCellEditor editableEditor;
	protected TableCellRenderer editableRenderer;
	protected DefaultTableModel dataModel;
	/**
	 * Kept so setNewData can rebuild the model with the same column names.
	 */
	protected Object [] headers;

	public FWK_Table(Object [][] data, Object [] columnNames) {
		this(data, columnNames, -1);
	}

	public FWK_Table(Object [][] data, Object [] columnNames, int editable) {
		headers = columnNames;
		dataModel = new DefaultTableModel(data, headers);
		editableCol = editable;
		editableRenderer = new FWK_TableEditableCellRenderer();
		editableEditor = new FWK_TableEditableCellEditor();
		setModel(dataModel);
	}

	/**
	 * Ignores the row, so every cell in editableCol is editable.
	 */
	public boolean isCellEditable(int row, int col) {
		if (col == editableCol)
			return true;
		return false;
	}

	/**
	 * Routes through isCellEditable, so the editable column is always drawn with the editable
	 * renderer.
	 */
	public TableCellRenderer getCellRenderer(int row, int col) {
		if (isCellEditable(row, col))
			return editableRenderer;
		return super.getCellRenderer(row, col);
	}
	public TableCellEditor getCellEditor(int row, int col) {
		if (isCellEditable(row, col))
			return editableEditor;
		return super.getCellEditor(row, col);
	}
	public void setNewData(Object [][] data) {
		dataModel.setDataVector(data, headers);
		repaint();
	}

}
