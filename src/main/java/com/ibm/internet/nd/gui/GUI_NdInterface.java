/*
 * Holds the file names of the HTML help pages that the Dispatcher GUI opens for tree nodes and
 * popup dialogs, grouped by section: base Dispatcher, Content Based Routing, Site Selector, Mailer
 * and remote CBR. Every member is a String constant and so is implicitly public, static and final;
 * a class that implements this interface reads them unqualified, along with whatever it inherits
 * from FWK_Interface. Names follow the layout described below, with HELP_FIELD_ for field pages,
 * HELP_HOWDOI_ for task pages and HELP_POPUP_ for dialog pages. Values are bare file names with no
 * directory part.
 */
package com.ibm.internet.nd.gui;

import com.ibm.internet.nd.framework.FWK_Interface;

/**
 * This interface has final constants used in the Dispatcher GUI program.
 * These declarations are specific to the Dispatcher GUI program
 * and are not suited for usage by non-GUI programs.
 */

public interface GUI_NdInterface extends FWK_Interface
{
  /**
   * Being in an interface, this string is a public static constant even without the public
   * modifier, and it is inherited by every implementing class.
   */
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";

// Help files
// DO NOT TRANSLATE THE FOLLOWING
// LAYOUT (based on context sensitive help):
//    HELP_FIELD_XXXXX       represents the html file that describes the field,
//                 where XXXXX is either the tree node card
//                     name ("ROOT", "HOST", etc) or
//                     the POPUP name ("ADD_CLUSTER" etc)
//    HELP_HOWDOI_XXXXX       represents the html file that describes how to
//                perform some operation, where XXXXX is the tree node name

  // Nodes
  static final String HELP_FIELD_ENDROOT="endrtfh.html";
  /**
   * Field-description pages for the base Dispatcher tree nodes, one per node card name, matching
   * the HELP_FIELD_ pattern above.
   */
  static final String HELP_FIELD_ROOT="ndrootfh.html";
  static final String HELP_FIELD_HOST="hoconf2.html";
  static final String HELP_FIELD_EXECUTOR="econf2.html";
  static final String HELP_FIELD_CLUSTER="cconf2.html";
  static final String HELP_FIELD_PORT="pconf2.html";
  static final String HELP_FIELD_RULE="rconf2.html";
  static final String HELP_FIELD_SERVER="sconf2.html";
  static final String HELP_FIELD_MANAGER="mconf2.html";
  static final String HELP_FIELD_ADVISOR="aconf2.html";
  static final String HELP_FIELD_SUBAGENT="uconf2.html";
  static final String HELP_FIELD_HA="haconf2.html";

  /**
   * Task pages for the same base nodes; each HELP_HOWDOI_ name pairs with the HELP_FIELD_ name
   * that has the same suffix.
   */
  static final String HELP_HOWDOI_ENDROOT="endpnl2.html";
  static final String HELP_HOWDOI_ROOT="ndpnl2.html";
  static final String HELP_HOWDOI_HOST="hopanel2.html";
  static final String HELP_HOWDOI_EXECUTOR="epanel2.html";
  static final String HELP_HOWDOI_CLUSTER="cpanel2.html";
  static final String HELP_HOWDOI_PORT="ppanel2.html";
  static final String HELP_HOWDOI_RULE="rpanel2.html";
  static final String HELP_HOWDOI_SERVER="spanel2.html";
  static final String HELP_HOWDOI_MANAGER="mpanel2.html";
  static final String HELP_HOWDOI_ADVISOR="apanel2.html";
  static final String HELP_HOWDOI_SUBAGENT="upanel2.html";
  static final String HELP_HOWDOI_HA="hapnl2.html";

  // General HELP
  static final String HELP_CONTENTS = "h2tabc.htm";
  /**
   * The contents and index pages end in .htm rather than .html, so code that builds or compares
   * names must not assume a single extension.
   */
  static final String HELP_INDEX = "h2tabi.htm";

