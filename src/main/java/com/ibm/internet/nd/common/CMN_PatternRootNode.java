/*
 * Entry point for a rule string. The constructor parses the string into a node tree, and solve
 * evaluates that tree against one CMN_HtmlInfo. A parse error is caught: it leaves tree null and
 * stores its error list in the static Error field, and isValid, solve and toString all depend on
 * that null. getCmd returns the rule text with runs of '*' collapsed to a single '*'.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

public class CMN_PatternRootNode extends CMN_PatternNode
{

    protected CMN_PatternNode tree;
    /**
     * Static, so it is shared by all instances, and each constructor call overwrites it with the
     * latest parse's errors.
     */
    public static RMI_ResponseVector Error;
    /**
     * Set only after a successful parse or for an empty rule; after a parse failure it stays null.
     */
    private String sCmd;

    public String getCmd(){ return sCmd; }
    //------------------------------------------------------------------------------
    // TEST STUFF
    public static void main(String argv[])
    {
        test();
    }
    //------------------------------------------------------------------------------
    public static void test()
    {
      CMN_HtmlInfo cmpInfo = new CMN_HtmlInfo();
      cmpInfo.setClientAddress("203.0.113.2");
      cmpInfo.setUrl("http://host1.example:80/bozo/bozo.html");
      cmpInfo.setProtocol("http");
      cmpInfo.setCluster("host1.example");
      cmpInfo.setPort("80");
      cmpInfo.setPath("/bozo/bozo.html");
      // The sample mixes a top-level OR with a parenthesized subtree, which exercises the paren
      // path in nextNode.
      CMN_PatternRootNode cmnNode = new CMN_PatternRootNode("protocol=*tp|(url=*|path=*)");

      // A failed parse leaves tree null, so the test exits before toString dereferences it.
      if(cmnNode.tree == null)
        System.exit(0);

      System.out.println(cmnNode + " -> " + cmnNode.solve(cmpInfo));
    }
    //------------------------------------------------------------------------------
    private String removeDuplicateWildcards(String input)
    {
    	boolean isDuplicate=true;
    	int inc=0;
		while(isDuplicate)
		{
			inc=-1;
			inc=input.indexOf("**");
			if(-1!=inc)
			{
 				input=input.substring(0,inc)+input.substring(++inc);
			}
			else
				isDuplicate=false;
		}
		return input;
    }

    //------------------------------------------------------------------------------
    public CMN_PatternRootNode(String treeString)
    {
        Error = new RMI_ResponseVector();

        // An empty rule skips parsing, so isValid is false and solve returns IS_FALSE.
        if(!treeString.equals(""))
        {
          try
          {
            tree = parse(new NextNodeParam(treeString));
            // The tree is parsed from the raw text; only the stored command copy has its duplicate
            // wildcards removed.
            sCmd = removeDuplicateWildcards(treeString);
          }
          catch(OffParseRuleException e)
          {
            Error = e.getError();
            tree = null;
          }
          catch(Exception e)
          {
            // Any other exception is printed rather than recorded, so tree and sCmd keep their
            // null defaults.
            e.printStackTrace();
          }
        } // end if treeString length
        else  // EMPTY STRING
        {
          sCmd = "";
          tree = null;
        }
    }
    //------------------------------------------------------------------------------
    public int solve(CMN_HtmlInfo info)
    {
        // Without a tree, whether the rule was empty or failed to parse, no request matches.
        if (tree != null)
        {
                int temp = tree.solve(info);
                // not care cases count as true
                if (temp == IS_NOT_CARE)
                        return IS_TRUE;
                else
                        return temp;
        }
        else
                return IS_FALSE;
    }
    //------------------------------------------------------------------------------
    public String toString()
    {
        // Callers must check isValid first, because a null tree cannot be printed.
        return tree.toString();
    }
    //------------------------------------------------------------------------------
    public boolean isValid()
    {
       return(tree != null);
    }
//------------------------------------------------------------------------------

}
