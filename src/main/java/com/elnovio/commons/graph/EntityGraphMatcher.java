package com.elnovio.commons.graph;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.elnovio.commons.bean.BeanUtil;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.Graph;
import gw.api.graph.GraphView;
import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.util.Pair;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Wraps a graph of {@link KeyableBean}s, and is equipped with a few methods
 * to facilitate matching beans in the graph with those in other graphs.
 */
public class EntityGraphMatcher {
  /**
   * This is a snapshot taken at construction and keyed by exact type. Later graph changes are not
   * reflected, and only removePotentialMatch shrinks it.
   */
  private Multimap<IEntityType, KeyableBean> _potentialMatchMap;
  private EntityGraphDescriptor _graphDescriptor;

  public EntityGraphMatcher(Graph<KeyableBean> graph) {
    this(graph.asView());
  }

  public EntityGraphMatcher(GraphView<KeyableBean> graphView) {
    _graphDescriptor = new EntityGraphDescriptor(graphView);
    _potentialMatchMap = _graphDescriptor.getMapOfTypeToBeans();
  }

  /**
   * Removes the bean from the set of potential matches.  Note that this does <b>not</b>
   * remove the bean from the graph itself.
   * @param bean the match bean
   */
  public void removePotentialMatch(KeyableBean bean) {
    // Removing a bean that is not present has no effect.
    _potentialMatchMap.remove(bean.getIntrinsicType(), bean);
  }

  /**
   * Retrieves all currently-nonretired potential matches in the graph.
   * @param type the type
   * @return all nonretired beans of the given type currently assigned
   *         to the graph as potential matches.
   */
  public Collection<KeyableBean> getPotentialMatchesOfType(IEntityType type) {
    // This is a live view. Retirement is checked on each iteration, and removals from the map show
    // through.
    return Collections2.filter(_potentialMatchMap.get(type), new Predicate<KeyableBean>() {
      public boolean apply(@Nullable KeyableBean keyableBean) {
        return !BeanUtil.isRetired(keyableBean);
      }
    });
  }

  /**
   * @return a filtered view consisting of all potential matches of the given
   *         type which have at least one of the included edges leading to them
   */
  public Collection<KeyableBean> getPotentialMatchesWithIncomingEdges(IEntityType target, Set<Edge<IEntityType>> incomingEdges) {
    Collection<KeyableBean> beans = Sets.newHashSet();
    for (KeyableBean candidate : getPotentialMatchesOfType(target)) {
      // Each candidate's type edges are rebuilt on every pass. A candidate qualifies if any of
      // them equals an edge in incomingEdges.
      if (Sets.intersection(incomingEdges, _graphDescriptor.getTypeEdgesWithTarget(candidate)).size() > 0) {
        beans.add(candidate);
      }
    }
    return beans;
  }

  /**
   * Assuming the other graph contains {@code otherCompare}, and {@code this} graph
   * contains {@code thisSource}, this method returns all pairs such that:
   * <blockquote>
   * {@code p1} & {@code p2} will have the same type, and there will exist an edge {@code e1}
   * from {@code p1} to the {@code otherCompare}, and an edge {@code e2} from {@code p2} to {@code thisSource},
   * and {@code e1} and {@code e2} will have the same types and equal attributes.
   * </blockquote>
   * @param thisSource the source bean in this graph
   * @param otherCompare the comparison bean in the given graph
   * @return the pairs based on the above constraints
   */
  public Collection<Pair<KeyableBean, KeyableBean>> getPotentiallyMatchingParents(KeyableBean thisSource,
                                                                                  KeyableBean otherCompare,
                                                                                  EntityGraphDescriptor otherGraph) {
    Collection<Pair<KeyableBean, KeyableBean>> potentialMatches = Sets.newHashSet();

    // parent type (src1.bean1.type) -> edge (src1.bean1 -> otherCompare)
    Multimap<IEntityType, Edge<KeyableBean>> compareParentTypeToEdges = HashMultimap.create();

    // Groups the other graph's parent edges by parent type, so each edge below is compared only
    // against parents of the same type.
    for (Edge<KeyableBean> edge : otherGraph.getEdgesWithTarget(otherCompare)) {
      compareParentTypeToEdges.put(edge.getSource().getIntrinsicType(), edge);
    }

    // now process the pairs, and retrieve a list of all pairs in this graph which match the compare pair
    for (Edge<KeyableBean> edge : _graphDescriptor.getEdgesWithTarget(thisSource)) {
      // src2.bean2 -> thisSource
      // retrieve all edges with the same source type: src1.type == src2.type
      IEntityType srcType = edge.getSource().getIntrinsicType();
      for (Edge<KeyableBean> compareEdge : compareParentTypeToEdges.get(srcType)) {
        if (doEdgesMatch(edge, compareEdge)) {
          // Pair order is (parent in this graph, parent in the other graph). Example: this graph
          // has A1 -> thisSource via x, and the other has A2 -> otherCompare via x and A3 ->
          // otherCompare via y, all of one type. The result is {(A1, A2)}.
          potentialMatches.add(new Pair<KeyableBean, KeyableBean>(edge.getSource(), compareEdge.getSource()));
        }
      }
    }

    return potentialMatches;
  }

  private boolean doEdgesMatch(Edge<KeyableBean> src, Edge<KeyableBean> cmp) {
    // Source types already agree from the grouping. Target types must also agree, so no pair
    // results if thisSource and otherCompare differ in type.
    return src.getSource().getIntrinsicType().equals(cmp.getSource().getIntrinsicType()) &&
      src.getTarget().getIntrinsicType().equals(cmp.getTarget().getIntrinsicType()) &&
      // note at this point we known src & cmp have the same source & target type; also, both
      // edges must be weighted, with equal attributes:
      areBothWeighted(src, cmp) &&
        ((AttributeEdge) src).getAttribute().equals(((AttributeEdge) cmp).getAttribute());
  }

  /**
   * This check must run before the AttributeEdge casts in doEdgesMatch. As a result, edges without
   * an attribute never match.
   */
  private boolean areBothWeighted(Edge<KeyableBean> src, Edge<KeyableBean> cmp) {
    return src instanceof AttributeEdge
      && cmp instanceof AttributeEdge;
  }

  public EntityGraphDescriptor getGraphDescriptor() {
    return _graphDescriptor;
  }

  public Set<KeyableBean> getBeans() {
    return _graphDescriptor.getBeans();
  }
}
