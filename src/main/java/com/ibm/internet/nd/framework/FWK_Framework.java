package com.ibm.internet.nd.framework;

import com.ibm.internet.nd.gui.GUI_NdInterface;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * Container for the ActionListener module, tree module, and the menu
 *
 */
public class FWK_Framework extends Applet implements ActionListener, FWK_Interface, GUI_NdInterface {

    String COPYRIGHT = new String(
  "(C) Copyright Sample Corporation 1998, All Rights Reserved.\n");
 
  private static String[] _args;
  private static JFrame   _frame;
  private static FWK_Tree _tree;
	private static FWK_RootNode _rootNode;
	private static JMenuBar _menuBar;  // JFC
  private static int _menucount;
  private static JToolBar _toolBar;
  private static Component _helpComponent;
  private static Component _defaultHelpComponent;
  private static String    _defaultDirectory = ".";
  private static JTextArea _textArea;
  public static JLabel progressLabel = null;
  public static JProgressBar progressBar = null;
  public static int iCurrentProgressValue = 0;

  // set true while a new load is in progress, so that any low-memory handling
  // can delay until the new load is complete.

  private static boolean newLoadInProgress = false;
  private static boolean outOfMemory       = false;
  
  private JPanel _mainPanel;         
  private JMenuBar _helpMenuBar;     
  private JScrollPane _textPane;     
  private JSplitPane _splitPane;     
  private JScrollPane _scrollPane;   
  private JScrollPane _treePane;     
  private JPanel _rightHandPanel;    
  private String _lastHostConnection = "Untitled";
  private Image _icon;
  private JFrame _progressIndicator;     
  
	/**
	 * Method for use by FWK_RootNode to obtain a reference to the tree.
	 * 
	 * @return tree reference
	 * 
	 */
  public static FWK_Tree getTree() {
    return (_tree);
  }
  
