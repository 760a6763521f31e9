package com.ibm.internet.nd.framework;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JToolBar;

/**
 * An abstract node class associated with the root node of the tree.
 */
public abstract class FWK_RootNode extends FWK_Node {
	String COPYRIGHT = "(C) Copyright Example Software Co. 1998, All Rights Reserved.\n";

    /**
     * The title is kept here because both getTitle and getMyTreeLabel return it.
     */
    protected String _title;

	public String getTitle() {
		return _title;
	}

    /**
     * Constructor
     * @param data         data part of the node
     * @param openIcon     icon of the node
     * @param title        title of the node
     */
    public FWK_RootNode(Object data,ImageIcon openIcon,String title) {
        super(data,openIcon,title);
		_title = title;
    }

    // Return string representing the configuration
    public abstract String getConfiguration();

    // Restore the configuration from a string parameter
    public abstract void restoreConfiguration(String configuration);

	/**
     * Children aren't added
     * @return false
     */
	public boolean checkChildren() {
		// The root reports no children to add, and addAllChildren does nothing.
		return false;
	}

    public void addAllChildren() {
    }

	/**
	 * Return null, no menus are defined
	 */
	public JMenu[] getMenus() {
		// These return null rather than an empty array or toolbar, so callers must check for null.
		return null;
	}

	/**
	 * Return null, no help menu added
	 */
	public JMenu[] getHelpMenus() {
		return null;
	}

	/**
	 * Return null, no toolbar entries
	 */
	public JToolBar getToolBar() {
		return null;
	}

	/**
	 * Return title
	 */
	public String getMyTreeLabel() {
		return _title;
	}
}
