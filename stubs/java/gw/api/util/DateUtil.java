// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.util;

import java.util.Calendar;
import java.util.Date;

/** Date helpers. */
public class DateUtil {
  /** @return the same day at midnight, in the default time zone */
  public static Date trimToMidnight(Date date) {
    Calendar cal = Calendar.getInstance();
    cal.setTime(date);
    cal.set(Calendar.HOUR_OF_DAY, 0);
    cal.set(Calendar.MINUTE, 0);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTime();
  }
}
