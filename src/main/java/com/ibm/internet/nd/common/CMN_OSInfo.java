/*
 * Detects the host operating system and CPU architecture once, when the class loads, by matching
 * the JVM's os.name, os.version and os.arch properties against fixed prefixes and, on Linux, by
 * checking for distribution release files. The results are stored as boolean flags on one shared
 * instance that callers reach through getInstance. The accessors only read those flags, so every
 * caller sees the values computed at startup. The operating-system branches exclude each other,
 * but the architecture flags are set independently, so several can be true together.
 */
package com.ibm.internet.nd.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.Serializable;

/******************************************************************
* This class is a Singleton (only 1 instantiated) and contains info
*   about the currently running OS later.
******************************************************************/

public class CMN_OSInfo
  implements Serializable
{

  /**
   * Built during class initialization, so the detection in the constructor, including any file
   * reads on Linux, runs once before getInstance can return anything.
   */
  protected static final CMN_OSInfo _singleton = new CMN_OSInfo();

  /**
   * These field initializers run before the constructor body, which is why the constructor can
   * already read name, version and arch.
   */
  protected final String  name    = System.getProperty("os.name");
  protected final String  arch    = System.getProperty("os.arch");
  protected final String  version = System.getProperty("os.version");

  protected boolean aix;
  protected boolean aix4;
  protected boolean aix5;
  protected boolean aix6;
  protected boolean aix7;
  protected boolean aix8;

  protected boolean solaris;
  protected boolean solaris7;
  protected boolean solaris8;
  protected boolean solaris9;
  protected boolean solaris10;
  protected boolean solaris11;
  protected boolean solaris12;
  protected boolean solaris13;
  protected boolean solaris14;

  protected boolean hpux;

  protected boolean linux;
  protected boolean linuxRedhat;
  protected boolean linuxTurbo;
  protected boolean linuxSuSE;
  protected boolean linuxSLES;

  protected boolean windows;
  protected boolean windowsNT;
  protected boolean windows2000;
  protected boolean windowsXP;
  protected boolean windows2003;
  protected boolean windows2008;
  protected boolean windows7;
  protected boolean windows2012;

  protected boolean x86;
  protected boolean ia64;
  protected boolean amd64;
  protected boolean sparc;
  protected boolean sparcv9;
  protected boolean ppc;
  protected boolean ppcle;

  /**
  * Construct the object (protected for Singleton)
  **/

  protected CMN_OSInfo()
  {
    // The os.name tests form one else-if chain, so at most one family flag is set. An unmatched
    // name leaves every family and version flag false, while the architecture checks below still
    // run.
    if (name.startsWith("AIX"))
    {
      aix = true;
      // Only the leading character of os.version is matched, so "7.2" sets aix7, and a version
      // starting with any other digit sets no version flag at all.
      aix4 = version.startsWith("4");
      aix5 = version.startsWith("5");
      aix6 = version.startsWith("6");
      aix7 = version.startsWith("7");
      aix8 = version.startsWith("8");
    }
    else if (name.startsWith("SunOS") || name.startsWith("Solaris"))
    {
      solaris = true;
      // Each prefix includes the whole minor number, so "5.10" sets solaris10 but not solaris8 or
      // solaris9. None of these prefixes is a prefix of another, so at most one Solaris version
      // flag is set.
      solaris7 = version.startsWith("5.7");
      solaris8 = version.startsWith("5.8");
      solaris9 = version.startsWith("5.9");
      solaris10 = version.startsWith("5.10");
      solaris11 = version.startsWith("5.11");
      solaris12 = version.startsWith("5.12");
      solaris13 = version.startsWith("5.13");
      solaris14 = version.startsWith("5.14");
    }
    else if (name.startsWith("Linux"))
    {
      linux = true;

      // Check whether release file exists to determine is linux flavor

      try
      {
        File suse_fn     = new File("/etc/SuSE-release");
        File redhat_fn   = new File("/etc/redhat-release");
        File turbo_fn    = new File("/etc/turbolinux-release");

        // The release files are tested in this order, so a host that has both the Red Hat and SuSE
        // files is reported as Red Hat only, and at most one flavor is chosen.
        if (redhat_fn.exists())
        {
          linuxRedhat = true;
        }
        else if (turbo_fn.exists())
        {
          linuxTurbo = true;
        }
        else if (suse_fn.exists())
        {
          BufferedReader suse_br = new BufferedReader(
                                       new FileReader(suse_fn));

          // Only the first line is examined: if it contains "SLES", linuxSLES is set, otherwise
          // linuxSuSE. An empty file makes readLine return null, and the catch below then leaves
          // both flags false.
          String sline = suse_br.readLine();

          suse_br.close();

          linuxSLES = (sline.indexOf("SLES") >= 0);
          linuxSuSE = !linuxSLES;
        }
      }
      catch (Exception  e)
      {} //ignore exceptions, will leave flavors false.
    }
    else if (name.startsWith("Windows"))
    {
      windows = true;

      // Every flag except NT uses exact equality, so a version such as "6.2" or "10.0" leaves
      // every Windows version flag false while windows stays true.
      windowsNT     = version.startsWith("4");
      windows2000   = version.equals("5.0");
      windowsXP     = version.equals("5.1");
      windows2003   = version.equals("5.2");
      windows2008   = version.equals("6.0");
      windows7      = version.equals("6.1");
      windows2012   = version.equals("6.3");
    }
    else if (name.startsWith("HP-UX"))
    {
      hpux = true;
    }

    // An arch of "x86_64" sets both x86 and amd64, since it also starts with "x86".
    x86 = arch.startsWith("x86");
    ia64 = arch.startsWith("ia64");
    amd64 = arch.startsWith("amd64") || arch.startsWith("x86_64");
    sparcv9 = arch.startsWith("sparcv9");
    // "sparcv9" also starts with "sparc", so the negation keeps sparc and sparcv9 from both being
    // true.
    sparc = !sparcv9 && arch.startsWith("sparc");
    // Because this is a prefix match, "ppcle" and "ppc64" also set ppc, so ppcle implies ppc.
    ppc = arch.startsWith("ppc");
    ppcle = arch.startsWith("ppcle");
  }

  /**
  * Return a reference to the CMN_OSInfo singleton instance.
  **/

  public static final CMN_OSInfo getInstance()
  {
    // Every caller gets this same instance, and nothing shown changes its flags after
    // construction.
    return _singleton;
  }

  /**************************************************************************
  * Return name of O/S as supplied by JVM.
  *
  * @return (String) eg, "SunOS"
  ***************************************************************************/

  public String getOS() { return name; }

  /**************************************************************************
  * Return short name of O/S as supplied by JVM.
  *
  * @return (String) eg, "Sun"
  ***************************************************************************/

  public String getShortOS() { return getOS().substring(0, 3); }

  /**************************************************************************
  * Return version of O/S as supplied by JVM.
  *
  * @return (String) eg, "5.2"
  ***************************************************************************/

  public String getOSVersion() { return version; }
  
  /**************************************************************************
  * Return Architecture of O/S as supplied by JVM.
  *
  * @return (String) eg, "sun4"
  ***************************************************************************/

 public String getArchitecture() { return arch; }
  
  
  /**************************************************************************
  * Return whether the currently running O/S is any AIX.
  *
  * @return (boolean) eg, true
  ***************************************************************************/
  public boolean isAIX() { return aix; }

  public boolean isAIX4() { return aix4; }

  public boolean isAIX5() { return aix5; }

  public boolean isAIX6() { return aix6; }

  public boolean isAIX7() { return aix7; }

  public boolean isAIX8() { return aix8; }

  public boolean isSolaris() { return solaris; }

  public boolean isSolaris7() { return solaris7; }

  public boolean isSolaris8() { return solaris8; }

  public boolean isSolaris9() { return solaris9; }

  public boolean isSolaris10() { return solaris10; }

  public boolean isSolaris11() { return solaris11; }

  public boolean isSolaris12() { return solaris12; }
  
  /**
   * True for Solaris 5.11 through 5.14 only. A later release matches none of these flags and gives
   * false.
   */
  public boolean isSolaris11_higher() { return (solaris11 || solaris12 || solaris13 || solaris14); }

  public boolean isHPUX() { return hpux; }

  public boolean isLinux() { return linux; }

  public boolean isLinuxRedhat() { return linuxRedhat; }

  public boolean isLinuxTurbo() { return linuxTurbo; }

  public boolean isLinuxSuSE() { return linuxSuSE; }

  public boolean isLinuxSLES() { return linuxSLES; }

  public boolean isWindows() { return windows; }

  public boolean isWindowsNT() { return windowsNT; }

  public boolean isWindows2000() { return windows2000; }

  public boolean isWindowsXP() { return windowsXP; }

  public boolean isWindows2003() { return windows2003; }

  public boolean isWindows2008() { return windows2008; }

  public boolean isWindows7() { return windows7; }

  public boolean isWindows2012() { return windows2012; }
  
  public boolean isx86() { return x86; }

  public boolean isia64() { return ia64; }

  public boolean isamd64() { return amd64; }

  public boolean isSparc() { return sparc; }

  public boolean isSparcv9() { return sparcv9; }
  
  public boolean isPPC() { return ppc; }
  
  public boolean isPPCle() { return ppcle; }
  
}