	/**
	 * Method for use by Nodes to obtain a reference for the JFrame
	 * 
	 * @return JFrame reference
	 * 
	 */
  public static JFrame getFrame() {
    return (_frame);
  }
  
/**
 *
 * Method for use by Panels to obtain a reference for the menubar
 * for the Applet frame
 * 
 * @return frame menubar reference
 *
 */	
  public static JMenuBar getFrameMenuBar() {
    return (_menuBar);
  }
  
/**
 *
 * Method for use by Panels to obtain a count
 * for the number of menus in the menubar for the Applet frame
 * 
 * @return number of menus in the frame menubar
 *
 */	
  public static int getMenuCount() {
    return(_menucount);
  }
  
/**
 *
 * Method for use by Panels, Nodes, etc. to obtain a reference for the toolbar
 * for the Applet frame
 * 
 * @return frame toolbar reference
 *
 */	
  public static JToolBar getToolBar() {
    return (_toolBar);
  }
  
/**
 *
 * Method for use by Panels to set the help component.
 * Has no effect in a JFC container.
 * @param component help component
 *
 */  
  public static void setHelpComponent(Component component) {
  }
  /**
   *
   * Initialize the applet, setup menubar, tree, and its nodes, etc.
   *
   */  		
  public void init() {

     String      cpath;
     String      path;
     String      sep;
     String      plaf;
     StringTokenizer   tokenizer;

// derive the default directory from the location of framework.jar
     cpath = System.getProperty("java.class.path");
     sep = System.getProperty("path.separator");
     tokenizer = new StringTokenizer(cpath, sep);

     // sep is reused: it held the path separator for splitting the class path, and from here on it
     // is the file separator used to cut the jar path.
     sep = System.getProperty("file.separator");
     while (tokenizer.hasMoreTokens()) {
       path = tokenizer.nextToken();

       if (0 <= path.indexOf("framework.jar")) {
         // Drops the jar name and steps up one level. For example, /opt/nd/lib/framework.jar with
         // separator / gives /opt/nd/lib/.. and a bare framework.jar gives ./.. . This is a
         // substring match, so the first class path entry containing framework.jar wins; with no
         // match the default stays ".". A "/" also counts as a separator.
         int iSep = Math.max(path.lastIndexOf(sep), path.lastIndexOf('/'));
         _defaultDirectory = ((-1 == iSep) ? "." : path.substring(0, iSep)) +
                             sep + ".." ;
          break;
       } // ENDIF
     } // ENDDO
// handle setting the look-n-feel for the GUI
   try {
     // os.name is compared exactly, so only these two Windows names get the Windows look; any
     // other system except Linux gets Motif.
     if ((System.getProperty("os.name").equals("Windows NT"))       ||
     	 (System.getProperty("os.name").equals("Windows 2000"))      ) {
	     UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
	   } else if (System.getProperty("os.name").equals("Linux")) {
       UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel"); 
     } else {
	     UIManager.setLookAndFeel("com.sun.java.swing.plaf.motif.MotifLookAndFeel");
     }
   } catch (java.lang.IllegalArgumentException e) {
	   // An IllegalArgumentException ends the process before any window appears; every other
	   // exception is caught below, and the current look and feel stays in use.
	   System.out.println(FWK_NLS.get("admin", "GUI_ERROR_LOADING_GUI") + 
	                      "\nException:" + e);
	   System.exit(0);
   // if can't load a plaf continue with default one
   } catch (java.lang.Exception e) {
     
   }

   progressBar     = new JProgressBar();

   progressBar.setMaximumSize(new Dimension(FWK_Utilities.PROGRESS_FRAME_WIDTH - 100, 
                                            FWK_Utilities.PROGRESS_FRAME_HEIGHT/2));
   // The bar's range is 0 to 7, and init advances it once per indicateProgress call; adding or
   // removing a step changes how far the bar fills. iCurrentProgressValue is static and only ever
   // incremented.
   progressBar.setMaximum(7);
   progressBar.setMinimum(0);
   progressBar.setValue(iCurrentProgressValue);
   progressBar.setForeground(FWK_Interface.COLOR_PROGRESS_BAR);
   progressBar.setAlignmentX(0.5F);

   progressLabel = FWK_Utilities.createLabel(FWK_NLS.get("admin", "GUI_PROGRESS_LOADING"));
   progressLabel.setAlignmentX(0.5F);
   progressLabel.setPreferredSize(new Dimension(FWK_Utilities.PROGRESS_FRAME_WIDTH - 100, 
                                              progressLabel.getPreferredSize().height));
   progressLabel.setMaximumSize(new Dimension(FWK_Utilities.PROGRESS_FRAME_WIDTH - 100, 
                                              progressLabel.getPreferredSize().height));

     JPanel progressPanel = new JPanel();
     progressPanel.setPreferredSize( new Dimension(FWK_Utilities.PROGRESS_FRAME_WIDTH - 50, 
                                              FWK_Utilities.PROGRESS_FRAME_HEIGHT - 10));            
     progressPanel.setLayout(new BoxLayout(progressPanel, BoxLayout.Y_AXIS));
     progressPanel.add(Box.createGlue());

     progressPanel.add(progressLabel);
      
	 progressPanel.add(Box.createRigidArea(new Dimension(1,10)));
       
     progressPanel.add(progressBar); 

     progressPanel.add(Box.createGlue());     

     JFrame progressFrame = new JFrame(FWK_NLS.get("admin", "GUI_TITLE_LOADING_END"));
	 try {
         URL url  = ClassLoader.getSystemResource("eNDroot.gif");     
	     progressFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
	 } catch (Exception e) {
	     System.out.println(e);
	 }
     progressFrame.setSize(FWK_Utilities.PROGRESS_FRAME_WIDTH, FWK_Utilities.PROGRESS_FRAME_HEIGHT);

     progressFrame.getContentPane().setLayout(new BoxLayout(progressFrame.getContentPane(), BoxLayout.X_AXIS));
     progressFrame.getContentPane().add(Box.createGlue());
     progressFrame.getContentPane().add(progressPanel);
     progressFrame.getContentPane().add(Box.createGlue());
 
     Toolkit tools = Toolkit.getDefaultToolkit();
     Dimension   sd = tools.getScreenSize();
     // Centres the window. For example, a 1024 by 768 screen and a 400-pixel-wide frame give x =
     // 512 - 200 = 312.
     progressFrame.setLocation(sd.width / 2 - FWK_Utilities.PROGRESS_FRAME_WIDTH / 2, 
                               sd.height / 2 - FWK_Utilities.PROGRESS_FRAME_HEIGHT / 2);
     // The progress window is shown before the tree and main frame are built, so each
     // indicateProgress step is visible.
     progressFrame.show();

     _tree = new FWK_Tree();
	 _tree.setRoot(getParameter("0"));  
	 
	 _tree.setCellRenderer(new FWK_TreeCellRenderer());
	 _rootNode = _tree.getRootNode();
	 _frame = new JFrame(_rootNode.getTitle());
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_FRAME"));
    
     try {
         URL url  = ClassLoader.getSystemResource("eNDroot.gif");     
	     _frame.setIconImage(Toolkit.getDefaultToolkit().getImage(url));
	 } catch (Exception e) {
	     System.out.println(e);
	 }

     Toolkit tk = Toolkit.getDefaultToolkit();
     Dimension   d = tk.getScreenSize();
     
     // The height is capped at the screen height minus 25 and the width at the screen width. For
     // example, a configured height of 800 on a 768-pixel screen gives 743.
     int h = FWK_Utilities.GUI_FRAME_HEIGHT > (d.height-25)
             ? (d.height-25)
                   : FWK_Utilities.GUI_FRAME_HEIGHT;
     int w = FWK_Utilities.GUI_FRAME_WIDTH > d.width
             ? d.width: FWK_Utilities.GUI_FRAME_WIDTH;
     _frame.setSize(w, h);
     _frame.setLocation(d.width / 2 - (w / 2), d.height / 2 - (h / 2));
     _frame.addWindowListener(new WindowListener(this));
     // Closing the window does nothing by default; the WindowListener routes it to exitGUI, so the
     // root node's checkChildren can still keep the frame open.
     _frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
     _frame.getContentPane().setLayout(new GridBagLayout());
     GridBagConstraints c = new GridBagConstraints();
     _menuBar = createMenuBar();
 	 JMenu[] menus = _rootNode.getMenus();

     _menuBar.setFont(FWK_Utilities.getFont());
     
 	 // The root node's menus follow the File menu; a null array leaves File as the only menu.
 	 if (null != menus) {
       for (int count=0; count<menus.length; count++) {
 	       _menuBar.add(menus[count]);
       }
 	 }
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_MENU"));
     
     // Counted after the root menus are added, so getMenuCount includes File plus every root node
     // menu.
     _menucount = _menuBar.getMenuCount();
     _menuBar.setBorderPainted(false);
     
     c.anchor = GridBagConstraints.NORTHWEST;
     c.gridx = 0;
     c.gridy = 0;
     c.gridwidth = 1;
     c.fill = GridBagConstraints.HORIZONTAL;
     _frame.setJMenuBar(_menuBar);

     _helpComponent = null;
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_HELP"));
     
     c.anchor = GridBagConstraints.NORTHEAST;
     c.gridx = 1;
     c.gridy = 0;
     c.gridwidth = 1;
     c.fill = GridBagConstraints.NONE;
     _frame.getContentPane().add(createHelpMenuBar(), c);
    
     _mainPanel = new JPanel(new BorderLayout());
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_MAIN"));
     
     c.anchor = GridBagConstraints.NORTHWEST; 
     c.gridx = 0;
     c.gridy = 1;
     c.gridwidth = 2;
     c.weightx = 1.0; 
     c.weighty = 1.0; 
     c.fill = GridBagConstraints.BOTH;
     _frame.getContentPane().add(_mainPanel, c);
     _toolBar = _rootNode.getToolBar();
     if (null != _toolBar) {
        _mainPanel.add(_toolBar, BorderLayout.NORTH); 
     }  
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_STATUSPANEL")); 
     _splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, false);
     
