/*
 * Holds a source and compare value for subclasses, reports neither added nor removed by default,
 * and leaves hasChanges to them; a side counts as present only when it is non-null.
 */
package gw.api.bean.compare;

public abstract class DiffImpl <T> implements Diff <T> {

  private T sourceValue;
  private T compareValue;

  public DiffImpl(T source, T compare) {
    sourceValue = source;
    compareValue = compare;
  }

  public boolean isAdded() {
    return false;
  }

  public boolean isRemoved() {
    return false;
  }

  public T getSourceValue() {
    return sourceValue;
  }

  public boolean hasSource() {
    return sourceValue != null;
  }

  public T getCompareValue() {
    return compareValue;
  }

  public boolean hasCompare() {
    return compareValue != null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Requires the exact same class, so a subclass instance never equals a parent-class diff, even
    // when it holds the same values.
    if (o == null || getClass() != o.getClass()) return false;

    DiffImpl diff = (DiffImpl) o;

    if (compareValue != null ? !compareValue.equals(diff.compareValue) : diff.compareValue != null) return false;
    if (sourceValue != null ? !sourceValue.equals(diff.sourceValue) : diff.sourceValue != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    // Combines both values with the usual 31 multiplier, and a null value adds 0, which matches
    // how equals treats nulls.
    int result = sourceValue != null ? sourceValue.hashCode() : 0;
    result = 31 * result + (compareValue != null ? compareValue.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return String.format("source=%s | compare=%s", sourceValue, compareValue);
  }
}
