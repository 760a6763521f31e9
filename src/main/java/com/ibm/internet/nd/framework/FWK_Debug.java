package com.ibm.internet.nd.framework;

import com.ibm.internet.nd.rmi.RMI_Update;

import java.util.Vector;

/******************************************************************************\
 *
 * This class contains debugging code that can be enabled or disabled
 * globally at runtime.
 *
 * Debug output is printed only when the ND_GUI_DEBUG system property is
 * set to "true", for example:
 *
 * java -DND_GUI_DEBUG=true -classpath . com.ibm.internet.nd.gui.GUI_Application
 *
\******************************************************************************/

public
class FWK_Debug
{
  /**************************************************************************\
   * Constants
  \**************************************************************************/
  String COPYRIGHT =
    "(C) Copyright Sample Vendor 2001, All Rights Reserved.\n";

  /**************************************************************************\
   * Class Variables
  \**************************************************************************/
  private static int longestCaller            = 0;
  private static final boolean MASTER_DEBUG   = true;
  /**
   * Set once by the static initializer below. Every print path checks it, so output cannot be
   * switched on later without assigning this field.
   */
  private static boolean RUNTIME_DEBUG        = false;

  /**************************************************************************\
   * Class Initializer
  \**************************************************************************/
  // determine if debugging should be enabled
  static
  {
    // Debugging is disabled unless ND_GUI_DEBUG is set to "true".
    String str = System.getProperty("ND_GUI_DEBUG");
    // The null check guards equalsIgnoreCase against an unset property. "TRUE" or "True" also
    // enable output, while "yes" or "1" leave it off.
    if (null != str &&
        str.equalsIgnoreCase("true"))
      RUNTIME_DEBUG = true;
    else
      RUNTIME_DEBUG = false;
  }

  /**************************************************************************\
   * Class Methods
  \**************************************************************************/
  /****************************************************\
   * Converts a Class object, or the Class of the object,
   * into a String that contains the class name without
   * the package prefix.
   *
   * @param   obj   The instance of the object for which
   *                you want the class name
   * @return  A String containing the unqualified class
   *          name for the given object
  \****************************************************/
  public static String getClassName(Object obj)
  {
    // Returns the text "null" instead of throwing, so a print call with a null caller still
    // produces a header.
    if (null == obj)
    {
      return "null";
    }
    Class c;
    if (obj instanceof java.lang.Class)
    {
      // We were given a class object.
      c = (Class)obj;
    }
    else
    {
      // We were given an instance of an object.
      c = obj.getClass();
    }
    // Skips the package name plus its dot. For example, "com.ibm.internet.nd.framework" is 29
    // characters, so the name is cut at 30 and leaves "FWK_Debug". A nested class keeps its
    // "Outer$Inner" form.
    int startIndex = c.getPackage().getName().length() + 1;
    return c.getName().substring(startIndex);
  }

  // Private method to print all the args in an array.
  private static void print(Object[] args)
  {
    // Class arguments show their short name. Other objects go through append(Object), which writes
    // "null" for a null element.
    StringBuffer buf = new StringBuffer();
    for (int i=0; i<args.length; i++)
      if (args[i] instanceof Class)
        buf.append(getClassName(args[i]));
      else
        buf.append(args[i]);
    // Routed through print(String) so the RUNTIME_DEBUG check applies. The string is still built
    // when output is off.
    print(buf.toString());
  }

  public static boolean isDebuggingEnabled()
    { return RUNTIME_DEBUG; }