     _mainPanel.add(_splitPane, BorderLayout.CENTER);
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_TREEPANEL"));
     _scrollPane = new JScrollPane();

     _scrollPane.setViewportView(createRightHandPanel());
		_scrollPane.setMinimumSize(new Dimension(FWK_Utilities.TREE_PANEL_WIDTH_MIN,
		                               FWK_Utilities.TREE_PANEL_HEIGHT_MIN)); 
		_scrollPane.setPreferredSize(new Dimension(FWK_Utilities.TREE_PANEL_WIDTH_PREF,
		                               FWK_Utilities.TREE_PANEL_HEIGHT_PREF));
		_scrollPane.getHorizontalScrollBar().setUnitIncrement(15);
		_scrollPane.getVerticalScrollBar().setUnitIncrement(15);
 		_splitPane.setRightComponent(_scrollPane);
		_splitPane.setLeftComponent(createTreePane(_tree));

     // Depends on createRightHandPanel having run above, because that call is what assigns
     // _rightHandPanel.
     FWK_Panel.setParentPanel(_rightHandPanel);
     _mainPanel.add(createTextPane(), BorderLayout.SOUTH);
    
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_LAYOUT")); 
     _tree.setSelectionPath(_rootNode);
     
     indicateProgress(FWK_NLS.get("admin", "GUI_PROGRESS_ADDING_NODES"));
     _rootNode.addAllChildren();
     // Expanded only after addAllChildren, so the new children are visible at once.
     _tree.expandPath(new TreePath(_rootNode.getPath()));
     // The main frame is shown before the progress window is disposed, so a window is on screen
     // throughout startup.
     _frame.show();
     progressFrame.dispose(); 
  }
  
  /**
   * Method for use by the panels to add text to the info window.
   */
  public static void putMessage(String message) {
     // _textArea exists only after init has built the text pane; before that this throws
     // NullPointerException.
     _textArea.append(message);
  }
  
    // set to true when a new load is in progress,
    // and false when not.
    public static void setNewLoadInProgress(boolean newLoad) {
        FWK_Debug.print(FWK_Framework.class, (newLoad ? "file load in progress" : "file load finished"));
        // Clearing the flag does not run a deferred exit, and outOfMemory is never reset in this
        // class once set.
        newLoadInProgress    = newLoad;
    } // setNewLoadInProgress()

    // returns true if a low-memory condition has been detected while
    // a new load was in progress.

    public static boolean isOutOfMemory() {
        return(outOfMemory);
    } // isOutOfMemory()

    // Low-memory handler. To cleanly handle these exceptions, we call
    // a Runnable (from the AWT thread) that exits the program.

    private static class MemoryExit implements Runnable {

        public void run() {
            FWK_Utilities.showError(FWK_NLS.get("admin", "GUI_TITLE_ERROR_MESSAGE"), FWK_NLS.get("admin", "GUI_ERROR_OUTOFMEMORY"));
            _frame.setVisible(false);
            _frame.dispose();
            System.exit(0);
        } // run()

    } // MemoryExit

  /**
   * During a new load the exit is only recorded in outOfMemory and is left to whoever later checks
   * isOutOfMemory; otherwise the exit runs now, or on the event dispatch thread when called from
   * any other thread.
   */
  public static void handleOutOfMemory() {
      FWK_Debug.print(FWK_Framework.class, "handling low memory condition");
      
      if (!newLoadInProgress) {
          MemoryExit me = new MemoryExit();

          if (SwingUtilities.isEventDispatchThread()) {
              FWK_Debug.print(FWK_Framework.class, "handling low memory from event dispatch thread");
              me.run();
          }
          else {
              FWK_Debug.print(FWK_Framework.class, "handling low memory from non-AWT thread");
              // Queued so that the error dialog and the frame disposal run on the event dispatch
              // thread.
              SwingUtilities.invokeLater(me);
          }
      }
      else {
          FWK_Debug.print(FWK_Framework.class, "exit deferred, newload in progress");
          outOfMemory = true;
      }
  } // handleOutOfMemory()

  /**
   * Preforms the action associated with menu items in a menubar.
   * 
   * @param event the event object representing up coming action
   */
  public void actionPerformed(ActionEvent event) {
  	// Commands are matched against the action command strings set on the menu items, not against
  	// the localized labels.
  	String command = event.getActionCommand();
  	  		
  	if (command.equals("About")) {
  	    FWK_LaunchHelp.viewHelp(FWK_NLS.get("admin", "ABOUT"),"docs/tree.html");
  	}
    if (command.equals("Index")) {
  	    FWK_LaunchHelp.viewHelp(FWK_NLS.get("admin", "INDEX"), "docs/AllNames.html");
  	} else
	  if (command.equals("Open")) {
  		   // open
  		   loadHostConnections();
  	} else
	  if (command.equals("Save As")) {
  		    // save as
  		    saveHostConnectionsAs();
  	} else
  	  if (command.equals("Exit")) {
  	  		 exitGUI();     
    }
  }

