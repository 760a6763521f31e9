/*
 * Gathers, in one interface with no methods, the numeric command codes, keyword strings, error and
 * return codes, record tags, byte offsets and per-advisor defaults that the components of the
 * program share. Most numeric groups are chains where each value is the previous one plus one, and
 * their order matches the word order of a space-separated keyword string further down. A word's
 * zero-based position in, for example, EXECUTOR_COMMANDS therefore equals its EXECUTOR_ code.
 * Interface errors count down from INVALID_COMMAND, the advisor block layout adds each field size
 * to the previous offset, and each start tag pairs with an end tag that adds a leading slash. A
 * class reaches these names by implementing the interface or by qualifying them with its name, and
 * as interface fields all of them are implicitly public, static and final.
 */
package com.ibm.internet.nd.common;

/**
 * The CMN_Interface defines the interface, the packet size and the field
 * offsets present in the ND internal protocol.
 *
 */

public interface CMN_Interface
{
    public static final String COPYRIGHT   =
        "(C) Copyright IBM Corporation 1997,1998.  All Rights Reserved.\n";

    /**
     * Equals 1024 * 1024, which is 2^20; the manager, subagent and advisor log-size defaults below
     * repeat this literal rather than refer to it, so changing one value leaves the others as they
     * are.
     */
    public static final   int   DEFAULT_LOG_SIZE             = 1048576;

    // Executor related commands
    public static final   int   EXECUTOR_START               = 0;
    /**
     * Each executor command code is the one before it plus one, giving start = 0 through xmisc =
     * 12; these thirteen values line up word for word with EXECUTOR_COMMANDS, so inserting a
     * constant in the middle shifts every later code and breaks that match.
     */
    public static final   int   EXECUTOR_STOP                = EXECUTOR_START + 1;
    public static final   int   EXECUTOR_SET                 = EXECUTOR_STOP + 1;
    public static final   int   EXECUTOR_STATUS              = EXECUTOR_SET + 1;
    public static final   int   EXECUTOR_REPORT              = EXECUTOR_STATUS + 1;
    public static final   int   EXECUTOR_XLOGLEVEL           = EXECUTOR_REPORT + 1;
    public static final   int   EXECUTOR_XLOGFILTER          = EXECUTOR_XLOGLEVEL + 1;
    public static final   int   EXECUTOR_XLOGHEAD            = EXECUTOR_XLOGFILTER + 1;
    public static final   int   EXECUTOR_XLOGTAIL            = EXECUTOR_XLOGHEAD + 1;
    public static final   int   EXECUTOR_XLOGCLEAR           = EXECUTOR_XLOGTAIL + 1;
    public static final   int   EXECUTOR_XAFFINITY           = EXECUTOR_XLOGCLEAR + 1;
    public static final   int   EXECUTOR_XCONNECTIONS        = EXECUTOR_XAFFINITY + 1;
    public static final   int   EXECUTOR_XMISC               = EXECUTOR_XCONNECTIONS + 1;


// Executor related setables

    public static final   int   EXECUTOR_SET_NFA                = 0;
    /**
     * The settables run 0 to 15 by the same plus-one rule; positions 0 to 14 line up with the
     * fifteen words of EXECUTOR_SET_COMMANDS, where maxports is 3, maxservers is 6 and
     * clientgateway is 14.
     */
    public static final   int   EXECUTOR_SET_TRACELEVEL         = EXECUTOR_SET_NFA + 1;
    public static final   int   EXECUTOR_SET_MAXCLUSTERS        = EXECUTOR_SET_TRACELEVEL + 1;
    public static final   int   EXECUTOR_SET_CLUSTERMAXPORTS    = EXECUTOR_SET_MAXCLUSTERS + 1;
    public static final   int   EXECUTOR_SET_FINCOUNT           = EXECUTOR_SET_CLUSTERMAXPORTS + 1;
    public static final   int   EXECUTOR_SET_FINTIMEOUT         = EXECUTOR_SET_FINCOUNT + 1;
    public static final   int   EXECUTOR_SET_PORTMAXSERVERS     = EXECUTOR_SET_FINTIMEOUT + 1;
    public static final   int   EXECUTOR_SET_PORTSTALETIMEOUT   = EXECUTOR_SET_PORTMAXSERVERS + 1;
    public static final   int   EXECUTOR_SET_PORTSTICKYTIME     = EXECUTOR_SET_PORTSTALETIMEOUT + 1;
    public static final   int   EXECUTOR_SET_PORTWEIGHTBOUND    = EXECUTOR_SET_PORTSTICKYTIME + 1;
    public static final   int   EXECUTOR_SET_PORTTYPE           = EXECUTOR_SET_PORTWEIGHTBOUND + 1;
    public static final   int   EXECUTOR_SET_PORTREPLICATE      = EXECUTOR_SET_PORTTYPE + 1;
    public static final   int   EXECUTOR_SET_WIDEPORTNUM        = EXECUTOR_SET_PORTREPLICATE + 1;
    public static final   int   EXECUTOR_SET_SHAREDBANDWIDTH    = EXECUTOR_SET_WIDEPORTNUM + 1;
    public static final   int   EXECUTOR_SET_CLIENTGATEWAY      = EXECUTOR_SET_SHAREDBANDWIDTH + 1;
    public static final   int   EXECUTOR_SET_PORTAFFINITYTYPE   = EXECUTOR_SET_CLIENTGATEWAY + 1;

    /**
     * These five literals match the word positions of FILE_COMMANDS, so delete is 0 and appendload
     * is 4.
     */
    public static final   int   FILE_DELETE                     = 0;
    public static final   int   FILE_REPORT                     = 1;
    public static final   int   FILE_SAVE                       = 2;
    public static final   int   FILE_NEWLOAD                    = 3;
    public static final   int   FILE_APPENDLOAD                 = 4;

    /**
     * Position 0 of the one-word FILE_OPTION string, force.
     */
    public static final   int   FILE_FORCE	                    = 0;

    /**
     * The four codes from loglevel = 0 to logstatus = 3 follow the word order of SET_COMMANDS.
     */
    public static final   int   SET_LOGLEVEL            = 0;
    public static final   int   SET_LOGSIZE             = SET_LOGLEVEL + 1;
    public static final   int   SET_XREPLICATE          = SET_LOGSIZE + 1;
    public static final   int   SET_LOGSTATUS           = SET_XREPLICATE + 1;

    // Manager related setables
    // The order below cannot change!
    public static final   int   MANAGER_INTERVAL        = 0;
    /**
     * These chain from interval = 0 to systemscript = 16, matching word by word the seventeen
     * words that MANAGER_COMMANDS joins from its string pieces; for example, quiesce sits fifth in
     * that string and gets 4.
     */
    public static final   int   MANAGER_LOGLEVEL        = MANAGER_INTERVAL + 1;
    public static final   int   MANAGER_LOGSIZE         = MANAGER_LOGLEVEL + 1;
    public static final   int   MANAGER_PROPORTIONS     = MANAGER_LOGSIZE + 1;
    public static final   int   MANAGER_QUIESCE         = MANAGER_PROPORTIONS + 1;
    public static final   int   MANAGER_REFRESH         = MANAGER_QUIESCE + 1;
    public static final   int   MANAGER_REPORT          = MANAGER_REFRESH + 1;
    public static final   int   MANAGER_RESTART         = MANAGER_REPORT + 1;
    public static final   int   MANAGER_SENSITIVITY     = MANAGER_RESTART + 1;
    public static final   int   MANAGER_SMOOTHING       = MANAGER_SENSITIVITY + 1;
    public static final   int   MANAGER_START           = MANAGER_SMOOTHING + 1;
    public static final   int   MANAGER_STATUS          = MANAGER_START + 1;
    public static final   int   MANAGER_STOP            = MANAGER_STATUS + 1;
    public static final   int   MANAGER_UNQUIESCE       = MANAGER_STOP + 1;
    public static final   int   MANAGER_VERSION         = MANAGER_UNQUIESCE + 1;
    public static final   int   MANAGER_REACH           = MANAGER_VERSION + 1;
    public static final   int   MANAGER_SYSTEMSCRIPT    = MANAGER_REACH + 1;

    /**
     * Written as a literal outside the manager chain, so its value of 15 stays put however that
     * chain is reordered.
     */
    public static final   int   MANAGER_RPE_INTERVAL    = 15;


    // Manager Reach setables
    // The order below cannot change!
    public static final   int   MANAGER_REACH_SET                   = 0;
    
    /**
     * interval 0, loglevel 1, logsize 2, suspend 3 follow MANAGER_REACH_SET_COMMANDS word for
     * word.
     */
    public static final   int   MANAGER_REACH_SET_INTERVAL          = 0;
    public static final   int   MANAGER_REACH_SET_LOGLEVEL          = MANAGER_REACH_SET_INTERVAL + 1;
    public static final   int   MANAGER_REACH_SET_LOGSIZE           = MANAGER_REACH_SET_LOGLEVEL + 1;
    public static final   int   MANAGER_REACH_SET_SUSPEND           = MANAGER_REACH_SET_LOGSIZE + 1;

    /**
     * now is the only word in MANAGER_QUIESCE_COMMANDS, hence 0.
     */
    public static final   int   MANAGER_QUIESCE_NOW                 = 0;

    // SNMP Subagent related setables
    // The order below cannot change!
    public static final    int   SUBAGENT_DEBUG  = 0;
    /**
     * The nine subagent codes, debug = 0 through version = 8, follow the word order of
     * SUBAGENT_COMMANDS.
     */
    public static final    int   SUBAGENT_LOGLEVEL  = SUBAGENT_DEBUG + 1;
    public static final    int   SUBAGENT_LOGSIZE = SUBAGENT_LOGLEVEL + 1;
    public static final    int   SUBAGENT_REPORT = SUBAGENT_LOGSIZE + 1;
    public static final    int   SUBAGENT_SATESTER = SUBAGENT_REPORT + 1;
    public static final    int   SUBAGENT_START = SUBAGENT_SATESTER + 1;
    public static final    int   SUBAGENT_STATUS = SUBAGENT_START + 1;
    public static final    int   SUBAGENT_STOP = SUBAGENT_STATUS + 1;
    public static final    int   SUBAGENT_VERSION = SUBAGENT_STOP + 1;

