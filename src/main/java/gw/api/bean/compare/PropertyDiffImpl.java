/*
 * Records one property's source and compare values and looks up the property's data type once, in
 * the constructor. It reports a change whenever the two values are not equal under null-safe
 * equality.
 */
package gw.api.bean.compare;

import com.google.common.base.Objects;

import gw.datatype.DataTypes;
import gw.datatype.IDataType;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

/**
 * This implementation of the DiffImpl class holds the source and compare values of a single
 * property and reports whether they differ.
 */
public class PropertyDiffImpl<T> extends DiffImpl<T> implements PropertyDiff<T> {

  private IPropertyInfo propertyInfo;
  private KeyableBean owner;
  private IDataType dataType;

  public PropertyDiffImpl(IPropertyInfo info, T source, T compare) {
    super(source, compare);
    propertyInfo = info;
    dataType = tryToGetDataType(info);
  }

  private IDataType tryToGetDataType(IPropertyInfo info) {
    try {
      // A NullPointerException from the lookup is swallowed and the data type stays null, so
      // callers of getDataType must allow for null.
      return DataTypes.get(info);
    } catch (NullPointerException npe){
      return null;
    }
  }

  public IPropertyInfo getPropertyInfo() {
    return propertyInfo;
  }

  public IDataType getDataType() {
    return dataType;
  }

  @Override
  public boolean isAdded() {
    return false;
  }

  @Override
  public boolean hasChanges() {
    // Objects.equal treats two nulls as equal, so null against null is no change, while null
    // against 5 is a change.
    return !Objects.equal(getSourceValue(),getCompareValue());
  }

  @Override
  public boolean isRemoved() {
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Equality adds the property to the inherited value check, so equal values on different
    // properties stay distinct.
    if ( !super.equals( o ) ) {
      return false;
    }

    PropertyDiffImpl that = (PropertyDiffImpl) o;

    if (propertyInfo != null ? !propertyInfo.equals(that.propertyInfo) : that.propertyInfo != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (propertyInfo != null ? propertyInfo.hashCode() : 0);
    return result;
  }
}
