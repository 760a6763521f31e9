/*
 * Leaf for the path key: it matches the request path held in CMN_HtmlInfo against the value
 * written after "path=".
 */
package com.ibm.internet.nd.common;

class CMN_PatternPathNode extends CMN_PatternTerminalNode
{
  public CMN_PatternPathNode(NextTokenParam nextTokenParam) throws OffParseRuleException
  {
    // Reads exactly one argument, which becomes argList element 0.
    super(nextTokenParam, 1);
  }
  //------------------------------------------------------------------------------
  public int solve(CMN_HtmlInfo info)
  {
    String tmpCMPBuf;

    // compareUtil starts with an empty pattern, so the stored value is installed before each
    // match. The result is only IS_TRUE or IS_FALSE.
    compareUtil.setPattern((String)argList.elementAt(0));
    tmpCMPBuf = info.getPath();

    if(compareUtil.contains(tmpCMPBuf))
      return IS_TRUE;
    else
      return IS_FALSE;
  }
  //------------------------------------------------------------------------------
  public String toString()
  {
	return new String("path=" + (String)argList.elementAt(0));
  }
}
