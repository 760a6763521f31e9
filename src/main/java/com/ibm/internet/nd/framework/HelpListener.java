package com.ibm.internet.nd.framework;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Every instance opens help under the same localized title; only the location differs.
 */
class HelpListener implements ActionListener {

	// Location of the help document
	private String sHelpLocation;

	// Constructor that gets the Help Location
	public HelpListener(String sHelpLocation) {
		this.sHelpLocation = sHelpLocation;
	}
	
	// Method that Launches Help
	public void actionPerformed(ActionEvent ae)
	{

        FWK_LaunchHelp.viewHelp(FWK_NLS.get("admin", "GUI_TITLE_HELP"), sHelpLocation);

	}   

}
