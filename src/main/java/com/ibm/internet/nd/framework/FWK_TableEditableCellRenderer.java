/*
 * Renders the editable cells of FWK_Table right-aligned on the COLOR_TEXT_BACK background taken
 * from FWK_Interface.
 */
package com.ibm.internet.nd.framework;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public final class FWK_TableEditableCellRenderer extends DefaultTableCellRenderer implements FWK_Interface {
	String COPYRIGHT = "(C) Copyright Example Software Co. 2001, All Rights Reserved.\n";

	public FWK_TableEditableCellRenderer() {
		setBackground(COLOR_TEXT_BACK);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}
}
