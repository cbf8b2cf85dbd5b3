// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.util;

import gw.i18n.DateTimeFormat;

import java.text.DateFormat;
import java.util.Date;

/** Formats dates and times for the default locale, by the name of a {@link DateTimeFormat}. */
public class StringUtil {
  public static String formatDate(Date date, String formatName) {
    return DateFormat.getDateInstance(DateTimeFormat.valueOf(formatName).getStyle()).format(date);
  }

  public static String formatTime(Date date, String formatName) {
    return DateFormat.getTimeInstance(DateTimeFormat.valueOf(formatName).getStyle()).format(date);
  }
}
