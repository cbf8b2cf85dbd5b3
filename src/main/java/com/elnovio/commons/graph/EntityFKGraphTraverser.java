package com.elnovio.commons.graph;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.elnovio.commons.bean.BeanUtil;
import com.elnovio.commons.bean.LinkedBeanFinder;
import com.elnovio.commons.bean.reflect.VirtualLinkProperty;
import com.elnovio.commons.entity.type2.IEntityPropInfoInternal;
import com.elnovio.pl.system.database.metadata.TableMetadata;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.graph.AttributeEdge;
import gw.api.graph.GraphTraverser;
import gw.api.graph.GraphVisitor;
import gw.api.graph.TraversalFilter;
import gw.api.reflect.PropertyExtractor;
import gw.entity.IArrayPropertyInfo;
import gw.entity.IEntityPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.pl.util.ArgCheck;

import java.util.Collection;
import java.util.Collections;

/**
 * This class recursively traverses an entity graph, by, for the root bean, iterating
 * across all foreign keys going TO the bean, and all foreign keys going FROM the bean, both
 * from the root bean and from all reachable beans.
 * <p>
 * {@link gw.api.graph.TraversalFilter Traverseal filters} and the 'include retired' option
 * apply as expected.
 */
public class EntityFKGraphTraverser implements GraphTraverser<KeyableBean> {
  private KeyableBean _rootBean;
  private TraversalFilter<KeyableBean> _instanceFilter;
  private TraversalFilter<IEntityType> _typeFilter;
  /**
   * A new handler is created by each traverse call. It is null until the first traversal, and
   * state never carries over between calls.
   */
  private CycleHandler<KeyableBean> _cycleHandler;

  // false by default
  private boolean _includeRetired = false;

  public EntityFKGraphTraverser(KeyableBean rootBean) {
    _rootBean = rootBean;
  }

  public EntityFKGraphTraverser(KeyableBean rootBean, TraversalFilter<KeyableBean> filter) {
    this(rootBean);
    _instanceFilter = filter;
  }

  public EntityFKGraphTraverser withIncludeRetired(boolean includeRetired) {
    _includeRetired = includeRetired;
    return this;
  }

  public EntityFKGraphTraverser withInstanceFilter(TraversalFilter<KeyableBean> instanceFilter) {
    _instanceFilter = instanceFilter;
    return this;
  }

  public EntityFKGraphTraverser withTypeFilter(TraversalFilter<IEntityType> typeFilter) {
    _typeFilter = typeFilter;
    return this;
  }

  /**
   * This method does the following work:
   * <ol>
   *   <li>Fires the {@link gw.api.graph.GraphVisitor#edgeTraversed(Object, Object, Object)} events for
   *   the given edge
   *   <li>Checks for repeated traversal of the same edge
   *   <li>Checks for repeated <i>visitation</i> of the same node - this check is required
   *   because the current node might have multiple incoming AND outgoing foreign keys,
   *   so this node might be visited several times, but the next-next node should be visited
   *   at most once, so it must be globally checked on each traversal.
   * </ol>
   * @param edge the edge to be traversed
   * @param next the node-to-be-visited
   * @param visitors the visitors to notify
   */
  protected void traverseIfAllowed(AttributeEdge<KeyableBean> edge,
                                 KeyableBean next,
                                 GraphVisitor<KeyableBean>[] visitors) {
    // This is a reference comparison. It is true for edges built by forwardTraverse and false for
    // reverse edges, whose source is the bean being moved to. The filter below therefore receives
    // the other end as the current bean.
    boolean forward = next == edge.getTarget();
    // never traverse a cycle no matter what else might affect this decision
    if (_cycleHandler.isEdgeTraversed(edge)) {
      return;
    }

    // check with the filter (if there is one) 
    if( shouldTraverse( forward ? edge.getSource() : edge.getTarget(), next, edge.getAttribute() ) ) {
      // traverse the edge
      // go...
      fireTraversalEvent(visitors, edge);
      // visit the nested node
      if (!_cycleHandler.isNodeVisited(next)) {
        // The edge is marked traversed even when next was already visited. Visitors therefore get
        // edgeTraversed for edges into visited beans, but each bean is visited at most once per
        // traversal.
        doTraverse( next, visitors );
      }
    }
  }

