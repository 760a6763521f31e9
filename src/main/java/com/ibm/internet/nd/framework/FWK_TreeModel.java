/*
 * Tree model whose path edits store the new value as the last node's user object and then notify
 * listeners so that row is redrawn.
 */
package com.ibm.internet.nd.framework;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class FWK_TreeModel
	extends DefaultTreeModel
{
	String					COPYRIGHT = "(C) Copyright IBM Corporation 1998, " +
		"All Rights Reserved.\n";
												 
	public FWK_TreeModel(final FWK_Node root)
	{
		super(root);
	}

	public void valueForPathChanged(TreePath path, Object newValue) 
	{
		FWK_Node aNode = (FWK_Node)path.getLastPathComponent();
		aNode.setUserObject(newValue);
		nodeChanged(aNode);
	}
}
