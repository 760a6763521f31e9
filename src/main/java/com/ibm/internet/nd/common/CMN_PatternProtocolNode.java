/*
 * Leaf for the protocol key: it tests the protocol stored in CMN_HtmlInfo against the rule's
 * value, as in "protocol=*tp".
 */
package com.ibm.internet.nd.common;

class CMN_PatternProtocolNode extends CMN_PatternTerminalNode
{
    public CMN_PatternProtocolNode(NextTokenParam nextTokenParam) throws OffParseRuleException
    {
       // One token is consumed from the rule, so the node owns a single pattern argument.
       super(nextTokenParam, 1);
    }
//------------------------------------------------------------------------------
    public int solve(CMN_HtmlInfo info)
    {
    	String tmpCMPBuf;

    	compareUtil.setPattern((String)argList.elementAt(0));
	    tmpCMPBuf = info.getProtocol();

    	// Returns only IS_TRUE or IS_FALSE, so an OR or NOT above it never sees IS_NOT_CARE from
    	// this leaf.
    	if(compareUtil.contains(tmpCMPBuf))
        	return IS_TRUE;
        else
        	return IS_FALSE;
    }
//------------------------------------------------------------------------------
    public String toString()
    {
	return new String("protocol=" + (String)argList.elementAt(0));
    }

}
