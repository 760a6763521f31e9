/*
 * Turns a throwable's printed trace into a Vector of frame strings. Only lines starting with "at "
 * are kept, so messages and summary lines drop out, and "\tat a.B.c(B.java:10)" becomes
 * "a.B.c(B.java:10)\n". The no-argument form records the stack at the point where it is
 * constructed.
 */
package com.ibm.internet.nd.framework;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.StringTokenizer;
import java.util.Vector;

class StackTrace
    extends Vector
{
    public StackTrace()
    {
        this(new Exception());
        // drop the frame of this constructor
        removeElementAt(0);
    }

    public StackTrace(Throwable e)
    {
        super();

        StringWriter swStackTrace = new StringWriter();

        e.printStackTrace(new PrintWriter(swStackTrace));

        StringTokenizer stStackTrace = new StringTokenizer(
            swStackTrace.toString(), "\n", false);

        while(stStackTrace.hasMoreTokens())
        {
            String sElement = stStackTrace.nextToken().trim();

            if(sElement.startsWith("at "))
            {
                addElement(sElement.substring(
                    3).concat("\n"));
            }
        }
    }
}
