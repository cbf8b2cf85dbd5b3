package gw.api.bean.compare.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import gw.api.bean.compare.EntityDiff;
import gw.entity.IEntityType;
import gw.lang.reflect.ReflectUtil;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Map;

/**
 * Provides a mechanism to create and display diffs for entities. Users of this class may register a class to use
 * when creating a {@link DiffDisplay} object for an entity. The DiffDisplay classes provided must extend {@link DiffDisplay}, and
 * must provide a 2-argument constructor.
 */
public class DiffDisplayFactory {
  /**
   * Copied so later changes to the caller's map have no effect. ImmutableMap.copyOf rejects null
   * keys and values.
   */
  private final ImmutableMap<IEntityType, Class<? extends DiffDisplay>> _diffDisplayTypesByEntityType;

  public DiffDisplayFactory(Map<IEntityType, Class<? extends DiffDisplay>> diffDisplayTypesByEntityType){
    _diffDisplayTypesByEntityType = ImmutableMap.copyOf(diffDisplayTypesByEntityType);
  }

  /**
   * Creates a DiffDisplay for the expected entity diff.
   *
   * @param diff The diff to create a display for
   * @param diffType The type of difference represented by the diff
   * @param <T> The type of entity that the diff represents
   * @return A DiffDisplay object representing the EntityDiff.
   */
  public <T extends KeyableBean> DiffDisplay createDiffDisplayForDiff(EntityDiff<T> diff, DiffDisplay.Type diffType) {
    // Lookup starts at the diff's own entity type and climbs supertypes, so the nearest registered
    // ancestor wins over more general registrations.
    IEntityType entityType = Preconditions.checkNotNull(diff, "diff must not be null").getEntityType();
    Class<? extends DiffDisplay> diffDisplayType = null;

    //go up the type hierarchy until you either find an entity that has a registered diff display or you reach the top
    while (true){
      diffDisplayType = _diffDisplayTypesByEntityType.get(entityType);
      // Stops once the supertype is not an IEntityType, including when it is null, because only
      // entity types can be keys.
      if (diffDisplayType != null || !(entityType.getSupertype() instanceof IEntityType)) {
        break;
      }

      entityType = (IEntityType)entityType.getSupertype();
    }

    if (diffDisplayType != null){
      return createCustomDiffDisplay(diffDisplayType, diff, diffType);
    }
    else {
      return createDefaultEntityDiffDisplay(diff, diffType);
    }
  }

  private <T extends KeyableBean> DiffDisplay createDefaultEntityDiffDisplay(EntityDiff<T> diff, DiffDisplay.Type diffType) {
    // A registration under KeyableBean's type acts as the global default. Without one, a plain
    // EntityDiffDisplay is built.
    Class<? extends DiffDisplay> defaultDiffDisplayType = _diffDisplayTypesByEntityType.get(TypeSystem.get(KeyableBean.class));
    if (defaultDiffDisplayType != null){
      return createCustomDiffDisplay(defaultDiffDisplayType, diff, diffType);
    }
    else {
      return new EntityDiffDisplay<>(diff, diffType);
    }
  }

  @SuppressWarnings("unchecked")
  private DiffDisplay createCustomDiffDisplay(Class<? extends DiffDisplay> diffDisplayType, EntityDiff diff, DiffDisplay.Type diffType) {
    try {
      return (DiffDisplay) ReflectUtil.construct(diffDisplayType.getName(), new Object[]{diff, diffType});
    } catch (Exception e) {
      throw new IllegalStateException("Could not access or invoke a single argument constructor for DiffDisplay type " + diffDisplayType + " (is it missing, private or protected?)", e);
    }
  }
}
