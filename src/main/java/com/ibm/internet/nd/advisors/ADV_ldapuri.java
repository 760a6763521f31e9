/*
 * Looks up the cluster, port and server that the advisor thread is currently on in the executor's
 * configuration, then runs that server's advisor request string as a JNDI directory search. The
 * load is 0 on success and -1 on failure. Credentials for a simple bind come from "?"-separated
 * segments of the request. A non-empty advisor response must appear in the result text, while an
 * empty one accepts any result. The nested finally blocks close the enumeration first and the
 * context second, and they close the context even if closing the enumeration throws.
 */
package com.ibm.internet.nd.advisors;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Hashtable;
import java.util.regex.Pattern;

import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

/**
 * Runs the server's configured advisor request as a JNDI LDAP search and optionally matches the
 * result text.
 */
public class ADV_ldapuri extends ADV_Base
        implements ADV_MethodInterface, ADV_AdvisorVersionInterface
{
  static final String ADV_LDAPURI_NAME                        = "LdapUri";
  static final int    ADV_LDAPURI_DEF_ADV_ON_PORT             = 389;
  static final int    ADV_LDAPURI_DEF_INTERVAL                = 30;


  
  public ADV_ldapuri()
  {
    super(ADV_LDAPURI_NAME,
          VERSION,
          ADV_LDAPURI_DEF_ADV_ON_PORT,
          ADV_LDAPURI_DEF_INTERVAL,
          "",
          false);


    setAdvisor(this);
  }
  
  
  public void ADV_AdvisorInitialize()
  {
  }
  
  
  /**
   * Returns -1 if the cluster, port or server is missing, the search fails or finds nothing, or no
   * result contains the expected response; otherwise returns 0.
   */
  public int getLoad(int c, ADV_Thread adv_Thread)
  {
    int iLoad = -1;


    // A null anywhere in the cluster, port and server chain leaves iLoad at -1, and nothing is
    // logged.
    CMNCluster cl =
      SRV_ConfigServer.TheExecutor.SelectCluster(adv_Thread.getCurrentClusterId());

    if (null != cl)
    {
      CMNPort portx = cl.SelectPort(adv_Thread.getCurrentPort());
      if (null != portx)
      {
        CMNServer serverx = portx.SelectServer(adv_Thread.getCurrentServerId());
        if (null != serverx)
        {
          String sRequest = new String(serverx.getAdvisorRequest());

          try
          {
            Hashtable<String,String> env = new Hashtable<String,String>();

            // The receive timeout doubles as the JNDI connect timeout, in milliseconds.
            env.put("com.sun.jndi.ldap.connect.timeout",""+getTimeoutReceiveMs());

            if(sRequest.indexOf("?bindname=") != -1)
            {
              String[] sa = Pattern.compile("\\?").split(sRequest);
              env.put(Context.SECURITY_AUTHENTICATION, "simple");
              for(String elm: sa)
              {
                if(elm.startsWith("bindname="))
                {
                  // replaceAll removes every occurrence of the key text, not only the leading one.
                  env.put(Context.SECURITY_PRINCIPAL,elm.replaceAll("bindname=",""));
                }
                if(elm.startsWith("!bindpass="))
                {
                  env.put(Context.SECURITY_CREDENTIALS,elm.replaceAll("!bindpass=",""));
                }
              }
            }
            DirContext ctx = new InitialDirContext(env);
            NamingEnumeration<SearchResult> answer = null;
            try
            {

            // Null controls give the JNDI default search settings.
            SearchControls ctls = null;

            // The whole request, bind segments included, is passed as the search name.
            answer = ctx.search(sRequest, "", ctls);
            String sResp = new String(serverx.getAdvisorResponse());
            StringBuffer sbData = new StringBuffer();

            // An empty result set fails even when no response text is expected.
            if (answer.hasMore() != true)
            {
              iLoad = -1;
            }
            else
            {
              // Names and attributes accumulate across results, so a match may span earlier
              // results.
              if(sResp.equals("") != true)
              {
                while (answer.hasMore())
                {
                  SearchResult result = answer.next();
                  LOGMSG(5, "LDAPURI", " Name : " + result.getName());
                  LOGMSG(5, "LDAPURI", " Attrib : " + result.getAttributes());

                  sbData.append(result.getName());
                  sbData.append(result.getAttributes());

                  // With an expected response of "cn=admin", the first result whose name or
                  // attributes contain that text ends the loop with load 0.
                  if (0 <= sbData.toString().indexOf(sResp))
                  {
                    iLoad = 0;
                    LOGMSG(3, "LDAPURI", "Response string found : " + sResp);
                    break;
                  }
                  else
                  {
                    iLoad = -1;
                  }
                }
              }
              else
              {
                // Any non-empty result counts as success, and its contents are never read.
                iLoad = 0;
              }
            }
            }
            finally
            {
              try
              {
                // answer stays null if the search throws, so only the context is closed.
                if (answer != null)
                {
                  answer.close();
                }
              }
              finally
              {
                ctx.close();
              }
            }
          }
          catch (javax.naming.CommunicationException e)
          {
            // the bind password is masked before the request is logged
            LOGMSG(3, "LDAPURI", " Failure -- the connect failed for "
              + sRequest.replaceAll("!bindpass=[^?]*", "!bindpass=****") + " because " +
              e.getRootCause());
            iLoad = -1;
          }
          catch (Exception e)
          {
            // Any other exception inside the try block gets logged here with a hint to check the
            // server's advisorrequest, and the load becomes -1.
            LOGMSG(3, "LDAPURI", " " + e.getMessage());
            LOGMSG(1, "LDAPURI", " Check that advisorrequest is set on the server.");
            iLoad = -1;
          }

        }
      }
    }

    return iLoad;
  }
}
