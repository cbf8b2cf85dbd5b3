/*
 * Builds the outgoing edges of an entity bean by reading each link property of its type and
 * turning each linked bean into an AttributeEdge labelled with that property. Array and one-to-one
 * links are wrapped as VirtualLinkProperty and can yield many targets through LinkedBeanFinder.
 * Other links are read as a single foreign-key value. Each candidate passes the type filter first,
 * on source type, target type and property, then the instance filter on the concrete beans. A null
 * filter lets everything through.
 */
package gw.api.graph.traverse;

import com.google.common.collect.Lists;
import com.elnovio.commons.bean.LinkedBeanFinder;
import com.elnovio.commons.bean.reflect.VirtualLinkProperty;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.NullFilter;
import gw.api.graph.TraversalFilter;
import gw.api.reflect.PropertyExtractor;
import gw.entity.IArrayPropertyInfo;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.ArrayList;
import java.util.Collection;

public class EntityEdgeProvider implements EdgeProvider<KeyableBean> {
  private TraversalFilter<IEntityType> _typeFilter;
  private TraversalFilter<KeyableBean> _instanceFilter;
  /**
   * Passed to LinkedBeanFinder for array and one-to-one links only; foreign-key links read their
   * value directly and do not consult it.
   */
  private boolean _includeRetired;

  public EntityEdgeProvider(boolean includeRetired) {
    this(new NullFilter<IEntityType>(), new NullFilter<KeyableBean>(), includeRetired);
  }

  public EntityEdgeProvider(TraversalFilter<IEntityType> typeFilter, boolean includeRetired) {
    this(typeFilter, new NullFilter<KeyableBean>(), includeRetired);
  }

  public EntityEdgeProvider(TraversalFilter<IEntityType> typeFilter, TraversalFilter<KeyableBean> instanceFilter, boolean includeRetired) {
    _typeFilter = typeFilter;
    _instanceFilter = instanceFilter;
    _includeRetired = includeRetired;
  }

  public Collection<Edge<KeyableBean>> getOutgoingEdges(KeyableBean node) {
    Collection<Edge<KeyableBean>> outgoingEdges = new ArrayList<Edge<KeyableBean>>();

    PropertyExtractor extractor = new PropertyExtractor(node.getIntrinsicType());
    // Edges are collected in the order the extractor returns the links, each link adding zero or
    // more edges.
    for(IEntityPropertyInfo link : extractor.getAllLinks()) {
      if(link instanceof IArrayPropertyInfo) {
        VirtualLinkProperty linkProperty = new VirtualLinkProperty((IArrayPropertyInfo) link);
        outgoingEdges.addAll(getOutgoingEdges(node, linkProperty));
      } else if(link instanceof IOneToOnePropertyInfo) {
        VirtualLinkProperty linkProperty = new VirtualLinkProperty((IOneToOnePropertyInfo) link);
        outgoingEdges.addAll(getOutgoingEdges(node, linkProperty));
      } else {
        // Everything that is neither an array nor a one-to-one reaches this cast, so each
        // remaining link must be an ILinkPropertyInfo.
        ILinkPropertyInfo linkProperty = (ILinkPropertyInfo) link;
        outgoingEdges.addAll(getOutgoingEdges(node, linkProperty));
      }
    }

    return outgoingEdges;
  }

  private Collection<Edge<KeyableBean>> getOutgoingEdges(KeyableBean bean, VirtualLinkProperty linkProperty) {
    Collection<Edge<KeyableBean>> edges = Lists.newArrayList();

    IEntityPropertyInfo edgeAttribute = linkProperty.getProperty();
    // The type filter runs once per property, before any linked beans are loaded, so a rejected
    // property adds no edges and costs no lookup.
    if (filterByType(bean.getIntrinsicType(), linkProperty.getTargetType(), edgeAttribute)) {
      for (KeyableBean target : getLinkedBeans(bean, linkProperty)) {
        // The instance filter runs once per linked bean, so one array property can keep some
        // targets and drop others.
        if (filterByInstance(bean, target, edgeAttribute)) {
          edges.add(new AttributeEdge<KeyableBean>(bean, target, edgeAttribute));
        }
      }
    }

    return edges;
  }

  private Collection<Edge<KeyableBean>> getOutgoingEdges(KeyableBean bean, ILinkPropertyInfo link) {
    Collection<Edge<KeyableBean>> edges = Lists.newArrayList();

    // The property's feature type is cast to IEntityType so the same type filter serves both kinds
    // of link.
    if (filterByType(bean.getIntrinsicType(), (IEntityType) link.getFeatureType(), link)) {
      // Reads the foreign-key value through the property accessor; a null value adds no edge and
      // never reaches the instance filter.
      KeyableBean target = (KeyableBean) link.getAccessor().getValue(bean);
      if(target != null) {
        if(filterByInstance(bean, target, link)) {
          edges.add(new AttributeEdge<KeyableBean>(bean, target, link));
        }
      }
    }

    return edges;
  }

  private boolean filterByInstance(KeyableBean source, KeyableBean target, IEntityPropertyInfo link) {
    // A null filter, which a caller can pass to the three-argument constructor, accepts every
    // edge.
    return _instanceFilter == null || _instanceFilter.shouldTraverse(source, target, link);
  }

  private boolean filterByType(IEntityType sourceType, IEntityType targetType, IEntityPropertyInfo link) {
    return _typeFilter == null || _typeFilter.shouldTraverse(sourceType, targetType, link);
  }

  private Iterable<KeyableBean> getLinkedBeans(KeyableBean bean, VirtualLinkProperty linkProperty) {
    return LinkedBeanFinder.create(linkProperty).getLinkedBeans(bean, _includeRetired);
  }
}
