package com.ibm.internet.nd.dns.config;

import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.dns.nameserver.DNS_Connection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The rules of a site name, matched in priority order (lowest value first).
 */
public class CFG_RuleSet implements CMN_Interface
{
    private Vector vRules = new Vector();

    public CFG_RuleSet() {}

    public boolean isEmpty()      { return vRules.isEmpty(); }
    /** The rules sorted by priority; a priority may change after the rule was added. */
    public synchronized Enumeration elements()
    {
        Vector v = new Vector(vRules.size());
        for (int i = 0; i < vRules.size(); i++)
        {
            CFG_Rule r = (CFG_Rule) vRules.elementAt(i);
            int j = 0;
            while (j < v.size() && ((CFG_Rule) v.elementAt(j)).getPriority() <= r.getPriority()) j++;
            v.insertElementAt(r, j);
        }
        return v.elements();
    }

    public synchronized CFG_Rule findRule(String name)
    {
        for (int i = 0; i < vRules.size(); i++)
        {
            CFG_Rule r = (CFG_Rule) vRules.elementAt(i);
            if (r.getRuleName().equals(name)) return r;
        }
        return null;
    }

    /** Adds the rule; a rule of the same name is replaced. */
    public synchronized void insertRule(CFG_Rule rule)
    {
        CFG_Rule old = findRule(rule.getRuleName());
        if (null != old) vRules.removeElement(old);
        vRules.addElement(rule);
    }

    public synchronized void deleteRule(String name)
    {
        CFG_Rule r = findRule(name);
        if (null != r) vRules.removeElement(r);
    }

    /**
     * The server set of the first rule, by priority, that applies to the
     * connection and has servers; null if none does.
     */
    public CFG_ServerSet matchRule(DNS_Connection dnsConnection)
    {
        Enumeration e = elements();
        while (e.hasMoreElements())
        {
            CFG_Rule r = (CFG_Rule) e.nextElement();
            if (r.checkRule(dnsConnection) && !r.getServerSet().isEmpty())
            {
                return r.getServerSet();
            }
        }
        return null;
    }
}