    // Advisor related setables
    // The order below cannot change!
    public static final   int   ADVISOR_INTERVAL          = 0;
    /**
     * The thirteen advisor codes, interval = 0 through receivetimeout = 12, follow
     * ADVISOR_COMMANDS; timeout sits tenth there and gets 9.
     */
    public static final   int   ADVISOR_LIST              = ADVISOR_INTERVAL + 1;
    public static final   int   ADVISOR_LOGLEVEL          = ADVISOR_LIST + 1;
    public static final   int   ADVISOR_LOGSIZE           = ADVISOR_LOGLEVEL + 1;
    public static final   int   ADVISOR_REPORT            = ADVISOR_LOGSIZE + 1;
    public static final   int   ADVISOR_SAVE              = ADVISOR_REPORT + 1;
    public static final   int   ADVISOR_START             = ADVISOR_SAVE + 1;
    public static final   int   ADVISOR_STATUS            = ADVISOR_START + 1;
    public static final   int   ADVISOR_STOP              = ADVISOR_STATUS + 1;
    public static final   int   ADVISOR_TIMEOUT           = ADVISOR_STOP + 1;
    public static final   int   ADVISOR_VERSION           = ADVISOR_TIMEOUT + 1;
    public static final   int   ADVISOR_CONNECTTIMEOUT    = ADVISOR_VERSION + 1;
    public static final   int   ADVISOR_RECEIVETIMEOUT    = ADVISOR_CONNECTTIMEOUT + 1;

    // Cluster related commands
    // The order below cannot change!
    public static final   int   CLUSTER_ADD         = 0;
    /**
     * add = 0 through unconfigure = 6 follow CLUSTER_COMMANDS; the first five codes also match
     * CLUSTER_COMMANDS_CBR, which is the same list cut short.
     */
    public static final   int   CLUSTER_REMOVE      = CLUSTER_ADD + 1;
    public static final   int   CLUSTER_STATUS      = CLUSTER_REMOVE + 1;
    public static final   int   CLUSTER_REPORT      = CLUSTER_STATUS + 1;
    public static final   int   CLUSTER_SET         = CLUSTER_REPORT + 1;
    public static final   int   CLUSTER_CONFIGURE   = CLUSTER_SET + 1;
    public static final   int   CLUSTER_UNCONFIGURE = CLUSTER_CONFIGURE + 1;


    // Cluster related setables
    // The order below cannot change!
    public static final   int   CLUSTER_SET_MAXPORTS              = 0;
    /**
     * maxports = 0 through sharedbandwidth = 9 match the ten words of CLUSTER_SET_COMMANDS, with
     * maxservers at 1 and staletimeout at 6; the last code, 10, has no word in that string.
     */
    public static final   int   CLUSTER_SET_PORTMAXSERVERS        = CLUSTER_SET_MAXPORTS + 1;
    public static final   int   CLUSTER_SET_PORTSTICKYTIME        = CLUSTER_SET_PORTMAXSERVERS + 1;
    public static final   int   CLUSTER_SET_PORTWEIGHTBOUND       = CLUSTER_SET_PORTSTICKYTIME + 1;
    public static final   int   CLUSTER_SET_PORTTYPE              = CLUSTER_SET_PORTWEIGHTBOUND + 1;
    public static final   int   CLUSTER_SET_PORTREPLICATE         = CLUSTER_SET_PORTTYPE + 1;
    public static final   int   CLUSTER_SET_PORTSTALETIMEOUT      = CLUSTER_SET_PORTREPLICATE + 1;
    public static final   int   CLUSTER_SET_PROPORTIONS           = CLUSTER_SET_PORTSTALETIMEOUT + 1;
    public static final   int   CLUSTER_SET_PRIMARYHOST           = CLUSTER_SET_PROPORTIONS + 1;
    public static final   int   CLUSTER_SET_SHAREDBANDWIDTH       = CLUSTER_SET_PRIMARYHOST + 1;
    public static final   int   CLUSTER_SET_PORTAFFINITYTYPE      = CLUSTER_SET_SHAREDBANDWIDTH + 1;

    // Port related commands
    // The order below cannot change!
    public static final   int   PORT_ADD                = 0;
    /**
     * add = 0 through resethalfopenconnections = 6 follow the seven words that PORT_COMMANDS
     * joins.
     */
    public static final   int   PORT_REMOVE             = PORT_ADD + 1;
    public static final   int   PORT_STATUS             = PORT_REMOVE + 1;
    public static final   int   PORT_REPORT             = PORT_STATUS + 1;
    public static final   int   PORT_SET                = PORT_REPORT + 1;
    public static final   int   PORT_HALFOPEN_ADDRESS_REPORT = PORT_SET + 1;
    public static final   int   PORT_RESET_HALFOPEN_CONNS = PORT_HALFOPEN_ADDRESS_REPORT + 1;

    // Port related setables
    // The order below cannot change!
    public static final  int   PORT_SET_MAXWNUMBEROFSERVERS = 0;
    /**
     * maxservers = 0 through maxhalfopen = 8 follow PORT_SET_COMMANDS; the same chain continues
     * into PORT_ADD_METHOD.
     */
    public static final  int   PORT_SET_STALETIMEOUT         = PORT_SET_MAXWNUMBEROFSERVERS + 1;
    public static final  int   PORT_SET_WEIGHTBOUND         = PORT_SET_STALETIMEOUT + 1;
    public static final  int   PORT_SET_STICKYTIME          = PORT_SET_WEIGHTBOUND + 1;
    public static final  int   PORT_SET_TYPE                = PORT_SET_STICKYTIME + 1;
    public static final  int   PORT_SET_REPLICATE           = PORT_SET_TYPE + 1;
    public static final  int   PORT_SET_CROSSPORT           = PORT_SET_REPLICATE + 1;
    public static final  int   PORT_SET_STICKYMASK          = PORT_SET_CROSSPORT + 1;
    public static final  int   PORT_SET_MAXHALFOPEN         = PORT_SET_STICKYMASK + 1;
    /**
     * Value 9, the position of method, the tenth word of PORT_SET_COMMANDS.
     */
    public static final  int   PORT_ADD_METHOD              = PORT_SET_MAXHALFOPEN + 1;

    /**
     * Set apart from the chain: 100 lies outside the 0 to 9 range of the port settables, so the
     * two never share a value, even though protocol is the fifth word of
     * PORT_ADD_COMMANDS_MLSERVER.
     */
    public static final  int   PORT_ADD_PROTOCOL            = 100;

 // Rule related commands
    // The order below cannot change!
    public static final   int   RULE_ADD         = 0;
    /**
     * add = 0 through dropserver = 6 follow RULE_COMMANDS word for word.
     */
    public static final   int   RULE_REMOVE      = RULE_ADD + 1;
    public static final   int   RULE_STATUS      = RULE_REMOVE + 1;
    public static final   int   RULE_REPORT      = RULE_STATUS + 1;
    public static final   int   RULE_SET         = RULE_REPORT + 1;
    public static final   int   RULE_USESERVER   = RULE_SET + 1;
    public static final   int   RULE_DROPSERVER  = RULE_USESERVER + 1;

// Rule related setables
    // The order below cannot change!
    public static final  int   RULE_SET_TYPE            = 0;
    /**
     * type = 0 through cookiename = 10 line up with the eleven words of RULE_ADD_COMMANDS, where
     * the word tos sits at position 7 and so matches RULE_SET_SERVICE.
     */
    public static final  int   RULE_SET_BEGINRANGE      = RULE_SET_TYPE + 1;
    public static final  int   RULE_SET_ENDRANGE        = RULE_SET_BEGINRANGE + 1;
    public static final  int   RULE_SET_PRIORITY        = RULE_SET_ENDRANGE + 1;
    public static final  int   RULE_SET_PATTERN         = RULE_SET_PRIORITY + 1;
    public static final  int   RULE_SET_STICKYTIME      = RULE_SET_PATTERN + 1;
    public static final  int   RULE_SET_AFFINITY        = RULE_SET_STICKYTIME + 1;
    public static final  int   RULE_SET_SERVICE         = RULE_SET_AFFINITY + 1;
    public static final  int   RULE_SET_SHARELEVEL      = RULE_SET_SERVICE + 1;
    public static final  int   RULE_SET_EVALUATE        = RULE_SET_SHARELEVEL + 1;
    public static final  int   RULE_SET_COOKIENAME      = RULE_SET_EVALUATE + 1;

   

    // Rule Affinitiy related commands
    // The order below cannot change!
    public static final   int   RULE_NORULE_AFFINITY          = 0;
    /**
     * none 0, passivecookie 1, uri 2, activecookie 3: the same order as RULE_AFFINITY_VALUES and
     * RULEAFFINITYS.
     */
    public static final   int   RULE_PASSIVECOOKIE_AFFINITY   = 1;
    public static final   int   RULE_URI_AFFINITY             = 2;
    public static final   int   RULE_ACTIVECOOKIE_AFFINITY    = 3;


   // Rule Sharelevel related commands
    // The order below cannot change!
    public static final   int   RULE_SHARE_LEVEL_EXECUTOR    = 0;
    /**
     * executor 0 and cluster 1 match the word order of RULESHARELEVELS.
     */
    public static final   int   RULE_SHARE_LEVEL_CLUSTER     = 1;


    // Rule Evaluate related commands
    // The order below cannot change!
    public static final   int   RULE_EVALUATE_PORT      = 0;
    /**
     * port 0 and rule 1 match the word order of RULE_SERVER_SET_LEVELS.
     */
    public static final   int   RULE_EVALUATE_RULE      = 1;

    // Rule types
    public static final int iRULE_TYPE_ALWAYS_TRUE       = 0;
    /**
     * Each rule type has a keyword at the same position in RULE_TYPE_VALUES, from true = 0 to
     * sharedbandwidth = 9, and the RULE_*_TYPE_NUMERIC constants below reuse these values.
     */
    public static final int iRULE_TYPE_CLIENT_IP         = 1;
    public static final int iRULE_TYPE_CLIENT_PORT       = 2;
    public static final int iRULE_TYPE_TIME_OF_DAY       = 3;
    public static final int iRULE_TYPE_CONNS_PER_TIME    = 4;
    public static final int iRULE_TYPE_ACTIVE_CONNS      = 5;
    public static final int iRULE_TYPE_CONTENT           = 6;
    public static final int iRULE_TYPE_SERVICE           = 7;
    public static final int iRULE_TYPE_RESERVED_BW       = 8;
    public static final int iRULE_TYPE_SHARED_BW         = 9;

