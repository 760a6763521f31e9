package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Vector;

/**
 * Base of the rule tree. solve returns IS_TRUE, IS_FALSE or IS_NOT_CARE, and the protected helpers
 * turn rule text such as "protocol=*tp|(url=*|path=*)" into nodes.
 */
abstract class CMN_PatternNode
{
  public static final int IS_FALSE = 0;
  public static final int IS_TRUE = 1;
  public static final int IS_NOT_CARE = -1;
  public static final int INSET_INCREMENT = 2;
  public static final String CLIENT = "client";
  public static final String PATH = "path";
  public static final String PROTOCOL = "protocol";
  public static final String URL = "url";
  public static final String REFER = "refer";

  public        abstract int solve(CMN_HtmlInfo info);
//------------------------------------------------------------------------------
  protected int findMatchingParen(String tmpCmd, int nStart) // returns the end of a sting string ()'s substring
  {
    int nParen = 0, n = 0;

    do
    {
      if (tmpCmd.charAt(n) == '(')
        nParen++;
      else if (tmpCmd.charAt(n) == ')')
        nParen--;

      n++;
    }
    while (n < tmpCmd.length() && nParen > 0);

    if (nParen == 0)
      return n - 1;
    else
      return -1;
  }
//------------------------------------------------------------------------------
  protected CMN_PatternNode parse(NextNodeParam nextNodeParam) throws OffParseRuleException
  {
    CMN_PatternNode nextNode = null;
    NextTokenParam  nextTokenParam;
    CMN_PatternNode left = null, right = null;
    String op;
    RMI_ResponseVector error;

    // it doesn't matter what token we start with, we will get a node next
    // it will first check for ( or ) and then it will create the node
    nextNode = nextNode(nextNodeParam);
    if ((null != nextNode)
        && (null != nextNodeParam.getCmd())
        && (0 != nextNodeParam.getCmd().length()))
    {
      // need to check the operand and do something with the |, & and =
      // first get the binary opperands and the literal key and value
      nextTokenParam = new NextTokenParam(nextNodeParam.getCmd(), "");
      nextTokenParam.setToken(nextTokenParam.getToken().trim());
      nextToken(nextTokenParam);
      nextNodeParam.setCmd(nextTokenParam.getCmd());
      nextTokenParam.setToken(nextTokenParam.getToken().trim());

      // Anything longer than one character here is rejected before the switch.
      if ((null == nextTokenParam.getToken()) || (1 != nextTokenParam.getToken().length()))
      {
        error = new RMI_ResponseVector();
        error.addError("ERROR_PATTERN_INVALID_OP2", nextTokenParam.getToken());
        throw new OffParseRuleException(error);
      }

      switch (nextTokenParam.getToken().charAt(0))
      {
        case '&' :
          nextNode = new CMN_PatternAndNode(nextNode, parse(nextNodeParam));
          break;
        case '|' :
          nextNode = new CMN_PatternOrNode(nextNode, parse(nextNodeParam));
          break;
        default :
          error = new RMI_ResponseVector();
          error.addError("ERROR_PATTERN_INVALID_OP1", nextTokenParam.getToken());
          throw new OffParseRuleException(error);
      } // end of switch
    } // end if

    return nextNode;
  }
//------------------------------------------------------------------------------
  private int getOperatorIndex(String cmd)
  {
    int i, min = 1000, tmpIndex;
    Vector operators = new Vector();

    operators.addElement(new Integer(cmd.indexOf("&")));
    operators.addElement(new Integer(cmd.indexOf("|")));
    operators.addElement(new Integer(cmd.indexOf("=")));
    operators.addElement(new Integer(cmd.indexOf("!")));

    for (i = 0; i < operators.size(); i++)
    {
      tmpIndex = ((Integer)operators.elementAt(i)).intValue();
      if (tmpIndex != -1 && tmpIndex < min)
        min = tmpIndex;
    }
    if (min == 1000)
      min = -1;
     return min;
  }