  // Popup Menus
  static final String HELP_POPUP_ADD_CLUSTER = "addclus2.html";
  /**
   * Popup pages are keyed by dialog name rather than by tree node, so one node can lead to several
   * of these.
   */
  static final String HELP_POPUP_ADD_PORT = "addport2.html";
  static final String HELP_POPUP_ADD_PORT_SERVER = "addserp2.html";
  static final String HELP_POPUP_ADD_RULE = "addrule2.html";
  static final String HELP_POPUP_ADD_RULE_SERVER = "addserr2.html";
  static final String HELP_POPUP_REMOVE_RULE_SERVER = "remoserr2.html";
  static final String HELP_POPUP_ADD_HEARTBEAT = "addhear2.html";
  static final String HELP_POPUP_REMOVE_HEARTBEAT = "remohear2.html";
  static final String HELP_POPUP_ADD_REACH = "addreac2.html";
  static final String HELP_POPUP_REMOVE_REACH = "remoreac2.html";
  static final String HELP_POPUP_START_ADVISOR = "staradvi2.html";
  static final String HELP_POPUP_START_MANAGER = "starmana2.html";
  static final String HELP_POPUP_START_SUBAGENT = "ustar2.html";
  static final String HELP_POPUP_QUIESCE_SERVER = "quieserv2.html";
  static final String HELP_POPUP_UNQUIESCE_SERVER = "unquserv2.html";
  static final String HELP_POPUP_SAVE_CONFIG = "savefile2.html";
  static final String HELP_POPUP_NEWLOAD_CONFIG = "loadfile2.html";
  static final String HELP_POPUP_APPENDLOAD_CONFIG = "appndcfg2.html";
  static final String HELP_POPUP_ADD_BACKUP = "addback2.html";
  static final String HELP_POPUP_HO_SEC_RESET = "horeset2.html";
  static final String HELP_POPUP_MONITOR_PORT = "moniport2.html";
  static final String HELP_POPUP_MONITOR_SERVER = "moniserv2.html";
  static final String HELP_POPUP_CONNECT_TO_HOST = "conhost2.html";
  static final String HELP_POPUP_CONFIGURE_CLUSTER = "confclu2.html";
  static final String HELP_POPUP_UNCONFIGURE_CLUSTER = "confclu2.html";


  // Content Based Routing code:

  static final String HELP_FIELD_CBRROOT="cbrtfh.html";
  /**
   * Content Based Routing field pages mirror the base node set (root, host, executor, cluster,
   * port, rule, server) with a CBR prefix, and add no manager or advisor entries.
   */
  static final String HELP_FIELD_CBRHOST="cbhconf2.html";
  static final String HELP_FIELD_CBREXECUTOR="cbeconf2.html";
  static final String HELP_FIELD_CBRCLUSTER="cbclconf.html";
  static final String HELP_FIELD_CBRPORT="cbpoconf.html";
  static final String HELP_FIELD_CBRRULE="cbruconf.html";
  static final String HELP_FIELD_CBRSERVER="cbsvconf.html";

  /**
   * Task pages for the CBR nodes, paired by suffix with the field pages just above.
   */
  static final String HELP_HOWDOI_CBRROOT="cbrtpnl.html";
  static final String HELP_HOWDOI_CBRHOST="cbhopnl2.html";
  static final String HELP_HOWDOI_CBREXECUTOR="cbexpnl2.html";
  static final String HELP_HOWDOI_CBRCLUSTER="cbclpnl2.html";
  static final String HELP_HOWDOI_CBRPORT="cbporpnl.html";
  static final String HELP_HOWDOI_CBRRULE="cbrupnl.html";
  static final String HELP_HOWDOI_CBRSERVER="cbsvpnl.html";

  /**
   * Only two CBR-specific popups are declared; any other CBR dialog must find its page among the
   * base HELP_POPUP_ names.
   */
  static final String HELP_POPUP_CBRADD_RULE="cbadrul2.html";
  static final String HELP_POPUP_CBRADD_SERVER_PRT="cbadser2.html";

  // Site Selector Code:

  static final String HELP_FIELD_SSRROOT="ssrootfh.html";
  /**
   * Site Selector field pages, including name server and site name nodes that have no counterpart
   * in the other sections.
   */
  static final String HELP_FIELD_SSRHOST="sshconf2.html";
  static final String HELP_FIELD_NAMESERVER="ssnsconf2.html";
  static final String HELP_FIELD_SITENAME="snconf2.html";
  static final String HELP_FIELD_SSRSERVER="sssconf2.html";
  static final String HELP_FIELD_SSRRULE="ssrconf2.html";
  static final String HELP_FIELD_SSRMGR="ssmconf2.html";
  static final String HELP_FIELD_SSRADV="ssadvi2.html";

