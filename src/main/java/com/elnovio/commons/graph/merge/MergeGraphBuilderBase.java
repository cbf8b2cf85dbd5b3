/*
 * Builds a MergeGraph of EntityDiff nodes from a QueryableBeanComparison. The constructor sorts
 * ignored properties into plain properties and link/array type edges, collects the source and
 * compare beans from the removed, added and matched sets, and picks the root diff. buildGraph then
 * walks the source graph, then the compare graph, then calls the subclass hook preBuildGraph. All
 * stages share _beansToDiffs and _edgeStatusMap, and _buildStage tells addEdge how to set each
 * edge's status.
 */
package com.elnovio.commons.graph.merge;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.elnovio.commons.graph.CycleStrategy;
import com.elnovio.pl.system.internal.InternalMethods;

import gw.api.bean.compare.EntityDiff;
import gw.api.bean.compare.EntityDiffImpl;
import gw.api.bean.compare.EntityMatch;
import gw.api.graph.AttributeEdge;
import gw.api.graph.BasicGraph;
import gw.api.graph.Edge;
import gw.api.graph.EdgeStatus;
import gw.api.graph.EntityDiffPair;
import gw.api.graph.EntityGraphTraverser;
import gw.api.graph.Graph;
import gw.api.graph.GraphListenerBase;
import gw.api.graph.MergeGraph;
import gw.api.graph.TraversalFilter;
import gw.api.graph.compare.QueryableBeanComparison;
import gw.api.reflect.graph.Cardinality;
import gw.api.reflect.graph.PropertyAttribute;
import gw.entity.IArrayPropertyInfo;
import gw.entity.IEdgeLinkPropertyInfo;
import gw.entity.IEntityType;
import gw.entity.ILinkPropertyInfo;
import gw.entity.IOneToOnePropertyInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

public abstract class MergeGraphBuilderBase {
  /**
   * The stage order decides edge status in addEdge, so the traversals must keep this sequence.
   */
  protected enum BuildStage { TRAVERSE_SOURCE, TRAVERSE_COMPARE, PRE_BUILD_GRAPH }

  private BuildStage _buildStage;
  /**
   * Taken from a match whose source is of the root type. If several qualify, the last one iterated
   * wins.
   */
  private EntityDiff<KeyableBean> _root;

  private final QueryableBeanComparison _comparison;
  private final Set<IPropertyInfo> _entityPropertiesToIgnore;
  private final Set<AttributeEdge<IEntityType>> _linkPropertiesToIgnore;
  private final CycleStrategy _edgeCycleStrategy;
  private final boolean _includeRetired;

  private Set<KeyableBean> _sourceBeans = Sets.newHashSet();
  private Set<KeyableBean> _compareBeans = Sets.newHashSet();

  /**
   * Identity map holding each diff under both its source and its compare bean, so either side
   * finds the same diff.
   */
  private Map<KeyableBean, EntityDiff<KeyableBean>> _beansToDiffs = Maps.newIdentityHashMap();
  protected BasicGraph<EntityDiff<KeyableBean>> _mergeGraph;
  protected Map<EntityDiffPair, EdgeStatus> _edgeStatusMap;

  public MergeGraphBuilderBase(QueryableBeanComparison comparison, Set<IPropertyInfo> propertiesToIgnore, CycleStrategy edgeCycleStrategy, boolean includeRetired)
  {
    _comparison = comparison;
    _includeRetired = includeRetired;
    _edgeCycleStrategy = edgeCycleStrategy;

    // Removed beans belong only to the source side and added beans only to the compare side.
    // Matched beans are added to both sides below.
    _sourceBeans.addAll(comparison.getRemoved());
    _compareBeans.addAll(comparison.getAdded());

    _entityPropertiesToIgnore = Sets.newHashSet();
    _linkPropertiesToIgnore = Sets.newHashSet();

    for (IPropertyInfo propertyInfo : propertiesToIgnore) {
      // Link and array properties become type-level edges checked in addEdge. Other properties are
      // handed to each EntityDiffImpl so that their value differences are ignored.
      if (propertyInfo instanceof IArrayPropertyInfo || propertyInfo instanceof ILinkPropertyInfo) {
        _linkPropertiesToIgnore.add(getTypeEdge(propertyInfo));
      } else {
        _entityPropertiesToIgnore.add(propertyInfo);
      }
    }

    for(EntityMatch<KeyableBean> match: comparison.getMatches()) {
      if (getRootType().isAssignableFrom(match.getSource().getClass())) {
       _root = getOrCreateEntityDiff(match.getSource());
      }

      _sourceBeans.add(match.getSource());
      _compareBeans.add(match.getCompare());
    }

    _mergeGraph = new BasicGraph<EntityDiff<KeyableBean>>();

    // add the root to the merge graph
    _mergeGraph.addNode(_root);

    _edgeStatusMap = Maps.newHashMap();
  }

