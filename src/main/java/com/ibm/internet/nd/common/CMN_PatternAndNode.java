/*
 * Combines two pattern nodes with a logical AND in which -1 means undecided. A left 0 gives 0
 * without solving the right side, a left -1 yields the right side's result, and a left 1 with a
 * right -1 still gives 1.
 */
package com.ibm.internet.nd.common;

class CMN_PatternAndNode extends CMN_PatternSubNode
{

  public CMN_PatternAndNode(CMN_PatternNode l, CMN_PatternNode r)
  {
    super(l, r);
  }

  public int solve(CMN_HtmlInfo info)
  {
    int     l;

    l = left.solve(info);
    if (1 == l)
    {
      l = right.solve(info);
      return ((l == -1)?(1):(l));
    }
    else if (l == -1)
    {
      return right.solve(info);
    }
    else
    {
      return 0;
    }
  }

  public String     toString()
  {
    return "((" + left + ") & (" + right + "))";
  }
}
