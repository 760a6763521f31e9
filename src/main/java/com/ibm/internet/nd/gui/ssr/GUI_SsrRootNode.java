package com.ibm.internet.nd.gui.ssr;

import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdRootNode;
import com.ibm.internet.nd.rmi.RMI_KeyManager;

import java.io.BufferedReader;
import java.io.StringReader;
import java.net.InetAddress;

import javax.swing.tree.TreePath;

/**
 *
 *    This class is the root tree node for site selector
 * objects.
 */
public class GUI_SsrRootNode
	extends GUI_NdRootNode
{
	/** The copyright string
	 */
	String COPYRIGHT = "(C) Copyright Sample Software Group 2001, All Rights Reserved.\n";

/**
 *  Default GUI_SsrRootNode constructor documentation.
 *
 *
 */
public GUI_SsrRootNode()
{
	/* Set the icon and the product type */
	super("ssr.gif", 3);
}	

/**
 *  Restores the host nodes from a saved configuration.
 *
 *  @param savedFile the saved configuration text.
 */
public void restoreConfiguration(String savedFile)
{
	/* Variable declarations */
	GUI_NdHostNode hostNode;
	
	// Expected format: a "<SSR>" line, then one "host port" line per host, then "</SSR>", as
	// written by getConfiguration.
	BufferedReader reader = new BufferedReader(new StringReader(savedFile));
	
	/* Delete existing hostNodes */		
	if(null != children)
	{
		int numChildren = children.size();		
		int index;	
		
		
		// Count down so that each removal, if it shrinks children, leaves the lower indexes still
		// to be visited unchanged.
		for(index = numChildren; index > 0; index--)
		{
			((FWK_Node) children.elementAt(index - 1)).removeNodeFromParent();
		}
		
	}
		
	try
	{	
		
		String line = reader.readLine();
		
		// Lines before "<SSR>" are skipped; if there is no such line, line ends null and no host
		// is added.
		while (null != line && !line.equals("<SSR>"))
		{
			line = reader.readLine();	
		}
							
		/* The first line should be <SSR> */		
		while (null != line)
		{
			// If the text ends without "</SSR>", line is null here; the exception that follows
			// ends the restore quietly.
			line = reader.readLine();
				
			/* If the next line is </SSR> then we have finished if not, add the host */
			if (line.equals("</SSR>"))
			{
				break;	
			}
			else
			{
				// The host is the text before the first space and the port is the text after the
				// last space, e.g. "hostA 2222". A line with no space throws and ends the restore.
				hostNode = new GUI_NdHostNode(line.substring(0,line.indexOf(' ')), line.substring(line.lastIndexOf(' ') + 1), _iModality);
				// Hosts that cannot be connected are dropped from the restored tree.
				if(hostNode.getConnected())
				{
					addChildNode(hostNode);
				}						
			}
			
		} 
			
	}
	catch(Exception exception)
	{
	}

}

/**
 *  GetConfiguration method documentation.
 */
public String getConfiguration()
{
	/* Variable declarations */
	StringBuffer savedFile = new StringBuffer();
	
	savedFile.append("<SSR>\n");
	
	
	if(null != children)
	{
		for(int index=0; index < children.size(); index++)
		{
			savedFile.append(((GUI_NdHostNode) children.elementAt(index)).getHostName());
			savedFile.append(" ");
			savedFile.append(((GUI_NdHostNode) children.elementAt(index)).getRmiPort());
			savedFile.append("\n");
		}					
	}
	
	savedFile.append("</SSR>\n");
	
	return savedFile.toString();
	
}


	
/**
* The method adds children to the ssrRootNode.  One of the popup menu options.	
*/	
public void addAllChildren()
{
	try
	{
		// The port comes from the key files in ND_CLIENT_KEYS_DIRECTORY; a null port means no key
		// for this host, so nothing is added.
		String hostName = InetAddress.getLocalHost().getHostName();
		String rmiPort = RMI_KeyManager.getPort("SiteSelector", System.getProperty("ND_CLIENT_KEYS_DIRECTORY"), hostName);
		
		if(null != rmiPort)
		{
			GUI_NdHostNode hostNode = new GUI_NdHostNode(InetAddress.getLocalHost().getHostName(), rmiPort, _iModality);	
			if(hostNode.getConnected())
			{
				addChildNode(hostNode);	
				// Select the new node so that its panel is shown.
				FWK_Framework.getTree().setSelectionPath(new TreePath(hostNode.getPath()));
			}
		}
	}
	catch (Exception exception)
	{
		//Ignored; the local host is simply not added
	}
		

}

}
