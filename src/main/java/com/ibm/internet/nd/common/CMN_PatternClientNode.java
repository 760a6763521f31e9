/*
 * Matches the request's client address against this node's single pattern argument through
 * compareUtil, returning 1 on a match and 0 otherwise.
 */
package com.ibm.internet.nd.common;

class CMN_PatternClientNode extends CMN_PatternTerminalNode
{

  public CMN_PatternClientNode(NextTokenParam t) throws OffParseRuleException
  {
    super(t, 1);
  }

  public int solve(CMN_HtmlInfo info)
  {    
    // The pattern is set again on every solve, so compareUtil holds this node's argument at the
    // moment contains runs.
    compareUtil.setPattern((String) argList.elementAt(0));
    
    String nameToMatch = info.getClientAddress();
    
    boolean answer;
    
    answer = compareUtil.contains(nameToMatch);
    
    return ( answer ? 1 : 0 );
  }

  public String     toString()
  {
    return "client=" + (String) argList.elementAt(0);
  }
}
