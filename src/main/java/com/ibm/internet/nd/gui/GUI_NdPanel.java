package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_LaunchHelp;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.framework.FWK_Panel;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 *  This class defines an extension of the basic GUI panel
 *  used within ND.
 *
 */
public abstract class GUI_NdPanel extends FWK_Panel implements ActionListener, GUI_NdInterface
{
    /**
     * An instance field, separate from the interface constant it hides.
     */
    String COPYRIGHT = "(C) Copyright Example Vendor 1998, All Rights Reserved.\n";

    //***********************************************************************
    // Instance Data
    protected FWK_SubPanel _titlePanel;
    protected FWK_SubPanel _buttonPanel;
    protected String _sHtmlHelp;
    protected GUI_NdNodeInterface _myNdNode;
    protected GUI_NdNodeInterface _myParentNode;
    protected JMenu _helpMenu;
    /**
     * These pages are read when a menu item is clicked, so a subclass may set them at any time
     * before that.
     */
    public String sFieldHelp;
    public String sHowDoIHelp;
    public ImageIcon _icon;

    /**
     *  Initializes instance fields.
     *
     */
    public abstract void initializeFields();

    /**
     *  Initializes panels on this container.
     *
     */
    public abstract void initializePanels();

    /**
     *  Initializes layout on this container.
     *
     */
    public abstract void initializeLayout();

    /**
     *  Constructor.
     *
     */
    public GUI_NdPanel(GUI_NdNodeInterface ndNode)
    {
        // This maps the ND NODE with the parent
        _myNdNode = ndNode;

        // Establish link with ND tree
        setTreeNode((FWK_Node)ndNode);

        // These should be inherited in the subclass
        initializeFields();

        // Create Help Menu
        createHelpMenu();

        // These should be inherited in the subclass
        initializePanels();
        // The abstract hooks run inside this superclass constructor, before the subclass's field
        // initializers and constructor body. Overrides must not depend on those. _helpMenu already
        // exists when initializePanels() runs.
        initializeLayout();

        // Set panel as current component
        _currentComponent = this;
    }

    /**
     *  Constructor.
     *
     */
    public GUI_NdPanel(GUI_NdNodeInterface ndNode, GUI_NdNodeInterface parentNode)
    {
        // This maps the ND NODE with the parent
        _myNdNode = ndNode;
        // Set before the hooks run so they can read it. The one-argument constructor leaves it
        // null.
        _myParentNode = parentNode;

        // Establish link with ND tree
        setTreeNode((FWK_Node)ndNode);

        // These should be inherited in the subclass
        initializeFields();

        // Create Help Menu
        createHelpMenu();

        // These should be inherited in the subclass
        initializePanels();
        initializeLayout();

        // Set panel as current component
        _currentComponent = this;
    }

    /**
     *  Creates the configurable help menu.
     *
     */

    private void createHelpMenu()
    {
        _helpMenu = new JMenu();
        // The menu shows only this icon and no text.
        _icon = FWK_Utilities.createImageIcon("helpicon.gif");

        _helpMenu.setIcon(_icon);
        _helpMenu.setVerticalAlignment(SwingConstants.CENTER);
        _helpMenu.setHorizontalAlignment(SwingConstants.CENTER);

        JMenuItem menuItem = addHelpMenuItem("GUI_MENU_FIELD_HELP");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // sFieldHelp is read at click time, not when the menu is built.
                FWK_LaunchHelp.viewHelp(GUI_NLS.get("GUI_TITLE_HELP_FIELD"), sFieldHelp);
            }
        });

        menuItem = addHelpMenuItem("GUI_MENU_HOW_DO_I");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                FWK_LaunchHelp.viewHelp(GUI_NLS.get("GUI_TITLE_HELP_HOWDOI"), sHowDoIHelp);
            }
        });

        menuItem = addHelpMenuItem("GUI_MENU_CONTENTS");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // The contents and index pages are fixed and do not depend on the subclass.
                FWK_LaunchHelp.viewHelp(GUI_NLS.get("GUI_TITLE_HELP_CONTENTS"), "h2tabc.htm");
            }
        });

        menuItem = addHelpMenuItem("GUI_MENU_INDEX");
        menuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                FWK_LaunchHelp.viewHelp(GUI_NLS.get("GUI_TITLE_HELP_INDEX"), "h2tabi.htm");
            }
        });
    }

    /**
     *  Adds an item to the configurable help menu.
     *
     *
     * @param sMenuItem is the String menu item
     *
     * @return JMenuItem
     */
    private JMenuItem addHelpMenuItem( String sMenuItem )
    {
        // Create a menu item
        JMenuItem newMenuItem = new JMenuItem(GUI_NLS.get(sMenuItem));
        // The action command keeps the untranslated key while the label shows the translated text.
        newMenuItem.setActionCommand(sMenuItem);
        _helpMenu.add(newMenuItem);

        return newMenuItem;
    }

    /**
     *  Retrieves my ND node.
     *
     *
     * @return GUI_NdNodeInterface
     */
    public GUI_NdNodeInterface getMyNdNode()
    {
        return _myNdNode;
    }
}
