// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.i18n;

import java.text.DateFormat;

/** Named date and time format lengths. */
public enum DateTimeFormat {
  MEDIUM(DateFormat.MEDIUM);

  private final int _style;

  DateTimeFormat(int style) {
    _style = style;
  }

  public int getStyle() {
    return _style;
  }
}
