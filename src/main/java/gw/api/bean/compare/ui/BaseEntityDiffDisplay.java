package gw.api.bean.compare.ui;

import com.google.common.base.Preconditions;

import gw.api.bean.compare.EntityDiff;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * Entity-level display whose type is whatever the caller passed in, not derived from the diff.
 * Unlike EntityDiffDisplay it keeps no children.
 */
public abstract class BaseEntityDiffDisplay<T extends KeyableBean> implements DiffDisplay {
  private DiffDisplay.Type _diffType;
  private final EntityDiff<T> _diff;

  public BaseEntityDiffDisplay(EntityDiff<T> diff, Type diffType) {
    // Only the diff is null-checked. diffType is stored as given and returned unchanged by
    // getType.
    _diffType = diffType;
    _diff = Preconditions.checkNotNull(diff, "diff cannot be null");
  }

  public EntityDiff<T> getDiff() {
    return _diff;
  }

  /**
   * Uses the display name provided by the diff's entity type and an appropriate value to display pulled from the diff,
   * formatted as "entityTypeName:valueAsString". The value displayed will be the source value if there is one,
   * otherwise the compare value, or an empty string if neither is present. The {@link #getEntityName(KeyableBean)}
   * method is used to convert the entity into a string for display.
   *
   * @return Label derived from display name of entity type and a display name (as derived by a call to
   *         {@link #getEntityName(KeyableBean)}) of an appropriate value to display.
   */
  @Override
  public String getLabel() {
    String entityName = _diff.getEntityType().getDisplayName();
    // The source value takes precedence. The compare value is used only when the source is null,
    // such as an entity present on the compare side alone.
    T valueToDisplay = _diff.getSourceValue() != null ? _diff.getSourceValue() : _diff.getCompareValue();
    String valueAsString = valueToDisplay != null ? getEntityName(valueToDisplay) : "";

    // With an entity type named "Policy" and neither value present, the label is "Policy:".
    return entityName + ":" + valueAsString;
  }

  /**
   * Called by {@link #getLabel()} to get the text to display for the entity. It is invoked on the source value of the
   * diff if there is one, or the changed value if there is no source. This method defaults to an implementation that
   * simply calls {@link KeyableBean#getDisplayName()}, but subclasses may wish to override this behavior.
   *
   * @param bean The entity instance to get a name for
   * @return The name for the expected bean
   */
  protected String getEntityName(T bean) {
    return bean.getDisplayName();
  }

  /**
   * Returns an empty string, since for a diff at the entity level, there is little generic that can be displayed as
   * an "old" value for the entity.
   *
   * @return The empty string
   */
  @Override
  public String getOldValue() {
    return "";
  }

  /**
   * Returns an empty string, since for a diff at the entity level, there is little generic that can be displayed as
   * a "new" value for the entity.
   *
   * @return The empty string
   */
  @Override
  public String getNewValue() {
    return "";
  }

  @Override
  public Type getType() {
    return _diffType;
  }
}
