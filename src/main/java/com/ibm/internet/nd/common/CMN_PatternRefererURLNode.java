/*
 * Leaf built for the "refer" key: it checks the referring URL from CMN_HtmlInfo against the rule's
 * value.
 */
package com.ibm.internet.nd.common;

class CMN_PatternRefererURLNode extends CMN_PatternTerminalNode
{
    public CMN_PatternRefererURLNode(NextTokenParam nextTokenParam) throws OffParseRuleException
    {
        // Exactly one value is taken from the rule text.
        super(nextTokenParam, 1);
    }
//------------------------------------------------------------------------------
    public int solve(CMN_HtmlInfo info)
    {
    	compareUtil.setPattern((String)argList.elementAt(0));
   
    	// The referer URL goes straight to contains, and the result is only IS_TRUE or IS_FALSE.
    	if(compareUtil.contains(info.getRefererUrl()))
        	return IS_TRUE;
        else
        	return IS_FALSE;    	
    }
//------------------------------------------------------------------------------
    public String toString()
    {
	return new String("referer=" + (String)argList.elementAt(0));
    }

}
