package gw.api.bean;

import com.elnovio.commons.bean.LinkedBeanFinder;

import gw.entity.IArrayPropertyInfo;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.lang.PublishInGosu;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Static helpers that load beans linked to a bean through an array, a one-to-one or a foreign key.
 * Each returns a new ArrayList, which is empty when nothing is linked.
 */
@PublishInGosu
public class LinkedBeans {

  /**
   * Given a one-to-many array property, find all related entities, including retired
   * ones. The retired ones won't be found by a simple property query.
   *
   * @param owner     The owner bean
   * @param arrayProp The array property on the owner
   * @param <T>       The type of the objects in the array
   * @return A collection of beans linked by the array
   */
  static public <T extends KeyableBean> Collection<T> getArrayWithRetired(final KeyableBean owner,
                                                                          final IArrayPropertyInfo arrayProp,
                                                                          final Class<T> targetType ) {
    Collection<T> arrayBeans = new ArrayList<T>();
    // The true flag requests the full set, retired beans included, as the method contract says.
    for(KeyableBean kb:LinkedBeanFinder.create(arrayProp).getLinkedBeans(owner, true)) {
      // Class.cast throws ClassCastException if a linked bean is not a targetType.
      arrayBeans.add(targetType.cast(kb));
    }
    return arrayBeans;
  }

  /**
   * Return all beans that hold a direct foreign key reference. That is, the
   * returned beans have a foreign key reference that is set to the target
   * bean passed in to this method.
   *
   * @param target The target of the foreign key (the owned side of the 1-M relationship)
   * @param foreignKey The foreign key that references the target
   * @param sourceType The class of the entity that is linked with a foreign key to the target entity
   */
  public static <T extends KeyableBean> Collection<T> getDirectReferencesTo(final KeyableBean target,
                                                                             final ILinkPropertyInfo foreignKey,
                                                                             final Class<T> sourceType ){
    Collection<T> linkedBeans = new ArrayList<T>();
    // Searches from the target side, so the beans found are the ones whose foreign key points at
    // target.
    for ( KeyableBean kb : LinkedBeanFinder.forForeignKey( foreignKey ).getLinkedBeans( target, true ) ) {
      // Throws ClassCastException if a referencing bean is not a sourceType.
      linkedBeans.add( sourceType.cast( kb ) );
    }
    return linkedBeans;
  }

  /**
   * Return all beans that hold a direct foreign key reference. That is, the
   * returned beans have a foreign key reference that is set to the target
   * bean passed in to this method.
   *
   * @param target The target of the foreign key (the owned side of the 1-M relationship)
   * @param fkName The property name of the foreign key
   * @param sourceType the java class of the source type (the side holding the foreign key reference)
   */
  public static <T extends KeyableBean> Collection<T> getDirectReferencesTo(final KeyableBean target,
                                                                             final String fkName,
                                                                             final Class<T> sourceType) {
    // The foreign key is declared on the source side, so the property is looked up on sourceType
    // and not on target's type.
    IType gosuType = TypeSystem.get(sourceType);
    if(gosuType == null) {
      throw new IllegalArgumentException("Can't find IType for Java class " + sourceType.getName());
    }
    IPropertyInfo propertyInfo = gosuType.getTypeInfo().getProperty(fkName);
    if(propertyInfo == null || !(propertyInfo instanceof ILinkPropertyInfo) ) {
      throw new IllegalArgumentException(String.format("Property name '%s' on type %s is not a valid foreign key",fkName,gosuType.getDisplayName()));
    }
    // The name is now resolved to a link property, so this delegates to the ILinkPropertyInfo
    // overload.
    return getDirectReferencesTo(target, (ILinkPropertyInfo)propertyInfo, sourceType);
  }

  /**
   * Get beans linked to the owner through the one-to-one property.
   *
   * @param owner          The bean that declares the property.
   * @param oneToOneProp   The one-to-one property.
   * @param targetType     The target type of the one-to-one property
   */
  public static <T extends KeyableBean> Collection<T> getOneToOneWithRetired(KeyableBean owner,
                                                                           IOneToOnePropertyInfo oneToOneProp,
                                                                           final Class<T> targetType) {
    Collection<T> linkedBeans = new ArrayList<T>();
    // The true flag includes retired beans, as with the array variant.
    for(KeyableBean kb: LinkedBeanFinder.create(oneToOneProp).getLinkedBeans(owner, true)) {
      linkedBeans.add(targetType.cast(kb));
    }
    return linkedBeans;
  }

  /**
   * Resolves propName on owner's runtime type, so a property declared only on a subtype is still
   * found. Throws IllegalArgumentException if the property is absent or is not one-to-one.
   */
  public static <T extends KeyableBean> Collection<T> getOneToOneWithRetired(KeyableBean owner,
                                                                             String propName,
                                                                             Class<T> targetType) {
    IPropertyInfo oneToOneProperty = owner.getIntrinsicType().getTypeInfo().getProperty( propName );
    if(oneToOneProperty == null || !(oneToOneProperty instanceof IOneToOnePropertyInfo) ) {
      throw new IllegalArgumentException(String.format("Property '%s' on type %s is not a valid one-to-one property",propName, owner.getIntrinsicType().getName()));
    }
    return getOneToOneWithRetired(owner, (IOneToOnePropertyInfo) oneToOneProperty, targetType);
  }

  /**
   * Resolves arrayName on owner's runtime type. Throws IllegalArgumentException if the property is
   * absent or is not an array.
   */
  public static <T extends KeyableBean> Collection<T> getArrayWithRetired(KeyableBean owner, String arrayName, Class<T> targetType) {
    IPropertyInfo arrayProperty = owner.getIntrinsicType().getTypeInfo().getProperty( arrayName );
    if(arrayProperty == null || !(arrayProperty instanceof IArrayPropertyInfo) ) {
      throw new IllegalArgumentException(String.format("Property '%s' on type %s is not a valid array property",arrayName,owner.getIntrinsicType().getName()));
    }
    return getArrayWithRetired(owner, (IArrayPropertyInfo)arrayProperty, targetType);
  }
}
