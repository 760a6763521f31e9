/*
 * Root node that saves and restores its host children as a text block. getConfiguration writes one
 * "host port" line per child between <CBR> and </CBR>, and restoreConfiguration reads the same
 * form back. At startup addAllChildren adds the local machine when a port is recorded for it. A
 * host node is added only if it reports itself connected, and any exception is silently dropped,
 * keeping whatever nodes were added before it.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.rmi.RMI_KeyManager;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;

import javax.swing.tree.TreePath;

/**
 * CBR Root Node class
 */
public class GUI_CbrRootNode
    extends GUI_NdRootNode

{
	String					COPYRIGHT = "(C) Copyright IBM Corporation 1998, " +
		"All Rights Reserved.\n";

    /**
     * CBR Root Node's Constructor
     */
    public GUI_CbrRootNode()
    {
        super("CBR.gif", 1);
    }
    
    public void restoreConfiguration(String sConfiguration) {
        BufferedReader br=new BufferedReader(new StringReader(sConfiguration));
        if (null!=children) {
            // Children are removed from the last index down, so each removal leaves the indices
            // still to visit unchanged.
            for (int i=children.size(); i>0; i--) {
                ((FWK_Node)children.elementAt(i-1)).removeNodeFromParent();
    	    }
        }
        
        try
	{
            String sLine=br.readLine();
            // Lines before the opening tag are skipped, and text with no <CBR> line adds nothing.
            while (null!=sLine && !sLine.equals("<CBR>")) {
                sLine=br.readLine();
            }
            while (null!=sLine) {
                sLine=br.readLine();
                if (sLine.equals("</CBR>")) {
                    return;
                }
                // For "web1 1099" the host is "web1" and the port is "1099"; a line without a
                // space throws, which ends the restore.
                GUI_NdHostNode ndNode=new GUI_NdHostNode(sLine.substring(0, sLine.indexOf(' ')), sLine.substring(sLine.lastIndexOf(' ')+1), _iModality);
                if (ndNode.getConnected()) {
                    addChildNode(ndNode);
                }
            }
            return;
        } catch (Exception exc) {}
    }

    public String getConfiguration() {
        StringBuffer sbConfiguration=new StringBuffer();
        sbConfiguration.append("<CBR>\n");
        if (null!=children) {
    	    for (int i=0; i<children.size(); i++) {
                sbConfiguration.append(((GUI_NdHostNode)children.elementAt(i)).getHostName());
                sbConfiguration.append(" ");
                sbConfiguration.append(((GUI_NdHostNode)children.elementAt(i)).getRmiPort());
                sbConfiguration.append("\n");
            }
        }
        sbConfiguration.append("</CBR>\n");
        return sbConfiguration.toString();
    }

    // Add All Children embedded into a try block so perpetual errors don't
    // stop getting things initialized
    public void addAllChildren() {
    	try {
    	    String sHostName=InetAddress.getLocalHost().getHostName();
    	    // The port is looked up under the server key name for this host, in the directory
    	    // given by the ND_CLIENT_KEYS_DIRECTORY system property; null means none is recorded
    	    // and nothing is added.
    	    String sPort=RMI_KeyManager.getPort("WTEServer", System.getProperty("ND_CLIENT_KEYS_DIRECTORY"), sHostName);
    	    if (null!=sPort) {
    	    	GUI_NdHostNode hostNode=new GUI_NdHostNode(InetAddress.getLocalHost().getHostName(), sPort, _iModality);
    	        if (hostNode.getConnected()) {
    		    addChildNode(hostNode);
    		    // Selecting the new node through the framework tree runs that tree's selection
    		    // handling for it.
    		    FWK_Framework.getTree().setSelectionPath(new TreePath(hostNode.getPath()));
    		}
    	    }
    	} catch(Exception exc) {}
    }
}
