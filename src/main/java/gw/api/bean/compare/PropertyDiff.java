/*
 * Diff of one property's values, with its property info and data type.
 */
package gw.api.bean.compare;

import gw.datatype.IDataType;
import gw.lang.PublishInGosu;
import gw.lang.reflect.IPropertyInfo;

@PublishInGosu
public interface PropertyDiff <T> extends Diff<T> {
  IPropertyInfo getPropertyInfo();
  IDataType getDataType();
}
