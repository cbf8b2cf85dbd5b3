package com.elnovio.commons.bean;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.elnovio.commons.bean.reflect.VirtualLinkProperty;

import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * Finder to specifically handle the case where the foreign key is virtual and the
 * ILinkPropertyInfo is under a feature.
 * For example, given a foreign key, {@literal EntityA.entityB} between two features
 * and an inverse array property {@literal EntityB[] all-EntityA}, executing an array query
 * has a different impact than executing {@literal EntityA.entityB==bean}.
 *
 * Prefer {@link FKLinkedBeanFinder} for retrieving linked instances when the foreign
 * key is actually explicitly declared.
 */
public class VirtualLinkedBeanFinder extends LinkedBeanFinder
{
  private VirtualLinkProperty _virtualLinkProperty;

  public VirtualLinkedBeanFinder(VirtualLinkProperty virtualLinkProperty)
  {
    _virtualLinkProperty = virtualLinkProperty;
  }

  /**
   * @return the type info for the property
   */
  private IEntityPropertyInfo getProperty()
  {
    return _virtualLinkProperty.getProperty();
  }

  @Override
  protected ILinkPropertyInfo getForeignKey()
  {
    // Queries and bundle scans use the link property associated with the virtual property.
    return _virtualLinkProperty.getAssociatedProperty();
  }

  @Override
  protected IEntityType getQueryType()
  {
    // The base query runs against the virtual property's target type.
    return _virtualLinkProperty.getTargetType();
  }

  @Override
  protected void validateMatchesProperty(KeyableBean target)
  {
    // The target must be of the type that owns the virtual property, not of the type the foreign
    // key points to.
    if (!getProperty().getOwnersType().isAssignableFrom(target.getIntrinsicType()))
    {
      throw new IllegalArgumentException(
          "Argument bean of type " + target.getIntrinsicType().getDisplayName() +
              " is not assignable from " + getProperty().getOwnersType().getDisplayName());
    }
  }

  @Override
  public Iterable<KeyableBean> getLinkedBeans(KeyableBean target, boolean includeRetired)
  {
    // For a new target, the property value is read straight off the bean instead of scanning the
    // bundle.
    if (target.isNew())
    {
      Object targetValue = getProperty().getAccessor().getValue(target);
      // A null value gives an empty list. An array value is wrapped without copying. Any other
      // value is taken as a single linked bean.
      return targetValue == null ? Collections.<KeyableBean>emptyList()
                                 : targetValue instanceof KeyableBean[] ? Arrays.asList((KeyableBean[]) targetValue)
                                                                        : Lists.newArrayList((KeyableBean) targetValue);
    }
    // For a persisted target, the bundle results are combined with the database results, as in the
    // base class.
    Map<KeyableBean, Boolean> bundleBeanMap = getLinkedBeansInBundleAsMap(target, includeRetired);
    return Iterables.concat(getIncludedBeans(bundleBeanMap), getFilteredBeansFromDb(target, bundleBeanMap, includeRetired));
  }

}
