package com.ibm.internet.nd.common;

import java.util.Vector;

/*! \class CMN_CompareUtilPattern
 *  \brief A parsed compare pattern for CMN_CompareUtil
 *
 *  The pattern is matched against the whole buffer. '*' stands for any run of characters
 *  (also none); every other character stands for itself. For example "*tp" matches "http" and
 *  "ftp", "/bozo/*" matches every path below /bozo/, and "*" matches everything.
*/
public class CMN_CompareUtilPattern {
    //!> details bit: the pattern starts with a wildcard
    public final static int WILD_START = 1;

    //!> details bit: the pattern ends with a wildcard
    public final static int WILD_END = 2;

    //!> details bit: the pattern holds a wildcard between two literal parts
    public final static int WILD_INNER = 4;

    //!> the pattern text as given
    private String _sPattern;

    //!> the literal parts between the wildcards, in order
    private Vector _vParts;

    //!> the details bits
    private int _iDetails;

    private CMN_CompareUtilPattern(String strPattern)
    {
        _sPattern = strPattern;
        _vParts = new Vector();
        _iDetails = 0;

        int iStart = 0;
        int iStar;
        while (-1 != (iStar = strPattern.indexOf('*', iStart))) {
            if (iStar > iStart) {
                _vParts.addElement(strPattern.substring(iStart, iStar));
            }
            iStart = iStar + 1;
        }
        if (iStart < strPattern.length()) {
            _vParts.addElement(strPattern.substring(iStart));
        }

        if (strPattern.startsWith("*")) {
            _iDetails |= WILD_START;
        }
        if (strPattern.endsWith("*")) {
            _iDetails |= WILD_END;
        }
        String sInner = strPattern.length() > 2 ? strPattern.substring(1, strPattern.length() - 1) : "";
        if (-1 != sInner.indexOf('*')) {
            _iDetails |= WILD_INNER;
        }
    }

    //! \brief parse a pattern
    //! \return the pattern, or null for a null or empty pattern string (no pattern)
    public static CMN_CompareUtilPattern parsePattern(String strPattern)
    {
        if ((null == strPattern) || (0 == strPattern.length())) {
            return null;
        }
        return new CMN_CompareUtilPattern(strPattern);
    }

    //! \brief return the pattern text
    public String pattern()
    {
        return _sPattern;
    }

    //! \brief return the details bits (WILD_START, WILD_END, WILD_INNER)
    public int getDetails()
    {
        return _iDetails;
    }

    //! \brief check if the buffer matches the pattern
    //! \param buffer the text to match; null never matches
    //! \param compareCase true to compare case exact, false to ignore case
    public boolean contains(String buffer, boolean compareCase)
    {
        if (null == buffer) {
            return false;
        }

        int iParts = _vParts.size();
        boolean bWildStart = (0 != (_iDetails & WILD_START));
        boolean bWildEnd = (0 != (_iDetails & WILD_END));

        // only wildcards
        if (0 == iParts) {
            return true;
        }

        int iPos = 0;
        int iFirst = 0;
        int iLast = iParts - 1;

        // the first part must stand at the start unless the pattern starts with a wildcard
        if (!bWildStart) {
            String sPart = (String) _vParts.elementAt(0);
            if (!buffer.regionMatches(!compareCase, 0, sPart, 0, sPart.length())) {
                return false;
            }
            iPos = sPart.length();
            iFirst = 1;
            // a pattern without any wildcard must match the whole buffer
            if (1 == iParts && !bWildEnd) {
                return iPos == buffer.length();
            }
        }

        // the last part must stand at the end unless the pattern ends with a wildcard
        int iEnd = buffer.length();
        if (!bWildEnd && iLast >= iFirst) {
            String sPart = (String) _vParts.elementAt(iLast);
            int iAt = buffer.length() - sPart.length();
            if (iAt < iPos || !buffer.regionMatches(!compareCase, iAt, sPart, 0, sPart.length())) {
                return false;
            }
            iEnd = iAt;
            iLast--;
        }

        // the inner parts in order, each as early as it can be found
        for (int i = iFirst; i <= iLast; i++) {
            String sPart = (String) _vParts.elementAt(i);
            int iAt = indexOf(buffer, sPart, iPos, iEnd, compareCase);
            if (-1 == iAt) {
                return false;
            }
            iPos = iAt + sPart.length();
        }
        return true;
    }

    private static int indexOf(String buffer, String sPart, int iFrom, int iEnd, boolean compareCase)
    {
        for (int i = iFrom; i + sPart.length() <= iEnd; i++) {
            if (buffer.regionMatches(!compareCase, i, sPart, 0, sPart.length())) {
                return i;
            }
        }
        return -1;
    }
}
