package com.elnovio.commons.bean;

import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * Concrete class to find the beans linked to the argument bean via a
 * traditional foreign key (versus an array). In Gosu, for example, this would be
 * anything of the <pre>A.foreignKey = B</pre> form
 */
public class FKLinkedBeanFinder extends LinkedBeanFinder
{
  private ILinkPropertyInfo _foreignKey;

  public FKLinkedBeanFinder(ILinkPropertyInfo foreignKey)
  {
    _foreignKey = foreignKey;
  }

  @Override
  protected ILinkPropertyInfo getForeignKey()
  {
    return _foreignKey;
  }

  @Override
  protected IEntityType getQueryType()
  {
    // The query runs against the type that declares the foreign key, because those are the beans
    // holding the link.
    return _foreignKey.getOwnersType();
  }

  @Override
  protected void validateMatchesProperty(KeyableBean target)
  {
    // The target must be an instance of the type the key points to, or no bean could reference it
    // through this key.
    if (!_foreignKey.getFeatureType().isAssignableFrom(target.getIntrinsicType()))
    {
      throw new IllegalArgumentException(
        "Argument bean of type " + target.getIntrinsicType().getDisplayName() +
        " is not assignable from " +  _foreignKey.getFeatureType().getDisplayName());
    }
  }
}
