/*
 * Root node whose host children are stored as text between <ML> and </ML>, one "host port" line
 * each, and rebuilt from that same text by restoreConfiguration. addAllChildren seeds the tree
 * with the local machine when the key manager has a port for its server entry, then selects it.
 * Hosts that do not report a connection are left out, and exceptions end the work quietly.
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
 * ML Root Node class
 */
public class GUI_MlRootNode
    extends GUI_NdRootNode

{
	String					COPYRIGHT = "(C) Copyright IBM Corporation 1998, " +
		"All Rights Reserved.\n";

    /**
     * ML Root Node's Constructor
     */
    public GUI_MlRootNode()
    {
        super("CBR.gif", 2);
    }
    
    public void restoreConfiguration(String sConfiguration) {
        BufferedReader br=new BufferedReader(new StringReader(sConfiguration));
        // children can be null, hence the check; removing from the end keeps the remaining indices
        // valid.
        if (null!=children) {
            for (int i=children.size(); i>0; i--) {
                ((FWK_Node)children.elementAt(i-1)).removeNodeFromParent();
	    }
        }
        
        try	{
            String sLine=br.readLine();
            while (null!=sLine && !sLine.equals("<ML>")) {
                sLine=br.readLine();
            }
            // Each pass reads the next line first, so the opening tag itself is never parsed as a
            // host. If the text ends before </ML>, the null line throws and the catch ends the
            // restore.
            while (null!=sLine) {
                sLine=br.readLine();
                if (sLine.equals("</ML>")) {
                    return;
                }
                // The host is the text before the first space and the port is the text after the
                // last, so "hostA 5000 extra 6000" gives host "hostA" and port "6000".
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
        // The output matches what restoreConfiguration expects, for example "<ML>\nhostA
        // 1099\n</ML>\n" for one child.
        sbConfiguration.append("<ML>\n");
        if (null!=children) {
            for (int i=0; i<children.size(); i++) {
                sbConfiguration.append(((GUI_NdHostNode)children.elementAt(i)).getHostName());
                sbConfiguration.append(" ");
                sbConfiguration.append(((GUI_NdHostNode)children.elementAt(i)).getRmiPort());
    		sbConfiguration.append("\n");
            }
        }
        sbConfiguration.append("</ML>\n");
        return sbConfiguration.toString();
    }

    // Add All Children embedded into a try block so perpetual errors don't
    // stop getting things initialized
    public void addAllChildren() {
        try {
            String sHostName=InetAddress.getLocalHost().getHostName();
            String sPort=RMI_KeyManager.getPort("MBLServer", System.getProperty("ND_CLIENT_KEYS_DIRECTORY"), sHostName);
            if (null!=sPort) {
                GUI_NdHostNode hostNode=new GUI_NdHostNode(InetAddress.getLocalHost().getHostName(), sPort, _iModality);
                if (hostNode.getConnected()) {
                    addChildNode(hostNode);
                    // This inherited JTree call selects the node's path, which triggers FWK_Tree's
                    // selection handling for it.
                    FWK_Framework.getTree().setSelectionPath(new TreePath(hostNode.getPath()));
        	}
            }
       } catch(Exception exc) {}
    }
}
