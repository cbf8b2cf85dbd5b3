// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.api.system;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The platform's logger categories. */
public class PLLoggerCategory {
  public static final Logger APPLICATION = LoggerFactory.getLogger("Application");
}
