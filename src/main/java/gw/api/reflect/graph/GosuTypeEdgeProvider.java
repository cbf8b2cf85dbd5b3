/*
 * Supplies graph edges from a type to the types its properties refer to, so a traversal can walk
 * type graphs. Each property's type is reduced to its component type if it is an array. Properties
 * whose reduced type is basic are dropped, and the optional TraversalFilter can veto the rest.
 * Each kept property becomes an AttributeEdge labelled with a PropertyAttribute.
 */
package gw.api.reflect.graph;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.TraversalFilter;
import gw.api.graph.traverse.EdgeProvider;
import gw.api.reflect.BasicTypes;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;

import java.util.Collection;

public class GosuTypeEdgeProvider implements EdgeProvider<IType> {
  private TraversalFilter<IType> _traversalFilter;
  private Collection<IType> _basicTypes = null;

  public GosuTypeEdgeProvider() {
    _basicTypes =  BasicTypes.get();
  }

  public GosuTypeEdgeProvider(TraversalFilter<IType> filter) {
    this();
    _traversalFilter = filter;
  }

  @Override
  public Collection<Edge<IType>> getOutgoingEdges(final IType node) {
    // Guava's filter and transform return live views, so filtering and edge creation rerun each
    // time the result is iterated.
    final Collection<? extends IPropertyInfo> properties = Collections2.filter(node.getTypeInfo().getProperties(), new Predicate<IPropertyInfo>() {
      @Override
      public boolean apply(IPropertyInfo propertyInfo) {
        return filter(propertyInfo);
      }
    });

    return Collections2.transform(properties, new Function<IPropertyInfo, Edge<IType>>() {
      @Override
      public Edge<IType> apply(IPropertyInfo input) {
        return new AttributeEdge<IType>(node, getAtomicType(input.getFeatureType()), new PropertyAttribute(input));
      }
    });
  }

  private boolean filter(IPropertyInfo propertyInfo){
    IType atomicType = getAtomicType(propertyInfo.getFeatureType());
    return !isBasicType(atomicType)
        && (_traversalFilter == null || _traversalFilter.shouldTraverse(propertyInfo.getOwnersType(), atomicType, new PropertyAttribute(propertyInfo)));
  }

  private IType getAtomicType(IType type){
    return type.isArray() ? type.getComponentType() : type;
  }

  private boolean isBasicType(IType type){
    // Primitives and enums are never dropped as basic, even if BasicTypes lists them.
    return !type.isPrimitive() &&
    !type.isEnum() &&
           _basicTypes.contains(type);
  }
}
