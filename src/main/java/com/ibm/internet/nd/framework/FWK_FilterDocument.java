package com.ibm.internet.nd.framework;

import java.util.Arrays;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/******************************************************************************\
 *
 * This class is used for filtering the input characters of a JTextField.
 * The strategy is using a javax.swing.text.PlainDocument and overriding
 * the insertString() method.
 *
\******************************************************************************/

public
class FWK_FilterDocument extends PlainDocument
{
  /**************************************************************************\
   * Class Variables
  \**************************************************************************/
  protected char[] validChars;
  /**
   * -1 means no cap, and any other value caps the whole document. With a cap of 5, a document of 3
   * chars and an insert of "abcd", only "ab" is kept, with no beep.
   */
  protected int validLength;

  /**************************************************************************\
   * Constructors
  \**************************************************************************/
  /****************************************************\
   * Default Constructor.  If this constructor is used,
   * no filtering will be done and the maximum length
   * of inserts will be limited only by the memory
   * constraints of the system.
  \****************************************************/
  public FWK_FilterDocument()
    { this((String)null, -1); }

  /****************************************************\
   * Filter String Constructor. 
   *
   * @param   filter    A String containing the characters
   *                    that will be used to filter insertions;
   *                    if null, then no filtering will be done.
  \****************************************************/
  public FWK_FilterDocument(String filter)
    { this(filter, -1); }

  /****************************************************\
   * Maximum Length Constructor. 
   *
   * @param   validLength The maximum number of characters
   *                      this document should contain.  If
   *                      set to -1, no limit exists.
  \****************************************************/
  public FWK_FilterDocument(int validLength)
    { this((String)null, validLength); }

  /****************************************************\
   * Filter Array and Maximum Length Constructor. 
   *
   * @param   filter      A String containing the
   *                      characters that will be used
   *                      to filter insertions; if null,
   *                      then no filtering will be done.
   * @param   validLength The maximum number of characters
   *                      this document should contain.
   *                      If set to -1, no limit exists.
  \****************************************************/
  public FWK_FilterDocument(String filter, int validLength)
  {
    setFilter(filter);
    this.validLength = validLength;
  }

  /**************************************************************************\
   * Public Methods
  \**************************************************************************/
  /**
   * Returns the filter that is currently being used
   * to validate insertions into this document.
  \****************************************************/
  public String getFilter()
    { return (null == validChars) ? null : new String(validChars); }

  /**
   * Returns a reference to the char[] that is currently
   * being used to filter insertions into the document.
  \****************************************************/
  public char[] getFilterArray()
    { return validChars; }

  /**
   * Sets the filter used to validate the insertions into
   * this document.
   *
   * @param   filter   The String of chars that describe characters
   *                   that should be accepted for insertion; if
   *                   null, no filtering will be done.
  \****************************************************/
  public void setFilter(String filter)
  {
    // Sorted because Arrays.binarySearch needs a sorted array, and duplicates do no harm. An empty
    // filter gives an empty array that rejects every character, unlike null, which accepts all.
    validChars = (null == filter) ? null : filter.toCharArray();
    if (null != validChars)
      Arrays.sort(validChars);
  }

  /**************************************************************************\
   * PlainDocument Methods
  \**************************************************************************/
  /****************************************************\
   * The overridden method:
   * <ol>
   *   <li>filters the content of the given str
   *       argument based on validation array
   *       provided at construction time;</li>
   *   <li>constrains the length of the resulting
   *       document to the value specified at construction
   *       time; and </li>
   *   <li>calls the parent method to actually
   *       insert the String into the document.</li>
   * </ol>
   *
   * @param   offset      The location within the document
   *                      where the insertion should occur.
   * @param   origStr     The string that should be inserted
   *                      into the document.
   * @param   origAttrs   The attributes of the characters
   *                      being inserted.
   * @exception BadLocationException is thrown is the offset
   *            is invalid for this text area.
  \****************************************************/
  public void insertString(int offset, String origStr, AttributeSet origAttrs)
    throws BadLocationException
  {
    // Filter the String one character at a time.
    StringBuffer buf = new StringBuffer(origStr.length());
    char[] origChars = origStr.toCharArray();
    // Filtering runs before the length cap, so rejected characters never use up the remaining
    // room.
    if (null != validChars)
    {
      for (int j=0; j<origChars.length; j++)
      {
        // binarySearch returns a negative value when the character is absent. Each rejected
        // character beeps on its own, so pasting "a1b2" into a digits-only field beeps twice.
        if (Arrays.binarySearch(validChars, origChars[j]) > -1)
          buf.append(origChars[j]);
        else
          FWK_Framework.beep();
      }
    }
    else
      buf.append(origStr);

    // Constrain the value of the String.
    if (validLength != -1)
      super.insertString(offset,
        buf.substring(0, Math.min(validLength - getLength(), buf.length())),
        origAttrs);
    else
      super.insertString(offset, buf.toString(), origAttrs);
  }
}
