/*
 * Works out which language subdirectory to use under a root directory, from the JVM default
 * locale, the "os.name" property and, for Japanese and Chinese, the "ND_LOCALE" system property or
 * the locale variant. _getLangCodePage reduces these inputs to one of the NLS_* integer codes and
 * stores the OS name in the static NLS_OS field as it goes. getDirectory calls it first and then
 * maps the code, together with NLS_OS, to a directory name: a "wizard" request gives a name with a
 * trailing slash, and any other request gives a help name without one. Every step can write a
 * debug line through FWK_Debug while CodeInvocation is true.
 */
package com.ibm.internet.nd.framework;

import java.util.Locale;

/**
 * Determine the NLS lang directory within the root directory.
 *
 * The directory depends on the language, the code page and the OS.
 */
public class FWK_NLS_DIR
  {
  String COPYRIGHT =
    "(C) Copyright IBM Corporation 2001, All Rights Reserved.\n";

  /**
   * Gates every FWK_Debug.print call in this class; it starts true, so the debug lines are written
   * unless other code clears it.
   */
  static boolean CodeInvocation = true;

  // constants
  static final int NLS_DEFAULT               = 0;
  /**
   * Integer codes returned by _getLangCodePage and switched on by getDirectory; NLS_DEFAULT (0)
   * means no language was recognized.
   */
  static final int NLS_GERMAN                = 1;
  static final int NLS_ENGLISH               = 2;
  static final int NLS_SPANISH               = 3;
  static final int NLS_FRENCH                = 4;
  static final int NLS_ITALIAN               = 5;
  static final int NLS_JAPANESE_SJIS         = 6;
  static final int NLS_JAPANESE_EUC          = 7;
  static final int NLS_KOREAN                = 8;
  static final int NLS_BRAZILIAN_PORTUGUESE  = 9;
  static final int NLS_TRAD_CHINESE_BIG_5    = 10;
  static final int NLS_TRAD_CHINESE_EUC      = 11;
  static final int NLS_SIMPLIFIED_CHINESE    = 12;
  static final int NLS_SIMPLIFIED_CHINESE_UTF_8 = 13;

  /**
   * Set on each _getLangCodePage call and read afterwards by getDirectory, so getDirectory only
   * sees a current value because it calls _getLangCodePage before its switches.
   */
  static String NLS_OS;

  /**
   * Lazily cached Class object that is passed as the source argument of every debug print; the
   * first print loads it through classForName and later prints reuse it.
   */
  static Class frameworkClass;

  /**
   * Method to determine the Language code.
   *@return the NLS code page identifier for the default locale.
   */
  static int _getLangCodePage()
    {
    // Any language whose first letter is not handled below leaves this as NLS_DEFAULT.
    int iLangCodePage = NLS_DEFAULT;
    // fetch the locale and OS from the Java VM property settings
    Locale locale = Locale.getDefault();
    // Only the first letter of the lower-cased code is tested, plus the second letter for 'e':
    // "en" gives NLS_ENGLISH, while "es" or any other 'e' language gives NLS_SPANISH.
    String sLanguage = locale.getLanguage().toLowerCase();
    NLS_OS = System.getProperty("os.name");
    // switch on the first letter of the language code for recognized languages
    if (CodeInvocation)
      {
      // The conditional expression assigns frameworkClass on first use, so the cache is filled
      // inside the argument list of the print itself.
      FWK_Debug.print((null == frameworkClass)
          ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
          : frameworkClass, "Locale = ", locale.toString() );
      FWK_Debug.print((null == frameworkClass)
          ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
          : frameworkClass, "Language = ", sLanguage );
      FWK_Debug.print((null == frameworkClass)
          ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
          : frameworkClass, "OS = ", NLS_OS );
      }
    if (null != sLanguage)
      {
      // switch on language codes, default is NLS_DEFAULT
      switch (sLanguage.charAt(0))
        {
        case 'd':
          {
          // German
          iLangCodePage = NLS_GERMAN;
          break;
          } // End German
        case 'e':
          {
          // English or Spanish
          if ('n' == sLanguage.charAt(1))
            {
            // English
            iLangCodePage = NLS_ENGLISH;
            }
          else
            {
            // Spanish
            iLangCodePage = NLS_SPANISH;
            } // End Spanish
          break;
          } // End English or Spanish
        case 'f':
          {
          // French
          iLangCodePage = NLS_FRENCH;
          break;
          } // End French
        case 'i':
          {
          // Italian
          iLangCodePage = NLS_ITALIAN;
          break;
          } // End Italian
        // On every OS branch Japanese starts as NLS_JAPANESE_EUC and switches to SJIS only when a
        // marker substring is found; here ND_LOCALE is lower-cased before the search for "pc".
        case 'j':
          {
          // Japanese: decide between SJIS and EUC depending on the OS
          if (NLS_OS.equals("Solaris") || NLS_OS.equals("SunOS"))
            {
            // Solaris...
            String ndLocale = System.getProperty("ND_LOCALE");
            if (null != ndLocale)
              ndLocale = ndLocale.toLowerCase();
            if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
              ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
              : frameworkClass, "Locale Property = ", ndLocale );
            iLangCodePage = NLS_JAPANESE_EUC;
            if (null != ndLocale && -1 != ndLocale.indexOf("pc"))
              iLangCodePage = NLS_JAPANESE_SJIS;
            }
          else
            {
            // On AIX ND_LOCALE is not lower-cased, so the "Ja" search is case-sensitive: "Ja_JP"
            // gives SJIS, "ja_JP" stays EUC.
            if (NLS_OS.equals("AIX"))
              {
              // AIX...
              String ndLocale = System.getProperty("ND_LOCALE");
              if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                                ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                                : frameworkClass, "Locale Property = ", ndLocale );
              iLangCodePage = NLS_JAPANESE_EUC;
              if (null != ndLocale && -1 != ndLocale.indexOf("Ja"))
                iLangCodePage = NLS_JAPANESE_SJIS;
              }
            else
              if (NLS_OS.equals("Linux"))
                {
                // Linux...
                String ndLocale = System.getProperty("ND_LOCALE");
                // On Linux ND_LOCALE is also not lower-cased, so only a lower-case "sjis" selects
                // SJIS.
                if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                  ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                  : frameworkClass, "Locale Property = ", ndLocale );
                iLangCodePage = NLS_JAPANESE_EUC;
                if (null != ndLocale && -1 != ndLocale.indexOf("sjis"))
                  iLangCodePage = NLS_JAPANESE_SJIS;
                }
              else
                {
                // NT...
                // fetch variant for the Japanese NLS code page identifier
                String sVariant = locale.getVariant().toLowerCase();
                // Any OS name other than Solaris, SunOS, AIX or Linux uses the locale variant
                // instead of ND_LOCALE; a variant containing "sj" or "pc" gives SJIS.
                if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                                  ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                                  : frameworkClass, "Variant = ", sVariant );
                iLangCodePage = NLS_JAPANESE_EUC;
                if (null != sVariant && (-1 != sVariant.indexOf("sj") || -1 != sVariant.indexOf("pc")))
                  iLangCodePage = NLS_JAPANESE_SJIS;
                }
              }
          break;
          } // End Japanese
        case 'k':
          {
          // Korean
          iLangCodePage = NLS_KOREAN;
          break;
          } // End Korean
        case 'p':
          {
          // Brazilian Portuguese
          iLangCodePage = NLS_BRAZILIAN_PORTUGUESE;
          break;
          } // End Brazilian Portuguese
        // A country code starting with "tw" selects Traditional Chinese; any other country,
        // including an empty one, falls to Simplified Chinese.
        case 'z':
          {
          // Simplified Chinese or Traditional Chinese, told apart by the country
          String sCountry = locale.getCountry().toLowerCase();
          if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                            ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                            : frameworkClass, "Country  = ", sCountry );
          if (null != sCountry && sCountry.startsWith("tw"))
            {
            // Traditional Chinese
            if (NLS_OS.equals("Solaris") || NLS_OS.equals("SunOS"))
              {
              // Solaris...
              String ndLocale = System.getProperty("ND_LOCALE");
              if (null != ndLocale)
                ndLocale = ndLocale.toLowerCase();
              if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                                ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                                : frameworkClass, "Locale Property = ", ndLocale );
              // On Solaris or SunOS the default is EUC; a "5" anywhere in the lower-cased
              // ND_LOCALE selects BIG_5.
              iLangCodePage = NLS_TRAD_CHINESE_EUC;
              if (null != ndLocale && -1 != ndLocale.indexOf("5"))
                iLangCodePage = NLS_TRAD_CHINESE_BIG_5;
              }
            else
              {
              if (NLS_OS.equals("AIX"))
                {
                // AIX...
                String ndLocale = System.getProperty("ND_LOCALE");
                if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                                  ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                                  : frameworkClass, "Locale Property = ", ndLocale );
                iLangCodePage = NLS_TRAD_CHINESE_EUC;
                // AIX compares the raw property, so only "Zh" with a capital Z selects BIG_5.
                if (null != ndLocale && -1 != ndLocale.indexOf("Zh"))
                  iLangCodePage = NLS_TRAD_CHINESE_BIG_5;
                }
                else
                  if (NLS_OS.equals("Linux"))
                    {
                    // Linux...
                    String ndLocale = System.getProperty("ND_LOCALE");
                    if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                                      ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                                      : frameworkClass, "Locale Property = ", ndLocale );
                    // On Linux the default is reversed: BIG_5 unless ND_LOCALE contains "euc".
                    iLangCodePage = NLS_TRAD_CHINESE_BIG_5;
                    if (null != ndLocale && -1 != ndLocale.indexOf("euc"))
                      iLangCodePage = NLS_TRAD_CHINESE_EUC;
                    }
                  else
                    {
                    // NT
                    iLangCodePage = NLS_TRAD_CHINESE_BIG_5;
                    // On the remaining OSes a locale variant containing "eu" switches the BIG_5
                    // default to EUC.
                    String sVariant = locale.getVariant().toLowerCase();
                    if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                                      ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                                      : frameworkClass, "Variant = ", sVariant );
                    if (null != sVariant && -1 != sVariant.indexOf("eu"))
                      iLangCodePage = NLS_TRAD_CHINESE_EUC;
                    }
                }
              }
          else
            {
            // Simplified Chinese
            iLangCodePage = NLS_SIMPLIFIED_CHINESE;
            // Simplified Chinese becomes UTF_8 only on Solaris, SunOS or Linux (lower-cased
            // ND_LOCALE containing "utf") or on AIX (raw ND_LOCALE containing "ZH"); every other
            // OS keeps the plain code.
            if ( (NLS_OS.equals("Solaris")
                  || NLS_OS.equals("SunOS")
                  || NLS_OS.equals("Linux")) )
              {
              // Solaris and Linux...
              String ndLocale = System.getProperty("ND_LOCALE");
              if (null != ndLocale)
                ndLocale = ndLocale.toLowerCase();
              if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                : frameworkClass, "Locale Property = ", ndLocale );
              if (null != ndLocale && -1 != ndLocale.indexOf("utf"))
                iLangCodePage = NLS_SIMPLIFIED_CHINESE_UTF_8;
              }
            else
              if (NLS_OS.equals("AIX"))
                {
                // AIX...
                String ndLocale = System.getProperty("ND_LOCALE");
                if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
                    ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
                    : frameworkClass, "Locale Property = ", ndLocale );
                if (null != ndLocale && -1 != ndLocale.indexOf("ZH"))
                  iLangCodePage = NLS_SIMPLIFIED_CHINESE_UTF_8;
                }
            }
          break;
          } // End Simplified Chinese or Traditional Chinese
        default:
          {
          // iLangCodePage stays NLS_DEFAULT
          break;
          }
        }  // end switch on language codes
      } // end if clause for sLanguage != null
    if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
      ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
      : frameworkClass, "_getLangCodePage() returning ", String.valueOf(iLangCodePage));
    // The returned code always matches the last debug line written, and NLS_OS has been set for
    // the caller.
    return iLangCodePage;
    } // end _getLangCodePage()

  /**
   * Determine the proper NLS directory (based on the NLS value).
   *
   *@param sRootDir "wizard" for the wizard directory, anything else for
   *                the help directory.
   *@return the NLS directory name, or "" if none applies.
   */
  public static String getDirectory(String sRootDir)
    {
    // Must come before the switches below, because it also sets the NLS_OS field that they compare
    // against.
    int iLangCodePage = _getLangCodePage();
    String sNLSDirectory = "";
    // The match is exact and case-sensitive, so "Wizard" takes the help path; sRootDir must be
    // non-null.
    if (sRootDir.equals("wizard"))
      {
      if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
        ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
        : frameworkClass, "getting wizard directory");
      // Wizard names end in "/" or are empty; for example Japanese EUC on AIX gives "ja/", while
      // on any other OS it gives "".
      switch (iLangCodePage)
        {
        case NLS_JAPANESE_SJIS:
          {
          if (NLS_OS.equals("AIX"))
            {
            sNLSDirectory = "";
            }
          else
            {
            sNLSDirectory = "Ja_JP/";
            }
          break;
          }
        case NLS_JAPANESE_EUC:
          {
          if (NLS_OS.equals("AIX"))
            {
            sNLSDirectory = "ja/";
            }
          else
            {
            sNLSDirectory = "";
            }
          break;
          }
        case NLS_TRAD_CHINESE_EUC:
          {
          if (NLS_OS.equals("AIX"))
            {
            sNLSDirectory = "zh/";
            }
          else
            {
            sNLSDirectory = "zh_TW/";
            }
          break;
          }
        case NLS_TRAD_CHINESE_BIG_5:
          {
          if (NLS_OS.equals("AIX"))
            {
            sNLSDirectory = "";
            }
          else
            {
            sNLSDirectory = "Zh_TW/";
            }
          break;
          }
        case NLS_SIMPLIFIED_CHINESE_UTF_8:
          {
          // The trailing else belongs to the AIX test: Solaris, SunOS and Linux give "Zh_CN/", AIX
          // gives "ZH_CN/", and every other OS gives "".
          if (NLS_OS.equals("Solaris") || NLS_OS.equals("SunOS") || NLS_OS.equals("Linux"))
            sNLSDirectory = "Zh_CN/";
          else
            if (NLS_OS.equals("AIX"))
              sNLSDirectory = "ZH_CN/";
          else
            sNLSDirectory = "";
          break;
          }
        // German, English, Spanish, French, Italian, Korean, Brazilian Portuguese, plain
        // Simplified Chinese and NLS_DEFAULT all get no wizard directory.
        default:
          {
          sNLSDirectory = "";
          }
        }
      } // end if clause for wizard directory
    else
      {
      // Help names carry no trailing slash; German, Italian and French get a two-letter name on
      // "Windows 2000" or AIX and a language_COUNTRY name elsewhere, so French on Linux gives
      // "fr_FR".
      if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
        ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
        : frameworkClass, "getting help directory");
      // all other identifiers requests help directory
      switch (iLangCodePage)
        {
        case NLS_GERMAN:
          {
          // germany
          if (NLS_OS.equals("Windows 2000") || NLS_OS.equals("AIX"))
            sNLSDirectory += "de";
          else
            sNLSDirectory += "de_DE";
          break;
          } // end NLS_GERMAN
        case NLS_ITALIAN:
          {
          if (NLS_OS.equals("Windows 2000") || NLS_OS.equals("AIX"))
            sNLSDirectory += "it";
          else
            sNLSDirectory += "it_IT";
          break;
          } // end NLS_ITALIAN
        case NLS_ENGLISH:
          {
          // USA
          sNLSDirectory += "en_US";
          break;
          } // end NLS_ENGLISH
        case NLS_FRENCH:
          {
          if (NLS_OS.equals("Windows 2000") || NLS_OS.equals("AIX"))
            sNLSDirectory += "fr";
          else
            sNLSDirectory += "fr_FR";
          break;
          } // end NLS_FRENCH
        case NLS_SPANISH:
          {
          // spain
          sNLSDirectory += "es_ES";
          break;
          } // end NLS_SPANISH
        // Both Japanese encodings share one help directory, unlike the wizard case.
        case NLS_JAPANESE_SJIS:
        case NLS_JAPANESE_EUC:
          {
          // japan
          sNLSDirectory += "ja_JP";
          break;
          } // end NLS_JAPANESE_EUC, SJIS
        case NLS_BRAZILIAN_PORTUGUESE:
          {
          // Brazil
          sNLSDirectory += "pt_BR";
          break;
          } // end NLS_BRAZILIAN_PORTUGUESE
        case NLS_KOREAN:
          {
          // korea
          sNLSDirectory += "ko_KR";
          break;
          } // end NLS_KOREAN
        // BIG_5 differs from EUC only on AIX, where the first letter is capitalized ("Zh_TW").
        case NLS_TRAD_CHINESE_BIG_5:
          {
          // taiwan
          if (NLS_OS.equals("AIX"))
            sNLSDirectory += "Zh_TW";
          else
            sNLSDirectory += "zh_TW";
          break;
          } // end NLS_TRAD_CHINESE_BIG_5
        case NLS_TRAD_CHINESE_EUC:
          {
          sNLSDirectory += "zh_TW";
          break;
          } // end NLS_TRAD_CHINESE_EUC
        case NLS_SIMPLIFIED_CHINESE:
          {
          // peoples republic
          sNLSDirectory += "zh_CN";
          break;
          } // end NLS_SIMPLIFIED_CHINESE
        // NLS_DEFAULT and NLS_SIMPLIFIED_CHINESE_UTF_8 have no help case, so both return "".
        default:
          {
          break;
          }
        } // end switch on iLangCodePage values()
      } // end else clause for help directory
    // The angle brackets make an empty result visible in the debug output.
    if (CodeInvocation) FWK_Debug.print((null == frameworkClass)
        ? (frameworkClass = classForName("com.ibm.internet.nd.framework.FWK_NLS_DIR"))
        : frameworkClass,
      "sNLSDirectory = <" + sNLSDirectory + ">");
    return sNLSDirectory;
    } // end of getDirectory()


  /**
   * Test the class.
   *
   *@param args[0] the kind of directory requested; "wizard" if omitted.
   */
  public static void main(String args[])
    {
    // With no argument the wizard directory is printed; otherwise the first argument is passed
    // through unchanged, so any value but "wizard" prints the help directory.
    if (0 == args.length)
      System.out.println(getDirectory("wizard"));
    else
      System.out.println(getDirectory(args[0]));
    CodeInvocation = true;
    } // end main()

  /**
   * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lookup
   * can sit inside the conditional expressions used for the debug prints without a try block.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  } // end classForName()
  }
