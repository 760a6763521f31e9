package com.ibm.internet.nd.common;

/**
 * Matches the full request URL against the single value given after "url=", loading it into
 * compareUtil before each comparison.
 */
class CMN_PatternURLNode extends CMN_PatternTerminalNode
{
    public CMN_PatternURLNode(NextTokenParam nextTokenParam) throws OffParseRuleException
    {
        super(nextTokenParam, 1);
    }
//------------------------------------------------------------------------------
    public int solve(CMN_HtmlInfo info)
    {
        compareUtil.setPattern((String)argList.elementAt(0));
        if(compareUtil.contains(info.getUrl()))
                return IS_TRUE;
        else
                return IS_FALSE;
    }
//------------------------------------------------------------------------------
    public String toString()
    {
        return new String("url=" + (String)argList.elementAt(0));
    }

}
