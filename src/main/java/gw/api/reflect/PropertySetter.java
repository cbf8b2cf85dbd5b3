/*
 * Appends a bean to an owning bean's array property, first requiring that the array's component
 * entity type is assignable from the added bean's intrinsic type. If it is not, it throws
 * IllegalArgumentException; otherwise it invokes the array's add method through its call handler
 * with the owner as target.
 */
package gw.api.reflect;

import com.elnovio.pl.system.internal.InternalMethods;

import gw.entity.IArrayPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

public class PropertySetter {

  public static void addToArray(KeyableBean ownerBean, IArrayPropertyInfo propInfo, KeyableBean addBean) {
    if (!InternalMethods.asIArrayPropInfoInternal(propInfo).getComponentEntityType().isAssignableFrom(addBean.getIntrinsicType())) {
      throw new IllegalArgumentException(String.format("Invalid component type for array %s: %s", 
        propInfo.getName(), addBean.getIntrinsicType()));
    }
    InternalMethods.asIArrayPropInfoInternal(propInfo).getArrayAddMethod().getCallHandler().handleCall(ownerBean, new Object[]{addBean});
  }

}
