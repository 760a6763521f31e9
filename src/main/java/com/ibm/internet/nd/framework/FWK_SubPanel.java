package com.ibm.internet.nd.framework;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * A JPanel containing (in one of the possible constructors) 
 * a JLabel, a JTextField, a JRadioButton or groups of such objects.
 */
public class FWK_SubPanel extends JPanel implements FWK_Interface {
	String COPYRIGHT = "(C) Copyright Example Software Co. 1998, All Rights Reserved.\n";

	/**
	 * Kept as a field so the text-area constructor can continue on the row after the last field.
	 */
	GridBagConstraints _gbc;
	private String _sTitle;
	private JLabel _titleLabel;
	JTable _table;
	JScrollPane _scrollPane;

	/**
	 * Data panel constructor; it accepts
	 * parallel vectors containing labels and values (text fields) and
	 * places them in rows.
	 * @param title a title to go at the top of the panel
	 * @param labels a vector of labels for the components
	 * @param values a vector of the components themselves
	 */
	public FWK_SubPanel(String title,Vector labels,Vector values) {
		super();

		setLayout(new GridBagLayout());

		_gbc = new GridBagConstraints();
		_gbc.fill = GridBagConstraints.BOTH;
		_gbc.weighty = 1.0;
		_gbc.gridy = 0;
		_gbc.gridwidth = 1;
		_gbc.gridheight = 1;

		setBorder(FWK_Utilities.createBorder(title));

		JComponent labelComponent = null;;

		Enumeration labelEnum = labels.elements();
		Enumeration valueEnum = values.elements();

		// The loop is driven by labels. Values must hold at least as many elements, or nextElement
		// throws NoSuchElementException. Extra values are ignored. Labels must be Strings and
		// values must be JComponents.
		while(labelEnum.hasMoreElements()) {
			String s = (String)labelEnum.nextElement();
			// An empty string still gets a label, so every row keeps a left-column cell.
			if(!s.equals("")) {
				labelComponent = FWK_Utilities.createLabel(s);
			}
			else {
				labelComponent = FWK_Utilities.createLabel("");
			}

			JComponent jc = (JComponent)valueEnum.nextElement();

			// Fixed sizes on both cells keep the columns aligned whatever their content.
			labelComponent.setPreferredSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
			labelComponent.setMinimumSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
			labelComponent.setMaximumSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));

			jc.setPreferredSize(new Dimension(FWK_Utilities.RIGHT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
			jc.setMinimumSize(new Dimension(FWK_Utilities.RIGHT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
			jc.setMaximumSize(new Dimension(FWK_Utilities.RIGHT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));

			_gbc.gridx = 0;
			// Weights of 2 and 1 give the label column two thirds of any extra width: 90 spare
			// pixels means 60 to labels and 30 to values.
			_gbc.weightx = 2.0;
			add(labelComponent,_gbc);

			_gbc.gridx = 1;
			_gbc.weightx = 1.0;
			add(jc,_gbc);

			++_gbc.gridy;
		}

		// Set the size of the subpanel
		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.DATA_PANEL_HEIGHT_MIN));
		// The maximum is taken from the preferred size after all rows are added; taken earlier, it
		// would describe an empty panel.
		setMaximumSize(getPreferredSize());
	}

