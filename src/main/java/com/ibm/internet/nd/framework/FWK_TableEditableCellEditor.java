package com.ibm.internet.nd.framework;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Edits the editable column of FWK_Table in a right-aligned text field on
 * COLOR_TEXT_BACK, to match FWK_TableEditableCellRenderer.
 */
public final class FWK_TableEditableCellEditor extends DefaultCellEditor implements FWK_Interface {

	public FWK_TableEditableCellEditor() {
		super(new JTextField());
		JTextField field = (JTextField) getComponent();
		field.setBackground(COLOR_TEXT_BACK);
		field.setForeground(COLOR_TEXT_FORE);
		field.setHorizontalAlignment(SwingConstants.RIGHT);
		// One click starts editing, as the column is the only editable one.
		setClickCountToStart(1);
	}
}
