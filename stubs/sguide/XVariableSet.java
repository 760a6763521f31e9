// Stand-in for the variable set of an outside wizard framework (package sguide), which is not
// available: the named text variables of a running wizard, shared by its pages and exits.
package sguide;

import java.util.Hashtable;

public class XVariableSet {
    private Hashtable variables = new Hashtable();

    /** One variable of the set. */
    private static class XVariable implements XVariableInterface {
        private String value;

        XVariable(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = (value == null) ? "" : value;
        }
    }

    /** The variable, or null when the set has none of that name. */
    public synchronized XVariableInterface lookup(String name) {
        return (XVariableInterface) variables.get(name);
    }

    /** The value of the variable; a variable the set does not have reads as "". */
    public synchronized String variableValue(String name) {
        XVariableInterface v = lookup(name);
        return (v == null) ? "" : v.getValue();
    }

    public synchronized void addOrReplaceVariable(String name, String value) {
        XVariableInterface v = lookup(name);
        if (v == null)
            variables.put(name, new XVariable((value == null) ? "" : value));
        else
            v.setValue(value);
    }

    public synchronized void removeVariable(String name) {
        variables.remove(name);
    }
}