	/**
	 * Accepts two additional arguments to
	 * the previous constructor: a lead-in label for a text area, and
	 * the text intended for a text area. This puts the lead-in
	 * label and text area beneath the fields.
	 * @param title title of the panel
	 * @param labels a vector of labels to be associated with the components
	 * @param values a vector of the components themselves
	 * @param labelText text to be displayed as a label above the text area
	 * @param textAreaText text contained in the text area
	 */
	public FWK_SubPanel(
		String title,
		Vector labels,
		Vector values,
		String labelText,
		String textAreaText) {

		// After this call, _gbc.gridy already points to the row below the last field.
		this(title,labels,values);

		JComponent jlabel = FWK_Utilities.createLabel(labelText);
		jlabel.setPreferredSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
		jlabel.setMinimumSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
		jlabel.setMaximumSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,FWK_Utilities.LABEL_HEIGHT));
		_gbc.gridx = 0;
		_gbc.weightx = 2.0;
		add(jlabel,_gbc);

		_gbc.gridy++;

		JTextArea jtext = new JTextArea(textAreaText);
		jtext.setBackground(getBackground());
		jtext.setEditable(false);
		jtext.setLineWrap(true);
		jtext.setFont(getFont());
		jtext.setRows(2);
		jtext.setMinimumSize(new Dimension(FWK_Utilities.LEFT_COLUMN_WIDTH,2 * FWK_Utilities.LABEL_HEIGHT));

		// These insets and the gridwidth stay on the shared _gbc. The text area spans 3 columns
		// and is indented 20 pixels on the left and 10 on the right.
		_gbc.insets = new Insets(0,20,0,10);
		_gbc.gridx = 0;
		_gbc.weightx = 1.0;
		_gbc.gridwidth = 3;
		add(jtext,_gbc);

		// Recomputed because the maximum set by the delegated constructor does not include the two
		// added rows.
		setMaximumSize(getPreferredSize());
	}

	/**
	 * Button row constructor; a vector
	 * of buttons and labels are placed into the gridbag from left to	
	 * right. A label consisting of '    ' (four spaces) is inserted between
	 * each button passed through the vector
	 * @param components a vector of JComponents, usually buttons
	 */
	public FWK_SubPanel(Vector components) {
		super();

		setLayout(new GridBagLayout());

		Enumeration componentEnum = components.elements();

		while(componentEnum.hasMoreElements()) {
			JComponent c = (JComponent) componentEnum.nextElement();
			add(c);

			// A four-space gap goes only between components, so n components give n-1 gaps. For
			// example, 3 buttons make 5 children.
			if(componentEnum.hasMoreElements()) {
				JLabel gap = new JLabel("    ");
				add(gap);
			}
		}
		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.BUTTON_PANEL_HEIGHT_MIN));
		setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.BUTTON_PANEL_HEIGHT_PREF));
		setMaximumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.BUTTON_PANEL_HEIGHT_MAX));
	}

	/**
	 * Title panel constructor; a
	 * menubar with a title label.
	 * @param title the title
	 * @param subtitle a subtitle (appended to the title after a space)
	 * @param menu a JMenu object to be inserted in the menu bar
	 * @param icon the ImageIcon to be placed next to the panel title
	 */
	public FWK_SubPanel(String title,String subtitle,JMenu menu,ImageIcon icon) {
		super();

		_sTitle = title;
		// The label reads title, a space, then subtitle. setTitleArg rebuilds it from _sTitle, so
		// it replaces the old subtitle.
		_titleLabel = FWK_Utilities.createLabel(_sTitle + " " + subtitle);
		_titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
		_titleLabel.setIcon(icon);

		// The title font is two points larger than the GUI font.
		int iTitleFontSize = FWK_Utilities.GUI_FONT_SIZE + 2;
		_titleLabel.setFont(FWK_Utilities.getFont(Font.BOLD,iTitleFontSize));

		JMenuBar menuBar = new JMenuBar();

		menuBar.add(menu);

		setLayout(new BorderLayout());
		setBorder(FWK_Utilities.createBorder());

		add(_titleLabel,BorderLayout.CENTER);
		add(menuBar,BorderLayout.EAST);

		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.TITLE_PANEL_HEIGHT_MIN));
		setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.TITLE_PANEL_HEIGHT_PREF));
		setMaximumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.TITLE_PANEL_HEIGHT_MAX));
	}

	/**
	 * Add a subtitle
	 * @param args subtitle
	 */
	public void setTitleArg(String args) {
		// Only valid on panels built by the title constructor; the other constructors leave
		// _titleLabel null.
		_titleLabel.setText(_sTitle + " " + args);
	}

	/**
	 * Set icon of the displayed title.
	 * @param module - ImageIcon to set.
	 */
	public void setIcon(ImageIcon module) {
		// Same precondition as setTitleArg: _titleLabel is null except on title panels.
		_titleLabel.setIcon(module);
	}

	/**
	 * Icon panel constructor; an iconic image centered
	 * @param imageIcon to be placed into a panel
	 */
	public FWK_SubPanel(ImageIcon imageIcon) {
		super();

		JLabel label = new JLabel(imageIcon);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		setLayout(new BorderLayout());
		add(label,BorderLayout.CENTER);

		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.ICON_PANEL_HEIGHT_MIN));
		setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.ICON_PANEL_HEIGHT_PREF));
		setMaximumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.ICON_PANEL_HEIGHT_MAX));
	}

	/**
	 * Lays out a column of components passed through <code>components</code>
	 * with a BoxLayout, followed by vertical glue and the given panel.
	 * @param components a vector of JComponents to be inserted near the top of the panel 
	 * @param buttonsSubPanel The FWK_SubPanel placed lower in the panel
	 */
	public FWK_SubPanel(Vector components,FWK_SubPanel buttonsSubPanel) {
		this(components, buttonsSubPanel, false);
	}

	/**
	 * Lays out a column of components passed through <code>components</code>
	 * with a BoxLayout, followed by the given panel.
	 * @param components a vector of JComponents to be inserted near the top of the panel 
	 * @param buttonsSubPanel The FWK_SubPanel placed lower in the panel
	 * @param noGlue if true, no vertical glue is placed before <code>buttonsSubPanel</code>
	 */
	public FWK_SubPanel(Vector components,FWK_SubPanel buttonsSubPanel, boolean noGlue) {
		super();

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		Enumeration componentEnum = components.elements();

		while(componentEnum.hasMoreElements()) {
			JComponent c = (JComponent)componentEnum.nextElement();
			add(c);
		}
		
		// The glue absorbs spare height, pushing buttonsSubPanel to the bottom.
		if (!noGlue)
			add(Box.createVerticalGlue());
		add(buttonsSubPanel);
	}

	/**
	 * Text panel constructor.
	 * Displays the given JTextArea.
	 * @param jtext JTextArea containing the text
	 */
	public FWK_SubPanel(JTextArea jtext) {
		super();

		setLayout(new BorderLayout());
		add(jtext,BorderLayout.CENTER);

		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.TEXT_PANEL_HEIGHT_MIN));
		setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.TEXT_PANEL_HEIGHT_PREF));
		setMaximumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.TEXT_PANEL_HEIGHT_MAX));
	}

	/**
	 * Welcome panel constructor.
	 * Displays boilerplate text and large graphic.
	 * @param subtitle subtitle text
	 * @param text1 first paragraph of boilerplate
	 * @param text2 second paragraph of boilerplate
	 * @param text3 third paragraph of boilerplate
	 */
	public FWK_SubPanel(String subtitle,String text1,String text2,String text3) {
		super();

		JLabel label = new JLabel(FWK_Utilities.createImageIcon("splash.gif"));
		label.setHorizontalAlignment(SwingConstants.RIGHT);
		label.setBackground(COLOR_WELCOME_BACK);

		JTextArea jtextSubtitle = FWK_Utilities.createTextArea(subtitle,SwingConstants.CENTER);
		JTextArea jtext1 = FWK_Utilities.createTextArea(text1,SwingConstants.CENTER);
		JTextArea jtext2 = FWK_Utilities.createTextArea(text2,SwingConstants.CENTER);
		JTextArea jtext3 = FWK_Utilities.createTextArea(text3,SwingConstants.LEFT);

		jtextSubtitle.setLineWrap(true);
		jtext1.setLineWrap(true);
		jtext2.setLineWrap(true);
		jtext3.setLineWrap(true);

		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.NORTH;
		// These weights stay on the reused gbc, so every row gets the same weight. RELATIVE then
		// stacks each later component below the previous one.
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;
		add(label,gbc);

		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.gridy = GridBagConstraints.RELATIVE;

		add(jtextSubtitle,gbc);
		add(jtext1,gbc);
		add(jtext2,gbc);

		// The last paragraph is anchored to the bottom of its cell.
		gbc.anchor = GridBagConstraints.SOUTH;
		add(jtext3,gbc);

		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.WELCOME_PANEL_HEIGHT_MIN));
		setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.WELCOME_PANEL_HEIGHT_PREF));
		setMaximumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,FWK_Utilities.WELCOME_PANEL_HEIGHT_MAX));
	}

	/**
	 * Table panel constructor. Displays
	 * the given table in a scroll pane.
	 * @param title String to be used as title.
	 * @param jtable JTable containing data
	 */
	public FWK_SubPanel(String title, JTable jtable) {
		super();

		_table = jtable;

		setLayout(new GridLayout(1,1));
		setBorder(FWK_Utilities.createBorder(title));

		// With auto-creation off, a new data vector does not rebuild the columns, so column setup
		// survives FWK_Table.setNewData.
		_table.setAutoCreateColumnsFromModel(false);
		_scrollPane = new JScrollPane(_table);
		// The scroll pane must stay at child index 0, because setTable replaces it with remove(0).
		add(_scrollPane, 0);

		setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH, FWK_Utilities.TABLE_PANEL_HEIGHT_MIN));
		setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH, FWK_Utilities.TABLE_PANEL_HEIGHT_PREF));
	}

	/**
	 * Assumes the table constructor built this panel; otherwise index 0 holds some other child.
	 */
	public void setTable(JTable table) {
		_table = table;
		_table.setAutoCreateColumnsFromModel(false);
		_scrollPane = new JScrollPane(_table);
		remove(0);
		add(_scrollPane, 0);
		// lay out and show the new table on a panel that is already showing
		revalidate();
		repaint();
	}
}