    /**
     * Three server quiesce states; unquiesced is 0, and the two quiesced forms are 1 and 2.
     */
    public static final  int   SRV_UNQUIESCED                 = 0;
    public static final  int   SRV_QUIESCED                   = 1;
    public static final  int   SRV_QUIESCED_NOW               = 2;

    /**
     * mac 0, nat 1, cbr 2 follow the word order of PORTMETHODS.
     */
    public static final  int   PORT_METHOD_MAC                = 0;
    public static final  int   PORT_METHOD_NAT                = 1;
    public static final  int   PORT_METHOD_CBR                = 2;

    /**
     * These codes begin at 1, not 0, so they are one more than the word positions in
     * AFFINITYTYPES; address sits at position 0 there but carries code 1.
     */
    public static final  int   PORT_AFFINITY_ADDRESS          = 1;
    public static final  int   PORT_AFFINITY_SSL              = 2;

    //HA Command Fields
    public static final  int   HA_STATUS             = 0;
    /**
     * status = 0 through takeover = 4 follow HA_COMMANDS word for word.
     */
    public static final  int   HA_BACKUP             = HA_STATUS + 1;
    public static final  int   HA_REACH              = HA_BACKUP + 1;
    public static final  int   HA_HEARTBEAT          = HA_REACH + 1;
    public static final  int   HA_TAKEOVER           = HA_HEARTBEAT + 1;


    // Log commands
    // The order below cannot change!
    public static final   int   LOG_START         = 0;
    /**
     * start = 0 through status = 3 follow LOG_COMMANDS; report continues the chain at 4.
     */
    public static final   int   LOG_STOP          = LOG_START + 1;
    public static final   int   LOG_SET           = LOG_STOP + 1;
    public static final   int   LOG_STATUS        = LOG_SET + 1;
    public static final   int   LOG_REPORT        = LOG_STATUS + 1;

    // Log setables
    // The order below cannot change!
    public static final  int   LOG_SET_RETENTION         = 0;
    /**
     * retention 0 and interval 1 match LOG_SET_COMMANDS.
     */
    public static final  int   LOG_SET_INTERVAL          = LOG_SET_RETENTION + 1;


    // update command fields
    public static final  int   LOAD_FILE          = 0;
    /**
     * Two load sources and, below, two save targets; each pair runs 0, 1.
     */
    public static final  int   LOAD_KERNEL        = LOAD_FILE + 1;

    public static final  int   SAVE_LOCAL         = 0;
    /**
     * SAVE_KERNEL is 1, the same value as LOAD_KERNEL.
     */
    public static final  int   SAVE_KERNEL        = SAVE_LOCAL + 1;

    public static final  int   UPDATE_EXECUTOR    = 0;
    /**
     * Scope codes chain from executor = 0 to server = 3.
     */
    public static final  int   UPDATE_CLUSTER     = UPDATE_EXECUTOR + 1;
    public static final  int   UPDATE_PORT        = UPDATE_CLUSTER + 1;
    public static final  int   UPDATE_SERVER      = UPDATE_PORT + 1;


    // status output command fields
    public static final  int   OTHER_STATUS       = 0;
    /**
     * status 0 and save 1 match OTHER_COMMANDS.
     */
    public static final  int   OTHER_SAVE         = OTHER_STATUS + 1;


    // Port fields
    public static final  int   STICKY                = 0;
    public static final  int   PFTP                  = STICKY + 1;
    public static final  int   REPLICATE             = 1;

    // HA fields
    public static final  int   HA_ADD                = 0;
    /**
     * add 0 and delete 1 follow HA_COMMAND_OPTIONS.
     */
    public static final  int   HA_DELETE             = 1;

    /**
     * primary 0, backup 1, both 2 follow HA_ROLES; both is also the text of MUTUAL_COMMAND.
     */
    public static final  int   HA_PRIMARY_ROLE       = 0;
    public static final  int   HA_BACKUP_ROLE        = 1;
    public static final  int   HA_MUTUAL_ROLE        = 2;
    /**
     * auto 0 and manual 1 follow HA_STRATEGIES.
     */
    public static final  int   HA_AUTO_STRATEGY      = 0;
    public static final  int   HA_MANUAL_STRATEGY    = 1;

    //HA Replie Fields
    public static final  int REPLY_YES               = 0;
    /**
     * yes 0 and no 1 follow YES_NO_REPLY.
     */
    public static final  int REPLY_NO                = 1;

    // Error codes
    public static final   int   CONTENTERROR            = -1;
    /**
     * These negative codes share values with other groups: CONTENTERROR is -1, like FAILURE,
     * INVALID_COMMAND, CMN_MISC_ERROR and ADV_STATUS_FAIL. A returned number means something only
     * next to the call that produced it.
     */
    public static final   int   FORMATERROR             = -2;
    public static final   int   FILENOTFOUNDERROR       = -3;
    public static final   int   ENDFILE		            = -4;
    /**
     * A positive 99, placed outside the negative error range; PRINTERROR is -1.
     */
    public static final   int   PRINTALL                = 99;
    public static final   int   PRINTERROR              = -1;

    // Return codes
    public static final   int   SUCCESS                 = 0;
    /**
     * SUCCESS and FAILURE are 0 and -1; ERROR is a positive 13, so a caller testing only for
     * negative results does not treat it as an error.
     */
    public static final   int   FAILURE                 = -1;
    public static final   int   ERROR                   = 13;

    // Log return codes
    public static final   int   INFO                    = 2;

    // Advisor status values
    public static final   int   ADV_STATUS_INIT        = -4;
    /**
     * All non-success advisor states are negative, from -4 up to -1, so a value below
     * ADV_STATUS_SUCCESS (0) means the advisor has no good result yet or has failed.
     */
    public static final   int   ADV_STATUS_IDLE        = -3;
    public static final   int   ADV_STATUS_WAITING     = -2;
    public static final   int   ADV_STATUS_FAIL        = -1;
    public static final   int   ADV_STATUS_SUCCESS     = 0;


    // Interface Errors
    public static final   int   INVALID_COMMAND          = -1;
    /**
     * Each error is INVALID_COMMAND minus an offset; for example, AMBIGUOUS_COMMAND is -1 - 1 = -2
     * and BADCLUSTERADDRESS is -1 - 2 = -3.
     */
    public static final   int   AMBIGUOUS_COMMAND        = INVALID_COMMAND - 1;
    public static final   int   BADCLUSTERADDRESS        = INVALID_COMMAND - 2;
    public static final   int   CLUSTERALREADYEXISTS     = INVALID_COMMAND - 3;
    public static final   int   CLUSTERNOTEXIST          = INVALID_COMMAND - 4;
    public static final   int   STRINGNOTINTEGER         = INVALID_COMMAND - 5;
    /**
     * An alias: a bad float is reported with the same code as a bad integer, -6, so a caller
     * cannot tell the two apart by value.
     */
    public static final   int   STRINGNOTFLOAT           = STRINGNOTINTEGER;
    public static final   int   BADFINCOUNT              = INVALID_COMMAND - 6;
    public static final   int   BADFINTIMEOUT            = INVALID_COMMAND - 7;
    public static final   int   BADSTALETIMER            = INVALID_COMMAND - 8;
    /**
     * -1 - 9 gives -10; the "2" variant takes the next offset and is -11.
     */
    public static final   int   BADPORTNUMBER            = INVALID_COMMAND - 9;
    public static final   int   BADPORTNUMBER2           = INVALID_COMMAND - 10;
    public static final   int   PORTNOTEXIST             = INVALID_COMMAND - 11;
    public static final   int   PORTNOTEXIST2            = INVALID_COMMAND - 12;
    public static final   int   PORTALREADYEXISTS        = INVALID_COMMAND - 13;
    public static final   int   PORTALREADYEXISTS2       = INVALID_COMMAND - 14;
    public static final   int   BADPORTMAXWEIGHT         = INVALID_COMMAND - 15;
    public static final   int   BADSERVERADDRESS         = INVALID_COMMAND - 16;
    public static final   int   SERVERALREADYEXISTS      = INVALID_COMMAND - 17;
    public static final   int   SERVERNOTEXIST           = INVALID_COMMAND - 18;
    public static final   int   BADSERVERWEIGHT          = INVALID_COMMAND - 19;
    public static final   int   BADNFAADDRESS            = INVALID_COMMAND - 20;
    public static final   int   EXECUTORALREADYSTARTED   = INVALID_COMMAND - 22;
    public static final   int   BADSERVERSTATUS          = INVALID_COMMAND - 23;
    public static final   int   NOENDTAG                 = INVALID_COMMAND - 24;
    public static final   int   FOUNDNOTHING             = INVALID_COMMAND - 25;
    public static final   int   NFANOTSET                = INVALID_COMMAND - 26;
    public static final   int   OUTOFMEMORY              = INVALID_COMMAND - 27;
    public static final   int   TOOMANYCLUSTERS          = INVALID_COMMAND - 28;
    public static final   int   TOOMANYPORTS             = INVALID_COMMAND  - 29;
    public static final   int   TOOMANYPORTS2            = INVALID_COMMAND  - 30;
    public static final   int   TOOMANYSERVERS           = INVALID_COMMAND - 31;
    public static final   int   ADDRESSINUSE             = INVALID_COMMAND - 32;
    public static final   int   MAXREACHEXCEEDED         = INVALID_COMMAND - 33;
    public static final   int   MAXHBEXCEEDED            = INVALID_COMMAND - 34;
    public static final   int   INVALIDTAKEOVER          = INVALID_COMMAND - 35;
    public static final   int   BADMAXNUMBERPORTS        = INVALID_COMMAND - 35;
    public static final   int   BADDEFPORTMAXSERVERS     = INVALID_COMMAND - 36;
    public static final   int   BADDEFPORTSTICKYTIME     = INVALID_COMMAND - 37;
    public static final   int   BADDEFPORTWEIGHTBOUND    = INVALID_COMMAND - 38;
    public static final   int   BADTRACELEVEL            = INVALID_COMMAND - 39;
    public static final   int   BADDEFCLUSTERMAXPORTS    = INVALID_COMMAND - 40;
    public static final   int   BADMAXNUMCLUSTERS        = INVALID_COMMAND - 41;
    public static final   int   BADJAVAFIELD             = INVALID_COMMAND - 42;
    /**
     * An alias of BADJAVAFIELD, both -43, so a caller cannot tell them apart by value.
     */
    public static final   int   SERVERISCLUSTER          = BADJAVAFIELD;
    /**
     * -1 - 43 would be -44; this one uses offset 43 on top of the base, so NTADDRNOTCONFIGGEDSRC
     * is -44 and its DST partner is -45.
     */
    public static final   int   NTADDRNOTCONFIGGEDSRC           = INVALID_COMMAND - 43;
    public static final   int   NTADDRNOTCONFIGGEDDST           = INVALID_COMMAND - 44;
    public static final   int   HAINVALIDSRCADDRESS             = INVALID_COMMAND - 45;
    public static final   int   HAINVALIDDESTADDRESS            = INVALID_COMMAND - 46;
    public static final   int   BADSERVERTYPE                   = INVALID_COMMAND - 47;
    public static final   int   BADSERVERROUTERADDR             = INVALID_COMMAND - 48;
    public static final   int   RULEALREADYEXISTS               = INVALID_COMMAND - 49;
    public static final   int   BADRULENAME                     = INVALID_COMMAND - 50;
    public static final   int   BADRULETYPE                     = INVALID_COMMAND - 51;
    public static final   int   BADRULEBEGINRANGE               = INVALID_COMMAND - 52;
    public static final   int   BADRULEENDRANGE                 = INVALID_COMMAND - 53;
    public static final   int   BADRULEMASK                     = INVALID_COMMAND - 54;
    public static final   int   BADRULEPRIORITY                 = INVALID_COMMAND - 55;
    public static final   int   RULENOTEXIST                    = INVALID_COMMAND - 56;
    public static final   int   CPANOTSAME                      = INVALID_COMMAND - 56;
    public static final   int   TOOMANYRULES                    = INVALID_COMMAND - 57;
    public static final   int   SERVERALREADYINRULE             = INVALID_COMMAND - 58;
    public static final   int   SERVERNOTINRULE                 = INVALID_COMMAND - 59;
    public static final   int   MASKNOTVALID                    = INVALID_COMMAND - 60;
    public static final   int   CLUSTERINTERFACENOTFOUND        = INVALID_COMMAND - 61;
    public static final   int   CLUSTERISNOTCONFIGURED          = INVALID_COMMAND - 62;
    public static final   int   BADRULESERVICE                  = INVALID_COMMAND - 63;
    public static final   int   CPANOTLINKED                    = INVALID_COMMAND - 64;
    public static final   int   CPAALREADYLINKED                = INVALID_COMMAND - 65;
    public static final   int   CPAINVALIDSTATE                 = INVALID_COMMAND - 66;
    public static final   int   CPASERVERSNOTCOMMON             = INVALID_COMMAND - 67;
    public static final   int   BADSTICKYVALUE                  = INVALID_COMMAND - 68;
    public static final   int   NOCOLLOCATEREMOTE               = INVALID_COMMAND - 69;
    public static final   int   NOSERVERLICENSE                 = INVALID_COMMAND - 70;
    public static final   int   BADRULESHAREDBANDWIDTH          = INVALID_COMMAND - 71;
    public static final   int   CPORTINITFAILURE                = INVALID_COMMAND - 72;
    public static final   int   CPAALREADYSLAVE                 = INVALID_COMMAND - 73;
    public static final   int   CPASTICKYNOTSET                 = INVALID_COMMAND - 74;
    public static final   int   BADSERVERRETURNADDR             = INVALID_COMMAND - 75;
    public static final   int   MAPPORTNOTAVAILABLE             = INVALID_COMMAND - 76;
    public static final   int   BADMAPPORT                      = INVALID_COMMAND - 77;
    public static final   int   BADDEFPORTAFFINITYTYPE          = INVALID_COMMAND - 78;
    public static final   int   BADSERVERID                     = INVALID_COMMAND - 79;
    public static final   int   SERVERIDADDRESSCONFLICT         = INVALID_COMMAND - 80;
    public static final   int   BADPATTERN                      = INVALID_COMMAND - 81;
    public static final   int   BADSERVERREACH                  = INVALID_COMMAND - 82;
    public static final   int   NOTCBR                          = INVALID_COMMAND - 83;
    public static final   int   BADSERVERLENGTH                 = INVALID_COMMAND - 84;
    public static final   int   NULLACTIVECOOKIEID              = INVALID_COMMAND - 85;

