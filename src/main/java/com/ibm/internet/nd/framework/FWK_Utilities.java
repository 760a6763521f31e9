package com.ibm.internet.nd.framework;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.net.InetAddress;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class FWK_Utilities implements FWK_Interface {
  // This file contains a set of convenience methods used within the framework.

  String COPYRIGHT = "(C) Copyright Example Systems 1998, All Rights Reserved.\n";
  /** The NLS properties file being used */
  public static String PROPERTIES = "admin";

  // **********************************************************************
  // These nlsable constants are set when makeNlsAdjustments() is called.
  // **********************************************************************
  public static int GUI_FONT_SIZE;
  public static int GUI_FONT_SIZE_ALT;
  public static int TREE_ROW_HEIGHT;
  public static int LABEL_HEIGHT;
  public static int EMPTYBORDER_TOP_INSET;
  public static int BUTTON_VERT_ALIGNMENT = SwingConstants.CENTER;
  public static int BUTTON_VERT_ALIGNMENT_DBCS = SwingConstants.BOTTOM;
  public static int GUI_FRAME_WIDTH;
  public static int GUI_FRAME_HEIGHT;
  public static int GUI_HELP_FRAME_WIDTH;
  public static int GUI_HELP_FRAME_HEIGHT;
  public static int GUI_MONITOR_FRAME_WIDTH;
  public static int GUI_MONITOR_FRAME_HEIGHT;
  public static int PROGRESS_FRAME_WIDTH;
  public static int PROGRESS_FRAME_HEIGHT;
  public static int TREE_PANEL_WIDTH_PREF;
  public static int TREE_PANEL_HEIGHT_PREF;
  public static int TREE_PANEL_WIDTH_MIN;
  public static int TREE_PANEL_HEIGHT_MIN;
  public static int RIGHT_PANEL_WIDTH;
  public static int RIGHT_PANEL_HEIGHT;
  public static int LEFT_COLUMN_WIDTH;
  public static int RIGHT_COLUMN_WIDTH;
  public static int DATA_PANEL_HEIGHT_MIN;
  public static int DATA_PANEL_HEIGHT_MAX;
  public static int BUTTON_PANEL_HEIGHT_PREF;
  public static int BUTTON_PANEL_HEIGHT_MIN;
  public static int BUTTON_PANEL_HEIGHT_MAX;
  public static int TITLE_PANEL_HEIGHT_PREF;
  public static int TITLE_PANEL_HEIGHT_MIN;
  public static int TITLE_PANEL_HEIGHT_MAX;
  public static int ICON_PANEL_HEIGHT_PREF;
  public static int ICON_PANEL_HEIGHT_MIN;
  public static int ICON_PANEL_HEIGHT_MAX;
  public static int TEXT_PANEL_HEIGHT_PREF;
  public static int TEXT_PANEL_HEIGHT_MIN;
  public static int TEXT_PANEL_HEIGHT_MAX;
  public static int WELCOME_PANEL_HEIGHT_PREF;
  public static int WELCOME_PANEL_HEIGHT_MIN;
  public static int WELCOME_PANEL_HEIGHT_MAX;
  public static int TABLE_PANEL_HEIGHT_PREF;
  public static int TABLE_PANEL_HEIGHT_MIN;
  public static int TABLE_PANEL_HEIGHT_MAX;
  public static int GUI_ITALICS_PERMITTED;
  public static int GUI_BOLD_PERMITTED;

  /**
   * GUI element to nls'ed property mapping.
   * Reads the nls'ed values from the currently loaded properties.
   */
  public static void makeNlsAdjustments() {
    // Every field below stays 0 until this runs. It must be called after the properties are
    // available and before any create or getFont call.
    GUI_FONT_SIZE = FWK_NLS.getpval("GUI_FONT_SIZE");
    GUI_FONT_SIZE_ALT = FWK_NLS.getpval("GUI_FONT_SIZE_ALT");
    TREE_ROW_HEIGHT = FWK_NLS.getpval("TREE_ROW_HEIGHT");
    LABEL_HEIGHT = FWK_NLS.getpval("LABEL_HEIGHT");
    EMPTYBORDER_TOP_INSET = FWK_NLS.getpval("EMPTYBORDER_TOP_INSET");
    GUI_FRAME_WIDTH = FWK_NLS.getpval("GUI_FRAME_WIDTH");
    GUI_FRAME_HEIGHT = FWK_NLS.getpval("GUI_FRAME_HEIGHT");
    GUI_HELP_FRAME_WIDTH = FWK_NLS.getpval("GUI_HELP_FRAME_WIDTH");
    GUI_HELP_FRAME_HEIGHT = FWK_NLS.getpval("GUI_HELP_FRAME_HEIGHT");
    GUI_MONITOR_FRAME_WIDTH = FWK_NLS.getpval("GUI_MONITOR_FRAME_WIDTH");
    GUI_MONITOR_FRAME_HEIGHT = FWK_NLS.getpval("GUI_MONITOR_FRAME_HEIGHT");
    PROGRESS_FRAME_WIDTH = FWK_NLS.getpval("PROGRESS_FRAME_WIDTH");
    PROGRESS_FRAME_HEIGHT = FWK_NLS.getpval("PROGRESS_FRAME_HEIGHT");
    TREE_PANEL_WIDTH_PREF = FWK_NLS.getpval("TREE_PANEL_WIDTH_PREF");
    TREE_PANEL_HEIGHT_PREF = FWK_NLS.getpval("TREE_PANEL_HEIGHT_PREF");
    TREE_PANEL_WIDTH_MIN = FWK_NLS.getpval("TREE_PANEL_WIDTH_MIN");
    TREE_PANEL_HEIGHT_MIN = FWK_NLS.getpval("TREE_PANEL_HEIGHT_MIN");
    RIGHT_PANEL_WIDTH = FWK_NLS.getpval("RIGHT_PANEL_WIDTH");
    RIGHT_PANEL_HEIGHT = FWK_NLS.getpval("RIGHT_PANEL_HEIGHT");
    LEFT_COLUMN_WIDTH = FWK_NLS.getpval("LEFT_COLUMN_WIDTH");
    RIGHT_COLUMN_WIDTH = FWK_NLS.getpval("RIGHT_COLUMN_WIDTH");
    DATA_PANEL_HEIGHT_MIN = FWK_NLS.getpval("DATA_PANEL_HEIGHT_MIN");
    DATA_PANEL_HEIGHT_MAX = FWK_NLS.getpval("DATA_PANEL_HEIGHT_MAX");
    BUTTON_PANEL_HEIGHT_PREF = FWK_NLS.getpval("BUTTON_PANEL_HEIGHT_PREF");
    BUTTON_PANEL_HEIGHT_MIN = FWK_NLS.getpval("BUTTON_PANEL_HEIGHT_MIN");
    BUTTON_PANEL_HEIGHT_MAX = FWK_NLS.getpval("BUTTON_PANEL_HEIGHT_MAX");
    TITLE_PANEL_HEIGHT_PREF = FWK_NLS.getpval("TITLE_PANEL_HEIGHT_PREF");
    TITLE_PANEL_HEIGHT_MIN = FWK_NLS.getpval("TITLE_PANEL_HEIGHT_MIN");
    TITLE_PANEL_HEIGHT_MAX = FWK_NLS.getpval("TITLE_PANEL_HEIGHT_MAX");
    ICON_PANEL_HEIGHT_PREF = FWK_NLS.getpval("ICON_PANEL_HEIGHT_PREF");
    ICON_PANEL_HEIGHT_MIN = FWK_NLS.getpval("ICON_PANEL_HEIGHT_MIN");
    ICON_PANEL_HEIGHT_MAX = FWK_NLS.getpval("ICON_PANEL_HEIGHT_MAX");
    TEXT_PANEL_HEIGHT_PREF = FWK_NLS.getpval("TEXT_PANEL_HEIGHT_PREF");
    TEXT_PANEL_HEIGHT_MIN = FWK_NLS.getpval("TEXT_PANEL_HEIGHT_MIN");
    TEXT_PANEL_HEIGHT_MAX = FWK_NLS.getpval("TEXT_PANEL_HEIGHT_MAX");
    WELCOME_PANEL_HEIGHT_PREF = FWK_NLS.getpval("WELCOME_PANEL_HEIGHT_PREF");
    WELCOME_PANEL_HEIGHT_MIN = FWK_NLS.getpval("WELCOME_PANEL_HEIGHT_MIN");
    WELCOME_PANEL_HEIGHT_MAX = FWK_NLS.getpval("WELCOME_PANEL_HEIGHT_MAX");
    TABLE_PANEL_HEIGHT_PREF = FWK_NLS.getpval("TABLE_PANEL_HEIGHT_PREF");
    TABLE_PANEL_HEIGHT_MIN = FWK_NLS.getpval("TABLE_PANEL_HEIGHT_MIN");
    TABLE_PANEL_HEIGHT_MAX = FWK_NLS.getpval("TABLE_PANEL_HEIGHT_MAX");
    GUI_ITALICS_PERMITTED = FWK_NLS.getpval("GUI_ITALICS_PERMITTED");
    GUI_BOLD_PERMITTED = FWK_NLS.getpval("GUI_BOLD_PERMITTED");
  }

  /**
   * Sets the NLS properties file.
   * PROPERTIES is accessed by other framework classes.
   * @param str the new properties file
   */
  public static void setProperties(String str) {
    // Buttons, menus and checkboxes created after this use the new bundle. createNLSLabel(key)
    // still reads "admin".
    PROPERTIES = str;
  }

  /**
   * Gets the set of NLS properties being used.
   * PROPERTIES is used to access other framework classes.
   * @return the properties file currently being used
   */
  public static String getProperties() {
    return PROPERTIES;
  }

  /**
   * Pop up an option dialog box for an error.
   * @param title The dialog box title text
   * @param text The error text
   */
  public static void showError(String title, String text) {
    // Shown with PLAIN_MESSAGE and no icon, so only the title and text mark it as an error.
    showMessageDialog(title, JOptionPane.PLAIN_MESSAGE, text);
  }

  /**
   * Pop up an option dialog box OK/Cancel.
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showInputDialog(Object[] text, String title, String helpScreen) {
    return showInputDialog(null, text, title, helpScreen);
  }

  /**
   * Pop up an option dialog box OK/Cancel.
   * @param properties the nlsable properties file to be used
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showInputDialog(String properties, Object[] text, String title, String helpScreen) {

    // text needs at least two entries, since text[1] is passed as the focus target. Returns 0 for
    // OK, 1 for Cancel and -1 when the dialog is closed.
    int i;
    // A null properties name falls back to the current PROPERTIES bundle for the button labels.
    if (null == properties) {
      properties = PROPERTIES;
    }
    JButton okButton = createButton(properties, "GUI_BUTTON_OK");
    JButton cancelButton = createButton(properties, "GUI_BUTTON_CANCEL");
    JButton helpButton = createButton(properties, "GUI_POPUP_BUTTON_HELP");
    helpButton.addActionListener(new HelpListener(helpScreen));
    // With no help screen the button is dropped, so the dialog shows only OK and Cancel.
    if (helpScreen == null)
      helpButton = null;

    // set up okcancel buttons
    Object[] options = {okButton, cancelButton};

    // send it up
    i =
      showOptionDialog(
        FWK_Framework.getFrame(),
        text,
        title,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.PLAIN_MESSAGE,
        null,
        options,
        null,
        helpButton,
        okButton,
        text[1]);

    return i;
  }

  /**
   * Pop up an option dialog box for confirmation
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showConfirmSaveDialog(String text, String title) {
    return showConfirmSaveDialog(new Object[] { text }, title);
  }

  /**
   * Pop up an option dialog box for confirmation
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showConfirmSaveDialog(Object[] text, String title) {

    JButton yesButton = createButton(PROPERTIES, "GUI_BUTTON_YES_SAVE");
    JButton noButton = createButton(PROPERTIES, "GUI_BUTTON_NO_SAVE");

    Object[] buttons = { yesButton, noButton };

    // Returns 0 for yes, 1 for no and CLOSED_OPTION (-1) if closed. The yes button is both the
    // Enter default and the initial focus.
    int intRtn =
      showOptionDialog(
        FWK_Framework.getFrame(),
        text,
        title,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.PLAIN_MESSAGE,
        null,
        buttons,
        buttons[0],
        null,
        yesButton,
        yesButton);

    return intRtn;
  }

  /**
   * Pop up an option dialog box for confirmation
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showConfirmDialog(String text, String title) {
    return showConfirmDialog(new Object[] { text }, title);
  }

  /**
   * Pop up an option dialog box for confirmation
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showConfirmDialog(Object[] text, String title) {

    JButton yesButton = createButton(PROPERTIES, "GUI_BUTTON_YES");
    JButton noButton = createButton(PROPERTIES, "GUI_BUTTON_NO");

    Object[] buttons = { yesButton, noButton };

    // Returns 0 for yes, 1 for no and -1 if closed. Yes is both the default button and the initial
    // focus.
    int intRtn =
      showOptionDialog(
        FWK_Framework.getFrame(),
        text,
        title,
        JOptionPane.DEFAULT_OPTION,
        JOptionPane.PLAIN_MESSAGE,
        null,
        buttons,
        buttons[0],
        null,
        yesButton,
        yesButton);

    return intRtn;
  }

  /**
   * Pop up a message dialog box
   * @param text The text to display
   * @param title The dialog box title text
   * @param dialogType The type of dialog to be displayed
   */
  public static void showMessageDialog(String title, int dialogType, Object text) {
    showMessageDialog(title, dialogType, text, null);
  }

  public static void showMessageDialog(String title, Object text) {
    showMessageDialog(title, JOptionPane.PLAIN_MESSAGE, text, null);
  }

  /**
   * Pop up a message dialog box
   * @param text The text to display
   * @param title The dialog box title text
   * @param dialogType The type of dialog to be displayed
   */
  public static void showMessageDialog(String title, int dialogType, Object text, ImageIcon icon) {

    JButton okButton = createButton(PROPERTIES, "GUI_BUTTON_OK");

    Object[] options = { okButton };

    // There is only one OK button, so the returned index is discarded.
    showOptionDialog(
      FWK_Framework.getFrame(),
      text,
      title,
      JOptionPane.DEFAULT_OPTION,
      dialogType,
      icon,
      options,
      options[0],
      null,
      okButton,
      okButton);
  }

  /**
   * Pop up an option dialog box for confirmation
   * @param text The text to display
   * @param title The dialog box title text
   */
  public static int showOptionDialog(
    Component parentComponent,
    Object message,
    String title,
    int optionType,
    int messageType,
    Icon icon,
    Object[] options,
    Object initialSelectionValue,
    JButton helpButton,
    JButton helpTarget,
    Object focusTarget) {

    // is this the button to have the focus?
    Component focusComp = null;
    Object[] opt = null;

    if (helpButton != null) {
      // The help button goes after the caller's options, so indexes 0..options.length-1 still
      // match the caller's array. For example, OK is 0, Cancel is 1 and Help sits at 2.
      opt = new Object[options.length + 1];
      System.arraycopy(options, 0, opt, 0, options.length);
      opt[options.length] = helpButton;
    } else {
      opt = options;
    }

    Object[] jOptionMessage;
    // The message array is copied before Strings are swapped for text areas, so the caller's array
    // is never changed.
    if (message instanceof Object[]) {
      Object[] temp = (Object[]) message;
      jOptionMessage = new Object[temp.length];
      System.arraycopy(temp, 0, jOptionMessage, 0, temp.length);
    } else {
      jOptionMessage = new Object[1];
      jOptionMessage[0] = message;
    }

    for (int i = 0; i < jOptionMessage.length; i++) {
      boolean isTarget = false;
      // Focus is matched by identity against the original entry, before that entry is replaced. A
      // String focus target therefore gives focus to the text area built from it.
      if (jOptionMessage[i] == focusTarget) {
        isTarget = true;
      }
      Object object = jOptionMessage[i];
      if (object instanceof String) {
        object = jOptionMessage[i] = createTextArea(object.toString());
      }
      if (isTarget) {
        focusComp = (Component) object;
      }
    }

    JOptionPane jOptionPane =
      new JOptionPane(jOptionMessage, messageType, optionType, icon, opt, initialSelectionValue);

    JDialog jDialog = jOptionPane.createDialog(parentComponent, title);
    OptionPaneListener listener = new OptionPaneListener(jDialog);

    for (int i = 0; i < opt.length; i++) {
      if (opt[i] instanceof JButton) {
        if (opt[i] == focusTarget) {
          focusComp = (Component) opt[i];
        }
        // The help button is kept out of the listener, so pressing it is never recorded as the
        // chosen option. Only the caller's answer buttons can produce a returned index.
        if (opt[i] != helpButton)
          ((JButton) opt[i]).addActionListener(listener);
      }
    }

    /**
     * If no button was specified as helpTarget
     * (specifically, the one that indicates an OK selection)
     * there may be objects (ie, Integers, but in reality anything)
     * PLACED into the list of button objects. These must be
     * skipped in the default button search (or in any other
     * search such as the focus object search), since they
     * are not derived from JButton.
     */
    JButton defaultButton = helpTarget;
    // With no helpTarget, the first JButton in opt becomes the Enter default. Non-button entries,
    // such as Integers, are skipped.
    if (defaultButton == null) {
      for (int i = 0; i < opt.length; i++) {
        if (opt[i] instanceof JButton) {
          defaultButton = (JButton) opt[i];
          break;
        }
      }
    }

    jDialog.getRootPane().setDefaultButton(defaultButton);
    if (null != focusComp) {
      jDialog.addWindowListener(new FocusGrabber(focusComp));
    }

    // createDialog returns a modal dialog, so show() blocks until the user answers or closes it.
    // dispose() then releases the window.
    jDialog.show();
    jDialog.dispose();

    Object selectedOption = null;
    Object returnIndex = null;

    selectedOption = listener.getSelectedOption();

    // Closing the window without pressing a button leaves no selection and returns CLOSED_OPTION
    // (-1).
    if (selectedOption == null)
      return JOptionPane.CLOSED_OPTION;

    if (options == null)
      if (selectedOption instanceof Integer)
        return ((Integer) selectedOption).intValue();
      else
        return JOptionPane.CLOSED_OPTION;

    // The index is searched in options, not opt, so the help button never gets an index. Every
    // entry of options must be non-null, because equals is called on it.
    for (int counter = 0, maxCounter = options.length; counter < maxCounter; counter++) {
      if (options[counter].equals(selectedOption))
        return counter;
    }
    return JOptionPane.CLOSED_OPTION;
  }

  /**
   * Remove all elements from one Vector inside another Vector.
   *
   * @param vectorOne   - (Vector) Vector containing the elements.
   * @param vectorTwo   - (Vector) Vector containing the elements
   *                      to remove from vectorOne.
   *
   * @return vector     - (Vector) Return the vector with the elements
   *                      all removed out of it.
   */
  public static Vector getVectorDiff(Vector vectorOne, Vector vectorTwo) {

    // vectorOne itself is changed and returned. removeElement drops only the first equal element
    // for each entry of vectorTwo, so [a, a, b] minus [a] gives [a, b].
    Vector vector = vectorOne;

    for (Enumeration e = vectorTwo.elements(); e.hasMoreElements();) {
      vector.removeElement(e.nextElement());
    }

    return vector;
  }

  /**
   * Creates a standard text field.
   */
  public static JTextField createTextField(String text) {
    JTextField jTextField = new JTextField(text);
    jTextField.setFont(getFont());
    jTextField.setBackground(COLOR_TEXT_BACK);
    return jTextField;
  }

  /**
   * Creates a standard password field.
   */
  public static JPasswordField createPasswordField() {
    JPasswordField jPasswordField = new JPasswordField("", 10);
    jPasswordField.setBackground(COLOR_TEXT_BACK);
    jPasswordField.setFont(getFont());
    return jPasswordField;
  }

  /**
   * Creates a standard label for display, sized like a text field.
   */
  public static JLabel createLabel(String text) {
    JTextField jTextField = new JTextField();
    JLabel jLabel = new JLabel(text);
    // The label borrows an empty text field's minimum and preferred size, so labels line up with
    // text fields in the same row.
    jLabel.setMinimumSize(jTextField.getMinimumSize());
    jLabel.setPreferredSize(jTextField.getPreferredSize());
    jLabel.setForeground(COLOR_LABEL_FORE);
    jLabel.setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    jLabel.setFont(getAlternativeFont());
    return jLabel;
  }

  /**
   * Creates a standard NLS'd label for display from the "admin"
   * properties bundle.
   */
  public static JLabel createNLSLabel(String key) {
    // The bundle name is fixed to "admin" and does not follow setProperties.
    return createNLSLabel("admin", key);
  }

  /**
   * Creates a standard NLS'd label for display.  Assumes the existence
   * of the appropriate nls properties in the given
   * resource bundle.
   */
  public static JLabel createNLSLabel(String properties, String key) {
    String text = FWK_NLS.get(properties, key);
    return createLabel(text);
  }

  /**
   * Creates a standard NLS'd menuitem for display.  Assumes the existence
   * of the appropriate NLS properties in the framework properties bundle.
   * The key is used as the action command.
   */
  public static JMenuItem createMenuItem(String key) {
    String name = FWK_NLS.get(PROPERTIES, key);
    JMenuItem menuItem = new JMenuItem(name);
    // no accelerator, mnemonic or tooltip is set
    menuItem.setActionCommand(key);
    return menuItem;
  }

  /**
   * Creates a standard NLS'd menu for display.  Assumes the existence
   * of the appropriate NLS properties in the framework properties bundle.
   */
  public static JMenu createMenu(String key) {
    String name = FWK_NLS.get(PROPERTIES, key);
    JMenu menu = new JMenu(name);
    return menu;
  }

  /**
   * Creates a standard tabbed pane for display.
   */
  public static JTabbedPane createTabbedPane() {
    JTabbedPane tabbedPane = new JTabbedPane();
    return tabbedPane;
  }

  /**
   * Creates a standard scroll pane for display.
   */
  public static JScrollPane createScrollPane(Component component) {
    JScrollPane scrollPane = new JScrollPane(component);
    return scrollPane;
  }

  /**
   * Creates a standard NLS'd checkbox for display.  Assumes the existence
   * of the appropriate NLS properties in the properties bundle.
   */
  public static JCheckBox createCheckBox(String text, boolean state) {
    String name = FWK_NLS.get(PROPERTIES, text);
    JCheckBox checkBox = new JCheckBox(name, state);
    checkBox.setFont(getFont());
    return checkBox;
  }

  /**
   * Creates a standard radiobutton for display.
   */
  public static JRadioButton createRadioButton() {
    return createRadioButton(null);
  }

  /**
   * Creates a standard radiobutton for display, optionally bound to an action.
   */
  public static JRadioButton createRadioButton(Action action) {
    JRadioButton radioButton = null;
    if (null == action) {
      radioButton = new JRadioButton();
    } else {
      radioButton = new JRadioButton(action);
    }
    radioButton.setFont(getFont());
    return radioButton;
  }

  /**
   * Creates a standard label for display in a popup.
   */
  public static JLabel createPopupLabel(String text) {
    // Six trailing spaces pad the text, leaving a gap after the label in the popup.
    JLabel jLabel = new JLabel(text + "      ");
    jLabel.setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    jLabel.setForeground(COLOR_LABEL_FORE);
    jLabel.setFont(getFont());
    return jLabel;
  }

  /**
   * Creates a standard combobox for display.
   */
  public static JComboBox createComboBox() {
    JComboBox jComboBox = new JComboBox();
    jComboBox.setFont(getAlternativeFont());
    return jComboBox;
  }

  /**
   * Creates a standard NLS'd button for display.  Assumes the existence
   * of the appropriate NLS properties in the properties bundle
   * and the implicit existence of a derivative of the BUTTON_TT/BUTTON_KEY
   * nls properties for the assignment of tooltips and mnemonics.
   */
  public static JButton createButton(String properties, String key, Object listener) {
    String name = FWK_NLS.get(properties, key);
    String tooltip = FWK_NLS.get(properties, key + "_TT");
    String mnemonic = FWK_NLS.get(properties, key + "_KEY");
    JButton button = new JButton(name);
    button.setVerticalAlignment(BUTTON_VERT_ALIGNMENT);
    button.setFont(getAlternativeFont());
    // listener must be an ActionListener, or this cast fails.
    button.addActionListener((ActionListener) listener);
    button.setActionCommand(key);
    button.setToolTipText(tooltip);
    // The _KEY text must be non-empty, and only its first character is used. That character serves
    // both as the mnemonic and as a bare keystroke that fires the listener anywhere in the focused
    // window.
    button.setMnemonic(mnemonic.charAt(0));
    // The keyboard action carries key as its command, as a click does.
    button.registerKeyboardAction(
      (ActionListener) listener,
      key,
      KeyStroke.getKeyStroke(mnemonic.charAt(0)),
      JComponent.WHEN_IN_FOCUSED_WINDOW);
    return button;
  }

  /**
   * Creates a standard NLS'd button for display.  Assumes the existence
   * of the appropriate NLS properties in the properties bundle
   * and the implicit existence of a derivative of the BUTTON_TT
   * nls property for the assignment of tooltips.
   */
  public static JButton createButton(String properties, String key) {
    // Unlike the three-argument form, no listener or mnemonic is attached here, so callers add
    // their own listener.
    String name = FWK_NLS.get(properties, key);
    String tooltip = FWK_NLS.get(properties, key + "_TT");
    JButton button = new JButton(name);
    button.setVerticalAlignment(BUTTON_VERT_ALIGNMENT);
    button.setFont(getAlternativeFont());
    button.setActionCommand(key);
    button.setToolTipText(tooltip);
    return button;
  }

  /**
   * Creates a standard titled border for display.
   */
  public static TitledBorder createBorder(String text) {
    EtchedBorder etchedBorder = new EtchedBorder(COLOR_BORDER_HIGHLIGHT, COLOR_BORDER_SHADOW);
    TitledBorder titledBorder = BorderFactory.createTitledBorder(text);
    titledBorder.setTitleJustification(TitledBorder.CENTER);
    titledBorder.setBorder(etchedBorder);
    titledBorder.setTitleColor(COLOR_BORDER_FORE);
    titledBorder.setTitleFont(getFont());
    return titledBorder;
  }

  /**
   * Creates a standard titled border with an empty title.
   */
  public static TitledBorder createBorder() {
    return createBorder("");
  }

  /**
   * Creates a standard non-editable text area with the plain font style.
   */
  public static JTextArea createTextArea(String text) {
    return createTextArea(text, 0);
  }

  /**
   * Creates a standard non-editable text area with the given font style flags.
   */
  public static JTextArea createTextArea(String text, int fontStyle) {

    boolean wordWrap = true;

    // The locale match below is exact on language and country, so a default locale of plain "ja"
    // keeps wordWrap true.
    Locale locale = Locale.getDefault();

    // word-boundary wrapping is suppressed for CJK locales
    if ((locale.equals(Locale.JAPAN)) || (locale.equals(Locale.KOREA)) || (locale.equals(Locale.TAIWAN)) || (locale.equals(Locale.CHINA))) {
      wordWrap = false;
    }

    JTextArea textArea = new JTextArea(text);
    // The margin is 5 pixels on the left and 6 on the right, with none at the top or bottom.
    textArea.setMargin(new Insets(0, 5, 0, 6));
    // The wrap style only matters once line wrapping is switched on for the area.
    textArea.setWrapStyleWord(wordWrap);
    textArea.setFont(getFont(fontStyle));
    textArea.setBackground(COLOR_LABEL_BACK);
    textArea.setEditable(false);
    return textArea;
  }

  /**
   * Creates a table
   */
  public static JTable createTable(Object[][] rowData, Object[] columnNames) {
    JTable table = new FWK_Table(rowData, columnNames);
    table.getTableHeader().setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    table.setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    table.setFont(getFont());
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    // Columns are not rebuilt when the model's structure changes. createTable2 keeps the default
    // here and also allows column selection.
    table.setAutoCreateColumnsFromModel(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setBackground(COLOR_TABLE_BACK);
    // LABEL_HEIGHT must be positive, because setRowHeight rejects 0. This requires
    // makeNlsAdjustments to have run first.
    table.setRowHeight(LABEL_HEIGHT);
    return table;
  }

  /**
   * Creates a table
   */
  public static JTable createTable2(Object[][] rowData, Object[] columnNames, int arrowCol) {
    JTable table = new FWK_Table(rowData, columnNames, arrowCol);
    table.getTableHeader().setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    table.setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    table.setFont(getFont());
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(true);
    table.setBackground(COLOR_TABLE_BACK);
    table.setRowHeight(LABEL_HEIGHT);
    return table;
  }

  /**
   * Creates a single-selection JList showing at most four rows.
   */
  public static JList createList(Vector v) {
    // Shows at most four rows: 7 items give 4 visible rows, 2 items give 2, and an empty vector
    // gives 0.
    int visRowCount = Math.min(v.size(), 4);
    JList list = new JList(v);
    list.setFont(getFont());
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    list.setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    list.setVisibleRowCount(visRowCount);
    list.setSelectedIndex(0);
    return list;
  }

  /**
   * Creates a multiple-selection JList showing at most four rows.
   */
  public static JList createMultiList(Vector v) {
    int visRowCount = Math.min(v.size(), 4);
    JList list = new JList(v);
    list.setFont(getFont());
    list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    list.setBorder(new EmptyBorder(EMPTYBORDER_TOP_INSET, 0, 0, 0));
    list.setVisibleRowCount(visRowCount);
    list.setSelectedIndex(0);
    return list;
  }

  /**
   * Creates an ImageIcon from a system resource path.
   * Parameters: path The path of the image.
   * Returns: An ImageIcon, or an empty ImageIcon if the resource was not found.
   */
  public static ImageIcon createImageIcon(String path) {
    URL imgURL = ClassLoader.getSystemResource(path);
    if (imgURL == null) {
      // A missing resource still yields a non-null icon with no image, so callers need no null
      // check.
      return new ImageIcon("");
    } else {
      return new ImageIcon(imgURL);
    }
  }

  static Class frameworkClass;

  public static int getIntFromTextField(JTextField textVal) {
    return getIntFromString(textVal.getText());
  }

  /**
   * Parses a trimmed integer, returning -1 for empty or invalid input.
   */
  public static int getIntFromString(String tempString) {
    // Returns -1 for empty, blank, non-numeric or out-of-int-range input, and also for the text
    // "-1", so callers can't tell these apart. For example, " 42 " gives 42 and "4x" gives -1. The
    // string must not be null.
    int textVal = -1;
    tempString = tempString.trim();
    if (!tempString.equals("")) {
      try {
        textVal = Integer.parseInt(tempString);
      } catch (NumberFormatException ne) {
        textVal = -1;
      }
    }
    return textVal;
  }

  /**
   * Attempts to determine the IP number of the provided host name.
   *
   * @param hostPart  the host portion of the address
   *
   * @return the IP address.  If this method fails, this method returns null.
   */
  public static String validateAddress(String hostPart) {

    InetAddress iNetA = null;
    // frameworkClass is loaded on first use and reused by the later debug calls.
    FWK_Debug.print(frameworkClass == null ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_Utilities")) : frameworkClass, "validating address <", hostPart, ">");
    // Empty names and names ending in a dot are rejected before any lookup is made.
    if (hostPart.length() == 0 || hostPart.endsWith("."))
      {
        FWK_Debug.print(frameworkClass == null ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_Utilities")) : frameworkClass, "could not validate address, returning null");
        return null;
      }
    try
      {
        iNetA = java.net.InetAddress.getByName(hostPart);
        String hostAddress = iNetA.getHostAddress();
        FWK_Debug.print(frameworkClass == null ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_Utilities")) : frameworkClass, "resolved <", hostPart, "> to [", hostAddress, "]");
        // The resolved numeric address replaces the name, so a host name comes back as its IP
        // text. Any lookup failure returns null.
        hostPart = hostAddress;
      } catch (Exception e1)
    {
      FWK_Debug.print(frameworkClass == null ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_Utilities")) : frameworkClass, "could not validate address, returning null");
      hostPart = null;
    }
    return hostPart;
  }

  /**
   * Gets a GUI friendly font.
   */
  public static Font getFont() {
    return getFont(0);
  }

  /**
   * Gets an alternative GUI friendly font.
   */
  public static Font getAlternativeFont() {
    return getAlternativeFont(0);
  }

  /**
   * Gets a GUI friendly font.
   */
  public static Font getFont(int styleFlag) {
    // The size is GUI_FONT_SIZE, which is 0 until makeNlsAdjustments has run.
    return getFont(styleFlag, GUI_FONT_SIZE);
  }

  /**
   * Gets a GUI friendly font.
   */
  public static Font getAlternativeFont(int styleFlag) {
    return getFont(styleFlag, GUI_FONT_SIZE_ALT);
  }

  /**
   * Gets a GUI friendly font.  Flag 1 requests bold, flag 2 italics,
   * each applied only if permitted by the properties.
   */
  public static Font getFont(int styleFlag, int fontSize) {
    String fontName = "SansSerif";
    int style = Font.PLAIN;
    int size = fontSize;
    // Bit 1 asks for bold and bit 2 for italics, and each is applied only when its property is
    // exactly 1. Flag 3 with both permitted gives BOLD|ITALIC; other bits are ignored.
    boolean conBold = ((styleFlag & 1) == 1 && isBoldPermitted());
    boolean conItalics = ((styleFlag & 2) == 2 && isItalicPermitted());

    if (conBold) {
      style |= Font.BOLD;
    }
    if (conItalics) {
      style |= Font.ITALIC;
    }

    return new Font(fontName, style, size);
  }

  /**
   * Is italics turned on? Use properties file for this
   */
  private static boolean isItalicPermitted() {
    return GUI_ITALICS_PERMITTED == 1;
  }

  /**
   * Is bold permitted on labels? Use properties file for this
   */
  private static boolean isBoldPermitted() {
    return GUI_BOLD_PERMITTED == 1;
  }

  /**
   * Gets the Class for the specified parameter.
   * @param className the name of the Class to load
   * @return the class
   * @throws NoClassDefFoundError if the class cannot be loaded
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // A missing class is rethrown as an Error, so callers need not handle a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