  /**
   * @return true if the filter (if one exists) indicates that these entity types should be traversed, or if
   *         no filter exists
   */
  private boolean filterByType(IEntityType currentType, IEntityType unvisitedType, ILinkPropertyInfo link) {
    // The arguments are the type being left, the type about to be entered, and the link. For
    // reverse links these are swapped relative to the link's owner and feature types.
    return (_typeFilter == null ? true : _typeFilter.shouldTraverse(currentType, unvisitedType, link));
  }

  /**
   * @return true if these beans should be traversed; (simply checks nulls & instance-filter)
   */
  private boolean shouldTraverse(KeyableBean current, KeyableBean unvisited, Object link) {
    // A null target is refused before the instance filter is consulted, so a filter never receives
    // null as the unvisited bean.
    return unvisited != null && (_instanceFilter == null || _instanceFilter.shouldTraverse(current, unvisited, link));
  }

  /**
   * Fires each of the {@link gw.api.graph.GraphVisitor#edgeTraversed(Object, Object, Object) event methods}
   * on each visitor, and notifies the cycle handler of the edge being traversed.
   * @param visitors the visitors; must not be null or empty
   * @param edge the edge being traversed
   */
  private void fireTraversalEvent(GraphVisitor<KeyableBean>[] visitors, AttributeEdge<KeyableBean> edge) {
    // event
    for( GraphVisitor<KeyableBean> visitor : visitors ) {
      visitor.edgeTraversed(edge.getSource(), edge.getTarget(), edge.getAttribute());
    }
    // notification of edge traversed
    _cycleHandler.notifyTraversed(edge);
  }

  @SafeVarargs
  public final void traverse(GraphVisitor<KeyableBean>... visitors) {
    // At least one visitor is required. Zero fails the argument check before any state is created.
    ArgCheck.greaterThan(visitors.length, 0, "visitors");
    _cycleHandler = new CycleHandler<KeyableBean>();
    // The traversal is depth-first and recursive, so nesting depth grows with the longest chain of
    // newly visited beans.
    doTraverse( _rootBean, visitors );
    _cycleHandler.clear();
  }

  private void doTraverse(KeyableBean toBeVisited, GraphVisitor<KeyableBean>[] visitors) {
    // actually VISIT the bean
    for( GraphVisitor<KeyableBean> visitor : visitors ) {
      // Visitors see the bean before it is marked visited. Outgoing links are then followed before
      // incoming ones, which fixes the order of later visits.
      visitor.visit(toBeVisited);
    }
    // update cycle-handler
    _cycleHandler.notifyVisited(toBeVisited);

    // traverse all other incoming and outgoing links, if not retired or visited
    // forward-only links:
    for( ILinkPropertyInfo link : getAllOutgoingFKs(toBeVisited) ) {
      forwardTraverse(toBeVisited, link, visitors);
    }

    // reverse-links:
    for (ILinkPropertyInfo link : getAllIncomingFKs(toBeVisited)) {
      reverseTraverse(toBeVisited, link, visitors);
    }
  }

  /**
   * Tries to traverse from the current bean along the incoming link. If the link
   * is "from" the bean to which 'this' belongs along this link, that bean is added
   * to the nested set and fed back in.
   * @param currentBean the host bean
   * @param link an incoming foreign key
   */
  private void reverseTraverse(KeyableBean currentBean, ILinkPropertyInfo link, GraphVisitor<KeyableBean>[] visitors) {
    // For an incoming FK, the feature type is this bean's side and the owner's type is the
    // referencing side. The type filter is therefore asked about moving from the current bean to
    // the owner.
    IEntityType currentType = (IEntityType) link.getFeatureType();
    // check vs the type-filter (if there is one)
    if (!filterByType( currentType, link.getOwnersType(), link )) {
      return;
    }

    // otherwise, traverse the reverse-link, including retired beans if include-retired is true
    for( KeyableBean linked : LinkedBeanFinder.forForeignKey(link).getLinkedBeans( currentBean, _includeRetired ) ) {
      // need to reverse source and target, because link is reversed:
      traverseIfAllowed( new AttributeEdge<KeyableBean>( linked, currentBean, link ), linked, visitors );
    }
  }