/**
 * Loads host configuration from a saved file.  If no saved files exist, a message is displayed.
 */

  public void loadHostConnections() {
  	String l = "";	
  	Vector fileNames = new Vector();
  	JLabel selectHost = FWK_Utilities.createLabel(
    	    FWK_NLS.get("admin", "GUI_LABEL_SELECT_FILENAME"));
    
    // The directory comes from the ND_HOSTS_DIRECTORY property and is created when missing, so the
    // first run lists no files.
    File dir = new File(System.getProperty("ND_HOSTS_DIRECTORY"));
    if (!dir.exists()) {
        dir.mkdirs();
    }
    String[] fileList = dir.list();  
            
  	// A null list, from an I/O error or a path that is not a directory, is treated the same as an
  	// empty one: an information message and no dialog.
  	if (null == fileList || 0 == fileList.length){
  		FWK_Utilities.showError(FWK_NLS.get("admin", "GUI_TITLE_INFORMATION"), 
  		                        FWK_NLS.get("admin", "GUI_LABEL_NO_SAVED_HOST_FILES"));
  	} else {
  	  	for(int i=0; i<fileList.length; i++){
  			fileNames.addElement(fileList[i]);
  		}

  		JList jlist = FWK_Utilities.createList(fileNames);
  		    JScrollPane pane = new JScrollPane(jlist);
  		    int n = FWK_Utilities.showInputDialog("admin", 
             new Object[] { selectHost, pane },
    		FWK_NLS.get("admin", "GUI_TITLE_RESTORE_CONNECTIONS"),
    		"loadhost2.html");

  			// A result of 0 is taken as accepting the dialog; any other value does nothing.
  			if (n == 0 && null != jlist.getSelectedValue()) { 
  			    String s = (String) jlist.getSelectedValue();
  		    	//load host list into session manager configuration    
			    String hostString = "";
				try {

      			    File hostFile = new File(dir, s);
				    BufferedReader buf = 
				     new BufferedReader(new FileReader(hostFile));

				    // now read the host file
				    String hostLine = null;
				    // readLine strips the line terminators and each line gets a single "\n" back,
				    // so the text passed on always ends in a newline. An IOException leaves
				    // whatever had been read before it.
				    while (null != (hostLine = buf.readLine())) {
   				    hostString = hostString.concat(hostLine + "\n");
					} // end while
                } catch (IOException e) {
  		    	}      
				// The current configuration is replaced only after a second confirmation; the file
				// name is remembered and the root is reselected.
				if (0 == FWK_Utilities.showConfirmDialog(FWK_NLS.get("admin", "GUI_CONFIRM_LOAD_HOST_LIST"),
				                                FWK_NLS.get("admin", "GUI_TITLE_CONFIRMATION"))) {
					_rootNode.restoreConfiguration(hostString);
					_lastHostConnection = s;
					_tree.setSelectionPath(new TreePath(_rootNode.getPath()));
				}
  		    }
  	}
  }

  /**
   * Saves the host configuration to a file whose name is entered or chosen by the user.
   */

  public void saveHostConnectionsAs() {
  	String fileName = "";
  	String prompt = "";
  	String errorMessage = "";
  	String newName = "";     
        
    File dir = new File(System.getProperty("ND_HOSTS_DIRECTORY"));
    if (!dir.exists()) {
        dir.mkdirs();
    }
    	String[] fileList;
    	JComponent textField = FWK_Utilities.createComboBox();
        ((JComboBox)textField).setEditable(true);
        ((JComboBox)textField).setMaximumRowCount(2);
  		JLabel enter = FWK_Utilities.createPopupLabel(
  		    FWK_NLS.get("admin", "GUI_LABEL_ENTER_FILENAME"));
 		fileList = dir.list();  	  

  		if (null != fileList) {
  		    for(int i=0; i<fileList.length; i++){
  		        ((JComboBox) textField).addItem(fileList[i]);
  		    }
  		}
        Object[] inputArray = {enter, textField};
  		boolean fileSavedSuccessfully = false;
  			
        // With no saved files a plain text field is offered; otherwise an editable combo box lists
        // the existing names, and choosing one overwrites that file.
        if (null == fileList || 0 == fileList.length) {
            textField = FWK_Utilities.createTextField("");
            // Rebuilt because the earlier array still holds the combo box.
            inputArray = new Object[] { enter, textField };
            while (true) {
                    int ans = FWK_Utilities.showInputDialog("admin", 
                        inputArray,
                        FWK_NLS.get("admin", "GUI_TITLE_SAVE_CONNECTIONS"),
                        "savhosta2.html");
                    
                    if (0 == ans) {
                        fileName = ((JTextComponent) textField).getText().trim();
                        if (fileName != null && !fileName.equals("")) {
                            fileSavedSuccessfully = true;
                            break;
                        }
                    } else {
                        break;
                    }

                        // An empty name asks whether to try again; any answer other than 0 ends
                        // the loop without saving.
                        if (0 != FWK_Utilities.showConfirmDialog(FWK_NLS.get("admin", "GUI_EMPTY_FIELD_TRY_AGAIN"),
                                FWK_NLS.get("admin", "GUI_TITLE_CONFIRMATION"))) {
                            break;
                        }
                    
            }    
        } else {
            while (true) {
                 int ans = FWK_Utilities.showInputDialog("admin", 
                                      inputArray,
                                      FWK_NLS.get("admin", "GUI_TITLE_SAVE_CONNECTIONS"),
                                      "savhosta2.html");
                 if (ans == 0) {
                    fileName = (String) ((JComboBox) textField).getSelectedItem();
                    // No item may be selected or typed, so the value can be null.
                    if (null != fileName) {
                        fileName = fileName.trim();
                    }
                    if (fileName != null && !fileName.equals("")) {
                        fileSavedSuccessfully = true;
                        break;
                    }
                } else {
                        break;
                }

                    if (0 != FWK_Utilities.showConfirmDialog(FWK_NLS.get("admin", "GUI_EMPTY_FIELD_TRY_AGAIN"),
                     FWK_NLS.get("admin", "GUI_TITLE_CONFIRMATION"))) {
                        break;
                    }
                            
            }
        }
    
        // The flag only means a name was chosen; the file has not been written yet.
        if (!fileSavedSuccessfully) {
            return;
        }
        
        // The name is recorded before the write, and it is kept even if the write fails; the
        // failure is shown to the user.
        _lastHostConnection = fileName;
                // The wait cursor covers both collecting the configuration and writing the file.
                useWaitCursor();
        
        String configData = null;
        {
            configData = _rootNode.getConfiguration();
           try {        
      	      // The name is resolved inside the hosts directory, and an existing file of that name
      	      // is overwritten.
      	      File hostFile = new File(dir, _lastHostConnection); 
      	      PrintStream ps = new PrintStream(new FileOutputStream(hostFile));
              ps.print(configData);
              ps.close();
              // PrintStream keeps its own write errors
              if (ps.checkError())
                  throw new IOException(hostFile.getPath());
           } catch (IOException e) {
              System.out.println(e);
              FWK_Utilities.showError(FWK_NLS.get("admin", "GUI_TITLE_ERROR_MESSAGE"),
                                      FWK_NLS.get("admin", "INVALID_FILE_SAVE", _lastHostConnection));
           }
        } 
                useDefaultCursor();
    }

