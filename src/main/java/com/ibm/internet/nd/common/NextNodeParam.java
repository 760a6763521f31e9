package com.ibm.internet.nd.common;

/**
 * The rule text still to be parsed, handed between the parse steps of CMN_PatternNode.
 * A null cmd means nothing is left.
 */
class NextNodeParam
{
  private String cmd;

  public NextNodeParam(String c)
  {
    cmd = c;
  }

  public String getCmd()
  {
    return cmd;
  }

  public void setCmd(String c)
  {
    cmd = c;
  }
}
