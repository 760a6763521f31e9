package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One content request to be load balanced: the request fields the rules match on (client
 * address, URL, protocol, path, referring URL, cookie, cluster and port) and, once a rule chose a
 * server, the server key, the rule name, the rewritten URL and the response code.
 *
 * On the wire (after the authentication) each string is a boolean (false for null) followed, when
 * true, by the string in modified UTF-8 (DataOutput.writeUTF):
 *   request:  cluster, port, client address, url, protocol, path, referring url, cookie
 *   reply:    int response, then server, rule, url, cookie, proxy cookie
 */
public class CMN_HtmlInfo
{
  // request fields
  private String _sClientAddress = null;
  private String _sUrl = null;
  private String _sProtocol = null;
  private String _sPath = null;
  private String _sRefererUrl = null;
  private String _sCookie = null;
  private String _sCluster = null;
  private String _sPort = null;

  // answer fields
  private String _sServer = null;
  private String _sRule = null;
  private String _sProxyCookie = null;
  // 0 when a server was chosen; -1 while the request is not handled; any other value: failed
  private int _iResponse = -1;

  public CMN_HtmlInfo()
  {
  }

  /**
   * Chooses a server for the request from the rules of the port info.getPort() on the cluster
   * info.getCluster(). Returns 0 when a rule chose a server (info.getServer() holds its key and
   * info.getUrl() points at it), 1 when no rule chose one, and -1 when the cluster or the port
   * is not configured. The same code is left in info's response.
   */
  public static int handleContentUnsynch(CMN_HtmlInfo info)
  {
    CMNCluster cluster = null;
    CMNPort port = null;

    if ((null != SRV_ConfigServer.TheExecutor) && (null != info.getCluster()))
      cluster = SRV_ConfigServer.TheExecutor.SelectCluster(info.getCluster());
    if ((null != cluster) && (null != info.getPort()))
      port = cluster.SelectPort(info.getPort());

    if (null == port)
    {
      SRV_ConfigServer.log(3, "CMNH: no cluster or port for " + info.toStringDebug() + "\n");
      info.setResponse(-1);
      return -1;
    }

    info.setResponse(1);
    int rc = port.chooseRightServer(info);
    if (0 != rc)
    {
      SRV_ConfigServer.log(4, "CMNH: no rule chose a server for " + info.toStringDebug() + "\n");
      info.setResponse(rc);
    }
    return rc;
  }

  //------------------------------------------------------------------------------
  public String getClientAddress()            { return _sClientAddress; }
  public void   setClientAddress(String s)    { _sClientAddress = s; }

  public String getUrl()                      { return _sUrl; }
  public void   setUrl(String s)              { _sUrl = s; }

  public String getProtocol()                 { return _sProtocol; }
  public void   setProtocol(String s)         { _sProtocol = s; }

  public String getPath()                     { return _sPath; }
  public void   setPath(String s)             { _sPath = s; }

  public String getRefererUrl()               { return _sRefererUrl; }

  public String getCookie()                   { return _sCookie; }
  public void   setCookie(String s)           { _sCookie = s; }

  public String getCluster()                  { return _sCluster; }
  public void   setCluster(String s)          { _sCluster = s; }

  public String getPort()                     { return _sPort; }
  public void   setPort(String s)             { _sPort = s; }

  public String getServer()                   { return _sServer; }
  public void   setServer(String s)           { _sServer = s; }

  public String getRule()                     { return _sRule; }
  public void   setRule(String s)             { _sRule = s; }

  public void   setProxyCookie(String s)      { _sProxyCookie = s; }

  public void   setResponse(int i)            { _iResponse = i; }

  //------------------------------------------------------------------------------
  /**
   * Points the URL at the chosen server: the host of an absolute URL ("scheme://host[:port]/...")
   * is replaced by the chosen server's address (its key when the server is not found). A URL
   * without "://" or no chosen server leaves the URL as it is.
   */
  public void updateUrl()
  {
    if ((null == _sUrl) || (null == _sServer))
      return;

    int iHostStart = _sUrl.indexOf("://");
    if (-1 == iHostStart)
      return;
    iHostStart += 3;

    int iHostEnd = iHostStart;
    while ((iHostEnd < _sUrl.length())
           && (':' != _sUrl.charAt(iHostEnd))
           && ('/' != _sUrl.charAt(iHostEnd)))
      iHostEnd++;

    String sServerAddress = _sServer;
    if ((null != SRV_ConfigServer.TheExecutor) && (null != _sCluster) && (null != _sPort))
    {
      CMNCluster cluster = SRV_ConfigServer.TheExecutor.SelectCluster(_sCluster);
      CMNPort port = (null == cluster) ? null : cluster.SelectPort(_sPort);
      CMNServer server = (null == port) ? null : port.SelectServer(_sServer);
      if ((null != server) && (null != server.getServerAddress()))
        sServerAddress = server.getServerAddress();
    }

    _sUrl = _sUrl.substring(0, iHostStart) + sServerAddress + _sUrl.substring(iHostEnd);
  }

  //------------------------------------------------------------------------------
  /**
   * Reads the request fields sent by the content handler's client.
   */
  public void readHtmlInfo(DataInputStream disIn) throws IOException
  {
    _sCluster = readString(disIn);
    _sPort = readString(disIn);
    _sClientAddress = readString(disIn);
    _sUrl = readString(disIn);
    _sProtocol = readString(disIn);
    _sPath = readString(disIn);
    _sRefererUrl = readString(disIn);
    _sCookie = readString(disIn);
  }

  /**
   * Sends the answer back to the content handler's client.
   */
  public void sendHtmlInfo(DataOutputStream dosOut) throws IOException
  {
    dosOut.writeInt(_iResponse);
    writeString(dosOut, _sServer);
    writeString(dosOut, _sRule);
    writeString(dosOut, _sUrl);
    writeString(dosOut, _sCookie);
    writeString(dosOut, _sProxyCookie);
    dosOut.flush();
  }

  private static String readString(DataInputStream disIn) throws IOException
  {
    if (disIn.readBoolean())
      return disIn.readUTF();
    return null;
  }

  private static void writeString(DataOutputStream dosOut, String s) throws IOException
  {
    dosOut.writeBoolean(null != s);
    if (null != s)
      dosOut.writeUTF(s);
  }

  //------------------------------------------------------------------------------
  public String toStringDebug()
  {
    return "[client=" + _sClientAddress
         + " url=" + _sUrl
         + " protocol=" + _sProtocol
         + " path=" + _sPath
         + " referer=" + _sRefererUrl
         + " cookie=" + _sCookie
         + " cluster=" + _sCluster
         + " port=" + _sPort
         + " server=" + _sServer
         + " rule=" + _sRule
         + " proxycookie=" + _sProxyCookie
         + " response=" + _iResponse + "]";
  }
}