  /****************************************************\
   * Prints the given String to the standard printstream.
   * There are a number of different ways to print an
   * arbitrary number of Objects.
   *
   * @param   s   The String you want to print.
  \****************************************************/
  public static void print(String s)
  {
    if (isDebuggingEnabled())
      System.out.println(s);
  }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1)
    { print(caller, new Object[] { o1 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2)
    { print(caller, new Object[] { o1, o2 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3)
    { print(caller, new Object[] { o1, o2, o3 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
   * @param   o4      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3, Object o4)
    { print(caller, new Object[] { o1, o2, o3, o4 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
   * @param   o4      The Object you want to print.
   * @param   o5      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3, Object o4, Object o5)
    { print(caller, new Object[] { o1, o2, o3, o4, o5 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
   * @param   o4      The Object you want to print.
   * @param   o5      The Object you want to print.
   * @param   o6      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6)
    { print(caller, new Object[] { o1, o2, o3, o4, o5, o6 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
   * @param   o4      The Object you want to print.
   * @param   o5      The Object you want to print.
   * @param   o6      The Object you want to print.
   * @param   o7      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7)
    { print(caller, new Object[] { o1, o2, o3, o4, o5, o6, o7 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
   * @param   o4      The Object you want to print.
   * @param   o5      The Object you want to print.
   * @param   o6      The Object you want to print.
   * @param   o7      The Object you want to print.
   * @param   o8      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8)
    { print(caller, new Object[] { o1, o2, o3, o4, o5, o6, o7, o8 }); }

  /**
   * Prints the given Objects to the standard printstream.
   *
   * @param   caller  The calling Object whose name you want
   *                  prefaced on the line.
   * @param   o1      The Object you want to print.
   * @param   o2      The Object you want to print.
   * @param   o3      The Object you want to print.
   * @param   o4      The Object you want to print.
   * @param   o5      The Object you want to print.
   * @param   o6      The Object you want to print.
   * @param   o7      The Object you want to print.
   * @param   o8      The Object you want to print.
   * @param   o9      The Object you want to print.
  \****************************************************/
  public static void print(Object caller, Object o1, Object o2, Object o3, Object o4, Object o5, Object o6, Object o7, Object o8, Object o9)
    { print(caller, new Object[] { o1, o2, o3, o4, o5, o6, o7, o8, o9 }); }

  // This actually does the work for the preceding methods
  public static void print(Object caller, Object[] args)
  {
    // Builds the "ShortName: " header that goes before the arguments.
    StringBuffer sb = new StringBuffer();
    Object[] newArgs = new Object[args.length + 1];

    // Create a header for the given object.
    sb.append(getClassName(caller));
    sb.append(": ");

    // longestCaller only grows, even while output is off, so headers line up with the widest one
    // seen so far. For example, "FWK_Tree: " (10 chars) after "FWK_HostNode: " (14) gets four
    // spaces.
    longestCaller = Math.max(longestCaller, sb.length());
    while (sb.length() < longestCaller)
      sb.append(' ');

    // Fill the newArgs array with the objects.
    newArgs[0] = sb;
    // The header takes slot 0, so every argument shifts up by one.
    System.arraycopy(args, 0, newArgs, 1, args.length);
    print(newArgs);
  }

  /****************************************************\
   * Prints a stack trace.  This prints a line that looks
   * like:
   *
   * <method> () call trace
   * -----------------------------------------------
   * [<package>.]<class>.<method>.[(<file>:<line>)]
   * [<package>.]<class>.<method>.[(<file>:<line>)]
   * [<package>.]<class>.<method>.[(<file>:<line>)]
   * ...
  \****************************************************/
  public static void printWhoCalledMe()
  {
    // Capture the current stack trace.
    Vector trace = new StackTrace();

    // Remove lines in the stack trace related to this method.
    trace.remove(0);
    // Three leading entries are dropped before the header is taken. A trace with fewer than four
    // entries throws from remove(0).
    trace.remove(0);
    trace.remove(0);

    // Make the next line be the header line.
    String methodName = trace.remove(0).toString();
    // Cuts at the first '(', so "pkg.Cls.method(Cls.java:42)" becomes "pkg.Cls.method". An entry
    // without '(' makes indexOf return -1, and substring throws.
    methodName = methodName.substring(0, methodName.indexOf('('));

    String str = methodName + " () call trace\n";

    // Underline the header line.
    StringBuffer sb = new StringBuffer();
    // Stops one short because str ends in '\n'. A header of "a.b () call trace\n" (18 chars) gets
    // 17 dashes.
    for (int i=0; i<str.length() - 1; i++)
      sb.append('-');
    sb.append('\n');

    // Add the header and underline to the beginning of the list.
    trace.add(0, sb);
    // Inserted at index 0 after the underline, so the header ends up first and the underline
    // second.
    trace.add(0, str);

    // Print the result.
    print(trace.toArray());
  }

  /**
   * Returns "ACTION.ID" text, for example action 2 with id 6 gives "IPC_UPDATE.IPC_SERVER". A null
   * update gives "null".
   */
  public static String getUpdateString(RMI_Update update)
  {
    if (null == update)
    {
      return "null";
    }
    StringBuffer buf = new StringBuffer();
    // Codes are matched by literal value. A new action or id prints as UNKNOWN until it is added
    // here.
    switch (update.getAction())
    {
      case 0:   buf.append("IPC_INSERT"); break;
      case 1:   buf.append("IPC_DELETE"); break;
      case 2:   buf.append("IPC_UPDATE"); break;
      // Padded to ten characters, the same width as the IPC_ action names.
      default:  buf.append("   UNKNOWN"); break;
    }
    buf.append(".");
    switch (update.getId())
    {
      case 0:   buf.append("IPC_LOGLEVEL");   break;
      case 1:   buf.append("IPC_LOGSIZE");    break;
      case 2:   buf.append("IPC_EXECUTOR");   break;
      case 3:   buf.append("IPC_CLUSTER");    break;
      case 4:   buf.append("IPC_PORT");       break;
      case 5:   buf.append("IPC_RULE");       break;
      case 6:   buf.append("IPC_SERVER");     break;
      case 7:   buf.append("IPC_MANAGER");    break;
      case 8:   buf.append("IPC_ADVISOR");    break;
      case 9:   buf.append("IPC_HA");         break;
      case 10:  buf.append("IPC_SUBAGENT");   break;
      case 11:  buf.append("IPC_LOGINFO");    break;
      case 12:  buf.append("IPC_NAMESERVER"); break;
      case 13:  buf.append("IPC_SITENAME");   break;
      case 14:  buf.append("IPC_SSRSERVER");  break;
      case 15:  buf.append("IPC_SSRRULE");    break;
      case 16:  buf.append("IPC_ENGINE");     break;
      default:  buf.append("UNKNOWN");        break;
    }
    return buf.toString();
  }
}
