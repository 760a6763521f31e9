/*
 * Logical OR node built by parse when a '|' follows a node: left is the node before the bar and
 * right is the parse of the rest of the rule.
 */
package com.ibm.internet.nd.common;

class CMN_PatternOrNode extends CMN_PatternSubNode
{

    public CMN_PatternOrNode(CMN_PatternNode l, CMN_PatternNode r)
    {
         super(l, r);
    }
    //------------------------------------------------------------------------------
    public int solve(CMN_HtmlInfo info)
    {
         int tmpLeft;
         int tmpRight;

         tmpLeft = left.solve(info);
         // Short-circuits: right is not solved once left is IS_TRUE. Otherwise right's answer is
         // returned as is, so a left IS_NOT_CARE with a right IS_FALSE gives IS_FALSE.
         if(tmpLeft == IS_TRUE)
           return IS_TRUE;
         else
         {
           tmpRight = right.solve(info);
           return tmpRight;
         }
    }
    //------------------------------------------------------------------------------
    public String toString()
    {
        return new String( "((" + left + ") || (" + right + "))" );
    }
}
