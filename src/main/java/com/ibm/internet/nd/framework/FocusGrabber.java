package com.ibm.internet.nd.framework;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FocusGrabber extends WindowAdapter
{

/*
	This is a simple class that allows us to set up a listener for
	a window to let us know that that window has opened so that we
	can request focus on the component for that window.
	@param the component that we will request focus on 
*/
	Component component;

	public FocusGrabber(Component c) {
		component = c;
	}
	/**
	 * Focus is requested only once the window is shown, because a component that is not yet
	 * displayable cannot take it.
	 */
	public void windowOpened(WindowEvent e) {
		component.requestFocus();
	}
}