  /**
   * Site Selector task pages, paired by suffix with the field pages above.
   */
  static final String HELP_HOWDOI_SSRROOT="sspnl2.html";
  static final String HELP_HOWDOI_SSRHOST="sshopnl2.html";
  static final String HELP_HOWDOI_NAMESERVER="ssnspnl2.html";
  static final String HELP_HOWDOI_SITENAME="snpanel2.html";
  static final String HELP_HOWDOI_SSRSERVER="sspanel2.html";
  static final String HELP_HOWDOI_SSRRULE="ssrpanel2.html";
  /**
   * Shares its file with HELP_HOWDOI_MANAGER and HELP_HOWDOI_MLMANAGER, so a change to that page
   * reaches all three manager nodes.
   */
  static final String HELP_HOWDOI_SSRMGR="mpanel2.html";
  static final String HELP_HOWDOI_SSRADV="ssadvpnl2.html";

  /**
   * Site Selector popup pages; the metric add and remove pages have no equivalent in the other
   * sections.
   */
  static final String HELP_POPUP_START_NAMESERVER="starns.html";
  static final String HELP_POPUP_ADD_SITENAME="ssaddsn.html";
  static final String HELP_POPUP_ADD_SSRSERVER="ssaddser2.html";
  static final String HELP_POPUP_START_SSR_ADVISOR="ssstaradvi2.html";
  static final String HELP_POPUP_ADD_METRIC="addsm2.html";
  static final String HELP_POPUP_REMOVE_METRIC="remsm2.html";
  static final String HELP_POPUP_ADD_SSRRULE="ssadrule2.html";

  // Mailer Section code:
  static final String HELP_FIELD_MLROOT="mblfh.html";
  /**
   * Mailer field pages cover root, host, executor, cluster, port and manager, with no rule, server
   * or advisor entries.
   */
  static final String HELP_FIELD_MLHOST="mblhost2.html";
  static final String HELP_FIELD_MLEXECUTOR="mbleconf2.html";
  static final String HELP_FIELD_MLCLUSTER="mbclconf2.html";
  static final String HELP_FIELD_MLPORT="mblpconf.html";
  static final String HELP_FIELD_MLMANAGER="mblconf2.html";

  static final String HELP_HOWDOI_MLROOT="mblpnl.html";
  /**
   * The Mailer host, cluster and port task pages reuse the CBR files named by HELP_HOWDOI_CBRHOST,
   * HELP_HOWDOI_CBRCLUSTER and HELP_HOWDOI_CBRPORT, so edits to those pages show up in both
   * sections.
   */
  static final String HELP_HOWDOI_MLHOST="cbhopnl2.html";
  static final String HELP_HOWDOI_MLEXECUTOR="mblepnl2.html";
  static final String HELP_HOWDOI_MLCLUSTER="cbclpnl2.html";
  static final String HELP_HOWDOI_MLPORT="cbporpnl.html";
  static final String HELP_HOWDOI_MLMANAGER="mpanel2.html";

  /**
   * The only popup page declared for the Mailer section.
   */
  static final String HELP_POPUP_ADD_MLCLUSTER="maddclus2.html";

  // remote CBR

  static final String HELP_FIELD_RPEROOT="ccbrtfh.html";
  /**
   * Remote CBR constants are listed as field and task pairs per node; the file names parallel the
   * CBR ones with an extra leading c.
   */
  static final String HELP_HOWDOI_RPEROOT="ccbrtpnl.html";
  static final String HELP_FIELD_RPEHOST="ccbhconf2.html";
  static final String HELP_HOWDOI_RPEHOST="ccbhopnl2.html";
  static final String HELP_FIELD_RPEEXECUTOR="ccbeconf2.html";
  static final String HELP_HOWDOI_RPEEXECUTOR="ccbexpnl2.html";
  static final String HELP_FIELD_RPECLUSTER="ccbclconf.html";
  static final String HELP_HOWDOI_RPECLUSTER="ccbclpnl2.html";
  static final String HELP_FIELD_RPEPORT="ccbpoconf.html";
  static final String HELP_HOWDOI_RPEPORT="ccbporpnl.html";
  static final String HELP_FIELD_RPESERVER="ccbsvconf.html";
  static final String HELP_HOWDOI_RPESERVER="ccbsvpnl.html";
  static final String HELP_FIELD_RPEMANAGER="cmconf2.html";
  static final String HELP_HOWDOI_RPEMANAGER="cmpanel2.html";
  static final String HELP_FIELD_RPEADVISOR="caconf2.html";
  static final String HELP_HOWDOI_RPEADVISOR="capanel2.html";
  static final String HELP_POPUP_RPEADD_SERVER_PRT="ccbadser2.html";

}
