package gw.api.bean.compare.ui;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import gw.api.bean.compare.EntityDiff;
import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.List;

import javax.annotation.Nullable;

/**
 * A DiffDisplay object that encapsulates a contained EntityDiff.
 * <p />
 * This class tracks the hierarchy of DiffDisplays, so that multiple properties of an entity may be changed
 * and represented adequately.
 *
 * @param <T> The entity type that this is a difference of
 */
@PublishInGosu
public class EntityDiffDisplay<T extends KeyableBean> implements DiffDisplay, HierarchicalDiff<DiffDisplay> {
  /**
   * Entity-level display that also holds child displays, so several property changes can be shown
   * under one entity.
   */
  private final EntityDiff<T> _diff;
  private HierarchicalDiff<DiffDisplay> _hierarchy;
  private Type _diffType;

  public EntityDiffDisplay(EntityDiff<T> diff, DiffDisplay.Type diffType){
    // Only the diff is null-checked. diffType is returned by getType exactly as passed.
    _diffType = diffType;
    _diff = Preconditions.checkNotNull(diff, "diff cannot be null");

    // The predicate calls back into isChildVisible, so a subclass override applies. It runs on
    // each getVisibleChildren call, after construction, so subclass fields are already set.
    _hierarchy = new HierarchicalDiffDelegate<DiffDisplay>(new Predicate<DiffDisplay>() {
      @Override
      public boolean apply(@Nullable DiffDisplay input) {
        return isChildVisible(input);
      }
    });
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
   *   {@link #getEntityName(KeyableBean)}) of an appropriate value to display.
   */
  @Override
  public String getLabel() {
    String entityName = _diff.getEntityType().getDisplayName();
    // The source value takes precedence. The compare value is used only when the source is null.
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
   * Returns the empty string, since there is no generic old value for an entity.
   * @return The empty string
   */
  @Override
  public String getOldValue() {
    return "";
  }

  /**
   * Returns the empty string, since there is no generic new value for an entity.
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

  /**
   * A predicate checked to see if a given child should be included in {@link #getVisibleChildren()}. This defaults
   * to an implementation that always returns true, but subclasses may wish to override this behavior.
   * @param child The child to check for visibility
   * @return Whether the given child diff should be shown
   */
  protected boolean isChildVisible(DiffDisplay child) {
    return true;
  }

  @Override
  public void addChild(DiffDisplay child) {
    _hierarchy.addChild(child);
  }

  @Override
  public List<DiffDisplay> getAllChildren() {
    // Returns a snapshot. Children added afterwards do not appear in an already returned list.
    return _hierarchy.getAllChildren();
  }

  @Override
  public List<DiffDisplay> getVisibleChildren() {
    return _hierarchy.getVisibleChildren();
  }
}
