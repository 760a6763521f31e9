package com.ibm.internet.nd.framework;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A document which only accepts integer characters.  If a specified
 * minimum and maximum range has been specified, only values which fall
 * into this range are accepted.
 */
public class FWK_PortFilterDocument extends PlainDocument {

	private static final int MIN_PORT = 0;
	private static final int MAX_PORT = 65535;

	protected int minPort;
	protected int maxPort;

	/**
	 * Construct the document with the default port range.
	 */
	public FWK_PortFilterDocument() {
		this(MIN_PORT,MAX_PORT);
	}

	/**
	 * Construct the document with specified minimum
	 * and maximum range of allowable integers.
	 * @param min the lowest value allowed
	 * @param max the highest value allowed
	 */
	public FWK_PortFilterDocument(int min,int max) {
		super();

		// An inverted range is rejected with an IllegalArgumentException that names both bounds;
		// equal bounds are allowed.
		if(max < min)  {
			minPort = MIN_PORT;
			maxPort = MAX_PORT;

			StringBuffer sb = new StringBuffer();
			sb.append("maximum (");
			sb.append(max);
			sb.append(") can't be less than minimum (");
			sb.append(min);
			sb.append(")");
			throw new IllegalArgumentException(sb.toString());
		}

		minPort = min;
		maxPort = max;
	}

	/**
	 * Overrides from <code>PlainDocument</code> to filter out
	 * any non-numeric characters and to filter out all values
	 * that fall outside the acceptable range specified by
	 * the constructor.
	 * @param offset See javax.swing.text.PlainDocument
	 * @param str See javax.swing.text.PlainDocument
	 * @param a See javax.swing.text.PlainDocument
	 */
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		// Only digits are kept. Each non-digit beeps, but the remaining digits are still inserted,
		// so typing "8a0" inserts "80" with one beep.
		StringBuffer digits = new StringBuffer(str.length());

		// First filter out only digits.
		char[] source = str.toCharArray();
		for(int i=0;i<source.length;i++) {
			if(Character.isDigit(source[i])) {
				digits.append(source[i]);
			}
			else {
				FWK_Framework.beep();
			}
		}

		// If remaining digits are outside range of acceptable values,
		// abort the insert operation
		StringBuffer test = new StringBuffer(super.getText(0,super.getLength()));
		// The range test runs on the whole resulting text, not on the inserted piece alone. For
		// example, with "80" present, inserting "8" at offset 2 tests 808.
		test.insert(offset, digits.toString());

		try {
			// If the result is empty or too large for an int, a NumberFormatException is thrown
			// and the insert is refused. Leading zeros are accepted: "007" parses as 7.
			int testInt = Integer.parseInt(test.toString());

	  		// Both bounds are inclusive.
	  		if(testInt >= minPort && testInt <= maxPort) {
	  			super.insertString(offset,digits.toString(),a);
	  		}
	  		else {
	  			FWK_Framework.beep();
	  		}
		} catch(NumberFormatException nfe) {
			FWK_Framework.beep();
		}
	}
}
