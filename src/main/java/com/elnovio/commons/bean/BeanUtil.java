package com.elnovio.commons.bean;

import com.google.common.base.Predicate;
import com.google.common.collect.Sets;
import com.elnovio.commons.entity.type.EntityUtil;

import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.pl.extract.entity.Extractable;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.persistence.core.entity.Retireable;

import java.util.Collection;

/**
 * Commonly used logic dealing with KeyableBeans.
 */
public class BeanUtil
{
  /**
   * Determines whether an entity is retired.
   *
   * @param bean a Keyable bean
   *
   * @return true if its type is retirable and the bean is retired.
   */
  public static boolean isRetired(KeyableBean bean)
  {
    // && stops before the cast when the type is not retireable, so such a bean is reported as not
    // retired instead of failing the cast.
    return isRetireable(bean) && ((Retireable) bean).isRetired();
  }

  /**
   * Determines whether an entity type can be retired.
   *
   * @param bean a Keyable bean
   *
   * @return true if its type is retirable.
   */
  public static boolean isRetireable(KeyableBean bean)
  {
    // The answer comes from the bean's intrinsic type, so every bean of one type gets the same
    // result.
    return bean.getIntrinsicType().isRetireable();
  }

  /**
   * Determines whether a bean is extractable.
   *
   * @param bean a Keyable bean
   *
   * @return true if the instance's type is extractable
   */
  public static boolean isExtractable(KeyableBean bean)
  {
    return bean instanceof Extractable;
  }

  /**
   * Determines whether an entity type is extractable.
   *
   * @param type an entity type
   *
   * @return true if the type is extractable
   */
  public static boolean isExtractable(IEntityType type)
  {
    // isAssignableFrom lets subtypes of an extractable type count as extractable too.
    return Extractable.TYPE.get().isAssignableFrom(type);
  }

  /**
   * Filters a list of an entity type's explicit datamodel properties
   *
   * @param type the type whose properties to filter
   * @param filter the filter to apply to the properties
   *
   * @return the filtered collection
   */
  public static Collection<IEntityPropertyInfo> getFilteredFields(
    IEntityType type, Predicate<IEntityPropertyInfo> filter)
  {
    // A hash set, so the result has no defined order and a property that appears twice is kept
    // once.
    Collection<IEntityPropertyInfo> filteredFields = Sets.newHashSet();
    // Only explicit datamodel properties are offered to the filter.
    for(IEntityPropertyInfo propertyInfo : EntityUtil.getExplicitDatamodelProperties(type))
    {
      if(filter.apply(propertyInfo))
      {
        filteredFields.add(propertyInfo);
      }
    }
    return filteredFields;
  }
}
