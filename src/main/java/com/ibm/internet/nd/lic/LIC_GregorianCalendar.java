package com.ibm.internet.nd.lic;

import java.util.GregorianCalendar;

/**
 * A GregorianCalendar whose time in milliseconds can be read and set by the
 * license classes (the base class keeps those accessors protected).
 */
public class LIC_GregorianCalendar extends GregorianCalendar {

   // now, in the default time zone
   public LIC_GregorianCalendar() {
      super();
   }

   // month is 0-based, as in Calendar
   public LIC_GregorianCalendar(int year, int month, int date) {
      super(year, month, date);
   }

   public long LICgetTimeInMillis() {
      return getTimeInMillis();
   }

   public void LICsetTimeInMillis(long millis) {
      setTimeInMillis(millis);
   }
}