  /**
   * Tries to traverse 'forward' from the current bean along the given outgoing link.
   * If there is no target bean, then no action is taken.
   * @param currentBean the current bean being traversed
   * @param link the outgoing link from this bean
   */
  private void forwardTraverse(KeyableBean currentBean, ILinkPropertyInfo link, GraphVisitor<KeyableBean>[] visitors) {
    // check vs the type-filter (if there is one)
    if( !filterByType( link.getOwnersType(), (IEntityType) link.getFeatureType(), link ) ) {
      return;
    }
    // get the other bean associated with this FK
    KeyableBean target = (KeyableBean) link.getAccessor().getValue( currentBean );
    if( target != null ) {
      // add to nested bean and traverse from the target bean IF the target has not already been visited
      traverseIfAllowed( new AttributeEdge<KeyableBean>( currentBean, target, link ), target, visitors );
    }
  }

  /**
   * @return an iterable consisting of all incoming (<i>reverse</i>) foreign keys
   */
  private Iterable<ILinkPropertyInfo> getAllIncomingFKs(KeyableBean bean) {
    // getting incoming FKs is harder than outgoing, as the type's TableMetadata must be retrieved,
    // then for each Link-property, we ensure that its feature-type is assignable from the bean's type, and that it
    // is not the reverse FK of an internal-only array or one-to-one on the bean; if so,
    // it is added to the return value
    IEntityType type = bean.getIntrinsicType();
    Collection<ILinkPropertyInfo> linksTo = Lists.newArrayList();
    Collection<ILinkPropertyInfo> internalOnly = null;
    // internalOnly is built lazily on the first reference and then reused. With no incoming
    // references, the result is empty and it is never built.
    for( IEntityPropertyInfo prop : TableMetadata.getTableMetadata(type).getDirectLinkReferencesTo()) {
      if( internalOnly == null ) {
        internalOnly = getReverseFKForInternalArraysOneToOnes(bean);
      }
      ILinkPropertyInfo link = (ILinkPropertyInfo) prop;
      // if we have an incoming ILinkPropertyInfo, we know the property is defined on this bean, or
      // a subtype - check it is not an internal ref, which must be handled differently...
      if( link.getFeatureType().isAssignableFrom( type ) && !internalOnly.contains( link ) ) {
        linksTo.add(link);
      }
    }

    return linksTo;
  }

  /**
   * @return a collection of <em>associated</em> (reverse) foreign keys for all <em>internal-only</em>
   * arrays and one-to-ones.
   * @see com.elnovio.commons.entity.type2.IEntityPropInfoInternal#isInternalOnlyField()
   */
  private Collection<ILinkPropertyInfo> getReverseFKForInternalArraysOneToOnes(KeyableBean bean) {
    // all properties on the type which are marked as being internal-only
    Collection<IEntityPropertyInfo> filteredProps = BeanUtil.getFilteredFields(bean.getIntrinsicType(),
      new Predicate<IEntityPropertyInfo>() {
        public boolean apply(IEntityPropertyInfo propertyInfo) {
          // Every property of the type must implement IEntityPropInfoInternal or this cast throws.
          return (((IEntityPropInfoInternal) propertyInfo).isInternalOnlyField()
                        && (propertyInfo instanceof IArrayPropertyInfo || propertyInfo instanceof IOneToOnePropertyInfo));
        }
      });

    // if there are no properties, return empty
    if (filteredProps.isEmpty()) {
      return Collections.emptyList();
    }

    // otherwise, transform them to their associated FK properties and return (0 or more)
    return Collections2.transform(filteredProps, new Function<IEntityPropertyInfo, ILinkPropertyInfo>() {
      public ILinkPropertyInfo apply(IEntityPropertyInfo propertyInfo) {
        // array properties:
        if (propertyInfo instanceof IArrayPropertyInfo) {
          return InternalMethods.asIArrayPropInfoInternal((IArrayPropertyInfo) propertyInfo).getAssociatedProperty();
        }
        // one-to-ones go through a VirtualLinkProperty:
        return (new VirtualLinkProperty((IOneToOnePropertyInfo) propertyInfo)).getAssociatedProperty();
      }
    });
  }

  private Iterable<ILinkPropertyInfo> getAllOutgoingFKs(KeyableBean bean) {
    return new PropertyExtractor( bean.getIntrinsicType() ).getFKLinks();
  }
}
