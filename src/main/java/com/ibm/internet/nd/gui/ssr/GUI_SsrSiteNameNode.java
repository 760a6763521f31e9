/*
 * Tree node for one site name, whose children are SSR server nodes (update id 14) and SSR rule
 * nodes (update id 15). It owns the site's right-hand panel and builds that panel before its
 * menus. It maps incoming update objects to the matching child node type, and finds children by
 * server address or rule name. Each menu entry exists twice, once for the menu and once for the
 * popup.
 */
package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.framework.FWK_Utilities;
import com.ibm.internet.nd.gui.GUI_NLS;
import com.ibm.internet.nd.gui.GUI_NdNode;
import com.ibm.internet.nd.gui.GUI_NdNodeInterface;
import com.ibm.internet.nd.rmi.RMI_SSRRule;
import com.ibm.internet.nd.rmi.RMI_SSRServer;
import com.ibm.internet.nd.rmi.RMI_SiteName;
import com.ibm.internet.nd.rmi.RMI_Update;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class GUI_SsrSiteNameNode extends GUI_NdNode
    implements ActionListener
{
    String COPYRIGHT =
       "(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";

    /**
     * Each action needs two separate item instances, because a Swing component can sit in only one
     * container at a time.
     */
    private JMenuItem _addServerMenuItem, _addServerPopupMenuItem;
    private JMenu     _addRulesSubMenu,   _addRulesPopupSubMenu;
    private JMenuItem _removeSiteMenuItem, _removeSitePopupMenuItem;
    private JMenuItem _addMetricMenuItem, _addMetricPopupMenuItem;
    private JMenuItem _removeMetricMenuItem, _removeMetricPopupMenuItem;
    /**
     * Alias of _rhp with the concrete panel type, set in the constructor.
     */
    public GUI_SsrSiteNamePanel panel;

    // Submenu items.
    private JMenuItem _ruleIPMenuItem,        _ruleIPPopupMenuItem;
    private JMenuItem _ruleTimeMenuItem,      _ruleTimePopupMenuItem;
    private JMenuItem _ruleMetricAllMenuItem, _ruleMetricAllPopupMenuItem;
    private JMenuItem _ruleMetricAvgMenuItem, _ruleMetricAvgPopupMenuItem;
    private JMenuItem _ruleTrueMenuItem,      _ruleTruePopupMenuItem;

    public GUI_SsrSiteNameNode(RMI_SiteName site,
                               GUI_NdNodeInterface hostNode)
    {
        // The tree label is the localized site-name format filled with the site's Hostname.
        super(site,
              FWK_Utilities.createImageIcon("sitename.gif"),
              GUI_NLS.get("GUI_LABEL_TREE_SITENAME", site.Hostname),
              hostNode);
        _rhp = new GUI_SsrSiteNamePanel(this);
        panel = (GUI_SsrSiteNamePanel)_rhp;
        createPopupMenu();
    }

    /**
    * Finds the child node matching the given name. This will
    * check for server address or rule name depending upon the type of
    * child node.
    */
    public GUI_NdNode getChildNode(Object info)
    {
        // info must be a String, or the cast throws. On a mismatch ndNode is reset to null, so the
        // loop ends with null when nothing matches, including when there are no children.
        String sInName = (String)info;
        GUI_NdNode ndNode = null;
        RMI_Update obj = null;
        String name = "";
        Enumeration e = children();
        while (e.hasMoreElements())
        {
            ndNode = (GUI_NdNode)e.nextElement();
            // Id 14 marks a server, matched by Address; any other id is cast to RMI_SSRRule and
            // matched by RuleName.
            if (14 == ((RMI_Update)(ndNode.getUserObject())).getId()) // SSR server
            {
                obj = (RMI_SSRServer)ndNode.getUserObject();
                name = ((RMI_SSRServer)obj).Address;
                if (name.equals(sInName))
                  break;
                else
                  ndNode = null;
            }
            else // dealing with a rule
            {
                obj = (RMI_SSRRule)ndNode.getUserObject();
                name = ((RMI_SSRRule)obj).RuleName;
                // If a rule name equals a server address, whichever child comes first in tree
                // order is returned.
                if (name.equals(sInName))
                {
                    break;
                }
                else
                  ndNode = null;
            }
        }
        return ndNode;
   }


    public void addChildNode(RMI_Update obj)
    {
        // Create a new SSR rule node and add it to the tree.
        GUI_NdNode ndNode;
        // Only ids 15 (rule) and 14 (server) create a node; any other update object adds nothing.
        // The nested call passes a node, not an update object.
        if (15 == obj.getId())
        {
            RMI_SSRRule rule = (RMI_SSRRule)obj;
            ndNode = new GUI_SsrRuleNode(rule, getMyHostNode());
            addChildNode(ndNode);
        }
        // Create a new SSR server node and add it to the tree.
        else if (14 == obj.getId())
        {
            RMI_SSRServer server = (RMI_SSRServer)obj;
            ndNode = new GUI_SsrServerNode(server, getMyHostNode());
            addChildNode(ndNode);
        }
    }

    /**
     * Builds each entry as a menu and popup pair. The add-rule submenu holds five rule types: IP,
     * time, metric-all, metric-average and true. The add and remove system-metric entries come
     * after the separator.
     */
    public void createPopupMenu()
    {
        _addServerMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_ADDSERVER");
        _addServerPopupMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_ADDSERVER");
        _addRulesSubMenu =
            FWK_Utilities.createMenu("GUI_POPUP_ADDRULE");
        _addRulesPopupSubMenu =
            FWK_Utilities.createMenu("GUI_POPUP_ADDRULE");
        _removeSiteMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESITENAME");
        _removeSitePopupMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESITENAME");
        _addMetricMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_ADDSYSTEMMETRIC");
        _addMetricPopupMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_ADDSYSTEMMETRIC");
        _removeMetricMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESYSTEMMETRIC");
        _removeMetricPopupMenuItem =
            FWK_Utilities.createMenuItem("GUI_POPUP_REMOVESYSTEMMETRIC");
        _ruleIPMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_IP_RULE");
        _ruleIPPopupMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_IP_RULE");
        _ruleTimeMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_TIME_RULE");
        _ruleTimePopupMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_TIME_RULE");
        _ruleMetricAllMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_METRICALL_RULE");
        _ruleMetricAllPopupMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_METRICALL_RULE");
        _ruleMetricAvgMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_METRICAVG_RULE");
        _ruleMetricAvgPopupMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_METRICAVG_RULE");
        _ruleTrueMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_TRUE_RULE");
        _ruleTruePopupMenuItem =
             FWK_Utilities.createMenuItem("GUI_LABEL_TRUE_RULE");

        addMenuItem(_addServerMenuItem, _addServerPopupMenuItem);
        addSubMenu(_addRulesSubMenu, _addRulesPopupSubMenu);
        addSubMenuItem(_ruleIPMenuItem, _ruleIPPopupMenuItem,
                       _addRulesSubMenu, _addRulesPopupSubMenu);
        addSubMenuItem(_ruleTimeMenuItem, _ruleTimePopupMenuItem,
                       _addRulesSubMenu, _addRulesPopupSubMenu);
        addSubMenuItem(_ruleMetricAllMenuItem, _ruleMetricAllPopupMenuItem,
                       _addRulesSubMenu, _addRulesPopupSubMenu);
        addSubMenuItem(_ruleMetricAvgMenuItem, _ruleMetricAvgPopupMenuItem,
                       _addRulesSubMenu, _addRulesPopupSubMenu);
        addSubMenuItem(_ruleTrueMenuItem, _ruleTruePopupMenuItem,
                       _addRulesSubMenu, _addRulesPopupSubMenu);
        addMenuItem(_removeSiteMenuItem, _removeSitePopupMenuItem);

        addMenuSeparator();
        addMenuItem(_addMetricMenuItem, _addMetricPopupMenuItem);
        addMenuItem(_removeMetricMenuItem, _removeMetricPopupMenuItem);
    }

    public void actionPerformed(ActionEvent e)
    {
    }
}
