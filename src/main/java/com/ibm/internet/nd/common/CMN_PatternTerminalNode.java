/*
 * Base for leaf nodes. The constructor reads numArgs values from the NextTokenParam it shares with
 * nextNode, and afterwards that param's cmd holds the unread rule text, which nextNode hands back
 * to the parser.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Vector;

abstract class CMN_PatternTerminalNode extends CMN_PatternNode
{
   protected Vector argList;
   protected CMN_CompareUtil compareUtil;

  public CMN_PatternTerminalNode(NextTokenParam nextTokenParam, int numArgs) throws OffParseRuleException
  {
    NextTokenParam arg;
    RMI_ResponseVector error = null;;

    // Created with an empty pattern; each subclass's solve sets its argument before matching.
    compareUtil = new CMN_CompareUtil("");
    argList = new Vector();

    while(numArgs > 0)
    {
      nextToken(nextTokenParam);
      // WE NEED TO BE AWARE OF UNMATCHED PARENS

      if(nextTokenParam.getToken().equals("&") || nextTokenParam.getToken().equals("|") || nextTokenParam.getToken().equals("!"))
      {
            error = new RMI_ResponseVector();
            error.addError("ERROR_PATTERN_UNEXPECTED", nextTokenParam.getToken());
            throw new OffParseRuleException(error);
      }
      if(nextTokenParam.getToken() != null)
      { // this is arg
        nextTokenParam.setToken(nextTokenParam.getToken().trim());
        String newArg = new String(nextTokenParam.getToken());
        argList.addElement(newArg);
      }

      numArgs--;
    } // end while
  } // end contructor
} // end class