    /**
     * -1 - 98 gives -99, leaving room below the listed codes.
     */
    public static final   int   UNKNOWNERROR                    = INVALID_COMMAND - 98;


    public static final   int   CMN_STAR_CLUSTER          = 0;
    public static final   int   CMN_STAR_PORT             = 0;


    // Default metric numbers
    public static final  int   CMN_DEF_METRIC_PORT      = 10004;
    public static final  int   CMN_DEF_AFFINITY_PORT    = 10005;

    // operands for '<' '=' and '>' operations
    public static final   int   CMN_LESS_THAN    = 7;
    /**
     * The three comparison operands chain 7, 8, 9.
     */
    public static final   int   CMN_EQUAL_TO     = CMN_LESS_THAN + 1;
    public static final   int   CMN_GREATER_THAN = CMN_EQUAL_TO + 1;

    // RMI Components
    public static final   int   KND_MODE         = 0;
    /**
     * Mode numbers 0 to 4; each one pairs by prefix with a *_RMI_SERVER_NAME string below, for
     * example RPE_MODE with RPE_RMI_SERVER_NAME.
     */
    public static final   int   WTE_MODE         = 1;
    public static final   int   MBL_MODE         = 2;
    public static final   int   SSR_MODE         = 3;
    public static final   int   RPE_MODE         = 4;

    // RMI server names
    public static final   String   KND_RMI_SERVER_NAME   = "KNDServer";
    /**
     * Each name is the mode prefix followed by "Server", in the same order as the mode numbers
     * above.
     */
    public static final   String   WTE_RMI_SERVER_NAME   = "WTEServer";
    public static final   String   MBL_RMI_SERVER_NAME   = "MBLServer";
    public static final   String   SSR_RMI_SERVER_NAME   = "SSRServer";
    public static final   String   RPE_RMI_SERVER_NAME   = "RPEServer";

    /**
     * Lower-case IPC keywords; CMN_IPC_UNLIMITED holds the same text as UNLIMITED.
     */
    public static final  String   CMN_IPC_HOSTLIST   = "hostlist";
    public static final  String   CMN_IPC_SAVE       =  "save";
    public static final  String   CMN_IPC_STOP       =  "stop";
    public static final  String   CMN_IPC_UNLIMITED  =  "unlimited";

    // Shared secret used to authenticate the IPC peer
    public static final   byte CMN_IPC_AUTH[] =
    {0x50, 0x4C, 0x41, 0x43, 0x45, 0x48, 0x4F, 0x4C,
     0x44, 0x45, 0x52 };

    /**
     * A relative path, so Java resolves it against the process working directory; the trailing
     * slash lets a file name be appended directly.
     */
    public static final  String  CONFIGDIRECTORY      =  "../configurations/";
    // executor ipc readtags

    public static final String EXC_IPC_EXECUTOR     = "EXECUTOR";
    /**
     * Each end tag is the start tag with a leading slash; for example, EXC_IPC_EXECUTOR_END equals
     * "/" + EXC_IPC_EXECUTOR. EXC_IPC_EXECUTOR has the same text as EXECUTOR_START_TAG.
     */
    public static final String EXC_IPC_EXECUTOR_END = "/EXECUTOR";
    public static final String EXC_IPC_CLUSTER      = "CLUSTER";
    public static final String EXC_IPC_CLUSTER_END  = "/CLUSTER";
    public static final String EXC_IPC_PORT         = "PORT";
    public static final String EXC_IPC_PORT_END     = "/PORT";
    public static final String EXC_IPC_SERVER       = "SERVER";
    public static final String EXC_IPC_SERVER_END   = "/SERVER";
    public static final String EXC_IPC_REACHLIST    = "REACHLIST";
    public static final String EXC_IPC_REACHLIST_END= "/REACHLIST";
    public static final String EXC_IPC_TARGET       = "TARGET";
    public static final String EXC_IPC_TARGET_END   = "/TARGET";

    // sizes of things

    // maximum length of an interface command
    public static final   int   MAXCOMMANDSIZE      = 500;

    // return codes
    //
    public static final int  CMN_SUCCESS                             = 0;
    /**
     * CMN_AUTHORIZED is CMN_SUCCESS, so a passed authorization check returns 0.
     */
    public static final int  CMN_AUTHORIZED                          = CMN_SUCCESS;
    /**
     * Failures count down one by one, from -1 to -22; none of these values repeat within the CMN_
     * group.
     */
    public static final int  CMN_MISC_ERROR                          = -1;
    public static final int  CMN_SOCKET_ERROR_CANT_CONNECT           = -2;
    public static final int  CMN_SOCKET_ERROR_CANT_CREATE            = -3;
    public static final int  CMN_AUTH_ERROR_NOT_AUTHORIZED           = -4;
    public static final int  CMN_AUTH_ERROR_SOCKET_DISCONNECT        = -5;
    public static final int  CMN_AUTH_ERROR_SOCKET_RECV_ERROR        = -6;
    public static final int  CMN_AUTH_ERROR_SOCKET_SEND_ERROR        = -7;
    public static final int  CMN_HOSTLIST_ERROR_READ_COUNT           = -8;
    public static final int  CMN_HOSTLIST_ERROR_READ_HOSTS           = -9;
    public static final int  CMN_HOSTLIST_ERROR_WRITE_COMMAND        = -10;
    public static final int  CMN_INIT_SOCKET_WRITE_ERROR             = -11;
    public static final int  CMN_METRICS_ERROR_WRITE_COUNT           = -12;
    public static final int  CMN_METRICS_ERROR_WRITE_METRICS         = -13;
    public static final int  CMN_METRICS_ERROR_WRITE_PORT            = -14;
	public static final int  CMN_SEND_MSG_SOCKET_SEND_ERROR          = -15;
	public static final int  CMN_SOCKET_ALREADY_INIT                 = -16;
    public static final int  CMN_PORT_UNKNOWN                        = -17;
    public static final int  CMN_ADVISOR_STILL_ACTIVE                = -18;
    public static final int  CMN_METRIC_HANDLER_NOT_NULL             = -19;
    public static final int  CMN_BAD_STRING_PARM                      = -20;
    public static final int  CMN_HOST_ALREADY_EXISTS                 = -21;
    public static final int  CMN_HOST_ADD_MAP_FILE_NOT_NULL          = -22;

