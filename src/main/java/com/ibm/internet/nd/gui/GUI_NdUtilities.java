/*
 * Static helpers shared by the panels. Switch-based mappings turn the GUI's numeric codes into
 * back-end keywords or localized labels, each sending unmatched codes to a default. saveFile lists
 * the saved configuration files from the server, runs a dialog loop until the user saves or gives
 * up, and sends file commands through the host node. getConfigChanged asks the server whether the
 * configuration changed. Both reach the server via the panel's node and then its host node, and
 * hand any RemoteException to the host's connection-loss handling.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.rmi.RMI_Executor;
import com.ibm.internet.nd.rmi.RMI_NameServer;
import com.ibm.internet.nd.rmi.RMI_ServerInterface;

import java.rmi.RemoteException;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

public class GUI_NdUtilities
       implements GUI_NdInterface,
                  CMN_Interface
{
  String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

  // Utility methods - get constant strings (used between
  // GUI and back-end) from TCP and UDP constants (the
  // internal representation of these strings).
  public static String getPortType(int typeNumber)
  {
    String typeName = "";

    // For example, 1 gives tcp, 2 gives udp, and 0, 3 or any other number gives both.
    switch (typeNumber)
    {
      case 1:
        typeName = "tcp";
        break;
      case 2:
        typeName = "udp";
        break;
      default:
        typeName = "both";
        break;
    }

    return typeName;
  }

  // Get exactly what is displayed by the GUI
  public static String getVisiblePortType(int portNumber)
  {
    String typeName = "";

    // Uses the same numbering as getPortType but returns the localized combo text instead of the
    // keyword.
    switch (portNumber)
    {
      case 1:
        typeName = GUI_NLS.get("GUI_COMBO_TCP");
        break;
      case 2:
        typeName = GUI_NLS.get("GUI_COMBO_UDP");
        break;
      default:
        typeName = GUI_NLS.get("GUI_COMBO_TCPUDP");
        break;
    }

    return typeName;
  }

  public static String getAffinityType(int typeNumber)
  {
    String typeName = "";

    // Both 1 and every unmatched code give address; only 2 gives ssl.
    switch (typeNumber)
    {
      case 1:
        typeName = "address";
        break;
      case 2:
        typeName = "ssl";
        break;
      default:
        typeName = "address";
        break;
    }

    return typeName;
  }


  // Get localized strings, using constants
  public static String getRuleType(int ruleNumber)
  {
    String ruleName = "";

    // Codes 1 to 9 have their own labels; any other value, including 0 or negatives, gets the
    // true-rule label.
    switch (ruleNumber)
    {
      case 1:
        ruleName = GUI_NLS.get("GUI_LABEL_IP_RULE");;
        break;
      case 2:
        ruleName = GUI_NLS.get("GUI_LABEL_PORT_RULE");;
        break;
      case 3:
        ruleName = GUI_NLS.get("GUI_LABEL_TIME_RULE");;
        break;
      case 4:
        ruleName = GUI_NLS.get("GUI_LABEL_CONNECTION_RULE");;
        break;
      case 5:
        ruleName = GUI_NLS.get("GUI_LABEL_ACTIVE_RULE");;
        break;
      case 6:
        ruleName = GUI_NLS.get("GUI_LABEL_CONTENT_RULE");;
        break;
      case 7:
        ruleName = GUI_NLS.get("GUI_LABEL_SERVICE_RULE");;
        break;
      case 8:
        ruleName = GUI_NLS.get("GUI_LABEL_RESERVEDBW_RULE");;
        break;
      case 9:
        ruleName = GUI_NLS.get("GUI_LABEL_SHAREDBW_RULE");;
        break;
      default:
        ruleName = GUI_NLS.get("GUI_LABEL_TRUE_RULE");;
        break;
    }

    return ruleName;
  }

  // Get localized strings, using constants
  public static String getSsrRuleType(int ruleNumber)
  {
    String ruleName = "";

    // This numbering differs from getRuleType's: here 2 is the time rule, while getRuleType maps 2
    // to the port rule. Values outside 1 to 4 get the true-rule label.
    switch (ruleNumber)
    {
      case 1:
        ruleName = GUI_NLS.get("GUI_LABEL_IP_RULE");;
        break;
      case 2:
        ruleName = GUI_NLS.get("GUI_LABEL_TIME_RULE");;
        break;
      case 3:
        ruleName = GUI_NLS.get("GUI_LABEL_METRICALL_RULE");;
        break;
      case 4:
        ruleName = GUI_NLS.get("GUI_LABEL_METRICAVG_RULE");;
        break;
      default:
        ruleName = GUI_NLS.get("GUI_LABEL_TRUE_RULE");;
        break;
    }

    return ruleName;
  }

  public static String getProxyType(int proxyNumber)
  {
    String proxyName = "";

    // 1 gives HTTP, 2 gives POP3, and every other code falls to IMAP.
    switch (proxyNumber)
    {
       case 1:
         proxyName = "HTTP";
         break;
       case 2:
         proxyName = "POP3";
         break;
       default:
         proxyName = "IMAP";
         break;
    }

    return proxyName;
  }

  //Saves the configuration to a file.  It gets a list of saved
  //files from the server and brings up a dialog.  An editable
  //entry field is created from the saved file names.

  public static boolean saveFile(Object obj)
  {
    boolean status = false;
    int retval = 0;
    String enterFile = "";
    String value = "";
    String confirm = "";
    String title =  GUI_NLS.get("GUI_TITLE_SAVE_FILE");

    // obj must be a GUI_NdPanel. Commands go through its host node, not through the panel's own
    // node.
    GUI_NdPanel panel = (GUI_NdPanel) obj;
    GUI_NdNodeInterface node = panel.getMyNdNode();

    GUI_NdHostNode hostNode = (GUI_NdHostNode) node.getMyHostNode();
    RMI_ServerInterface serverInterface = hostNode.getServerInterface();

    JLabel label = FWK_Utilities.createPopupLabel(GUI_NLS.get("GUI_LABEL_ENTER_FILENAME"));

    JTextComponent entry;

    JComboBox c = FWK_Utilities.createComboBox();
    // The combo is editable so the user can type a new name or pick an existing one, and at most
    // two rows show before scrolling.
    c.setEditable(true);
    c.setMaximumRowCount(2);

    String list[] = {};

    try {
      list = serverInterface.getSavedFilenames();

      for (int index = 0; index < list.length; index++)
      {
        c.addItem(list[index]);
      }

      // Preselects the current configuration file, taken from the executor unless modality is 3,
      // and from the name server when it is.
      if (node.getModality() != 3)
      {
        RMI_Executor exec = serverInterface.getExecutor();
        if (exec != null && exec.ConfigFileName != null)
            c.setSelectedItem(exec.ConfigFileName);
      }
      else
      {
        RMI_NameServer nameServ = serverInterface.getNameServer();
        if (nameServ != null && nameServ.ConfigFileName != null)
          c.setSelectedItem(nameServ.ConfigFileName);
      }
    }
    catch (RemoteException e)
    {
      // A lost connection ends the save before any dialog and returns false.
      hostNode.handleConnectionLoss();
      return status;
    }

    // With no saved files there is nothing to pick, so a plain text field replaces the combo box.
    if (list == null || list.length == 0)
    {
      entry = FWK_Utilities.createTextField("");

      Object[] message = {label, entry};

      // The loop repeats only when the user submits an empty name and then confirms the retry;
      // cancelling either dialog returns false.
      while(true)
      {
        retval = FWK_Utilities.showInputDialog("admin",
                                               message,
                                               title,
                                               "savefile2.html");
        if (0 == retval)
        {
          value = entry.getText().trim();

          if (value == null || value.equals(""))
          {
            if (0 != FWK_Utilities.showConfirmDialog(GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"),
              GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
                break;
          }
          else
          {
            hostNode.sendCommand("file save " + value);
            status = true;
            break;
          }
        }
        else
          break;
      }
    }
    else
    {
      Object [] message = {label, c};

      while(true)
      {
        retval = FWK_Utilities.showInputDialog(
                               "admin",
                               message,
                               title,
                               "savefile2.html");
        if (0 == retval)
        {
          // The editable combo returns either typed text or the chosen name. It is trimmed before
          // matching, so " b.cfg " matches "b.cfg".
          value = (String) c.getSelectedItem();

          if (value != null) value = value.trim();

          if (value == null || value.equals(""))
          {
            if (0 != FWK_Utilities.showConfirmDialog(GUI_NLS.get("GUI_EMPTY_FIELD_TRY_AGAIN"),
              GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
                break;
          }

          else
          {
            boolean overwrite = false;

            int listLen=0;
            if (list != null) listLen = list.length;

            // An exact, case-sensitive comparison against the server's names decides whether this
            // is an overwrite.
            for (int index = 0; index < listLen; index++)
            {
              if (value.equals(list[index]))
              {
                overwrite = true;
                break;
              }
            }

            if (overwrite)
            {
              // Declining the overwrite returns false without sending anything, and accepting
              // deletes the old file first. For example, with saved files a.cfg and b.cfg,
              // choosing b.cfg sends "file delete b.cfg" then "file save b.cfg" and returns true.
              if (0 != FWK_Utilities.showConfirmSaveDialog(
                                  GUI_NLS.get("GUI_CONFIRM_OVERWRITE"),
                                  GUI_NLS.get("GUI_TITLE_CONFIRMATION")))
                break;
              else
                hostNode.sendCommand("file delete " + value);
            }

            hostNode.sendCommand("file save " + value);
            status = true;
            break;
          }
        }
        else
          break;
      }
    }

    return status;
  }

  public static boolean getConfigChanged(Object obj)
  {
    boolean changed = false;

    GUI_NdPanel panel = (GUI_NdPanel) obj;
    GUI_NdNodeInterface node = panel.getMyNdNode();
    GUI_NdHostNode hostNode = (GUI_NdHostNode) node.getMyHostNode();
    RMI_ServerInterface serverInterface = hostNode.getServerInterface();

    try {
      // On RemoteException the host handles the connection loss and the method reports false, the
      // same result as an unchanged configuration.
      changed = serverInterface.getConfigChanged();
    }
    catch (RemoteException e)
    {
      hostNode.handleConnectionLoss();
    }

    return changed;
  }

}
