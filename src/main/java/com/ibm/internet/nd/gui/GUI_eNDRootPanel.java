/*
 * Builds the panel shown for the root of the tree: a title bar with a large icon, then a welcome
 * block made from four localized text strings, stacked top to bottom. The setup steps depend on
 * each other's order. initializeFields loads the texts, initializePanels builds the sub-panels
 * from them, and initializeLayout adds those panels, so each step must run after the one before
 * it.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_NLS;
import com.ibm.internet.nd.framework.FWK_SubPanel;
import com.ibm.internet.nd.framework.FWK_Utilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;

public class GUI_eNDRootPanel 
extends GUI_NdPanel 
implements ActionListener 
{
  String COPYRIGHT = "(C) Copyright Example Corporation 1998, All Rights Reserved.\n";
    
  private FWK_SubPanel _inputPanel;
  private FWK_SubPanel _welcomePanel;
  private String _text1,_text2,_text3,_text4;



/*--------------------------------------------------------------------------*/


public GUI_eNDRootPanel(GUI_NdNodeInterface hostNode)
	     
/*--------------------------------------------------------------------------*/
{
    super(hostNode);
    // Help page names are stored in inherited fields, one for field-level help and one for
    // how-do-I help on this panel.
    sFieldHelp = "endrtfh.html";
    sHowDoIHelp = "endpnl2.html";
}

    public void            fill() {}

 /*-------------------------------------*/
 public void            initializeFields()
 /*-------------------------------------*/
 {
     // The four strings are kept only so that initializePanels can pass them to the welcome
     // sub-panel; any string still null at that point reaches FWK_SubPanel as null.
     _text1 = new String(FWK_NLS.get("admin","GUI_END_ROOT_PANEL_TEXT1"));
     _text2 = new String(FWK_NLS.get("admin","GUI_END_ROOT_PANEL_TEXT2"));
     _text3 = new String(FWK_NLS.get("admin","GUI_END_ROOT_PANEL_TEXT3"));
     _text4 = new String(FWK_NLS.get("admin","GUI_END_ROOT_PANEL_TEXT4"));
 }
 /*--------------------------------------------------------------------------*/
 public void initializePanels()
 /*--------------------------------------------------------------------------*/
 {
     // Create sub panels
    Vector buttonLabels = new Vector();
    Vector toolTips     = new Vector();
    
    _titlePanel    = new FWK_SubPanel(FWK_NLS.get("admin", "GUI_TITLE_END"), "",
				      _helpMenu, FWK_Utilities.createImageIcon("lrgeNDroot.gif"));
    _welcomePanel   =  new FWK_SubPanel (_text1,_text2,_text3,_text4);
}

 /*--------------------------------------------------------------------------*/
 public void initializeLayout() 
 /*--------------------------------------------------------------------------*/
 {
     setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
     add(_titlePanel);
     add(_welcomePanel);
     // Vertical glue takes up the leftover height in the Y-axis BoxLayout, so the title and
     // welcome panels stay packed at the top instead of spreading apart.
     add(Box.createVerticalGlue());
 }

/*--------------------------------------------------------------------------*/
/*								Action Listeners							*/
/*--------------------------------------------------------------------------*/

    public void actionPerformed(ActionEvent e) {}
    
    
}
