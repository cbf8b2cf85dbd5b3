// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.logging;

import org.slf4j.LoggerFactory;

/** A category logger that writes through SLF4J. */
public class Logger {
  private final org.slf4j.Logger _delegate;

  public Logger(String category) {
    _delegate = LoggerFactory.getLogger(category);
  }

  public boolean isDebugEnabled() {
    return _delegate.isDebugEnabled();
  }

  public void debug(String message) {
    _delegate.debug(message);
  }
}
