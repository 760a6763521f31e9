/*
 * Gathers the colors and help file names that framework classes share by implementing this
 * interface, as FWK_LaunchHelp does. The fields are implicitly public static final and are set
 * once, when the interface is initialized.
 */
package com.ibm.internet.nd.framework;

import java.awt.Color;

import javax.swing.JLabel;

/******************************************************************************\
 *
 * <p>The <B>FWK_Interface</B> interface holds constants shared by the
 * framework classes.
 *
\******************************************************************************/

public
interface FWK_Interface
{
  /**************************************************************************\
   * Constants
  \**************************************************************************/
  String COPYRIGHT =
    "(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";

  /**************************************************************************\
   * Colors
   *    Color description should lead with border/progressbar/tree/label/text/table
  \**************************************************************************/
  Color COLOR_BORDER_HIGHLIGHT          = Color.blue;
  Color COLOR_PROGRESS_BAR              = Color.blue;

  Color COLOR_BORDER_SHADOW             = Color.white;
  Color COLOR_BORDER_FORE               = Color.black;

  Color COLOR_TREE_BACK                 = Color.white;
  Color COLOR_TREE_FORE_SELECT          = Color.blue;
  Color COLOR_TREE_FORE                 = Color.black;

  /**
   * Read from a new JLabel when the interface is initialized, so it takes whatever background the
   * current look and feel gives labels at that moment and does not follow later look and feel
   * changes.
   */
  Color COLOR_LABEL_BACK                = new JLabel().getBackground();
  Color COLOR_LABEL_FORE                = Color.black;

  Color COLOR_TEXT_BACK                 = Color.white;
  Color COLOR_TEXT_FORE                 = Color.black;

  Color COLOR_TABLE_BACK                = Color.lightGray;

  /**
   * Selected combo entries swap the unselected colors, showing white on black instead of black on
   * white.
   */
  Color COLOR_COMBO_BACK_SELECT         = Color.black;
  Color COLOR_COMBO_BACK                = Color.white;
  Color COLOR_COMBO_FORE_SELECT         = Color.white;
  Color COLOR_COMBO_FORE                = Color.black;

  Color COLOR_WELCOME_BACK              = Color.lightGray;

  /**************************************************************************\
   * Help Files
  \**************************************************************************/
    String HELP_POPUP_SAVE_HOST_LIST_AS    = "savhosta2.html";
    /**
     * These hold only a file name with no directory part, so the help directory must be joined in
     * front of them.
     */
    String HELP_POPUP_LOAD_HOST_LIST       = "loadhost2.html";
}