    // Advisor/Executor interface
    public static final   int	CIB_INTERFACE_VERSION_OFF	= 0;
    /**
     * The advisor block starts with a 12-byte interface version at offset 0.
     */
    public static final   int	CIB_INTERFACE_VERSION_SZ	= 12;
    /**
     * The name field starts where the version ends: 0 + 12 = 12, and it holds 100 bytes.
     */
    public static final   int	CIB_ADVISOR_NAME_OFF		= (CIB_INTERFACE_VERSION_OFF+CIB_INTERFACE_VERSION_SZ);
    public static final   int	CIB_ADVISOR_NAME_SZ			= 100;
    /**
     * 12 + 100 = 112; the port number field takes 4 bytes from there.
     */
    public static final   int	CIB_PORT_NUMBER_OFF			= (CIB_ADVISOR_NAME_OFF+CIB_ADVISOR_NAME_SZ);
    public static final   int	CIB_PORT_NUMBER_SZ			= 4;
    /**
     * Total block size: 112 + 4 = 116 bytes. Changing any field size moves every later offset and
     * this total with it.
     */
    public static final   int	CIB_SZ						= (CIB_PORT_NUMBER_OFF+CIB_PORT_NUMBER_SZ);

    /**
     * The dotted-quad text of the IPv4 unspecified address.
     */
    public static final   String   NULL = "0.0.0.0";

    // Record format
    public static final   String   END_TRANSMISSION                 = "<END>";
    /**
     * Literal marker strings, angle brackets included, that are compared and sent as text.
     */
    public static final   String   CONTINUE_TRANSMISSION            = "<CONTINUE>";

    // For generating commands in the saved file
    public static final   String   SAVE_STATUS                      = " status=";
    /**
     * Every SAVE_ key starts with a space and ends with '=', so appending key and value after a
     * word forms a key=value pair; for example, "port" + SAVE_WEIGHT + "5" gives "port weight=5".
     */
    public static final   String   SAVE_NFA                         = " nfa=";
    public static final   String   SAVE_ADDRESS                     = " address=";
    public static final   String   SAVE_FINCOUNT                    = " fincount=";
    public static final   String   SAVE_FINTIMEOUT                  = " fintimeout=";
    public static final   String   SAVE_STALETIMER                  = " staletimer=";
    public static final   String   SAVE_NUMBER                      = " number=";
    public static final   String   SAVE_MAXWEIGHT                   = " maxweight=";
    public static final   String   SAVE_STICKYPFTP                  = " sticky/pftp=";
    public static final   String   SAVE_REPLICATE                   = " replicate=";
    public static final   String   SAVE_WEIGHT                      = " weight=";
    public static final   String   SAVE_LOGFILENAME                 = " logfilename=";
    public static final   String   SAVE_LOGLEVEL                    = " loglevel=";
    public static final   String   SAVE_LOGSIZE                     = " logsize=";
    public static final   String   SAVE_NAME                        = " name=";
    public static final   String   SAVE_PORT                        = " port=";
    public static final   String   SAVE_ADDRMAPFILENAME             = " addrmapfilename=";
    public static final   String   SAVE_ADVTIMEOUT                  = " advtimeout=";
    public static final   String   SAVE_SENSITIVITY                 = " sensitivity=";
    public static final   String   SAVE_SMOOTHING                   = " smoothing=";
    public static final   String   SAVE_INTERVAL                    = " interval=";
    public static final   String   SAVE_REFRESH                     = " refresh=";
    public static final   String   SAVE_ACTIVE_CONNS_PROP           = " ActiveConnectionsProportion=";
    public static final   String   SAVE_SYSTEM_PROP                 = " SystemProportion=";
    public static final   String   SAVE_PORT_SPECIFIC_PROP          = " PortSpecificProportion=";
    public static final   String   SAVE_NEW_CONNS_PROP              = " NewConnectionsProportion=";
    public static final   String   SAVE_ROLE                        = " role=";
    public static final   String   SAVE_STRATEGY                    = " strategy=";
    public static final   String   SAVE_LADDR                       = " localaddress=";
    public static final   String   SAVE_RADDR                       = " remoteaddress=";
    public static final   String   SAVE_MASK                        = " mask=";
    public static final   String   SAVE_TYPE                        = " type=";

    /**
     * Lower-case status words; UP_COMMAND and DOWN_COMMAND hold the same text.
     */
    public static final   String   UP                               = "up";
    public static final   String   DOWN                             = "down";

    //The word configuration as found in the configuration file
    public static final   String   CONFIGURATION_START_TAG          = "CONFIGURATION";
    /**
     * Upper-case start tags; CLUSTER, PORT, SERVER and EXECUTOR match the EXC_IPC_ tag strings
     * exactly.
     */
    public static final   String   EXECUTOR_START_TAG               = "EXECUTOR";
    public static final   String   MANAGER_START_TAG                = "MANAGER";
    public static final   String   ADVISOR_START_TAG                = "ADVISOR";
    public static final   String   CLUSTER_START_TAG                = "CLUSTER";
    public static final   String   PORT_START_TAG                   = "PORT";
    public static final   String   SERVER_START_TAG                 = "SERVER";
    public static final   String   HA_START_TAG                     = "HIGHAVAILABILITY";
    public static final   String   BACKUP_START_TAG                 = "BACKUP";
    public static final   String   HEARTBEAT_START_TAG              = "HEARTBEAT";
    public static final   String   REACH_START_TAG                  = "REACH";

    /**
     * Each end tag is the matching start tag with a leading slash; for example, "/" +
     * CONFIGURATION_START_TAG equals CONFIGURATION_END_TAG.
     */
    public static final   String   CONFIGURATION_END_TAG            = "/CONFIGURATION";
    public static final   String   EXECUTOR_END_TAG                 = "/EXECUTOR";
    public static final   String   MANAGER_END_TAG                  = "/MANAGER";
    public static final   String   ADVISOR_END_TAG                  = "/ADVISOR";
    public static final   String   CLUSTER_END_TAG                  = "/CLUSTER";
    public static final   String   PORT_END_TAG                     = "/PORT";
    public static final   String   SERVER_END_TAG                   = "/SERVER";
    public static final   String   HA_END_TAG                       = "/HIGHAVAILABILITY";
    public static final   String   BACKUP_END_TAG                   = "/BACKUP";
    public static final   String   HEARTBEAT_END_TAG                = "/HEARTBEAT";
    public static final   String   REACH_END_TAG                    = "/REACH";

    public static final String DEFAULT_SERVER_LOGNAME     = "server.log";

    /**
     * Fields of an interface are implicitly final even without the keyword, so this is a
     * compile-time constant false, and any assignment to it elsewhere does not compile.
     */
    public static boolean _LIVE_TEST_                              = false;

    // MANAGER DEFAULTS
    public static final int MGR_SRVMON_SRVR_DOWN           = -1;
    /**
     * Log level 1 and file name "manager.log"; MGR_SRVMON_SRVR_DOWN uses -1 as its value.
     */
    public static final int MGR_DEF_LOG_LEVEL              = 1;
    /**
     * The same 1048576 as DEFAULT_LOG_SIZE, written as its own literal.
     */
    public static final int MGR_DEF_LOG_SIZE               = 1048576;
    public static final String MGR_DEF_LOG_FILE_NAME       = "manager.log";

    // SNM SUBAGENT DEFAULTS
    public static final int SNM_DEF_LOG_LEVEL              = 1;
    /**
     * Same literal size as the other log defaults, independent of DEFAULT_LOG_SIZE.
     */
    public static final int SNM_DEF_LOG_SIZE               = 1048576;
    public static final String SNM_DEF_LOG_FILE_NAME       = "subagent.log";
    /**
     * "public" is the conventional default SNMP community string.
     */
    public static final String SNM_DEF_COMMUNITY           = "public";


    // ADVISOR DEFAULTS
    public static final boolean ADV_DEF_CIBC         = true;
    public static final boolean ADV_DEF_NATIVE_C     = true;
    public static final int ADV_DEF_LOG_LEVEL        = 1;
    /**
     * Again 1048576, held separately from the manager and subagent defaults.
     */
    public static final int ADV_DEF_LOG_SIZE         = 1048576;
    /**
     * Eleven characters long, one short of CIB_INTERFACE_VERSION_SZ, so it fits the 12-byte
     * version field with one byte left over.
     */
    public static final String ADV_COMM_INT_VERSION = "01.01.00.00";

    public static final int    ADV_HOST_INACCESSIBLE   = -1;

    // SAMPLE (TELNET CLONE) ADVISOR DEFAULTS
    public static final String ADV_SMP_NAME          = "Sample";
    /**
     * The sample advisor defaults to port 80, the same as the HTTP and proxy advisors; its
     * interval default of 7 is shared by every advisor in this file.
     */
    public static final int ADV_SMP_DEF_ADV_ON_PORT  = 80;
    public static final int ADV_SMP_DEF_INTERVAL     = 7;
    // FTP ADVISOR DEFAULTS
    public static final String ADV_FTP_NAME          = "FTP";
    /**
     * 21 is the well-known FTP control port.
     */
    public static final int ADV_FTP_DEF_ADV_ON_PORT  = 21;
    public static final int ADV_FTP_DEF_INTERVAL     = 7;
    /**
     * The FTP SYST command, ended with a single line feed rather than CR LF.
     */
    public static final String ADV_IPC_SYST          = "SYST\n";
    public static final long   ADV_FTP_SOCK_OPEN_TIMEOUT_MS = 1000;

    // HTTP ADVISOR DEFAULTS
    public static final String ADV_HTTP_NAME         = "HTTP";
    /**
     * 80 is the well-known HTTP port.
     */
    public static final int ADV_HTTP_DEF_ADV_ON_PORT = 80;
    public static final int ADV_HTTP_DEF_INTERVAL    = 7;
    /**
     * An HTTP/1.0 HEAD request for "/" with two headers; the closing blank line (the second CR LF)
     * ends the header block, and without it a server keeps waiting for more headers.
     */
    public static final String ADV_IPC_HEAD          =
        "HEAD / HTTP/1.0\r\n" +
        "Accept: */*\r\n" +
        "User-Agent: IBM_Network_Dispatcher_HTTP_Advisor\r\n\r\n";
    public static final long ADV_HTTP_SOCK_OPEN_TIMEOUT_MS = 1000;

