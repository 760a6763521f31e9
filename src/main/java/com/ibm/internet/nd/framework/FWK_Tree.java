/*
 * Swing tree that acts as its own selection, mouse and action listener, so every user gesture on
 * it comes back into these methods. setRoot must run first: it builds the root node reflectively
 * from a class name and wraps it in the model that updateTree later edits. When an attached node
 * is selected, that node installs its menu and refreshes its right-hand panel. A right-click
 * records the clicked host node in _tnHost and opens that node's popup. A later "Remove" action
 * then disconnects whichever host was recorded.
 */
package com.ibm.internet.nd.framework;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class FWK_Tree
	extends JTree
	implements java.awt.event.MouseListener, TreeSelectionListener, ActionListener
{
	String					COPYRIGHT = "(C) Copyright IBM Corporation 1998, " +
		"All Rights Reserved.";

	private FWK_TreeModel			_treeModel;
	private FWK_RootNode		_tnRoot;
	/**
	 * Set only by right-clicks on host nodes; a right-click on any other node leaves the previous
	 * host recorded.
	 */
	private FWK_HostNode		_tnHost;
	private TreePath _currentTreePath;
	
	public FWK_TreeModel getTreeModel()
	{
		return _treeModel;
	}
	
	public FWK_RootNode getRootNode()
	{
		return _tnRoot;
	}
	
	public FWK_HostNode getSelectedHostNode()
	{
		return _tnHost;
	}
	
	public FWK_Tree()
	{
		super();
	
		setBackground(Color.white);
		addTreeSelectionListener(this);
		addMouseListener(this);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		_tnHost = null;
	}

	public void setSelectedHostNode(FWK_Node treeNode)
	{
		if(treeNode instanceof FWK_HostNode)
			_tnHost = (FWK_HostNode) treeNode;
	}

	public void setRoot(String sClass)
	{
		try
		{
			// A class that is missing or is not an FWK_RootNode is only printed, and the model
			// below is still built from whatever _tnRoot then holds.
			_tnRoot = (FWK_RootNode) Class.forName(sClass).newInstance();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}	
		
		_treeModel = new FWK_TreeModel(_tnRoot);		
		setModel(_treeModel);
		setRowHeight(FWK_Utilities.TREE_ROW_HEIGHT);
		setShowsRootHandles(true);
		_currentTreePath = super.getSelectionPath();
	}
	
	public void updateTree(TreePath tp, Object obj)
	{
		_treeModel.valueForPathChanged(tp,obj);
		
	}

	public void valueChanged(TreeSelectionEvent e)
	{
		//Process this event if the user selected the root node, or
		//if the users selected a non-root node the tree already contains.
		TreePath tp = e.getPath();
		FWK_Node selectedNode = (FWK_Node) tp.getLastPathComponent();
		
		if((tp.getPathCount() == 1 && selectedNode.equals(getRootNode())) ||
			(tp.getPathCount() > 1 && selectedNode.getParent() != null ))
		{
			// The panel steps run in this order: it is told of the selection, fetches fresh data,
			// fills its fields, then shows its component.
			selectedNode.addMenuToMenubar();
			selectedNode.getRightHandPanel().informNodeSelected();
			selectedNode.getRightHandPanel().getLatestInfo();
			selectedNode.getRightHandPanel().fill();
			selectedNode.getRightHandPanel().displayCurrentComponent();
		}
	}
	
	public void setSelectionPath(DefaultMutableTreeNode treeNode)
	{
		if(treeNode != null)
		{
			// The path is built from the node's chain of ancestors, and the inherited
			// setSelectionPath fires valueChanged when this changes the selection.
			_currentTreePath = new TreePath(treeNode.getPath());
			setSelectionPath(_currentTreePath);
		}
	}

	//mouseListenerStuff
	
	public final void mouseReleased(MouseEvent e)
	{
		// The nearest row is taken even when the pointer is beside it, and the tree's own
		// selection is not changed here.
		FWK_Node selectedNode = (FWK_Node) getUI().getClosestPathForLocation(FWK_Tree.this, e.getX(), e.getY()).getLastPathComponent();		
		
		if(SwingUtilities.isRightMouseButton(e))
		{
			selectedNode.informMenuSelected();
			setSelectedHostNode(selectedNode);
			selectedNode.showPopupMenu(this, e.getX(), e.getY());
			
		}
	}
	public void actionPerformed(ActionEvent event)
	{
		if(event.getActionCommand().equals("Remove"))
		{
			FWK_HostNode hostNode = getSelectedHostNode();
			if(null != hostNode) {
				hostNode.handleDisconnectFromHost();
			}
		}
	}
	public void mouseClicked(MouseEvent e)
	{
		
	}
	
	public void mousePressed(MouseEvent e)
	{
	}
	
	public void mouseEntered(MouseEvent e)
	{
	}
	
	public void mouseExited(MouseEvent e)
	{
	}


}
