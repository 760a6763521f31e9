/*
 * Parses and runs the site name commands (add, remove, status, set) from a whitespace tokenizer
 * and returns every message in one RMI_ResponseVector. handle reads the subcommand word and then
 * the site list, and sends the list to the matching handler. The site list uses "+" between names,
 * and ":" stands for every configured site. handleSiteSet, handleSiteRemove and handleSiteStatus
 * resolve that list through getConfiguredSiteNames. All handlers act on the shared
 * SRV_ConfigServer.TheNameServer. handleSiteSet keeps reading option tokens from the caller's
 * tokenizer, so it must run after handle has taken the site list.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.dns.config.CFG_SiteName;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class is responsible for handling the site name commands.
   */
public class SRV_SiteName
  implements CMN_Interface
{
  String                      COPYRIGHT    = "(C) Copyright Example Software Co. 1997, All Rights Reserved.\n";

  /**
   * Each value is the word's position in SITENAME_COMMANDS, which is how the index returned by
   * ParseArguments selects a case. For example, "status" is at position 2, so it selects
   * SITENAME_STATUS.
   */
  static final int            SITENAME_ADD            = 0;
  static final int            SITENAME_REMOVE         = 1;
  static final int            SITENAME_STATUS         = 2;
  static final int            SITENAME_SET            = 3;

  /**
   * These are positions in SITENAME_SET_COMMANDS, so the word order of that string and these
   * values must change together.
   */
  static final int            SITENAME_SET_PROPORTIONS       = 0;
  static final int            SITENAME_SET_WEIGHTBOUND       = 1;
  static final int            SITENAME_SET_NETPROXIMITY      = 2;
  static final int            SITENAME_SET_CACHELIFE         = 3;
  static final int            SITENAME_SET_WAITFORALL        = 4;
  static final int            SITENAME_SET_PROXPERCENT       = 5;
  static final int            SITENAME_SET_TIMETOLIVE        = 6;
  static final int            SITENAME_SET_STICKYTIME        = 7;

  static final String         SITENAME_COMMANDS       = "add remove " +
                                                        "status set";

  static final String         SITENAME_SET_COMMANDS   = "proportions " +
                                                        "weightbound " +
                                                        "networkproximity " +
                                                        "cachelife " +
                                                        "waitforallresponses "+
                                                        "proximitypercentage "+
                                                        "ttl " +
                                                        "stickytime";

  /**
   * This method is responsible for parsing the site name command it will
   *   call the correct handle method.
   *
   * @param st StringTokenizer
   */
  public static RMI_ResponseVector handle(StringTokenizer st)
  {
     // Every path returns this vector, including the exception paths, so errors reach the caller
     // as messages rather than as exceptions.
     RMI_ResponseVector out = new RMI_ResponseVector();
     int                command     = -1;
     String             sCommand    = new String();
     String             sBuf        = new String();

     try
     {
        // An empty command gets the error followed by the full help list, because header=true
        // forces help case 99.
        if (!st.hasMoreTokens())
        {
          out.addError("MISSING_ARGUMENTS");
          out.addVector(sitename_help(st, true));
          return out;
        }

        sCommand = st.nextToken();
        // ParseArguments gives the word's index in SITENAME_COMMANDS, or -1 or -2, which the code
        // treats as invalid and ambiguous.
        command = CMN_Utilities.ParseArguments(sCommand, SITENAME_COMMANDS);

        if (command == -1)
        {
          out.addError("INVALID_SITENAME_COMMAND", sCommand);
          out.addVector(sitename_help(st, true));
          return out;
        }
        else if (command == -2)
        {
          out.addError("AMBIGUOUS_SITENAME_COMMAND", sCommand);
          out.addVector(sitename_help(st, true));
          return out;
        }
        else
        {
          // A missing site list throws NoSuchElementException here, which the usage branch below
          // catches.
          String  siteNames = st.nextToken();

          switch (command) {
            case SITENAME_ADD:        //Expects to have a site argument

              out.addVector(handleSiteAdd(siteNames));

              // Any tokens after the site list are treated as set options. This runs after the
              // insert so that the lookup in handleSiteSet can find the new sites.
              if (st.hasMoreTokens()) {
                // If we have more tokens then go directly to handleSiteSet
                out.addVector(handleSiteSet(siteNames, st));
              }
              break;

            case SITENAME_REMOVE:     //Expects to have a site argument
              out.addVector(handleSiteRemove(siteNames));
              break;

            case SITENAME_STATUS:     //Expects to have a site argument
              out.addVector(handleSiteStatus(siteNames));
              break;

            case SITENAME_SET:        //Expects to have arguments
              out.addVector(handleSiteSet(siteNames, st));
              break;

            case -2: // ambiguous request
              out.addError("AMBIGUOUS_SITENAME_COMMAND", sCommand);
              out.addVector(sitename_help(st, true));
              return out;

            default: // unknown command
              out.addError("INVALID_SITENAME_COMMAND", sCommand);
              out.addVector(sitename_help(st, true));
              return out;
          }
       }
     }
     catch (ArrayIndexOutOfBoundsException e)
     {
       out.addError("MISSING_ARGUMENTS");
     }
     catch (NoSuchElementException e)
     {
       out.addError("MISSING_ARGUMENTS");
       out.addInfo("USAGE");
       // The help tokenizer holds only the subcommand word, so with header=false sitename_help
       // shows the entry for that command. For "set" with no site list, it adds HELP_SITENAME_SET.
       out.addVector(sitename_help(new StringTokenizer(sCommand, " "), false));
     }

     return out;
  }

/**
  * This method is responsible for adding new site(s).
  *
  *@param siteNames String
  */
  public static RMI_ResponseVector handleSiteAdd(String siteNames)
  {
    RMI_ResponseVector  out     = new RMI_ResponseVector();

    // ":" and "*" are rejected, since neither names a single new site.
    if (siteNames.equals(":") || siteNames.equals("*")) {
      out.addError("NO_SITENAMES_SPECIFIED");
    } else {
      // Each "+"-separated name becomes its own CFG_SiteName and insert. For example, "a+b" makes
      // two InsertSite calls, and each call's responses are appended in that order.
      StringTokenizer tokens  = new StringTokenizer(siteNames, "+");

      while (tokens.hasMoreTokens()) {
        String                sName       = tokens.nextToken();
        CFG_SiteName  siteName    = new CFG_SiteName(SRV_ConfigServer.TheNameServer, sName);

        // Add this site to the site name table
        out.addVector(SRV_ConfigServer.TheNameServer.InsertSite(siteName));
      }
    }

    return out;
  }

/**
  * This will get a list of Site names based on the list passed in
  *
  *@param siteNames String
  */
  public static Vector getConfiguredSiteNames(String siteNames)
  {
    boolean bNotFound = false;
    Vector vSiteNames = new Vector();

    // ":" copies every entry of SiteNameTable. Here "*" is not special and is looked up as an
    // ordinary name.
    if (siteNames.equals(":")) {
      Enumeration sites = SRV_ConfigServer.TheNameServer.SiteNameTable.elements();
      while (sites.hasMoreElements()) {
        vSiteNames.addElement(sites.nextElement());
      }
    } else {
      StringTokenizer tokens  = new StringTokenizer(siteNames, "+");
      while (tokens.hasMoreElements()) {
        String                sName   = (String)tokens.nextElement();
        CFG_SiteName          siteName;

        // An unknown name is skipped and the rest are still looked up, so "a+x+b" with x unknown
        // gives [a, b].
        if (null == (siteName = SRV_ConfigServer.TheNameServer.selectSite(sName))) {
          bNotFound = true;
        } else {
          vSiteNames.addElement(siteName);
        }
      }
    }

    // Null is returned only when every name is unknown. Callers treat null and empty alike as
    // UNKNOWN_SITENAME.
    if (0 == vSiteNames.size() && bNotFound) {
      return null;
    }

    return vSiteNames;
  }

  /**
   * Set the parameters for the input site name.
   * @param siteNames_str, a string containing a list of site names.
   * @param st, a pointer to the input string
   */
  public static RMI_ResponseVector handleSiteSet(String siteNames_str, StringTokenizer st)
  {
    RMI_ResponseVector        out           = new RMI_ResponseVector();
    RMI_ResponseVector        responses     = new RMI_ResponseVector();
    int                       status        = 0;
    String                    setName       = new String();
    String                    setArgs       = new String();

    try {
      // A set with no option word after the site list is reported as MISSING_ARGUMENTS through the
      // catch below.
      if (!st.hasMoreTokens())
      {
        throw new NoSuchElementException();
      }

      Vector vSiteNames = getConfiguredSiteNames(siteNames_str);

      if (null == vSiteNames || 0 == vSiteNames.size()) {
        out.addError("UNKNOWN_SITENAME");
      } else {
        // Each pass consumes one option name and its value tokens. For example, "ttl 30 stickytime
        // 10" runs two passes over the same site list.
        while (st.hasMoreTokens() == true) {
          setName = st.nextToken();
          int setFlag = CMN_Utilities.ParseArguments(setName, SITENAME_SET_COMMANDS);
          setArgs = "";

          // Value tokens are read from st only for the first site. The same setArgs is then
          // applied to every later site, so "weightbound 5" on "a+b" reads "5" once and sets it on
          // both.
          boolean bFirstSite = true;
          Enumeration sites = vSiteNames.elements();

          while (sites.hasMoreElements()) {
            CFG_SiteName siteName = (CFG_SiteName)sites.nextElement();

            switch (setFlag) {
              case SITENAME_SET_PROPORTIONS:  // proportions
                if( bFirstSite ) {
                  // Four tokens are joined with a leading space, so "1 2 3 4" becomes " 1 2 3 4"
                  // both for setProportions and in the success message.
                  setArgs = setArgs + " " + st.nextToken()+" "+st.nextToken()+" "+st.nextToken()+" "+st.nextToken();
                }
                // A setter returns 0 on success and records its failure messages in responses.
                // Those messages are copied to out only when the status is nonzero.
                status = siteName.setProportions(setArgs, responses);
                if (0 == status) {
                  out.addSuccess("VALID_SITENAME_PROPORTIONS", setArgs,
                               siteName.getName());
                }
                break;
              case SITENAME_SET_WEIGHTBOUND:  // weight
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                status = siteName.setWeightBound(setArgs, responses);
                if (0 == status) {
                  out.addSuccess("SITENAME_WEIGHTBOUND_SET", siteName.getName());
                }
                break;
              case SITENAME_SET_NETPROXIMITY:  // Network Proximity Data
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                // out is also passed here, so setNetProximity can write to the final output
                // directly.
                status = siteName.setNetProximity(setArgs, responses, out);
                if (0 == status) {
                  out.addSuccess("SITENAME_NETPROX_SET", siteName.getName());
                }
                break;
              case SITENAME_SET_CACHELIFE:  // cached proximity life
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                // The value token is still consumed when proximity is off, so the next token is
                // read as the next option name rather than as this option's value.
                if (!siteName.isProximityOn()) {
                  out.addError("SITENAME_PROX_NOT_ON");
                } else {
                  status = siteName.setCacheLife(setArgs, responses);
                  if (0 == status) {
                    out.addSuccess("SITENAME_CACHELIFE_SET", siteName.getName());
                  }
                }
                break;
              case SITENAME_SET_WAITFORALL: // wait for all
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                if (!siteName.isProximityOn()) {
                  out.addError("SITENAME_PROX_NOT_ON");
                } else {
                  status = siteName.setWaitForAll(setArgs, responses);
                  if (0 == status) {
                    out.addSuccess("SITENAME_WAITFORALL_SET", siteName.getName());
                  }
                }
                break;
              case SITENAME_SET_PROXPERCENT: // proximity percent
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                if (!siteName.isProximityOn()) {
                  out.addError("SITENAME_PROX_NOT_ON");
                } else {
                  status = siteName.setProxPercent(setArgs, responses);
                  if (0 == status) {
                    out.addSuccess("SITENAME_PROXPERCENT_SET", siteName.getName());
                  }
                }
                break;
              case SITENAME_SET_TIMETOLIVE: // time to live settings
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                status = siteName.setTTL(setArgs, responses);
                if (0 == status) {
                  out.addSuccess("SITENAME_TTL_SET", siteName.getName());
                }
                break;
              case SITENAME_SET_STICKYTIME:
                if( bFirstSite ) {
                  setArgs = setArgs + st.nextToken();
                }
                status = siteName.setStickyTime(setArgs, responses);
                if (0 == status) {
                  out.addSuccess("SITENAME_STICKYTIME_SET", siteName.getName());
                }
                break;
              case -2: // ambiguous set command, also reported as invalid below
                responses.addError("AMBIGUOUS_SITENAME_SET_COMMAND", setName);
              default:
                status = -1;
                responses.addError("INVALID_SITENAME_SET_COMMAND", setName);
            }

            // Error messages are flushed for each site and the buffer is replaced, so one site's
            // messages are never repeated under a later site.
            if( status != 0 ) {
              out.addVector(responses);
              responses = new RMI_ResponseVector();
            }

            bFirstSite = false;
          }
        }
      }
    } catch (NoSuchElementException e) {
      // Output already gathered for earlier options is kept, and settings already applied are not
      // rolled back.
      out.addError("MISSING_ARGUMENTS");
    }

    return out;
  }

/**
  * This method is responsible for removing site(s).
  *
  *@param siteNames String
  */
  public static RMI_ResponseVector handleSiteRemove(String siteNames)
  {
    RMI_ResponseVector  out     = new RMI_ResponseVector();
    // With a partly unknown list, the known names are removed.
    Vector vSiteNames = getConfiguredSiteNames(siteNames);

    // Null from getConfiguredSiteNames and an empty vector both lead to the same error.
    if (null == vSiteNames || 0 == vSiteNames.size()) {
      out.addError("UNKNOWN_SITENAME");
    } else {
      Enumeration sites = vSiteNames.elements();
      while (sites.hasMoreElements()) {
        CFG_SiteName siteName = (CFG_SiteName)sites.nextElement();
        // Each known site is removed in list order, and the responses from every DeleteSite call
        // are appended.
        out.addVector(SRV_ConfigServer.TheNameServer.DeleteSite(siteName));
      }
    }

    return out;
  }

/**
  * This method is responsible for reporting the status of a site(s)
  *
  *@param siteNames String
  */
  public static RMI_ResponseVector handleSiteStatus(String siteNames)
  {
    RMI_ResponseVector  out     = new RMI_ResponseVector();

    Vector vSiteNames = getConfiguredSiteNames(siteNames);

    if (null == vSiteNames || 0 == vSiteNames.size()) {
      out.addError("UNKNOWN_SITENAME");
    } else {
      Enumeration sites = vSiteNames.elements();
      while (sites.hasMoreElements()) {
        CFG_SiteName siteName = (CFG_SiteName)sites.nextElement();
        // Each site produces its own status block, in the order of the site list.
        out.addVector(siteName.siteStatus());
      }
    }

    return (out);
  }

/**
  * This method is responsible for outputting the help for site name.
  * It will print out both the ADD REMOVE SET STATUS
  *
  * @param st StringTokenizer
  */
  public static RMI_ResponseVector sitename_help(StringTokenizer st, boolean header)
  {
     int                command     = -1;
     RMI_ResponseVector out         = new RMI_ResponseVector();
     String             sCommand    = new String();

     // header=true or an empty tokenizer selects code 99, which means the full list without a
     // single-command entry.
     if (header == true || !st.hasMoreTokens())
       command = 99;
     else
     {
       try
       {
         sCommand = st.nextToken();
         command = CMN_Utilities.ParseArguments(sCommand, SITENAME_COMMANDS);
       }
       catch (ArrayIndexOutOfBoundsException e)
       {
         // If parsing throws, command stays -1, so the invalid-command error and the full list
         // follow.
         out.addError("MISSING_ARGUMENTS");
       }
     }

     switch (command)
     {
       case SITENAME_ADD:
         out.addInfo("HELP_SITENAME_ADD");
         break;
       case SITENAME_REMOVE:
         out.addInfo("HELP_SITENAME_REMOVE");
         break;
       case SITENAME_STATUS:
         out.addInfo("HELP_SITENAME_STATUS");
         break;
       case SITENAME_SET:
         out.addInfo("HELP_SITENAME_SET");
         break;
       default:
         if (command == -2) // ambiguous command
           out.addError("AMBIGUOUS_SITENAME_COMMAND", sCommand);
         else if (command == -1) // invalid command
           out.addError("INVALID_SITENAME_COMMAND", sCommand);
     }

     // For invalid, ambiguous or header requests, the header and all four command helps are
     // appended after any error added above.
     if ((command == -2) || (command == -1) || (command == 99))
     {
       out.addInfo("HELP_SITENAME_HEADER");
       out.addInfo("HELP_SITENAME_ADD");
       out.addInfo("HELP_SITENAME_REMOVE");
       out.addInfo("HELP_SITENAME_SET");
       out.addInfo("HELP_SITENAME_STATUS");
     }

     return (out);
  } /* end sitename_help() */
}