    // SSL ADVISOR DEFAULT
    public static final String ADV_SSL_NAME          = "SSL";
    /**
     * 443 is the well-known HTTPS port; Ssl2Http uses the same default.
     */
    public static final int ADV_SSL_DEF_ADV_ON_PORT  = 443;
    public static final int ADV_SSL_DEF_INTERVAL     = 7;
    public static final long  ADV_SSL_SOCK_OPEN_TIMEOUT_MS = 1000;

    // TELNET ADVISOR DEFAULTS
    public static final String ADV_TELNET_NAME          = "Telnet";
    /**
     * 23 is the well-known Telnet port.
     */
    public static final int ADV_TELNET_DEF_ADV_ON_PORT  = 23;
    public static final int ADV_TELNET_DEF_INTERVAL     = 7;
    public static final long   ADV_TELNET_SOCK_OPEN_TIMEOUT_MS = 1000;

    // NNTP  ADVISOR DEFAULTS
    public static final String ADV_NNTP_NAME         = "NNTP";
    /**
     * 119 is the well-known NNTP port.
     */
    public static final int ADV_NNTP_DEF_ADV_ON_PORT = 119;
    public static final int ADV_NNTP_DEF_INTERVAL    = 7;
    /**
     * The NNTP, SMTP and POP3 advisors each send the same "quit" line, ended with a single line
     * feed.
     */
    public static final String ADV_NNTP_QUIT         = "quit\n";
    public static final long   ADV_NNTP_SOCK_OPEN_TIMEOUT_MS = 1000;


    // SMTP  ADVISOR DEFAULTS
    public static final String ADV_SMTP_NAME         = "SMTP";
    /**
     * 25 is the well-known SMTP port.
     */
    public static final int ADV_SMTP_DEF_ADV_ON_PORT = 25;
    public static final int ADV_SMTP_DEF_INTERVAL    = 7;
    public static final String ADV_SMTP_QUIT         = "quit\n";
    public static final long   ADV_SMTP_SOCK_OPEN_TIMEOUT_MS = 1000;

    // POP3  ADVISOR DEFAULTS
    public static final String ADV_POP3_NAME         = "Pop3";
    /**
     * 110 is the well-known POP3 port.
     */
    public static final int ADV_POP3_DEF_ADV_ON_PORT = 110;
    public static final int ADV_POP3_DEF_INTERVAL    = 7;
    public static final String ADV_POP3_QUIT         = "quit\n";
    public static final long   ADV_POP3_SOCK_OPEN_TIMEOUT_MS = 1000;

    // PING  PSEUDO ADVISOR DEFAULTS
    public static final String ADV_PING_NAME         = "Ping";
    /**
     * Port 0 here equals ADV_TARGETPORT_UNUSED.
     */
    public static final int ADV_PING_DEF_ADV_ON_PORT = 0;
    public static final int ADV_PING_DEF_INTERVAL    = 7;
    // Reach  PSEUDO ADVISOR DEFAULTS
    public static final String ADV_RCH_NAME          = "Reach";
    /**
     * Default port 1, with up to 3 retries and a reply timeout of 2000 in the unit named by the
     * _MS suffix.
     */
    public static final int ADV_RCH_DEF_ADV_ON_PORT  = 1;
    public static final int ADV_RCH_DEF_INTERVAL     = 7;
    public static final int ADV_RCH_MAX_RETRIES      = 3;
    /**
     * The same value as PING_IDENT, and it fits in an unsigned 16-bit field.
     */
    public static final int ADV_RCH_IDENT            = 0xDEAD; // ID used in Reach data
    public static final long ADV_RCH_PING_RESP_TIMEOUT_MS = 2000;
    // commands for ND queries
    public static final int ADV_RCH_CMD_STORE_ADDR   = 1; // CMN_RCH_ROTO
    public static final int ADV_RCH_CMD_RECV_RESP    = 2; // CMN_RCH_USCO
    public static final int ADV_RCH_CMD_QRY_RESP     = 3; // CMN_RCH_QUER
    // replies to queries
    public static final int ADV_RCH_RE_UNKN          = 0; // CMN_RCH_UNKN
    public static final int ADV_RCH_RE_REACH         = 1; // CMN_RCH_REAC
    public static final int ADV_RCH_RE_UNREACH       = 2; // CMN_RCH_UNRE
    // next-depth reports
    public static final int ADV_RCH_NDR_HOST         = 0;
    /**
     * Six report kinds chained by hand from 0 to 5.
     */
    public static final int ADV_RCH_NDR_FLTR         = 1;
    public static final int ADV_RCH_NDR_SUBNET       = 2;
    public static final int ADV_RCH_NDR_DIRECT       = 3;
    public static final int ADV_RCH_NDR_RIP          = 4;
    public static final int ADV_RCH_NDR_OSPF         = 5;
    //WLM ADVISOR DEFAULTS
    public static final String ADV_WLM_NAME          = "WLM";
    /**
     * Defaults to port 10007, two above CMN_DEF_AFFINITY_PORT.
     */
    public static final int    ADV_WLM_DEF_ADV_ON_PORT = 10007;
    public static final int    ADV_WLM_DEF_INTERVAL  = 7;

    //WTE ADVISOR DEFAULTS
    public static final String ADV_WTE_NAME          = "ibmproxy";
    public static final String GUI_ADV_WTE_NAME      = "Caching Proxy";
    /**
     * Defaults to port 80, the same as the HTTP advisor.
     */
    public static final int    ADV_WTE_DEF_ADV_ON_PORT = 80;
    public static final int    ADV_WTE_DEF_INTERVAL  = 7;

    //WAP ADVISOR DEFAULTS
    public static final String ADV_WAP_NAME          = "WAP";
    /**
     * Defaults to port 12345.
     */
    public static final int    ADV_WAP_DEF_ADV_ON_PORT = 12345;
    public static final int    ADV_WAP_DEF_INTERVAL  = 7;

    //SSL2HTTP ADVISOR DEFAULTS
    public static final String ADV_SSL2HTTP_NAME         = "Ssl2Http";
    /**
     * Shares port 443 with the SSL advisor.
     */
    public static final int ADV_SSL2HTTP_DEF_ADV_ON_PORT = 443;
    public static final int ADV_SSL2HTTP_DEF_INTERVAL    = 7;

    //DB2 ADVISOR DEFAULTS
    public static final String ADV_DB2_NAME          = "DB2";
    /**
     * Defaults to port 50000.
     */
    public static final int ADV_DB2_DEF_ADV_ON_PORT  = 50000;
    public static final int ADV_DB2_DEF_INTERVAL     = 7;


    /**
     * 0 marks a target port that is not in use; ADV_PING_DEF_ADV_ON_PORT has the same value.
     */
    public static final int    ADV_TARGETPORT_UNUSED = 0;
    /**
     * Both delimiter lines end in a newline, so they can be written as whole lines without adding
     * one.
     */
    public static final String ADV_DELIMITER_EQUALSIGNS =
        "========================================================\n";
    public static final String ADV_DELIMITER_DASHES =
        "--------------------------------------------------------\n";
    // PING target status
    public static final int TARGET_UNKN           = 0;
    /**
     * Values 0 to 2 match ADV_RCH_RE_UNKN, ADV_RCH_RE_REACH and ADV_RCH_RE_UNREACH;
     * TARGET_UNKN_UNINIT adds a fourth state, 3.
     */
    public static final int TARGET_REACH          = 1;
    public static final int TARGET_UNREACH        = 2;
    public static final int TARGET_UNKN_UNINIT    = 3;

    /**
     * Equal to ADV_RCH_IDENT, with a reply timeout of 2000, the same as
     * ADV_RCH_PING_RESP_TIMEOUT_MS.
     */
    public static final int    PING_IDENT             = 0xDEAD;
    public static final long   PING_RESP_TIMEOUT_MS   = 2000;

    // Valid commands
    public static final  String   SET_COMMANDS                 = "loglevel logsize xreplicate logstatus";

    /**
     * Thirteen words whose zero-based positions equal ADVISOR_INTERVAL through
     * ADVISOR_RECEIVETIMEOUT.
     */
    public static final  String   ADVISOR_COMMANDS             = "interval list loglevel logsize report save start status stop timeout version connecttimeout receivetimeout";

    /**
     * Seven words for codes 0 to 6 of the CLUSTER_ chain.
     */
    public static final  String   CLUSTER_COMMANDS             = "add remove status report set configure unconfigure";
    /**
     * The first five words of CLUSTER_COMMANDS, so their positions keep the same codes.
     */
    public static final  String   CLUSTER_COMMANDS_CBR         = "add remove status report set";
    /**
     * Ten words matching CLUSTER_SET_MAXPORTS (0) through CLUSTER_SET_SHAREDBANDWIDTH (9).
     */
    public static final  String   CLUSTER_SET_COMMANDS         = "maxports maxservers stickytime weightbound porttype replicate staletimeout proportions primaryhost sharedbandwidth";
    /**
     * The first eight words of CLUSTER_SET_COMMANDS, from maxports through proportions.
     */
    public static final  String   CLUSTER_SET_COMMANDS_CBR     = "maxports maxservers stickytime weightbound porttype replicate staletimeout proportions";

    /**
     * Thirteen words in the order of EXECUTOR_START through EXECUTOR_XMISC.
     */
    public static final  String   EXECUTOR_COMMANDS            = "start stop set status report xloglevel xlogfilter xloghead xlogtail xlogclear xaffinity xconnections xmisc";
    /**
     * Fifteen words whose positions 0 to 14 equal the EXECUTOR_SET_ codes from NFA to
     * CLIENTGATEWAY.
     */
    public static final  String   EXECUTOR_SET_COMMANDS        = "nfa tracelevel maxclusters maxports fincount fintimeout maxservers staletimeout stickytime weightbound porttype replicate wideportnumber sharedbandwidth clientgateway";

    /**
     * The pieces are joined at compile time, and each one ends in a space so the words stay
     * separated; the result has the seventeen manager words in code order.
     */
    public static final  String   MANAGER_COMMANDS             = "interval loglevel logsize " +
                                                                 "proportions quiesce refresh " +
                                                                 "report restart sensitivity " +
                                                                 "smoothing start status stop " +
                                                                 "unquiesce version reach systemscript";

    /**
     * A single word, position 0, matching MANAGER_REACH_SET.
     */
    public static final  String   MANAGER_REACH_COMMANDS       = "set";
    /**
     * Four words matching MANAGER_REACH_SET_INTERVAL through MANAGER_REACH_SET_SUSPEND.
     */
    public static final  String   MANAGER_REACH_SET_COMMANDS   = "interval loglevel logsize suspend";
    /**
     * Position 0 matches MANAGER_QUIESCE_NOW.
     */
    public static final  String   MANAGER_QUIESCE_COMMANDS     = "now";

