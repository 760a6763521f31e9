package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_HighAvail;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

/**
 * Tree node for the high availability settings. It has no children: getChildNode always returns
 * null and addChildNode ignores every update.
 */
public class    GUI_NdHaNode 
extends         GUI_NdNode 
implements      ActionListener,
                SRV_HaInterface
{
   String COPYRIGHT =
      "(C) Copyright Acme Widgets 1998, All Rights Reserved.\n";




   // Popup menu items.
   private JMenuItem             _removeHBMenuItem, _removeHBPopupMenuItem;
   private JMenuItem             _addHBMenuItem, _addHBPopupMenuItem;
   private JMenuItem             _addRTMenuItem, _addRTPopupMenuItem;
   private JMenuItem             _removeRTMenuItem, _removeRTPopupMenuItem;
   private JMenuItem             _removeBackupMenuItem, _removeBackupPopupMenuItem;
   private JMenuItem             _takeOverMenuItem, _takeOverPopupMenuItem;
   private JMenuItem             _addBackupMenuItem, _addBackupPopupMenuItem;




   /**********************************************************************\
   *                                                                      *
   *  GUI_NdHaNode - Constructor.                                         *
   *                                                                      *
   \**********************************************************************/
   public GUI_NdHaNode( RMI_HighAvail         rmiHa, 
                        GUI_NdNodeInterface  ndParent )
   {
      super( rmiHa, 
             FWK_Utilities.createImageIcon("highavail.gif"),
             GUI_NLS.get("GUI_LABEL_TREE_HA", ""),
             ndParent );
      _rhp = new GUI_NdHaPanel( this ); // Create the right panel.
      // informMenuSelected dereferences every menu item field, so the items must exist before the
      // menu can be selected.
      createPopupMenu();
   } // Constructor




   /**********************************************************************\
   *                                                                      *
   *  createPopupMenu - Creates the popup menu for this tree node.        *
   *                                                                      *
   \**********************************************************************/
   public void createPopupMenu()
   {
      // Each action has two items that are passed together to addMenuItem. Every enable or disable
      // below sets both, so they always show the same state.
      _removeHBMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVEHEARTBEAT");
      _removeHBPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVEHEARTBEAT");
      _addHBMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDHEARTBEAT");
      _addHBPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDHEARTBEAT");
      _addRTMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDREACHTARGET");
      _addRTPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDREACHTARGET");
      _removeRTMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVEREACHTARGET");
      _removeRTPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVEREACHTARGET");
      _addBackupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDBACKUP");
      _addBackupPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_ADDBACKUP");
      _removeBackupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVEBACKUP");
      _removeBackupPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_REMOVEBACKUP");
      _takeOverMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_TAKEOVER");
      _takeOverPopupMenuItem = FWK_Utilities.createMenuItem("GUI_POPUP_TAKEOVER");
      // This order sets the display: the heart beat and reach target items, a separator, the
      // backup items, a separator, then Take Over.
      addMenuItem( _addHBMenuItem, _addHBPopupMenuItem );
      addMenuItem( _removeHBMenuItem, _removeHBPopupMenuItem );
      addMenuItem( _addRTMenuItem, _addRTPopupMenuItem );
      addMenuItem( _removeRTMenuItem, _removeRTPopupMenuItem );
      addMenuSeparator();
      addMenuItem( _addBackupMenuItem, _addBackupPopupMenuItem );
      addMenuItem( _removeBackupMenuItem, _removeBackupPopupMenuItem );
      addMenuSeparator();
      addMenuItem( _takeOverMenuItem, _takeOverPopupMenuItem );
   } // createPopupMenu




   /**********************************************************************\
   *                                                                      *
   *  informMenuSelected - Enables or disables the menu options according *
   *                       to the current high availability state.        *
   *                                                                      *
   \**********************************************************************/
   public void informMenuSelected()
   {
      RMI_ServerInterface   srvInt;
      RMI_HighAvail         rmiHa;

      // HA info is fetched again on every selection, so the enabled state follows the server at
      // that moment rather than a cached copy.
      srvInt = getServerInterface();
      try {
         rmiHa = srvInt.getHaInfo();
         /*
          * If the state of the primary is not 0:
          *    Enable the Remove Backup menu item.
          *    Disable the Add Backup menu item.
          *    If the strategy is 1, enable the "Take Over" menu item unless both the
          *       primary and the backup are in state 2.
          *    Else disable the "Take Over" menu item.
          * Else
          *    Disable the Remove Backup menu item.
          *    Enable the Add Backup menu item.
          *    Disable the "Take Over" menu item.
          * End
          * If the number of heart beats being issued is 0 disable the Remove Heart Beat menu item.
          * Else enable the Remove Heart Beat menu item.
          * If the number of reach targets being pinged is 0 disable the Remove Reach Target menu.
          * Else enable the Remove Reach Target menu.
          */
         if (rmiHa.oHaInfoPri.haState != 0)   {
            _removeBackupMenuItem.setEnabled(true);
            _removeBackupPopupMenuItem.setEnabled(true);
            _addBackupMenuItem.setEnabled(false);
            _addBackupPopupMenuItem.setEnabled(false);
            if (rmiHa.oHaInfoPri.haStrategy == 1) {
               // Take Over is disabled here only when both the primary and the backup haState are
               // 2; one side at 2 is not enough. The backup state is read only when the primary
               // state is nonzero and the strategy is 1.
               if(rmiHa.oHaInfoPri.haState == 2 &&
                  rmiHa.oHaInfoBkp.haState == 2) {
                  _takeOverMenuItem.setEnabled(false);
                  _takeOverPopupMenuItem.setEnabled(false);
               }
               else {
                  _takeOverMenuItem.setEnabled(true);
                  _takeOverPopupMenuItem.setEnabled(true);
               }
            }
            else {
               _takeOverMenuItem.setEnabled(false);
               _takeOverPopupMenuItem.setEnabled(false);
            }
         }
         else {
            _removeBackupMenuItem.setEnabled(false);
            _removeBackupPopupMenuItem.setEnabled(false);
            _addBackupMenuItem.setEnabled(true);
            _addBackupPopupMenuItem.setEnabled(true);
            _takeOverMenuItem.setEnabled(false);
            _takeOverPopupMenuItem.setEnabled(false);
         }
         // The heart beat and reach target checks run whatever the primary state is. Each depends
         // only on its own count being zero.
         if (rmiHa.oHaInfoPri.haHBCount == 0) {
            _removeHBMenuItem.setEnabled(false);
            _removeHBPopupMenuItem.setEnabled(false);
         }
         else {
            _removeHBMenuItem.setEnabled(true);
            _removeHBPopupMenuItem.setEnabled(true);
         }
         if (rmiHa.oHaInfoPri.haReachCount == 0) {
            _removeRTMenuItem.setEnabled(false);
            _removeRTPopupMenuItem.setEnabled(false);
         }
         else {
            _removeRTMenuItem.setEnabled(true);
            _removeRTPopupMenuItem.setEnabled(true);
         }
      }
      catch(Exception e) {
         // On any failure, including the remote call, the stack trace is printed and nothing is
         // rethrown. Items set before the failure keep their new state, and the rest keep their
         // previous state.
         e.printStackTrace();
      }
   }




   public void actionPerformed(ActionEvent ae) {} // actionPerformed

   public GUI_NdNode getChildNode( Object oObjectType ) {return null;}
   public void addChildNode( RMI_Update rmiAdd ) {}
} // class