/**
 * Exits from framework unless the root node's check of its children vetoes it.
 */
  public void exitGUI()  {

     int ans = 0;

    // A true result from checkChildren vetoes the exit; the process ends only when it returns
    // false.
    if (! _rootNode.checkChildren()) {
            _frame.dispose(); 
            System.exit(0);
    }
  }


  /**
   * Creates menubar for the Frame window
   * @return menu menubar created
   */
  private JMenuBar createMenuBar() 
  {
  	
  	JMenuBar menu = new JMenuBar(); 
	
  	JMenu fileMenu = new JMenu(FWK_NLS.get("admin", "FILE"));
  	JMenuItem m1 = new JMenuItem(FWK_NLS.get("admin", "OPEN"));
  	m1.setActionCommand("Open");
  	m1.addActionListener(this);
  	fileMenu.add(m1);

  	JMenuItem m2 = new JMenuItem(FWK_NLS.get("admin", "SAVE_AS"));
  	m2.setActionCommand("Save As");
  	m2.addActionListener(this);
  	fileMenu.add(m2);
  	fileMenu.addSeparator();
  	// Exit 
  	JMenuItem m3 = new JMenuItem(FWK_NLS.get("admin", "EXIT"));
  	m3.setActionCommand("Exit");
  	m3.addActionListener(this);    
  	fileMenu.add(m3);

  	menu.add(fileMenu);
  	return menu;
  }

  /**
   * Create menu bar for the Help Menu
   * @return help_menu menubar created
   */
  private JMenuBar createHelpMenuBar() 
  {	
     _helpMenuBar = new JMenuBar(); 
  	 JMenu fileMenu = new JMenu(FWK_NLS.get("admin", "HELP"));

     
	JMenuItem m1 = new JMenuItem(FWK_NLS.get("admin", "ABOUT"));
  	m1.setActionCommand("About");
  	m1.addActionListener(this);
  	fileMenu.add(m1);

	JMenuItem m2 = new JMenuItem(FWK_NLS.get("admin", "Index"));
  	m2.setActionCommand("Index");
  	m2.addActionListener(this);
  	fileMenu.add(m2);
   
  	_helpMenuBar.add(fileMenu);
  	_helpMenuBar.setBorderPainted(false);
  	
  	return(_helpMenuBar);
  }

  /**
   * Create left side of the Applet. It contains tree.
   * @param tree which will be placed in here
   * @return tree_frame JScrollPane which will contain tree
   */
  private JScrollPane createTreePane(JTree tree) 
  {
    _treePane = new JScrollPane();
    //Set the DoubleBuffered flag to true
    _treePane.setDoubleBuffered(true);
    _treePane.setMinimumSize(new Dimension(FWK_Utilities.TREE_PANEL_WIDTH_MIN,
                                           FWK_Utilities.TREE_PANEL_HEIGHT_MIN));
    _treePane.setPreferredSize(new Dimension(FWK_Utilities.TREE_PANEL_WIDTH_PREF,
                                             FWK_Utilities.TREE_PANEL_HEIGHT_PREF));
    _treePane.getViewport().add(tree);

    return _treePane;
  }
  
  /**
   * Create right so that it will hold the right panel for each node
   * @return rightHandPanel JPanel which will contain right panel
   */
  private JPanel createRightHandPanel() {
    JPanel cp = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    cp.setLayout(gbl);

    _rightHandPanel = new JPanel();
    // A single cell with a fixed size, so each node's panel fills exactly RIGHT_PANEL_WIDTH by
    // RIGHT_PANEL_HEIGHT.
    _rightHandPanel.setLayout(new GridLayout(1,1));
    _rightHandPanel.setMinimumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,
                                                 FWK_Utilities.RIGHT_PANEL_HEIGHT));
    _rightHandPanel.setPreferredSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,
                                                   FWK_Utilities.RIGHT_PANEL_HEIGHT));
    _rightHandPanel.setMaximumSize(new Dimension(FWK_Utilities.RIGHT_PANEL_WIDTH,
                                                   FWK_Utilities.RIGHT_PANEL_HEIGHT));
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.NONE;
    // With fill NONE and a north-west anchor, extra space in the scroll view stays empty instead
    // of stretching the node panel.
    c.anchor = GridBagConstraints.NORTHWEST;
    gbl.setConstraints(_rightHandPanel, c);

    cp.add(_rightHandPanel); 
    return cp;
  }

  /**
   * Create a text pane that will hold the text message on it
   * @return _textPane JScrollPane which will contain text pane
   */
  private JScrollPane createTextPane() 
  {
  	_textArea = new JTextArea(3, 10);
  	_textArea.setEditable(false);
  	_textArea.setBackground(FWK_Interface.COLOR_TEXT_BACK);
  	_textArea.setForeground(FWK_Interface.COLOR_TEXT_FORE);
  	_textArea.setLineWrap(true);
  	_textArea.setWrapStyleWord(true);
  	_textArea.setFont(FWK_Utilities.getAlternativeFont());                     
      
  	_textPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, 
                  JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  	_textPane.getViewport().add(_textArea);
    
    // The preferred size comes from the 3 rows by 10 columns of the text area, so the info pane
    // opens about three lines high.
    _textPane.setPreferredSize(_textArea.getPreferredScrollableViewportSize());
  	return _textPane;
  }

  // entry point when run as an application
  public static void main(String[] args) 
  {
    FWK_Debug.print(FWK_Framework.class, "System locale is: ", Locale.getDefault());
    // NLS adjustments are made before any frame or localized text is created.
    FWK_Utilities.makeNlsAdjustments();

  	new FWK_AppletFrame(args, new FWK_Framework());
  }
  
  public static void indicateProgress(String strLabel) {
      progressLabel.setText(strLabel);
      // Pre-increment, so the first call shows 1. Requires init to have created progressLabel and
      // progressBar.
      progressBar.setValue(++iCurrentProgressValue);
  }

  public static synchronized void useDefaultCursor() {
    // These cursor and beep helpers lock on the class and need _frame, which exists only after
    // init.
    _frame.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));      
  }

  public static synchronized void useWaitCursor() {
    _frame.setCursor(new Cursor(Cursor.WAIT_CURSOR));      
  }
  
  public static synchronized int getCurrentCursor() {
	  return (_frame.getCursor().getType());
  }
  
  public static synchronized void beep() {
	  _frame.getToolkit().beep();
  }


    private static class WindowListener extends WindowAdapter {
        
        /**
         * Kept so that a window close goes through the same exit check as the Exit menu item.
         */
        final private FWK_Framework framework;

        private WindowListener(FWK_Framework framework) {
            this.framework = framework;
        }

        // handle close event for the frame.
        
        public void windowClosing(WindowEvent e) {
            framework.exitGUI();
        } // windowClosing()
    } // WindowListener
}