  protected abstract Class<? extends KeyableBean> getRootType();

  /**
   * Source traversal must run first, so that the compare traversal can see in _edgeStatusMap which
   * edges already existed.
   */
  protected MergeGraph buildGraph() {
    // walk the source graph and create diffs as necessary
    _buildStage = BuildStage.TRAVERSE_SOURCE;
    traverseSourceGraph();

    // walk the compare graph and create diffs as necessary
    _buildStage = BuildStage.TRAVERSE_COMPARE;
    traverseCompareGraph();

    _buildStage = BuildStage.PRE_BUILD_GRAPH;

    preBuildGraph();

    return new MergeGraph(getRoot(), getMergeGraph(), _edgeStatusMap);
  }

  /**
   * Runs with _buildStage set to PRE_BUILD_GRAPH, so edges added here take their status from the
   * target diff.
   */
  protected void preBuildGraph() {

  }

  /**
   * For an array, the target is its component entity type, and for a link, its feature type.
   * Throws for any other kind of property.
   */
  private AttributeEdge<IEntityType> getTypeEdge(IPropertyInfo propertyInfo) {
    if (! (propertyInfo instanceof IArrayPropertyInfo || propertyInfo instanceof ILinkPropertyInfo)) {
      throw new IllegalArgumentException("Property must be a link or array property");
    }
    IEntityType targetType =
        (propertyInfo instanceof IArrayPropertyInfo)
            ? InternalMethods.asIArrayPropInfoInternal(((IArrayPropertyInfo) propertyInfo)).getComponentEntityType()
            : (IEntityType) propertyInfo.getFeatureType();

    return new AttributeEdge<IEntityType>((IEntityType) propertyInfo.getOwnersType(),
                          targetType,
                          new PropertyAttribute(propertyInfo));
  }

  private void traverseSourceGraph() {
    KeyableBean sourceRoot = getRoot().getSourceValue();

    // The traverser only enters beans in the source set, meaning removed or matched source beans,
    // and not added ones.
    EntityGraphTraverser traverser = new EntityGraphTraverser(sourceRoot)
            .withCycleStrategy(_edgeCycleStrategy)
            .withInstanceFilter(new TraversalFilter<KeyableBean>() {
              public boolean shouldTraverse(KeyableBean source, KeyableBean target, @Nullable Object attribute) {
                return isInSourceBeans(target);
              }
            }).withIncludeRetired(_includeRetired);

    traverseGraph(traverser);
  }

  private void traverseCompareGraph() {
    KeyableBean compareRoot = getRoot().getCompareValue();

    EntityGraphTraverser traverser = new EntityGraphTraverser(compareRoot)
            .withCycleStrategy(_edgeCycleStrategy)
            .withInstanceFilter(new TraversalFilter<KeyableBean>() {
              public boolean shouldTraverse(KeyableBean source, KeyableBean target, @Nullable Object attribute) {
                return isInCompareBeans(target);
              }
            }).withIncludeRetired(_includeRetired);

    traverseGraph(traverser);
  }

  private void traverseGraph(EntityGraphTraverser traverser) {
    traverser.traverse(new GraphListenerBase<KeyableBean>() {
      // Every traversed edge creates or reuses diffs for both ends. The attribute is cast to
      // IPropertyInfo, so the traverser must report property infos.
      public void edgeTraversed(KeyableBean source, KeyableBean target, @Nullable Object attribute) {
        EntityDiff<KeyableBean> edgeSource = getOrCreateEntityDiff(source);
        EntityDiff<KeyableBean> edgeTarget = getOrCreateEntityDiff(target);
        addEdge(edgeSource, edgeTarget, getTypeEdge((IPropertyInfo) attribute));
      }
    });
  }

  /**
   * Returns a lazy view. The cast assumes every outgoing edge of the merge graph is an
   * AttributeEdge.
   */
  protected Iterable<AttributeEdge<EntityDiff<KeyableBean>>> getOutgoingEdgesMatching(Graph<EntityDiff<KeyableBean>> mergeGraph, EntityDiff<KeyableBean> startingPoint, EdgePredicate predicate) {
    return Iterables.transform(Iterables.filter(mergeGraph.getOutgoingEdges(startingPoint), predicate),
                               new Function<Edge<EntityDiff<KeyableBean>>, AttributeEdge<EntityDiff<KeyableBean>>>() {
                                 public AttributeEdge<EntityDiff<KeyableBean>> apply(@Nullable Edge<EntityDiff<KeyableBean>> input) {
                                   return (AttributeEdge<EntityDiff<KeyableBean>>) input;
                                 }
                               }
    );
  }

