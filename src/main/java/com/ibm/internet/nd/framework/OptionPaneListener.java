package com.ibm.internet.nd.framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Listens to the answer buttons of an option dialog: records the pressed
 * button as the selected option and closes the dialog, which ends its modal show.
 */
class OptionPaneListener implements ActionListener
{
	private JDialog dialog;
	private Object selectedOption = null;

	public OptionPaneListener(JDialog dialog) {
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) {
		selectedOption = e.getSource();
		dialog.setVisible(false);
	}

	/**
	 * The button pressed, or null when the dialog was closed without one.
	 */
	public Object getSelectedOption() {
		return selectedOption;
	}
}