  /**
   * Splits the text at its first operator. An '=' is consumed: "path=/a|url=b" gives token "path"
   * and cmd "/a|url=b". Any other operator at the front becomes the token by itself. One found
   * further in stays at the front of cmd: "/a|url=b" gives token "/a" and cmd "|url=b". With no
   * operator, the whole text is the token and cmd becomes null.
   */
  protected boolean nextToken(NextTokenParam nextTokenParam) throws OffParseRuleException
  /*this gets the next token is in in and puts it into out, and chops it off of in
      we know the next part is out*/
  {
    String          tmp;
    RMI_ResponseVector Error;

    try
    {
      tmp = nextTokenParam.getCmd().trim();
      int min = getOperatorIndex(tmp);
      if (min != -1)
      {
        if (tmp.indexOf("=") == min)
        {
          // The text cannot start with '=' because there is no key before it.
          if (min == 0)
          {
            Error = new RMI_ResponseVector();
            Error.addError("ERROR_PATTERN_MISSING_KEY");
            throw new OffParseRuleException(Error);
          }
          else
          {
            nextTokenParam.setToken(tmp.substring(0, min));
            nextTokenParam.setCmd(tmp.substring(min + 1));
          }
        }
        else
        {
          if (min == 0)
          {
            nextTokenParam.setToken(tmp.substring(0, min + 1));
            if (tmp.length() == 1)
              nextTokenParam.setCmd(null);
            else
              nextTokenParam.setCmd(tmp.substring(min + 1));
          }
          else
          {
            nextTokenParam.setToken(tmp.substring(0, min));
            nextTokenParam.setCmd(tmp.substring(min));
          }
        }
      }
      else
      {
        nextTokenParam.setToken(nextTokenParam.getCmd());
        nextTokenParam.setCmd(null);
      }
    }
    catch(NullPointerException npe)
    {
      Error = new RMI_ResponseVector();
      Error.addError("ERROR_PATTERN_MISSING_VALUE");
      throw new OffParseRuleException(Error);
    }


    return true;

  }
//------------------------------------------------------------------------------
  private  CMN_PatternNode nextNode(NextNodeParam nextNodeParam) throws OffParseRuleException
  /* get the next node name ( ! path = ... or | path = ... or & path = ...,
     if the next node starts with a ( then this nextNode() is the top of a subtree
     a "value" is just the text of the rule */
  {
    CMN_PatternNode newNode;
    String          tmpCmd; // command string passed into method (minus terminal node arg)
    String          tmpCompArg; // terminal node arg string
    String          sRest = null; // text after the closing paren
    int             tmpArgLength;
    int             tmpLength; // less the open paren and any consumed =
    String          sEq; // "=" when nextToken consumed one, else ""
    NextTokenParam  nextTokenParam;
    NextNodeParam   subTreeParam;
    RMI_ResponseVector error;

    // Both null and "" count as a missing key=value pair, e.g. a rule ending in '&'.
    if (null == nextNodeParam.getCmd())
    {
      error = new RMI_ResponseVector();
      error.addError("ERROR_PATTERN_MISSING_PAIR");
      throw new OffParseRuleException(error);
    }
    if (nextNodeParam.getCmd().equals(""))
    {
      error = new RMI_ResponseVector();
      error.addError("ERROR_PATTERN_MISSING_PAIR");
      throw new OffParseRuleException(error);
    }
    newNode = null;
    nextTokenParam = new NextTokenParam(nextNodeParam.getCmd(), "");
    sEq = (nextNodeParam.getCmd().trim().indexOf("=") == getOperatorIndex(nextNodeParam.getCmd().trim())) ? "=" : "";
    nextToken(nextTokenParam);
    subTreeParam = new NextNodeParam(null);
    nextNodeParam.setCmd(nextTokenParam.getCmd());
    nextTokenParam.setToken(nextTokenParam.getToken().trim());

    switch (nextTokenParam.getToken().charAt(0))
    {
      case '(' :
           // Any '=' consumed by nextToken is put back so that paren positions match the original
           // text.
           tmpCmd = nextTokenParam.getToken() + sEq + nextTokenParam.getCmd();
           tmpArgLength = findMatchingParen(tmpCmd, 0);
           // For "(url=*|path=*)" the token is "(url", cmd is "*|path=*)" and the match is at 13.
           if (tmpArgLength > 0)
           {
             // if already boxed, unbox
             if(tmpArgLength >= nextTokenParam.getToken().length())
             {
               nextTokenParam.setToken(nextTokenParam.getToken().substring(1));
               tmpLength = tmpArgLength - (nextTokenParam.getToken().length() + 1 + sEq.length());
               try
               {
                 tmpCompArg = nextTokenParam.getCmd().substring(0, tmpLength);
                 sRest = nextTokenParam.getCmd().substring(tmpLength + 1);
                 nextTokenParam.setCmd(tmpCompArg);
               }
               catch(Exception e)
               {
                 // if we could not remove the last paren on a parameters with parens that
                 // have no right "( || ())"
                 // that is no righ match of parens in the arguments
                 error = new RMI_ResponseVector();
                 tmpCmd = nextTokenParam.getCmd();
                 if(null == tmpCmd)
                   tmpCmd = "";
                 error.addError("ERROR_PATTERN_NO_CLOSE_PAREN", nextTokenParam.getToken(), tmpCmd);
                 throw new OffParseRuleException(error);
               }
             }
             else // dont (un)box
               nextTokenParam.setToken(nextTokenParam.getToken().substring(1, tmpArgLength));
             // reset the subtree parameter, incase the cmd is null (no =)
             if(null != nextTokenParam.getCmd())
               subTreeParam.setCmd(nextTokenParam.getToken() + sEq + nextTokenParam.getCmd());
             else
               subTreeParam.setCmd(nextTokenParam.getToken());
             // The subtree is what the parens enclosed; the text after the ')' is handed back.
             newNode = parse(subTreeParam);
             nextTokenParam.setCmd((null != sRest) ? sRest : subTreeParam.getCmd());
           } // end if
           else
           {
             error = new RMI_ResponseVector();
             tmpCmd = nextTokenParam.getCmd();
             if(null == tmpCmd)
               tmpCmd = "";
             error.addError("ERROR_PATTERN_NO_CLOSE_PAREN", nextTokenParam.getToken(), tmpCmd);
             throw new OffParseRuleException(error);
           }
           break;
      case '!' :
           // The negation applies to the whole parse of the rest, e.g. "!path=a|url=b" negates the
           // '|'.
           subTreeParam.setCmd(nextTokenParam.getCmd());
           newNode = new CMN_PatternNotNode(parse(subTreeParam));
           nextTokenParam.setCmd(subTreeParam.getCmd());
           break;
      // An operator or ')' appeared where an operand is expected.
      case '&' :
      case '|' :
      case ')' :
           error = new RMI_ResponseVector();
           error.addError("ERROR_PATTERN_UNEXPECTED", nextTokenParam.getToken());
           throw new OffParseRuleException(error);
      case 0    :
           newNode = null;
           break;
      // Keys match regardless of case. The terminal constructor reads the value from
      // nextTokenParam and leaves the rest in its cmd.
      default  :  // terminating node pattern, we can attempt to get out tokens here too
           if (nextTokenParam.getToken().toLowerCase().equals(PATH))
             newNode = new CMN_PatternPathNode(nextTokenParam);
           else if (nextTokenParam.getToken().toLowerCase().equals(PROTOCOL))
             newNode = new CMN_PatternProtocolNode(nextTokenParam);
           else if (nextTokenParam.getToken().toLowerCase().equals(CLIENT))
             newNode = new CMN_PatternClientNode(nextTokenParam);
           else if (nextTokenParam.getToken().toLowerCase().equals(URL))
             newNode = new CMN_PatternURLNode(nextTokenParam);
           else if (nextTokenParam.getToken().toLowerCase().equals(REFER))
             newNode = new CMN_PatternRefererURLNode(nextTokenParam);
           else
           {
             error = new RMI_ResponseVector();
             error.addError("ERROR_PATTERN_PATTERN_KEY", nextTokenParam.getToken());
             throw new OffParseRuleException(error);
           }
      } // end switch
      // The unread text is handed back so parse can read the operator that follows.
      nextNodeParam.setCmd(nextTokenParam.getCmd());
      return newNode;
    }
}
