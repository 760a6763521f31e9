// Stand-in for the exit interface of an outside wizard framework (package sguide), which is not
// available. A wizard script names exit classes; the runner (SmartGuideWindow) calls their go.
package sguide;

import java.util.Hashtable;

public interface SmartGuideExit {
    /**
     * Called by the wizard runner.
     * @param variables the wizard's variables
     * @param objects   the objects given to SmartGuideFrame.addObject, and the running
     *                  SmartGuideWindow under "sg-smartguide"
     * @param argument  the argument written in the script
     * @return a text whose meaning the script gives: a page name, or a value to store
     */
    String go(XVariableSet variables, Hashtable objects, String argument);
}