    /**
     * The three joined pieces give seven words, add through resethalfopenconnections, at positions
     * 0 to 6.
     */
    public static final  String   PORT_COMMANDS                = "add remove status report " +
                                                                 "set halfopenaddressreport " +
                                                                 "resethalfopenconnections";

    /**
     * The joined pieces give ten words whose positions equal PORT_SET_MAXWNUMBEROFSERVERS (0)
     * through PORT_ADD_METHOD (9).
     */
    public static final  String   PORT_SET_COMMANDS            = "maxservers staletimeout " +
                                                                 "weightbound stickytime " +
                                                                 "porttype replicate " +
                                                                 "crossport stickymask " +
                                                                 "maxhalfopen method";

    /**
     * The first four words of PORT_SET_COMMANDS.
     */
    public static final  String   PORT_SET_COMMANDS_CBR        = "maxservers staletimeout weightbound stickytime";
    /**
     * The first four words match PORT_SET_COMMANDS; the fifth, protocol, pairs with
     * PORT_ADD_PROTOCOL (100) rather than with its position, 4.
     */
    public static final String    PORT_ADD_COMMANDS_MLSERVER   = "maxservers staletimeout weightbound stickytime protocol";

    /**
     * Five words matching HA_STATUS through HA_TAKEOVER.
     */
    public static final  String   HA_COMMANDS                  = "status backup reach heartbeat takeover";
    /**
     * Positions match HA_ADD (0) and HA_DELETE (1).
     */
    public static final  String   HA_COMMAND_OPTIONS           = "add delete";
    /**
     * Positions match HA_PRIMARY_ROLE, HA_BACKUP_ROLE and HA_MUTUAL_ROLE.
     */
    public static final  String   HA_ROLES                     = "primary backup both";
    /**
     * Positions match HA_AUTO_STRATEGY and HA_MANUAL_STRATEGY.
     */
    public static final  String   HA_STRATEGIES                = "auto manual";

    /**
     * Nine words matching SUBAGENT_DEBUG through SUBAGENT_VERSION.
     */
    public static final   String  SUBAGENT_COMMANDS      = "debug loglevel logsize report satester start status stop version";


    /**
     * Five words whose positions equal FILE_DELETE through FILE_APPENDLOAD.
     */
    public static final  String  FILE_COMMANDS                 = "delete report save newload appendload";
    /**
     * Position 0 matches FILE_FORCE.
     */
    public static final  String  FILE_OPTION                   = "force";

    /**
     * Seven words matching RULE_ADD through RULE_DROPSERVER.
     */
    public static final String  RULE_COMMANDS                  = "add remove status report set useserver dropserver";
    public static final String  RULE_SET_COMMANDS              = "beginrange endrange priority pattern tos sharelevel evaluate";
    /**
     * Eleven words at the positions of the RULE_SET_ codes, type = 0 through cookiename = 10, with
     * tos at 7 standing for RULE_SET_SERVICE.
     */
    public static final String  RULE_ADD_COMMANDS              = "type beginrange endrange priority pattern stickytime affinity tos sharelevel evaluate cookiename";
    /**
     * The four joined pieces give ten words in iRULE_TYPE_ order: true is 0, ip is 1 and
     * sharedbandwidth is 9.
     */
    public static final   String  RULE_TYPE_VALUES             = "true ip port time " +
							                                     "connection active content " +
							                                     "service " +
                                                                 "reservedbandwidth sharedbandwidth";

    /**
     * Positions equal RULE_NORULE_AFFINITY through RULE_ACTIVECOOKIE_AFFINITY; RULEAFFINITYS holds
     * the same text.
     */
    public static final  String  RULE_AFFINITY_VALUES          = "none passivecookie uri activecookie";
    /**
     * A character set written as a string, holding underscore, hyphen and period.
     */
    public static final  String  RULE_VALID_CHARS              = "_-.";
    /**
     * A boxed Integer, not a primitive, so it is not a compile-time constant and cannot serve as a
     * switch case label; compare it through intValue().
     */
    public static final Integer  RULE_MAX_NAME_LENGTH          = new Integer(20);
    /**
     * Positions match RULE_EVALUATE_PORT and RULE_EVALUATE_RULE.
     */
    public static final  String  RULE_SERVER_SET_LEVELS        = "port rule";

    /**
     * Positions match REPLY_YES and REPLY_NO.
     */
    public static final  String  YES_NO_REPLY                  = "yes no";

    /**
     * A three-character set: the digits 0 and 1 and a lower-case x.
     */
    public static final  String  RULE_TOS_VALID_CHARS          = "01x";

    public static final   String  RULE_ADDRESS_TYPE             = "ip";
    /**
     * Each RULE_*_TYPE keyword below pairs with its numeric code, which is also the keyword's
     * position in RULE_TYPE_VALUES; "ip" sits at position 1 and maps to iRULE_TYPE_CLIENT_IP.
     */
    public static final   int   RULE_ADDRESS_TYPE_NUMERIC     = iRULE_TYPE_CLIENT_IP;

    public static final   String  RULE_CONN_TYPE                = "connection";
    public static final   int   RULE_CONN_TYPE_NUMERIC        = iRULE_TYPE_CONNS_PER_TIME;

    public static final   String  RULE_PORT_TYPE                = "port";
    public static final   int   RULE_PORT_TYPE_NUMERIC        = iRULE_TYPE_CLIENT_PORT;

    public static final   String  RULE_TIME_TYPE                = "time";
    public static final   int   RULE_TIME_TYPE_NUMERIC        = iRULE_TYPE_TIME_OF_DAY;

    public static final   String  RULE_ACTIVE_TYPE              = "active";
    public static final   int   RULE_ACTIVE_TYPE_NUMERIC      = iRULE_TYPE_ACTIVE_CONNS;

    public static final   String  RULE_TRUE_TYPE                = "true";
    public static final   int   RULE_TRUE_TYPE_NUMERIC        = iRULE_TYPE_ALWAYS_TRUE;

    public static final   String  RULE_CONTENT_TYPE             = "content";
    public static final   int   RULE_CONTENT_TYPE_NUMERIC     = iRULE_TYPE_CONTENT;

    public static final   String  RULE_SERVICE_TYPE             = "service";
    public static final   int   RULE_SERVICE_TYPE_NUMERIC     = iRULE_TYPE_SERVICE;

    public static final   String  RULE_RESERVEDBW_TYPE          = "reservedbandwidth";
    public static final   int   RULE_RESERVEDBW_TYPE_NUMERIC  = iRULE_TYPE_RESERVED_BW;

    public static final   String  RULE_SHAREDBW_TYPE            = "sharedbandwidth";
    public static final   int   RULE_SHAREDBW_TYPE_NUMERIC    = iRULE_TYPE_SHARED_BW;

    /**
     * Unlike the types above, it has no numeric partner, and "metric" does not appear in
     * RULE_TYPE_VALUES.
     */
    public static final   String  RULE_METRIC_TYPE             = "metric";

    /**
     * The same text as CMN_IPC_UNLIMITED.
     */
    public static final  String   UNLIMITED                    = "unlimited";

    public static final  String   RULE_COMMAND                 = "rule";
    public static final  String  TYPE_COMMAND                  = "type";
    public static final  String  BEGINRANGE_COMMAND            = "beginrange";
    public static final  String  ENDRANGE_COMMAND              = "endrange";
    public static final  String  PRIORITY_COMMAND              = "priority";
    public static final String   COOKIENAME_COMMAND            = "cookiename";
    public static final String   COOKIEVALUE_COMMAND           = "cookievalue";
    public static final String   SERVICE_TOS_COMMAND           = "TOS";
    public static final  String  USESERVER_COMMAND             = "useserver";
    public static final  String  EVALUATE_COMMAND              = "evaluate";

    public static final  String   SAVE_COMMAND                 = "save";
    public static final  String   FILE_COMMAND                 = "file";
    public static final  String   NEWLOAD_COMMAND              = "newload";
    public static final  String   APPENDLOAD_COMMAND           = "appendload";

    public static final  String   TAKEOVER_COMMAND             = "takeover";
    public static final  String   DELETE_COMMAND               = "delete";

    /**
     * Positions match OTHER_STATUS and OTHER_SAVE.
     */
    public static final  String   OTHER_COMMANDS               = "status save";

