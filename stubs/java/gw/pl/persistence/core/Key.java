// Stand-in for the host platform (not the real host code): written here from the library's callers.
package gw.pl.persistence.core;

/** The id of a bean: temporary (negative) while new, permanent once committed. */
public final class Key {
  private final long _value;

  public Key(long value) {
    _value = value;
  }

  public long getValue() {
    return _value;
  }

  public boolean isTemporary() {
    return _value < 0;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Key && ((Key) o)._value == _value;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(_value);
  }

  @Override
  public String toString() {
    return String.valueOf(_value);
  }
}
