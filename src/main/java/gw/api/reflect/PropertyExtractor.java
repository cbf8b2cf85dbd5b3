/*
 * Picks out, for one entity type, the properties that count as data fields or as links of each
 * kind. The constructor records the type and builds a name-ordered set of excluded archive and
 * validation properties. Each public getter rescans the type's properties, tests them with one of
 * the isExtractable predicates and collects matches in a new TreeSet ordered by
 * PROPERTY_COMPARATOR. The predicates share isValidProperty and, except for one-to-one links, the
 * entity-namespace check on the owning type.
 */
package gw.api.reflect;

import com.google.common.collect.Sets;
import com.elnovio.commons.entity.type2.IArrayPropInfoInternal;
import com.elnovio.commons.entity.type2.IEntityPropInfoInternal;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.system.PLLoggerCategory;
import gw.entity.IArrayPropertyInfo;
import gw.entity.IColumnPropertyInfo;
import gw.entity.IEdgeLinkPropertyInfo;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.entity.ITypekeyPropertyInfo;
import gw.lang.PublishInGosu;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;

import java.util.Collection;
import java.util.Comparator;
import java.util.Set;

import org.slf4j.Logger;

@PublishInGosu
public class PropertyExtractor
{
  /**
   * Orders by name ignoring case and breaks ties case-sensitively, so "id" and "ID" stay distinct:
   * compareToIgnoreCase gives 0, then compareTo separates them. Every TreeSet here uses this
   * comparator for membership, so two properties with exactly the same name count as one and only
   * the first added is kept.
   */
  private static final Comparator<IPropertyInfo> PROPERTY_COMPARATOR = new Comparator<IPropertyInfo>() {
    @Override
    public int compare(final IPropertyInfo p1, final IPropertyInfo p2) {
      int result = p1.getName().compareToIgnoreCase(p2.getName());
      if (result == 0) {
        result = p1.getName().compareTo(p2.getName());
      }
      return result;
    }
  };
  private IEntityType _typeToExtract;
  private Set<IPropertyInfo> _filteredProperties;
  private Logger _logger = PLLoggerCategory.APPLICATION;

  public PropertyExtractor(IEntityType typeToExtract) {
    _typeToExtract = typeToExtract;
    // Must run after _typeToExtract is set, since getFilteredProperties reads it.
    _filteredProperties = getFilteredProperties();
  }

  private void trace(String message) {
    if (_logger.isTraceEnabled()) {
      _logger.trace(message);
    }
  }

  /**
   * Looks a property up by name on any type, without the filtering the instance getters apply.
   */
  public static IPropertyInfo getProperty(IType cls, String propertyName){
    return cls.getTypeInfo().getProperty(propertyName);
  }

  public IEntityType getOwnerType() {
    return _typeToExtract;
  }

  private Set<IPropertyInfo> getFilteredProperties() {
    final ITypeInfo typeInfo = _typeToExtract.getTypeInfo();
    // Because the set uses PROPERTY_COMPARATOR, isFilteredProperty later matches by exact name
    // rather than by object identity.
    Set<IPropertyInfo> filteredProperties = Sets.newTreeSet(PROPERTY_COMPARATOR);
    // Lookups that yield null are skipped by addIfNotNull, so only properties that were found get
    // excluded.
    addIfNotNull(filteredProperties,
        typeInfo.getProperty("ArchivePartition"),
        typeInfo.getProperty("ArchiveID"),
        typeInfo.getProperty("ValidationLevel"));
    return filteredProperties;
  }

  private void addIfNotNull(Set<IPropertyInfo> propertySet, IPropertyInfo... properties) {
    for (IPropertyInfo property : properties) {
      if (property != null) {
        propertySet.add(property);
      }
    }
  }

  private boolean isExtractableLink(IPropertyInfo property) {
    return isLink(property) && isValidOwnersType(property.getOwnersType()) && isValidProperty(property);
  }
  private boolean isExtractableFK(IPropertyInfo property) {
    return isForeignKey(property) && isValidOwnersType(property.getOwnersType()) && isValidProperty(property);
  }
  private boolean isExtractableArray(IPropertyInfo property) {
    return isArrayLink(property) && isValidOwnersType(property.getOwnersType()) && isValidProperty(property);
  }
  private boolean isExtractableOneToOne(IPropertyInfo property) {
    // Unlike the other link checks, this one does not require the owning type to be in the entity
    // namespace.
    return isOneToOneLink(property) && isValidProperty(property);
  }
  private boolean isExtractableProperty(IPropertyInfo property) {
    // A data property must be visible, not one of the excluded archive or validation properties,
    // and owned by an entity type. It must also be either a column whose internal view reports
    // isNonDenormColumnOrArrayOrLink, or a typekey, which passes without that column test.
    return isValidProperty(property) && !isFilteredProperty(property) && isValidOwnersType(property.getOwnersType()) &&
       ((isColumn(property) && InternalMethods.asIQueryablePropertyInfoInternal((IColumnPropertyInfo) property).isNonDenormColumnOrArrayOrLink())||
           isTypeKey(property));
  }

