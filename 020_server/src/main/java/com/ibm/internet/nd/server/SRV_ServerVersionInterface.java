/*
 * Declares one string constant, a version label, for classes that implement or reference it.
 */
package com.ibm.internet.nd.server;

//
//  Version: 08.00.00.2 - 12/07/2011-17:33:38-CST
//

public interface SRV_ServerVersionInterface 
{
	public static final String VERSION =
		" Version: 08.00.00.2 - 12/07/2011-17:33:38-CST";
}
