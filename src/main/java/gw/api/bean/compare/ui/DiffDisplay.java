package gw.api.bean.compare.ui;

import gw.lang.PublishInGosu;

/**
 * A UI-friendly representation of an entity change. DiffDisplay objects provide flexible, readable output of
 * changes, providing both a human-readable summary as well as indicating the type of change via the {@link DiffDisplay.Type}
 * enumeration.
 */
@PublishInGosu
public interface DiffDisplay {
  /**
   * Kind of change. Property displays here only yield CHANGED or UNCHANGED; entity displays report
   * whatever type they were constructed with.
   */
  @PublishInGosu
  public static enum Type {
    ADDED,
    MOVED_TO,
    REMOVED,
    MOVED_FROM,
    CHANGED,
    UNCHANGED
  }

  /**
   * Returns a human-readable label for this diff entry.
   *
   * @return A human-readable label for this diff entry
   */
  public String getLabel();

  /**
   * Returns a human-readable string representation of the old value for the changed entity, if it makes sense to
   * do so. Returns the empty string otherwise.
   *
   * @return A human-readable string representation of the old value for the changed entity, or the empty string if it does not make sense to present one.
   */
  public String getOldValue();

  /**
   * Returns a human-readable string representation of the new value for the changed entity, if it makes sense to
   * do so. Returns the empty string otherwise.
   *
   * @return A human-readable string representation of the new value for the changed entity, or the empty string if it does not make sense to present one.
   */
  public String getNewValue();

  /**
   * Returns the kind of change represented by the diff.
   *
   * @return The kind of change represented by this diff
   */
  public Type getType();
}
