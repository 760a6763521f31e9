package com.ibm.internet.nd.gui;

/**
 * Dispatcher Root Node class
 */
public class GUI_DispatcherRootNode
    extends GUI_NdRootNode
{
	String					COPYRIGHT = "(C) Copyright IBM Corporation 1998, " +
		"All Rights Reserved.\n";

	/**
	 * Dispatcher Root Node's Constructor
	 */
	public GUI_DispatcherRootNode()
	{
		// Icon and modality value go to the parent; nothing else is overridden.
		super("Ndroot.gif", 0);
	}
}
