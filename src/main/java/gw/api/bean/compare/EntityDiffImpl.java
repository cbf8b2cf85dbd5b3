/*
 * Pairs two versions of an entity and compares them property by property. The pair comes from a
 * match, or has one side null in the add-only or remove-only case. getPropertyDifferences builds a
 * new PropertyDiffImpl for each data property of the entity type that is not in the ignore set,
 * and reads each side through the property accessor. hasChanges rebuilds that set and stops at the
 * first property that changed.
 */
package gw.api.bean.compare;

import com.google.common.collect.Sets;

import gw.api.reflect.PropertyExtractor;
import gw.entity.IEntityType;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.Bean;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;
import java.util.Set;

/**
 * This class is used to enumerate the differences between two versions of an entity.
 * The implementation for the getPropertyDifferences() method is found here and is generic enough to apply
 * to any entity type.
 */
public class EntityDiffImpl <T extends KeyableBean> extends DiffImpl<T> implements EntityDiff<T> {

  private IEntityType entityType;

  /**
   * The following properties of the entity being compared will be ignored when compiling the differences.
   */
  private final Set<IPropertyInfo> _entityPropertiesToIgnore;

  public EntityDiffImpl(EntityMatch<T> match, Set<IPropertyInfo> entityPropertiesToIgnore) {
    // Takes the entity type from the source, so the match's source must be non-null here.
    this(match.getSource(), match.getCompare(), match.getSource().getIntrinsicType(), entityPropertiesToIgnore);
  }

  public static <K extends KeyableBean> EntityDiff<K> createAddOnly(K compare, Set<IPropertyInfo> entityPropertiesToIgnore) {
    return new EntityDiffImpl<K>(null, compare, compare.getIntrinsicType(), entityPropertiesToIgnore);
  }

  public static <K extends KeyableBean> EntityDiff<K> createRemoveOnly(K source, Set<IPropertyInfo> entityPropertiesToIgnore) {
    return new EntityDiffImpl<K>(source, null, source.getIntrinsicType(), entityPropertiesToIgnore);
  }

  private EntityDiffImpl(T source, T compare, IEntityType entityType, Set<IPropertyInfo> entityPropertiesToIgnore) {
    super(source, compare);
    this.entityType = entityType;
    _entityPropertiesToIgnore = entityPropertiesToIgnore;
  }

  @Override
  public Set<PropertyDiff> getPropertyDifferences() {
    // Rebuilt on every call. Each diff is compared by property and both values, so diffs for
    // different properties never merge in the set.
    Set<PropertyDiff> diffs = Sets.newHashSet();
    PropertyExtractor extractor = new PropertyExtractor(getEntityType());
    Collection<IPropertyInfo> properties = extractor.getDataProperties();
    for (IPropertyInfo entityPropertyInfo : properties) {
      // The ignore set is read on every call without a null check, so it must not be null; pass an
      // empty set to compare every data property.
      if (!_entityPropertiesToIgnore.contains(entityPropertyInfo)) {
        diffs.add(
            new PropertyDiffImpl(entityPropertyInfo,
                handleField(entityPropertyInfo,getSourceValue()),
                handleField(entityPropertyInfo,getCompareValue())));
      }
    }
    return diffs;
  }

  @Override
  public IEntityType getEntityType() {
    return entityType;
  }

  private Object handleField(IPropertyInfo prop, Bean bean) {
    // A missing side gives null for every property, so for an added entity each non-null compare
    // value shows as a change.
    return (bean == null) ? null : prop.getAccessor().getValue(bean);
  }

  @Override
  public boolean isAdded() {
    // Example: createAddOnly sets source to null and compare to the entity, so isAdded is true and
    // isRemoved is false.
    return hasCompare() && !hasSource();
  }

  @Override
  public boolean hasChanges() {
    for(PropertyDiff diff:getPropertyDifferences()) {
      if(diff.hasChanges()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isRemoved() {
    return hasSource() && !hasCompare();
  }

  @Override
  public String toString() {
    return String.format("[%s]: %s", entityType.getRelativeName(), super.toString());
  }

}
