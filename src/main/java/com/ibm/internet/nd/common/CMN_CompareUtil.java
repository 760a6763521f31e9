package com.ibm.internet.nd.common;

/*! \class CMN_CompareUtil
 *  \brief Implement a compare pattern
*/
public class CMN_CompareUtil {
    //!> static const for compare case insensitive
    public final static boolean CASE_IGNORE = false;

    //!> static const for compare case exact
    public final static boolean CASE_EXACT = true;

    //!> Header pattern object
    private CMN_CompareUtilPattern _pattern = null;

    // Create a compare object for the given pattern
    public CMN_CompareUtil(String pattern)
    {
        super();
        // Every method treats a null _pattern as no pattern. pattern() then gives null, contains
        // gives false and getDetails gives 0.
        setPattern(pattern);
    }

    //! \brief return pattern created
    public String pattern()
    {
        if (_pattern != null) {
            return _pattern.pattern();
        }
        return null;
    }

    //!\brief call the contain function with case exact to false
    //!\see contain(String buffer, boolean case);
    public boolean contains(String buffer)
    {
        // Passing false is the same as CASE_IGNORE.
        return contains(buffer, false);
    }

    //!\brief check if the buffer parameter contain the patterns
    //!\param buffer to search the patterns
    //!\param compareCase CASE_EXACT or CASE_IGNORE
    //!\return true if the buffer passed contain a pattern false other way
    public boolean contains(String buffer, boolean compareCase)
    {
        if (_pattern != null) {
            // The caller's compareCase is forwarded to the pattern match.
            return _pattern.contains(buffer, compareCase);
        }
        return false;
    }

    //! \brief Set the pattern to store
    public void setPattern(String strPattern)
    {
        _pattern = CMN_CompareUtilPattern.parsePattern(strPattern);
    }

    //!
    //! \brief get the pattern details
    //! \return details if a pattern was created, 0 otherwise
    //!
    public int getDetails()
    {
        if (_pattern != null) {
            return _pattern.getDetails();
        }
        return 0;
    }

    //!
    //! \brief Integer compare without a pattern sintax
    //! \param leftop left operator (generally the input parameter)
    //! \param op operator could be = < <= > >= or !=
    //! \param rightop right operator (generally the establish patameter)
    //! \return the compare result of the integer comare bt leftop op rightop
    //!
    public static boolean integerCompare(
                 int     leftop,
                 String  op,
                 int     rightop)
    {
        // op must match exactly: "=" and "==" both mean equality. For example, (3, "<=", 5) gives
        // true, while (3, "=<", 5) or " <=" gives false. A null op throws NullPointerException.
        boolean result = false;
        if (op.equals("=")  || op.equals("==")) {
            result = ( leftop == rightop);
        } else if (op.equals("<" )) {
            result = ( leftop < rightop );
        } else if (op.equals("<=")) {
            result = ( leftop <= rightop );
        } else if (op.equals(">" )) {
            result = ( leftop > rightop );
        } else if (op.equals(">=")) {
            result = ( leftop >= rightop );
        } else if (op.equals("!=")) {
            result = ( leftop != rightop );
        } else {
            result = false;             
        }                               
        return result;
    }
}
