/*
 * Parses one cluster command from a token stream, collects its options into a single CMNCluster,
 * and then applies the command to each cluster address in a "+"-separated list on the shared
 * executor. Messages from every stage go into one RMI_ResponseVector, and parse failures return
 * early with usage help attached. The tokens are read in a fixed order: the command word, then the
 * address list, then either option/value pairs (for add and set) or an interface name and netmask
 * (for configure). The address list is walked only if no option failed. getConfiguredClusters
 * turns the same kind of address list into the executor's cluster objects.
 */
package com.ibm.internet.nd.server;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMN_AddressTable;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Handles the cluster commands.
 */

public class SRV_Cluster implements CMN_Interface {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

    // handle cluster commands
    public static RMI_ResponseVector handle(StringTokenizer st) {
        RMI_ResponseVector errors = new RMI_ResponseVector();
        String addrports = new String();
        String command = new String();

        // Each has* flag becomes 1 only when its option parsed without error. The flags are passed
        // to UpdateAddress as bytes, so it can tell which fields of parse were supplied on this
        // command line.
        int hasmaxports = 0;
        int hasmaxservers = 0;
        int hasstickytime = 0;
        int hasaffinity = 0;
        int hasweightbound = 0;
        int hasport = 0;
        int hasprimaryhost = 0;
        int hassharedbandwidth = 0;
        int hassticky = 0;
        int hasstaletimeout = 0;
        int hasgparameter = 0;
        int hasproportions = 0;

        try {
            // Nothing is parsed unless the executor is running. Otherwise the only message is
            // EXECUTOR_NOT_RUNNING.
            if (!SRV_ConfigServer.executorRunning) {
                errors.addError("EXECUTOR_NOT_RUNNING");
                return errors;
            }

            if (!st.hasMoreTokens()) {
                errors.addError("MISSING_ARGUMENTS");
                errors.addVector(SRV_Help.cluster_help(st, true));
                return errors;
            }

            command = st.nextToken();
            int iCommand;
            // In KND mode the list also contains configure and unconfigure, so indices 5 and 6 can
            // only be returned there. ParseArguments gives the index of the matched word, -1 for
            // no match, or -2 when the word is ambiguous.
            if (SRV_ConfigServer.modeKND()) {
                iCommand =
                    CMN_Utilities.ParseArguments(
                        command,
                        "add remove status report set configure unconfigure");
            } else {
                iCommand =
                    CMN_Utilities.ParseArguments(
                        command,
                        "add remove status report set");
            }

            switch (iCommand) {
                case -1: // Invalid command

                    errors.addError("INVALID_CLUSTER_COMMAND", command);
                    errors.addVector(SRV_Help.cluster_help(st, true));
                    return errors;

                case -2: // Ambiguous command detected

                    errors.addError("AMBIGUOUS_CLUSTER_COMMAND", command);
                    errors.addVector(SRV_Help.cluster_help(st, true));
                    return errors;

                default:

                    break;
            }

            // The address list is the token after the command. If it is missing, nextToken throws
            // NoSuchElementException, which the catch at the end reports as MISSING_ARGUMENTS with
            // usage help.
            addrports = st.nextToken();

            // An add must name its clusters. The wildcard "*" is rejected for it here.
            if ((iCommand == 0) && (addrports.equals("*"))) {
                errors.addError("NO_CLUSTERS_SPECIFIED");
                return errors;
            }

            // One parse object holds the options for the whole command. UpdateAddress later
            // re-targets it at each address in turn, so every address in the list gets the same
            // option values.
            CMNCluster parse = new CMNCluster(SRV_ConfigServer.TheExecutor);

            int err = 0;
            byte errflag = 0;
            RMI_ResponseVector v = new RMI_ResponseVector();

            // Only add (0) and set (4) take options. A set with no options fails at once. An add
            // with no options goes ahead with every has* flag still 0.
            if ((iCommand == 0) || (iCommand == 4)) {
                if ((iCommand == 4) &&!(st.hasMoreTokens())) {
                    errors.addError(
                        "INVALID_CLUSTER_SET_COMMAND",
                        command);
                    return errors;
                }

                String tmp1 = new String();
                String tmp2 = new String();

                // parse options
                while (st.hasMoreTokens()) {
                    // Each option word takes its value from the next token(s) of st. A missing
                    // value throws NoSuchElementException and ends the whole command through the
                    // catch below.
                    tmp1 = st.nextToken();
                    int iOption;

                    if (SRV_ConfigServer.modeKND()) {
                        iOption =
                            CMN_Utilities.ParseArguments(
                                tmp1,
                                "maxports maxservers stickytime weightbound porttype replicate staletimeout proportions primaryhost sharedbandwidth");
                    } else {
                        iOption =
                            CMN_Utilities.ParseArguments(
                                tmp1,
                                "maxports maxservers stickytime weightbound porttype replicate staletimeout proportions");
                    }

                    // The KND-only options end in a conditional break. Outside KND mode, control
                    // falls through into default and the option is reported as invalid. Index 5
                    // and an unmatched word (-1) also land in default.
                    switch (iOption) {
                        case -2: // ambiguous option
                            err = -1;
                            v.addError("AMBIGUOUS_CLUSTER_SET_COMMAND", tmp1);

                            break;

                        case 0: // maxports
                            err = parse.setMaxNumberOfPorts(st.nextToken(), v);

                            if (err == 0) {
                                hasmaxports = 1;
                            }

                            break;

                        case 1: // maxservers
                            err = parse.setPortMaxServers(st.nextToken(), v);

                            if (err == 0) {
                                hasmaxservers = 1;
                            }

                            break;

                        case 2: // stickytime
                            err = parse.setPortStickyTime(st.nextToken(), v);

                            if (err == 0) {
                                hasstickytime = 1;
                            }

                            break;

                        case 3: // weightbound
                            err = parse.setPortWeightBound(st.nextToken(), v);

                            if (err == 0) {
                                hasweightbound = 1;
                            }

                            break;

                        case 4: // porttype
                            if (SRV_ConfigServer.modeKND()) {
                                err = parse.setPortType(st.nextToken(), v);

                                if (err == 0) {
                                    hasport = 1;
                                }
                                break;
                            } // else fall through to default

                        case 8: // primaryhost
                            if (SRV_ConfigServer.modeKND()) {
                                err = parse.setPrimaryHost(st.nextToken(), v);

                                if (err == 0) {
                                    hasprimaryhost = 1;
                                }
                                break;
                            } // else fall through to default

                        case 9: // sharedbandwidth
                            if (SRV_ConfigServer.modeKND()) {
                                err =
                                    parse.setSharedBandwidth(
                                        st.nextToken(),
                                        v);

                                if (err == 0) {
                                    hassharedbandwidth = 1;
                                }
                                break;
                            } // else fall through to default

                        default: // bad option

                            err = -1;
                            v.addError("INVALID_CLUSTER_SET_COMMAND", tmp1);

                            break;

                        case 6: // stale timeout
                            err = parse.setPortStaleTimeout(st.nextToken(), v);

                            if (err == 0) {
                                hasstaletimeout = 1;
                            }

                            break;

                        // proportions always takes four value tokens, joined with leading spaces.
                        // For example, "proportions 50 30 20 0" passes " 50 30 20 0" to
                        // setProportions. If fewer than four tokens remain, NoSuchElementException
                        // is thrown.
                        case 7: // proportions
                            String temp = " ";

                            temp += st.nextToken();
                            temp += " ";
                            temp += st.nextToken();
                            temp += " ";
                            temp += st.nextToken();
                            temp += " ";
                            temp += st.nextToken();

                            err = parse.setProportions(temp, v);

                            if (0 == err) {
                                hasproportions = 1;
                            }

                            break;

                        case 10: // affinity
                            err = parse.setPortAffinityType(st.nextToken(), v);

                            if (err == 0) {
                                hasaffinity = 1;
                            }

                            break;
                    }

                    // After a failed option, v's messages are moved into errors and a fresh v is
                    // started, so they are not added twice. The loop keeps going, so every bad
                    // option on the line is reported together, and errflag stays set.
                    if (err != 0) {
                        errflag = 1;
                        errors.addVector(v);
                        v = new RMI_ResponseVector();
                    }
                }

                // end of if((iCommand==0)||(iCommand==4))
            } else if (iCommand == 5) {
                // configure expects an interface name followed by a netmask. With neither given,
                // nothing is set and setConfigInfoProvided is not called.
                String interfaceName = new String();
                String netMask = new String();

                if (st.hasMoreTokens()) {
                    byte gok = 1;

                    interfaceName = st.nextToken();

                    // An interface name without a netmask returns at once, before either value is
                    // validated.
                    if (!st.hasMoreTokens()) {
                        errors.addError("MISSING_ARGUMENTS", command);
                        errors.addInfo("USAGE");
                        errors.addVector(
                            SRV_Help.cluster_help(
                                new StringTokenizer(command, " "),
                                false));
                        return errors;
                    }

                    netMask = st.nextToken();

                    err = parse.setInterfaceName(interfaceName, v);

                    if (err != 0) {
                        errflag = 1;
                        errors.addVector(v);
                        v = new RMI_ResponseVector();
                        gok = 0;
                    }

                    err = parse.setNetMask(netMask, v);

                    if (err != 0) {
                        errflag = 1;
                        errors.addVector(v);
                        v = new RMI_ResponseVector();
                        gok = 0;
                    }
                    // gok is still 1 only if both setInterfaceName and setNetMask accepted their
                    // values.
                    parse.setConfigInfoProvided(gok);
                }
            }

            // If any option or configure value failed, the command stops here, before any cluster
            // is touched. This way a bad option is never applied to only some clusters.
            if (errflag != 0) {
                errors.addInfo("USAGE");
                errors.addVector(
                    SRV_Help.cluster_help(
                        new StringTokenizer(command, " "),
                        false));

                return errors;
            }

            // ":" stands for all clusters of the executor
            if (addrports.equals(":")) {
                // ":" is replaced by the executor's own cluster list. That list is then split on
                // "+" exactly like an explicit one.
                addrports = SRV_ConfigServer.TheExecutor.ClustersList();
            }

            StringTokenizer localStok = new StringTokenizer(addrports, "+");
            Object hostAddrPortSocket = null;
            // This stays true only if the list produced no tokens, for example an empty string or
            // only "+" characters. In that case NO_CLUSTERS_USED_BY_COMMAND is reported after the
            // loop.
            boolean perhapsErrorInConfigurationRequest = true;

            while (localStok.hasMoreTokens()) {
                perhapsErrorInConfigurationRequest = false;
                hostAddrPortSocket = null;

                String addr = new String(localStok.nextToken());
                String host;

                if (!(SRV_ConfigServer.modeKND())) {
                    if (addr.equals("0.0.0.0")) {
                        errors.addError("INVALID_CLUSTER_ADDR", addr);
                        continue;
                    }
                }

                // A bad address adds an INVALID_CLUSTER_ADDR message and moves to the next one, so
                // the other addresses are still processed. This covers an address that does not
                // resolve or one that ends with a dot.
                try {
                    host = CMN_AddressTable.getHostAddress(addr);
                } catch (UnknownHostException e) {
                    errors.addError("INVALID_CLUSTER_ADDR", addr);
                    continue;
                }

                if (addr.endsWith(".")) {
                    errors.addError("INVALID_CLUSTER_ADDR", addr);
                    continue;
                }

                // An address already in use as an executor return address is refused as a cluster.
                if (!addr.equals("0.0.0.0")
                    && SRV_ConfigServer.TheExecutor
                    .addressIsReturnAddress(host)) {
                    errors.addError("CLUSTER_ALREADY_RETURNADDRESS");
                    continue;
                }

                // apply the parsed options to this cluster address
                parse.UpdateAddress(
                    host,
                    (byte) hasmaxports,
                    (byte) hasprimaryhost,
                    (byte) hassharedbandwidth,
                    (byte) hasmaxservers,
                    (byte) hasstickytime,
                    (byte) hasaffinity,
                    (byte) hasweightbound,
                    (byte) hasport,
                    (byte) hassticky,
                    (byte) hasstaletimeout,
                    (byte) hasproportions);

                // The action for each address is chosen by the same iCommand index found earlier.
                // set also sends an update object to the GUI before UpdateCluster runs.
                switch (iCommand) {
                    case 0: // add

                        errors.addVector(
                            SRV_ConfigServer.TheExecutor.InsertCluster(parse));

                        break;

                    case 1: // remove

                        errors.addVector(
                            SRV_ConfigServer.TheExecutor.DeleteCluster(parse));

                        break;

                    case 2: // status

                        errors.addVector(
                            SRV_ConfigServer.TheExecutor.ClusterStatus(parse));

                        break;

                    case 4: // update

                        SRV_ConfigServer.updateGUI(parse.getUpdateObject(2));

                        errors.addVector(
                            SRV_ConfigServer.TheExecutor.UpdateCluster(parse));

                        break;

                    // Outside KND mode, report falls through to default. There it is reported as
                    // an invalid command, and the return skips any remaining addresses while
                    // keeping the messages already gathered.
                    case 3: // report

                        if (SRV_ConfigServer.modeKND()) {
                            errors.addVector(
                                SRV_ConfigServer.TheExecutor.ClusterReport(
                                    parse));

                            break;
                        } // else fall through to default

                    case 5: // configureCluster (KND mode only)

                        if (SRV_ConfigServer.modeKND()) {
                            errors.addVector(
                                SRV_ConfigServer.TheExecutor.ConfigureCluster(
                                    parse));

                            break;
                        } // else fall through to default

                    case 6: // unconfigureCluster (KND mode only)

                        if (SRV_ConfigServer.modeKND()) {
                            errors.addVector(
                                SRV_ConfigServer.TheExecutor.UnconfigureCluster(
                                    parse));

                            break;
                        } // else fall through to default

                    default: // invalid command

                        errors.addError("INVALID_CLUSTER_COMMAND", command);
                        errors.addVector(SRV_Help.cluster_help(st, true));

                        return errors;
                } // end of switch(command)
            } // end of while(localStok.hasMoreTokens())

            if (perhapsErrorInConfigurationRequest) {
                errors.addError("NO_CLUSTERS_USED_BY_COMMAND");
                errors.addInfo("USAGE");
                errors.addVector(
                    SRV_Help.cluster_help(
                        new StringTokenizer(command, " "),
                        false));
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            // This exception is reported as MISSING_ARGUMENTS without usage help.
            errors.addError("MISSING_ARGUMENTS");
        } catch (NoSuchElementException nse) {
            // Any token that is missing above ends up here. Usage help is built for the command
            // word that was read, which is always set by this point because of the hasMoreTokens
            // check.
            errors.addError("MISSING_ARGUMENTS");
            errors.addInfo("USAGE");
            errors.addVector(
                SRV_Help.cluster_help(
                    new StringTokenizer(command, " "),
                    false));
        }
        return errors;
    }

    /**
     * Resolves ":" to every cluster in the executor's ClusterTable, or resolves a "+"-separated
     * list through SelectCluster. Names that are not found are skipped. For example, with "a+b"
     * where only a exists, the result is [a].
     */
    public static Vector getConfiguredClusters(String addrPortList) {
        // setup to return a Vector of all the targeted clusters
        CMNCluster c;
        boolean badClusterSpecified = false;
        Vector results = new Vector();
        if (addrPortList.equals(":")) {

            Enumeration allCs = SRV_ConfigServer.TheExecutor.ClusterTable
                    .elements();

            while (allCs.hasMoreElements()) {
                results.addElement(allCs.nextElement());
            }
        } else {
            StringTokenizer targetedClusters = new StringTokenizer(
                    addrPortList, "+");

            while (targetedClusters.hasMoreElements()) {
                String CuraddrPort = (String) targetedClusters.nextElement();
                c = SRV_ConfigServer.TheExecutor.SelectCluster(CuraddrPort);

                // an unknown cluster is skipped and the rest are still looked up
                if (null != c) {
                    results.addElement(c);
                } else {
                    badClusterSpecified = true;
                }
            }
        }
        // null means every name given was unknown. For example, "a+b" with neither cluster present
        // returns null. An empty table under ":" returns an empty Vector instead, because
        // badClusterSpecified stays false.
        if ((0 == results.size()) && badClusterSpecified) {
            return null;
        } else {
            return results;
        }
    }
}