  protected EntityDiff<KeyableBean> getRoot() {
    return _root;
  }

  private boolean isInSourceBeans(KeyableBean bean) {
    return _sourceBeans.contains(bean);
  }

  private boolean isInCompareBeans(KeyableBean bean) {
    return _compareBeans.contains(bean);
  }

  /**
   * Example: a matched source bean yields a diff with both sides, stored under both beans, so the
   * later compare traversal reuses it. An unmatched bean becomes add-only if the comparison lists
   * it as added, and otherwise remove-only.
   */
  protected EntityDiff<KeyableBean> getOrCreateEntityDiff(KeyableBean bean) {
    EntityDiff<KeyableBean> diff = _beansToDiffs.get(bean);

    if (diff == null) {
      EntityMatch<KeyableBean> match = _comparison.findMatch(bean);

      if (match != null) {
        diff = new EntityDiffImpl<KeyableBean>(match, _entityPropertiesToIgnore);
      } else {
        if (_comparison.getAdded().contains(bean)) {
          diff = EntityDiffImpl.createAddOnly(bean, _entityPropertiesToIgnore);
        } else {
          diff = EntityDiffImpl.createRemoveOnly(bean, _entityPropertiesToIgnore);
        }
      }

      if (diff.hasSource()) {
        _beansToDiffs.put(diff.getSourceValue(), diff);
      }

      if (diff.hasCompare()) {
        _beansToDiffs.put(diff.getCompareValue(), diff);
      }
    }

    return diff;
  }

  protected Graph<EntityDiff<KeyableBean>> getMergeGraph() {
    return _mergeGraph;
  }

  /**
   * Looks the property up by name on the edge's source type. Array, one-to-one and edge-link
   * properties count as virtual.
   */
  private boolean isVirtual(AttributeEdge<IEntityType> edge) {
    IEntityType src = edge.getSource();
    PropertyAttribute attr = (PropertyAttribute)edge.getAttribute();
    IPropertyInfo propertyInfo = src.getTypeInfo().getProperty( attr.getName() );
    return (propertyInfo instanceof IArrayPropertyInfo  ||
            propertyInfo instanceof IOneToOnePropertyInfo ||
            propertyInfo instanceof IEdgeLinkPropertyInfo);
  }

  /**
   * Example: an edge reached in the source traversal is marked REMOVED. If the same diff pair is
   * reached again in the compare traversal, it is overwritten as UNCHANGED, while a pair seen only
   * in the compare traversal is ADDED. The key is the diff pair without the attribute, so two
   * properties linking the same diffs share one status.
   */
  protected void addEdge(EntityDiff<KeyableBean> source, EntityDiff<KeyableBean> target, AttributeEdge<IEntityType> edge) {
    getMergeGraph().addEdge(source, target, edge.getAttribute());

    EntityDiffPair diffPair = EntityDiffPair.of(source, target);
    EdgeStatus status;

    if (_linkPropertiesToIgnore.contains(edge) || isVirtual(edge)) {
      // ignored or virtual property - always unchanged
      status = EdgeStatus.UNCHANGED;
    } else if (_buildStage == BuildStage.TRAVERSE_SOURCE) {
      status = EdgeStatus.REMOVED;
    } else if (_buildStage == BuildStage.TRAVERSE_COMPARE) {
      status = _edgeStatusMap.containsKey(diffPair) ? EdgeStatus.UNCHANGED : EdgeStatus.ADDED;
    } else {
      status = EdgeStatus.UNCHANGED;

      if (target.isAdded()) {
        status = EdgeStatus.ADDED;
      } else if (target.isRemoved()) {
        status = EdgeStatus.REMOVED;
      }
    }

    _edgeStatusMap.put(diffPair, status);
  }

  /**
   * Matches edges whose attribute equals a PropertyAttribute built from the name and cardinality,
   * and whose target diff's entity type is assignable to the given type.
   */
  protected static class EdgePredicate implements Predicate<Edge<EntityDiff<KeyableBean>>> {
    private final PropertyAttribute _attribute;

    private final IEntityType _targetType;

    public EdgePredicate(String propertyName, Cardinality propertyCardinality, IEntityType targetType) {
      _attribute = new PropertyAttribute(propertyName, propertyCardinality);
      _targetType = targetType;
    }

    public boolean apply(@Nullable Edge<EntityDiff<KeyableBean>> edge) {
      AttributeEdge<EntityDiff<KeyableBean>> attributeEdge = (AttributeEdge<EntityDiff<KeyableBean>>) edge;
      return attributeEdge.getAttribute().equals(_attribute) && _targetType.isAssignableFrom(attributeEdge.getTarget().getEntityType());
    }
  }
}
