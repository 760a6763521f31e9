/*
 * Opens a help page by starting an external program. viewHelp builds the language help directory
 * from the END_INSTALL_PATH system property and stores it in static state. It then passes the full
 * file path to viewFile, which picks a command by operating system name and runs it without
 * waiting.
 */
package com.ibm.internet.nd.framework;

import java.applet.Applet;
import java.io.File;

/******************************************************************************\
 *
 * Opens help files in an external browser.
 *
\******************************************************************************/

public class FWK_LaunchHelp extends Applet implements FWK_Interface
{
  /**************************************************************************\
   * Constants
  \**************************************************************************/
  String COPYRIGHT =
    "(C) Copyright Sample Vendor 1998, All Rights Reserved.\n";

  /**************************************************************************\
   * Class Variables
  \**************************************************************************/
  private static String _helpURL;
  private static String _helpDirectory;

  public static boolean isApplication = true;
  public static String strOS = System.getProperty("os.name");

  /**************************************************************************\
   * Constructors
  \**************************************************************************/
  /****************************************************\
   * Default Constructor. 
  \****************************************************/
  private FWK_LaunchHelp()
  {
    // Uses whatever _helpDirectory holds at the time, which stays null until viewHelp has run.
    _helpURL = "file:" + _helpDirectory;
  }

  /**************************************************************************\
   * Public Methods
  \**************************************************************************/
  public static void viewHelp(String component, String topicName)
  {
    String language = FWK_NLS_DIR.getDirectory("help");

    // For example, END_INSTALL_PATH /opt/nd and language en on a Unix system give
    // /opt/nd/admin/help/en/, and the trailing separator lets the topic name be appended directly.
    _helpDirectory = System.getProperty("END_INSTALL_PATH") +
                     File.separator + "admin" + File.separator +
                     "help" + File.separator + language +
                     File.separator;
    String helpComponent = component;
    viewFile(_helpDirectory + topicName);
  }

  public static void viewFile(String url)
  {
    // Defaults to netscape, which is used for any system name not matched below.
    String command = "netscape " + url;
    String[] cmdArray = { "netscape", url };

    if(isApplication)
    {
      if (strOS.startsWith("Win"))
      {
        command = "cmd /c start " + url;
        // The empty quoted argument fills the window title slot of start, so a quoted path is not
        // taken as the title.
        cmdArray = new String[] { "cmd", "/c", "start", "\"\"", url };
      }
      else if (strOS.equals("Solaris") || strOS.equals("SunOS"))
      {
        // Only the logged text changes here; the command that runs stays the default.
        command = "netscape " + url;
      }
      else if (strOS.equals("AIX"))
      {
        command = "sh netscape " + url;
        cmdArray = new String[] { "sh", "netscape", url };
      }

      Runtime runtime = Runtime.getRuntime();
      try
      {
          FWK_Debug.print(FWK_LaunchHelp.class, "executing <", command, ">");
          // The path is passed as a single argument, so spaces in it are kept. The process is
          // not waited on.
          runtime.exec(cmdArray);
      }
      catch(Exception e)
      {
          // Failures are only printed, so the caller gets no sign that no browser opened.
          System.out.println("Exception: " + e.getMessage());
      }
    }
  }
}