  // operand for the different commands that can be entered
    public static final  String   NDCONTROL_COMMAND            = "ndcontrol";
    /**
     * Top-level command words; each operand below is a lower-case token, apart from the few
     * mixed-case or multi-word ones noted where they occur.
     */
    public static final  String   CBRCONTROL_COMMAND           = "cbrcontrol";
    public static final  String   MLCONTROL_COMMAND            = "mlcontrol";
    public static final  String   SSCONTROL_COMMAND            = "sscontrol";
    public static final  String   EXECUTOR_COMMAND             = "executor";
    public static final  String   MANAGER_COMMAND              = "manager";
    public static final  String   ADVISOR_COMMAND              = "advisor";
    public static final  String   CLUSTER_COMMAND              = "cluster";
    public static final  String   PORT_COMMAND                 = "port";
    public static final  String   SERVER_COMMAND               = "server";
    public static final  String   HA_COMMAND                   = "highavailability";
    /**
     * SETNFA_COMMAND and NFA_COMMAND hold identical text, so a parser cannot tell them apart by
     * string alone.
     */
    public static final  String   SETNFA_COMMAND               = "nfa";
    public static final  String   NFA_COMMAND                  = "nfa";
    public static final  String   START_COMMAND                = "start";
    public static final  String   STOP_COMMAND                 = "stop";
    public static final  String   ADD_COMMAND                  = "add";
    public static final  String   REMOVE_COMMAND               = "remove";
    public static final  String   SET_COMMAND                  = "set";
    public static final  String   PRIMARYHOST_COMMAND          = "primaryhost";
    public static final  String   MAXCLUSTERS_COMMAND          = "maxclusters";
    public static final  String   MAXPORTS_COMMAND             = "maxports";
    public static final  String   FINCOUNT_COMMAND             = "fincount";
    public static final  String   FINTIMEOUT_COMMAND           = "fintimeout";
    public static final  String   CLIENTGATEWAY_COMMAND        = "clientgateway";
    public static final  String   MAXSERVERS_COMMAND           = "maxservers";
    public static final  String   STALETIMEOUT_COMMAND         = "staletimeout";
    public static final  String   STICKYTIME_COMMAND           = "stickytime";
    public static final  String   AFFINITYTYPE_COMMAND         = "affinitytype";
    /**
     * The two words are separated by two spaces, so splitting on a single space yields an empty
     * token between them.
     */
    public static final  String   AFFINITYTYPES                = "address  ssl";
    /**
     * Identical to ADDRESS_COMMAND, so the meaning depends on where the word appears.
     */
    public static final  String   ADDRESS                      = "address";
    public static final  String   SSL                          = "ssl";
    public static final  String   AFFINITY_COMMAND             = "affinity";
    public static final  String   WEIGHTBOUND_COMMAND          = "weightbound";
    public static final  String   PORTTYPE_COMMAND             = "porttype";
    public static final  String   WEIGHT_COMMAND               = "weight";
    public static final  String   STICKY_COMMAND               = "sticky";
    public static final  String   DOWN_COMMAND                 = "down";
    public static final  String   UP_COMMAND                   = "up";
    public static final  String   LOGLEVEL_COMMAND             = "loglevel";
    public static final  String   LOGSIZE_COMMAND              = "logsize";
    public static final  String   LOGSTATUS_COMMAND            = "logstatus";
    public static final  String   QUIESCE_COMMAND              = "quiesce";
    public static final  String   UNQUIESCE_COMMAND            = "unquiesce";
    public static final  String   QUIESCE_NOW_COMMAND          = "now";
    public static final  String   ADVISORREQUEST_COMMAND       = "advisorrequest";
    public static final  String   ADVISORRESPONSE_COMMAND      = "advisorresponse";
    public static final  String   RESTART_COMMAND              = "restart";
    public static final  String   SENSITIVITY_COMMAND          = "sensitivity";
    public static final  String   SMOOTHING_COMMAND            = "smoothing";
    public static final  String   INTERVAL_COMMAND            = "interval";
    public static final  String   REFRESH_COMMAND              = "refresh";
    public static final  String   PROPORTIONS_COMMAND          = "proportions";
    public static final  String   TIMEOUT_COMMAND              = "timeout";
    public static final  String   HEARTBEAT_COMMAND            = "heartbeat";
    public static final  String   PRIMARY_COMMAND              = "primary";
    public static final  String   BACKUP_COMMAND               = "backup";
    /**
     * The word "both" is also the text of BOTH and the last word of PORTTYPES.
     */
    public static final  String   MUTUAL_COMMAND               = "both";
    public static final  String   AUTO_COMMAND                 = "auto";
    public static final  String   MANUAL_COMMAND               = "manual";
    public static final  String   REACH_COMMAND                = "reach";
    public static final  String   FIXEDWEIGHT_COMMAND          = "fixedweight";
    public static final  String   TIMEOUT_CONNECT_COMMAND      = "connecttimeout";
    public static final  String   TIMEOUT_RECEIVE_COMMAND      = "receivetimeout";
    /**
     * These three hold three words separated by single spaces, unlike the one-word keywords around
     * them.
     */
    public static final  String   REACH_INTERVAL_COMMAND       = "reach set interval";
    public static final  String   REACH_LOGLEVEL_COMMAND       = "reach set loglevel";
    public static final  String   REACH_LOGSIZE_COMMAND        = "reach set logsize";
    public static final  String   XREPLICATE_COMMAND           = "xreplicate";
    public static final  String   LOCATION_COMMAND             = "location";
    public static final  String   DROPSERVER_COMMAND           = "dropserver";
    public static final  String   LOCAL_COMMAND                = "local";
    public static final  String   REMOTE_COMMAND               = "remote";
    public static final  String   SUBAGENT_COMMAND             = "subagent";
    public static final  String   WIDEPORTNUMBER_COMMAND       = "wideportnumber";
    public static final  String   SHAREDBANDWIDTH_COMMAND      = "sharedbandwidth";
    public static final  String   SHARELEVEL_COMMAND           = "sharelevel";

    /**
     * Three port types; tcp and udp also exist as TCP and UDP below.
     */
    public static final  String   PORTTYPES                    = "tcp udp both";
    /**
     * Positions match PORT_METHOD_MAC, PORT_METHOD_NAT and PORT_METHOD_CBR.
     */
    public static final  String   PORTMETHODS                  = "mac nat cbr";
    /**
     * "no" is at position 0 and "yes" at position 1.
     */
    public static final  String   PORTREPLICATES               = "no yes";


	public static final   String  TCP                           = "tcp";
	public static final   String  UDP                           = "udp";
	public static final   String  BOTH                          = "both";
	/**
	 * A slash-joined form that differs from BOTH, so the two texts do not compare equal.
	 */
	public static final   String  TCP_AND_UDP                   = "tcp/udp";

    /**
     * The same text as TYPE_COMMAND.
     */
    public static final  String   SERVERTYPE_COMMAND           = "type";

	public static final  String   ROUTER_COMMAND               = "router";
	public static final  String   RETURNADDRESS_COMMAND        = "returnaddress";
	public static final  String   TCP_COMMAND                  = "tcp";
	public static final  String   CONTENT_COMMAND              = "content";
	public static final  String   PATTERN_COMMAND              = "pattern";

	/**
	 * The same four words, in the same order, as RULE_AFFINITY_VALUES.
	 */
	public static final  String   RULEAFFINITYS                = "none passivecookie uri activecookie";
	public static final  String   RULE_NORULEAFFINITY          = "none";
	public static final  String   RULE_PASSIVECOOKIEAFFINITY   = "passivecookie";
	public static final  String   RULE_URIAFFINITY             = "uri";
	public static final  String   RULE_ACTIVECOOKIEAFFINITY    = "activecookie";

     // LOG command constants
    public static final  String   LOG_COMMANDS                  = "start stop set status";
    /**
     * Positions match LOG_SET_RETENTION and LOG_SET_INTERVAL.
     */
    public static final  String   LOG_SET_COMMANDS              = "retention interval";
    public static final  String   LOG_COMMAND                   = "log";
    public static final  String   RETENTION_COMMAND             = "retention";
    /**
     * A three-word phrase, like the reach phrases above.
     */
    public static final  String   LOG_INTERVAL_COMMAND          = "log set interval";

    // Keyword constants
    public static final  String   KEY_COMMANDS                   = "create delete help ?";
    /**
     * Position in KEY_COMMANDS gives each code: create 0, delete 1, help 2, "?" 3.
     */
    public static final   int   KEY_CREATE_COMMAND             = 0;
    public static final   int   KEY_DELETE_COMMAND             = 1;
    public static final   int   KEY_HELP_COMMAND               = 2;
    public static final   int   KEY_QUESTION_COMMAND           = 3;

    //Stack commands and operands
    public static final  String   CONFIGURE_COMMAND              = "configure";
    public static final  String   UNCONFIGURE_COMMAND            = "unconfigure";
    public static final  String   INTERFACENAME_COMMAND          = "interfaceName";
    public static final  String   NETMASK_COMMAND                = "netmask";
    public static final  String   SYSTEMSCRIPT_COMMAND           = "systemscript";

	//Port opening alias
    public static final  String   CROSSPORT_COMMAND             = "crossport";
    public static final  String   PROXY_COMMAND                 = "protocol";
    public static final  String   COLLOCATED_COMMAND            = "collocated";
    public static final  String   STICKYBITS_COMMAND            = "stickymask";
    /**
     * Positions match RULE_SHARE_LEVEL_EXECUTOR and RULE_SHARE_LEVEL_CLUSTER.
     */
    public static final  String   RULESHARELEVELS               = "executor cluster";
    public static final  String   SHARE_LEVEL_EXECUTOR          = "executor";
    public static final  String   SHARE_LEVEL_CLUSTER           = "cluster";

    // Half-open connection commands
    public static final  String   MAX_HALFOPEN_COMMAND          = "maxhalfopen";
    /**
     * Both words also appear in PORT_COMMANDS, at positions 5 and 6.
     */
    public static final  String   HALFOPEN_REPORT_COMMAND       = "halfopenaddressreport";
    public static final  String   RESET_HALFOPEN_COMMAND        = "resethalfopenconnections";

    // SNMP Subagent related commands
    public static final String ADDRESS_COMMAND                  = "address";
    public static final String USERID_COMMAND                   = "userid";
    public static final String PASSWORD_COMMAND                 = "password";
    public static final String COMMUNITYNAME_COMMAND            = "communityname";
    /**
     * The same text as TIMEOUT_COMMAND.
     */
    public static final String SNMPTIMEOUT_COMMAND              = "timeout";
    public static final String SNMPRETRIES_COMMAND              = "retries";

    public static final String METHOD_COMMAND                   = "method";
    public static final String MAC_COMMAND                      = "mac";
    public static final String NAT_COMMAND                      = "nat";
    public static final String CBR_COMMAND                      = "cbr";
    public static final String MAPPORT_COMMAND                  = "mapport";

    // Special port number that represents the system metrics
    public static final int SYSTEM_METRIC_PORT                  = -1;


	// Metric command constants
	public static final  String   VALID_COOKIE_CHARS		    = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789_-./";
	/**
	 * Two metric rule keywords; neither one appears in RULE_TYPE_VALUES.
	 */
	public static final  String   RULE_METRICALL_TYPE	        = "metricall";
	public static final  String   RULE_METRICAVG_TYPE	        = "metricavg";

	public static final int MIN_VALID_PORT                      = 1;
	public static final int MAX_VALID_PORT                      = 65536;
	
	/**
	 * Lower-case metric names and operands; METRICADDR_COMMAND is "metricaddress".
	 */
	public static final String CPULOAD_METRICNAME               = "cpuload";
	public static final String MEMLOAD_METRICNAME               = "memload";
	public static final String METRIC_COMMAND                   = "metric";
	public static final String METRICNAME_COMMAND               = "metricname";
	public static final String METRICADDR_COMMAND               = "metricaddress";


	// Defines for SMS Proxy Agent messages
	public static final int SMA_GET_AGENT_INTERFACE  =  1; //Agent discovery message code.
	/**
	 * The three message codes run 1, 2, 3, so 0 matches none of them.
	 */
	public static final int SMA_DO_PING              =  2; //Performs a "ping" from the agent node.
	public static final int SMA_GET_METRICS          =  3; //Performs a metric set query.

}
