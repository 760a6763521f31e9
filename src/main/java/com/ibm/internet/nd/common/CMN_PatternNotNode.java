/*
 * Logical negation node of the pattern tree: it wraps one parsed subtree and flips that subtree's
 * tri-state answer.
 */
package com.ibm.internet.nd.common;

class CMN_PatternNotNode extends CMN_PatternSubNode
{

  public CMN_PatternNotNode(CMN_PatternNode nextNode)
  {
    // Only the right slot holds the operand and left stays null; solve and toString read only
    // right.
    super(null, nextNode);
  }
  //------------------------------------------------------------------------------
  public int solve(CMN_HtmlInfo info)
  {
    int tmpno;
    tmpno = right.solve(info);
    // IS_TRUE and IS_FALSE swap, while IS_NOT_CARE, or any other value, comes back as IS_NOT_CARE.
    if(tmpno == IS_TRUE)
      return IS_FALSE;
    else
      if(tmpno == IS_FALSE)
        return IS_TRUE;
      else
        return IS_NOT_CARE;
  }
  //------------------------------------------------------------------------------
  public String toString()
  {
        return new String( "!(" + right + ")" );

  }
}
