package com.ibm.internet.nd.snmp;

/**
 * SNM_Utils
 * 
 * These are miscellaneous utilities needed for the SNMP subagent.
 *
 */
public class SNM_Utils implements SNM_SaInterface {

  //---------------------------------------------------------------
  // typeToString
  //---------------------------------------------------------------
  public static String typeToString(int iType) { 
    String sRc = new String("");
    // These include the codes SNM_SrvrStatTbl passes as integers: 134 = 0x86, 135 = 0x87, 18 =
    // 0x12.
    switch(iType) { // types have no defines here.
      case 0x2 :  sRc = "SNMP_TYPE_OCTET_STRING"; break;
      case 0x3:   sRc = "SNMP_TYPE_OBJECT_IDENTIFIER"; break;
      case 0x4:   sRc = "SNMP_TYPE_NULL"; break;
      case 0x5:   sRc = "SNMP_TYPE_IpAddress"; break;
      case 0x9:   sRc = "SNMP_TYPE_DisplayString"; break;
      case 0xa:   sRc = "SNMP_TYPE_BIT_STRING"; break;
      case 0xb:   sRc = "SNMP_TYPE_NsapAddress"; break;
      case 0xd:   sRc = "SNMP_TYPE_Counter64"; break;
      case 0xe:   sRc = "SNMP_TYPE_Opaque"; break;
      case 0xf:   sRc = "SNMP_TYPE_noSuchObject"; break;
      case 0x10:  sRc = "SNMP_TYPE_noSuchInstance"; break;
      case 0x11:  sRc = "SNMP_TYPE_endOfMibView"; break;
      case 0x12:  sRc = "SNMP_TYPE_GaugeNeg1"; break;
      case 0x13:  sRc = "SNMP_TYPE_Percentages"; break;
      case 0x81:  sRc = "SNMP_TYPE_Integer32"; break;
      case 0x86:  sRc = "SNMP_TYPE_Counter32"; break;
      case 0x87:  sRc = "SNMP_TYPE_Gauge32"; break;
      case 0x88:  sRc = "SNMP_TYPE_TimeTicks"; break;
      case 0x8c:  sRc = "SNMP_TYPE_UInteger32"; break;
      // An unlisted code yields this text; the result is never null.
      default:    sRc = "INVALID TYPE";           break;
    } // eos
    return sRc;
  } // typeToString

  //---------------------------------------------------------------------
  // stringToOidString
  // stringToOidString converts each character in the sServerKey string
  //            to its decimal character code, separated by dots.
  // Inputs: string key
  // Outputs: dotted numeric key
  //---------------------------------------------------------------------
  public static String stringToOidString(String sServerKey) {
    int iSkeyLen = sServerKey.length();
    int i = 0;
    String sTemp = new String();
    String sNewKey = new String();

    while (i < iSkeyLen) {
      // Produces the same "46" the general branch would give for '.'.
      if (sServerKey.charAt(i) == '.') {
        sNewKey = sNewKey + "46"; // 46 is the value of a '.'
      }
      else {
        sTemp = new Integer(sServerKey.charAt(i)).toString();
        sNewKey = sNewKey + sTemp;
      }
      ++i;
      // No trailing dot is added; an empty key returns an empty string.
      if (i == iSkeyLen) break;
      else {
        sNewKey = sNewKey + "."; // dot to separate
      }
    }
    return sNewKey;
  } // stringToOidString
} // class
