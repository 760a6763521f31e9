/*
 * Renders tree nodes in the framework colors and font; for an FWK_Node it shows the node's own
 * tree label and icon, keeping the default text or icon when either is null.
 */
package com.ibm.internet.nd.framework;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws each tree node with its own label and icon in the framework colors.
 */
public class FWK_TreeCellRenderer extends DefaultTreeCellRenderer implements FWK_Interface {

  public FWK_TreeCellRenderer() {
    setBackgroundNonSelectionColor(COLOR_TREE_BACK);
    setTextNonSelectionColor(COLOR_TREE_FORE);
    setTextSelectionColor(COLOR_TREE_FORE_SELECT);
    setFont(FWK_Utilities.getFont());
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                 boolean selected, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus) {
    // The superclass call runs first to set the default text, icon and selection colors, which the
    // node's label and icon then override.
    super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);

    if (value instanceof FWK_Node) {
      FWK_Node node = (FWK_Node) value;
      if (null != node.getTreeLabel())
        setText(node.getTreeLabel());
      ImageIcon icon = node.getTreeIcon();
      if (null != icon)
        setIcon(icon);
    }
    return this;
  }
}