  /**
   * Accepts non-virtual foreign keys, non-one-to-one arrays, one-to-one links and edge links,
   * returning a fresh name-sorted set on each call.
   */
  public Collection<IEntityPropertyInfo> getAllLinks() {
    Collection<IEntityPropertyInfo> links = Sets.newTreeSet(PROPERTY_COMPARATOR);
    for (IPropertyInfo prop : _typeToExtract.getTypeInfo().getProperties()) {
      if (isExtractableLink(prop)) {
        trace("(getAllLinks) => included property " + prop.getName());
        links.add((IEntityPropertyInfo) prop);
      }
    }
    return links;
  }

  public Collection<ILinkPropertyInfo> getFKLinks() {
    Collection<ILinkPropertyInfo> links = Sets.newTreeSet(PROPERTY_COMPARATOR);
    for (IPropertyInfo prop : _typeToExtract.getTypeInfo().getProperties()) {
      if (isExtractableFK(prop)) {
        trace("(getFKLinks) => included property " + prop.getName());
        links.add((ILinkPropertyInfo) prop);
      }
    }
    return links;
  }

  public Collection<IOneToOnePropertyInfo> getOneToOneLinks() {
    Collection<IOneToOnePropertyInfo> links = Sets.newTreeSet(PROPERTY_COMPARATOR);
    for (IPropertyInfo prop : _typeToExtract.getTypeInfo().getProperties()) {
      if (isExtractableOneToOne(prop)) {
        trace("(getOneToOneLinks) => included property " + prop.getName());
        links.add((IOneToOnePropertyInfo) prop);
      }
    }
    return links;
  }

  public Collection<IArrayPropertyInfo> getArrayLinks() {
    Collection<IArrayPropertyInfo> links = Sets.newTreeSet(PROPERTY_COMPARATOR);
    for (IPropertyInfo prop : _typeToExtract.getTypeInfo().getProperties()) {
      if (isExtractableArray(prop)) {
        trace("(getArrayLinks) => included property " + prop.getName());
        links.add((IArrayPropertyInfo) prop);
      }
    }
    return links;
  }

  public Collection<IPropertyInfo> getDataProperties() {
    Collection<IPropertyInfo> props = Sets.newTreeSet(PROPERTY_COMPARATOR);
    for (IPropertyInfo prop : _typeToExtract.getTypeInfo().getProperties()) {
      if (isExtractableProperty(prop)) {
        trace("(getDataProperties) => included property " + prop.getName());
        props.add(prop);
      }
    }
    return props;
  }

  private boolean isValidOwnersType(IType type) {
    // Only owner types whose name starts with "entity." qualify: "entity.Foo" passes, and a type
    // in any other namespace fails.
    return type.getName().startsWith("entity.");
  }

  private boolean isValidProperty(IPropertyInfo prop) {
    return !prop.isHidden() && !prop.isInternal() &&
        (!(prop instanceof IEntityPropInfoInternal) || isValidEntityProperty((IEntityPropInfoInternal) prop));
  }

  private boolean isValidEntityProperty(IEntityPropInfoInternal prop) {
    return !prop.isAutogenerated() && !prop.isInternalOnlyField() && !prop.isDenorm();
  }

  private boolean isColumn(IPropertyInfo property) {
    return property instanceof IColumnPropertyInfo;
  }

  private boolean isTypeKey(IPropertyInfo property) {
    return property instanceof ITypekeyPropertyInfo;
  }

  private boolean isFilteredProperty(IPropertyInfo prop) {
    return _filteredProperties.contains(prop);
  }

  private boolean isForeignKey(IPropertyInfo property) {
    // A link counts as a foreign key only when its internal view is not virtual.
    return property instanceof ILinkPropertyInfo && !InternalMethods.asILinkPropInfoInternal((ILinkPropertyInfo) property).isVirtual();
  }

  private boolean isArrayLink(IPropertyInfo property) {
    // The cast assumes every IArrayPropertyInfo also implements IArrayPropInfoInternal and throws
    // ClassCastException otherwise; arrays flagged as one-to-one are excluded here.
    return property instanceof IArrayPropertyInfo && !((IArrayPropInfoInternal) property).isOneToOneArray();
  }

  private boolean isOneToOneLink(IPropertyInfo property) {
    return property instanceof IOneToOnePropertyInfo;
  }

  private boolean isEdgeLink(IPropertyInfo property) {
    return property instanceof IEdgeLinkPropertyInfo;
  }

  private boolean isLink(IPropertyInfo prop) {
    // Edge links count only toward getAllLinks, since isEdgeLink is reached only through this
    // method.
    return isForeignKey(prop) || isArrayLink(prop) || isOneToOneLink(prop) || isEdgeLink(prop);
  }
}
