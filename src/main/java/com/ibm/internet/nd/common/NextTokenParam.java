package com.ibm.internet.nd.common;

/**
 * One step of the rule tokenizer: token is the piece split off, cmd the text that remains
 * (null when nothing remains).
 */
class NextTokenParam
{
  private String cmd;
  private String token;

  public NextTokenParam(String c, String t)
  {
    cmd = c;
    token = t;
  }

  public String getCmd()
  {
    return cmd;
  }

  public void setCmd(String c)
  {
    cmd = c;
  }

  public String getToken()
  {
    return token;
  }

  public void setToken(String t)
  {
    token = t;
  }
}
