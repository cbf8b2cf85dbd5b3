/*
 * Holds descriptors for a source graph and a compare graph of beans, and answers the neighbourhood
 * questions used when matching beans across the two. Candidates for a source bean come from a
 * PotentialMatchPool built over the compare graph. They are narrowed by how the source and the
 * candidate are reached. Neighbours of an already paired bean are paired when both ends have the
 * same entity types and are joined by edges with equal attributes.
 */
package gw.api.graph.compare;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.elnovio.commons.graph.EntityGraphDescriptor;
import com.elnovio.commons.graph.compare.PotentialMatchPool;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.ReadableGraph;
import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.util.Pair;

import java.util.Collection;

public class EntityGraphPair {
  private EntityGraphDescriptor _sourceGraph;
  private EntityGraphDescriptor _compareGraph;
  
  private EntityGraphPair(EntityGraphDescriptor sourceGraph, EntityGraphDescriptor compareGraph) {
    _sourceGraph = sourceGraph;
    _compareGraph = compareGraph;
  }
  
  public EntityGraphPair(ReadableGraph<KeyableBean> sourceGraph, ReadableGraph<KeyableBean> compareGraph) {
    this(new EntityGraphDescriptor(sourceGraph), new EntityGraphDescriptor(compareGraph));
  }
  
  public Collection<KeyableBean> getSourceBeans() {
    return _sourceGraph.getBeans();
  }

  public EntityGraphDescriptor getSourceGraphDescriptor() {
    return _sourceGraph;
  }
  
  public Collection<KeyableBean> getCompareBeans() {
    return _compareGraph.getBeans();
  }

  public EntityGraphDescriptor getCompareGraphDescriptor() {
    return _compareGraph;
  }



  /**
   * Takes pool candidates of the source bean's intrinsic type. A source with no incoming edges,
   * such as a root, accepts only candidates that also have none. Any other source needs at least
   * one element of getTypeEdgesWithTarget in common with the candidate.
   */
  public Collection<KeyableBean> getBeansToBeMatched(KeyableBean source, PotentialMatchPool matchPool) {
    Collection<KeyableBean> beans = Sets.newHashSet();
    boolean sourceHasIncoming = !_sourceGraph.getEdgesWithTarget(source).isEmpty();
    for (KeyableBean candidate : matchPool.getPotentialMatchesOfType(source.getIntrinsicType())) {
      if (!sourceHasIncoming) {
        if (_compareGraph.getEdgesWithTarget(candidate).isEmpty()) {
          beans.add(candidate);
        }
      } else if (hasAtLeastOneCommonIncomingEdge(source, candidate)) {
        beans.add(candidate);
      }
    }
    return beans;
  }

  private boolean hasAtLeastOneCommonIncomingEdge(KeyableBean source, KeyableBean candidate) {
    // Sets.intersection is a view, so only its size is computed here, without copying either set.
    return Sets.intersection(_sourceGraph.getTypeEdgesWithTarget(source), _compareGraph.getTypeEdgesWithTarget(candidate)).size() > 0;
  }

  /**
   * Create a new match pool from the compare graph.
   *
   * @return A new unique MatchPool object
   */
  public PotentialMatchPool getPotentialMatchPool() {
    // Each call builds a fresh pool, so the caller must keep the one it takes or removals made
    // from it are lost.
    return new PotentialMatchPool(_compareGraph);
  }
  
  /**
   * Find and return all neighbors of the given potential match that are of the same types and
   * linked with edges that are the same type and have the same weight as the edges from
   * source to its neighbors.
   *
   * @return A list of matching pairs of beans.
   */
  public Collection<Pair<KeyableBean, KeyableBean>> getPotentiallyMatchingNeighbors(KeyableBean source,
                                                                                             KeyableBean potentialMatch) {
    Collection<Pair<KeyableBean, KeyableBean>> potentialMatches = Sets.newHashSet();

    // In the in direction
    Multimap<IEntityType, Edge<KeyableBean>> compareParentTypeToEdges = HashMultimap.create();
    for (Edge<KeyableBean> edge : _compareGraph.getEdgesWithTarget(potentialMatch)) {
      compareParentTypeToEdges.put(edge.getSource().getIntrinsicType(), edge);
    }

    for (Edge<KeyableBean> edge : _sourceGraph.getEdgesWithTarget(source)) {
      IEntityType srcType = edge.getSource().getIntrinsicType();
      for (Edge<KeyableBean> compareEdge : compareParentTypeToEdges.get(srcType)) {
        if (doEdgesMatch(edge, compareEdge)) {
          potentialMatches.add(new Pair<KeyableBean, KeyableBean>(edge.getSource(), compareEdge.getSource()));
        }
      }
    }

    // In the out direction
    Multimap<IEntityType, Edge<KeyableBean>> compareTargetTypeToEdges = HashMultimap.create();
    for (Edge<KeyableBean> edge : _compareGraph.getEdgesWithSource(potentialMatch)) {
      compareTargetTypeToEdges.put(edge.getTarget().getIntrinsicType(), edge);
    }

    for (Edge<KeyableBean> edge : _sourceGraph.getEdgesWithSource(source)) {
      IEntityType tgtType = edge.getTarget().getIntrinsicType();
      for (Edge<KeyableBean> compareEdge : compareTargetTypeToEdges.get(tgtType)) {
        if (doEdgesMatch(edge, compareEdge)) {
          potentialMatches.add(new Pair<KeyableBean, KeyableBean>(edge.getTarget(), compareEdge.getTarget()));
        }
      }
    }

    return potentialMatches;
  }

  private boolean doEdgesMatch(Edge<KeyableBean> src, Edge<KeyableBean> cmp) {
    // The && order runs the AttributeEdge casts only after areBothWeighted succeeds, so unweighted
    // edges never match and never throw here.
    return src.getSource().getIntrinsicType().equals(cmp.getSource().getIntrinsicType())
        && src.getTarget().getIntrinsicType().equals(cmp.getTarget().getIntrinsicType())
        && areBothWeighted(src, cmp)
        && ((AttributeEdge)src).getAttribute().equals(((AttributeEdge)cmp).getAttribute());
  }

  private boolean areBothWeighted(Edge<KeyableBean> src, Edge<KeyableBean> cmp) {
    return src instanceof AttributeEdge && cmp instanceof AttributeEdge;
  }
}
