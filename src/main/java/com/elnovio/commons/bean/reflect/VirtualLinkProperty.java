package com.elnovio.commons.bean.reflect;

import com.google.common.base.Function;
import com.elnovio.commons.entity.type2.IOneToOnePropInfoInternal;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.entity.IArrayPropertyInfo;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;

/**
 * A virtual link property representing an array, created from either a {@link IArrayPropertyInfo} (just cast it)
 * or an {@link IOneToOnePropertyInfo}.
 */
public class VirtualLinkProperty {
  /**
   * Either the array or the one-to-one property this instance was built from; getTargetType picks
   * its branch by which of the two it is.
   */
  private IEntityPropertyInfo _property;
  /**
   * The FK property on the target type that backs the array or one-to-one; it is fixed at
   * construction.
   */
  private ILinkPropertyInfo _associatedProperty;

  /**
   * Constructor takes an IArrayPropertyInfo
   */
  public VirtualLinkProperty( IArrayPropertyInfo arrayProperty ) {
    // since this class doesn't extend IArrayPropertyInfo we must keep it around for it's API
    _property = arrayProperty;
    // this is a convenience method so we can get the entity property which names the array which this
    // attribute represents
    _associatedProperty = InternalMethods.asIArrayPropInfoInternal( arrayProperty ).getAssociatedProperty();
  }

  /**
   * Constructor takes an IOneToOnePropertyInfo
   */
  public VirtualLinkProperty(IOneToOnePropertyInfo oneToOneProperty) {
    _property = oneToOneProperty;
    // A one-to-one is resolved through its backing array property. It must implement
    // IOneToOnePropInfoInternal or the cast throws ClassCastException. This is the same lookup as
    // the static getAssociatedProperty below.
    _associatedProperty = InternalMethods.asIArrayPropInfoInternal(((IOneToOnePropInfoInternal) oneToOneProperty).getArrayProperty()).getAssociatedProperty();
  }

  /**
   * A normal method utilized by the various Function implementations to get the associated (FK) property
   */
  private static ILinkPropertyInfo getAssociatedProperty(IOneToOnePropertyInfo oneToOneProp) {
    return InternalMethods.asIArrayPropInfoInternal(((IOneToOnePropInfoInternal) oneToOneProp).getArrayProperty()).getAssociatedProperty();
  }

  /**
   * @return a function which maps from IArrayPropertyInfo to the virtual FK property at the target of
   * the array
   */
  public static Function<IArrayPropertyInfo, ILinkPropertyInfo> arrayToFK() {
    // A new stateless Function is returned on each call, so it can be reused freely in Guava
    // transforms over array properties.
    return new Function<IArrayPropertyInfo, ILinkPropertyInfo>() {
      public ILinkPropertyInfo apply(IArrayPropertyInfo arrayProp) {
        return InternalMethods.asIArrayPropInfoInternal( arrayProp ).getAssociatedProperty();
      }
    };
  }

  /**
   * @return a function which maps from IOneToOnePropertyInfo to the virtual FK property at the target of
   * the one-to-one
   */
  public static Function<IOneToOnePropertyInfo, ILinkPropertyInfo> oneToOneToFK() {
    return new Function<IOneToOnePropertyInfo, ILinkPropertyInfo>() {
      public ILinkPropertyInfo apply(IOneToOnePropertyInfo oneToOneProp) {
        return getAssociatedProperty(oneToOneProp);
      }
    };
  }

  /**
   * @return the property in this entity which has a 'virtual link' on the type to which it
   * refers; either an array property, or 1-to-1 property;
   */
  public IEntityPropertyInfo getProperty() {
    return _property;
  }

  /**
   * @return this property's 'virtual link' - which is the FK property of the <b>target</b> of the array
   */
  public ILinkPropertyInfo getAssociatedProperty() {
    return _associatedProperty;
  }

  /**
   * Returns the target type; the type on the other side of the FK property - basically the
   * component type
   */
  public IEntityType getTargetType() {
    // An array yields its component entity type. Any other property, the one-to-one case, must
    // have an IEntityType feature type or the cast throws.
    return (_property instanceof IArrayPropertyInfo
      ? InternalMethods.asIArrayPropInfoInternal( (IArrayPropertyInfo) _property ).getComponentEntityType()
      : (IEntityType) _property.getFeatureType());
  }
}
