package com.elnovio.commons.graph;

import com.google.common.base.Predicate;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import gw.api.graph.AttributeEdge;
import gw.api.graph.Edge;
import gw.api.graph.GraphView;
import gw.api.graph.ReadableGraph;
import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * A class which loads a graph of beans into a map keyed off the bean's type, allowing
 * for efficient querying of beans in the graph by a particular type.
 * <p>
 * Additionally, provides a list of all edges in each direction, and a means of querying
 * the graph
 */
public class EntityGraphDescriptor {
  /**
   * The graph is held by reference, so later changes to it show through every method here.
   */
  private ReadableGraph<KeyableBean> _graph;

  public EntityGraphDescriptor(ReadableGraph<KeyableBean> beanGraph) {
    _graph = beanGraph;
  }

  /**
   * Response is correct for both weighted and unweighted edges
   * @param source the source bean
   * @param target the target bean
   * @param attribute the attribute edge; can be null
   * @return {@code true} iff the edge is contained in the graph
   */
  public boolean hasEdge(IEntityType source, IEntityType target, @Nullable Object attribute) {
    // Scans all edges on each call. Types must be equal, so an edge between subtypes does not
    // match a query for their supertypes.
    for (Edge<KeyableBean> e : _graph.getEdges()) {
      if (e.getSource().getIntrinsicType().equals(source) &&
        e.getTarget().getIntrinsicType().equals(target)) {
        // if attribute is null, this matches any edge, otherwise it must match the edge's attribute
        if(attribute == null || (e instanceof AttributeEdge && attribute.equals(((AttributeEdge) e).getAttribute()))) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Response is correct for both weighted and unweighted edges
   * @return {@code true} iff the edge is contained in the graph
   */
  public boolean hasEdge(Edge<IEntityType> edge) {
    // A plain Edge passes a null attribute, so it matches any edge between the two types.
    return hasEdge(edge.getSource(), edge.getTarget(),
      (edge instanceof AttributeEdge ? ((AttributeEdge) edge).getAttribute() : null));
  }

  public Multimap<IEntityType, KeyableBean> getMapOfTypeToBeans() {
    // Rebuilt from the current nodes on each call and keyed by exact intrinsic type. A bean
    // appears only under its own type, not under its supertypes.
    Multimap<IEntityType, KeyableBean> map = HashMultimap.create();
    for (KeyableBean bean : _graph.getNodes()) {
      map.put(bean.getIntrinsicType(), bean);
    }

    return map;
  }

  public Collection<KeyableBean> getBeansOfType(IEntityType type) {
    // Uses the same exact-type rule as getMapOfTypeToBeans but scans every node on each call.
    Collection<KeyableBean> beans = Sets.newHashSet();
    for (KeyableBean candidate : _graph.getNodes()) {
      if (candidate.getIntrinsicType().equals(type)) {
        beans.add(candidate);
      }
    }
    return beans;
  }

  /**
   * @return the set of beans in the graph
   */
  public Set<KeyableBean> getBeans() {
    return _graph.getNodes();
  }

  /**
   * @return the roots of this bean (if this graph has a root concept)
   */
  public Iterable<KeyableBean> getRoots() {
    if( _graph instanceof GraphView ) {
      return ((GraphView) _graph).getRoots();
    } else {
      // no real concept of roots, so just return all beans which have no incoming edges:
      return Iterables.filter(_graph.getNodes(), new Predicate<KeyableBean>() {
        @Override
        public boolean apply(@Nullable KeyableBean input) {
          return _graph.getIncomingEdges(input).isEmpty();
        }
      });
    }
  }

  @SuppressWarnings("unchecked")
  public ReadableGraph<KeyableBean> getGraph() {
    return _graph;
  }

  /**
   * Converts the set of {@link Edge}s whose type parameters are {@link KeyableBean}s to an
   * equivalent set of {@link Edge}s whose type parameters are {@link IEntityType}s.
   * <p>
   * <i>Note:</i> only the types of the edges will be transitioned; no other parameters are copied
   * over - the <b>beans</b> used to get these types are not stored in the edge.  Additionally, edges
   * are uniqued by equality, and different beans may result in an equivalent edge that is not preserved.
   * <p>
   * Also,
   * <blockquote>
   * if the edges are weighted, the weight will necessarily be an {@link IEntityPropertyInfo} type
   * which has nothing to do with the object it links, so this shouldn't have an effect on the other methods
   * in this class.
   * </blockquote>
   */
  private Set<Edge<IEntityType>> getTypeEdgesFromBeanEdges(Set<Edge<KeyableBean>> edges) {
    // Edges collapse by equality. Example: two beans of type A, each linked to a type-B bean by
    // the same attribute, give one type edge A -> B, not two.
    Set<Edge<IEntityType>> typedEdges = Sets.newHashSet();
    for (Edge<KeyableBean> edge : edges) {
      Edge<IEntityType> typeEdge;
      if( edge instanceof AttributeEdge ) {
        typeEdge = new AttributeEdge<IEntityType>(edge.getSource().getIntrinsicType(),
          edge.getTarget().getIntrinsicType(), ((AttributeEdge) edge).getAttribute());
      } else {
        // not an AttributeEdge:
        typeEdge = new Edge<IEntityType>(edge.getSource().getIntrinsicType(),
          edge.getTarget().getIntrinsicType());
      }
      typedEdges.add(typeEdge);
    }
    return typedEdges;
  }

  /**
   * Returns all edges in the graph from the given source to other beans
   * through outgoing foreign keys
   * @param source the source
   * @return edges {@code source -> t}
   */
  @SuppressWarnings("unchecked")
  public Set<Edge<KeyableBean>> getEdgesWithSource(KeyableBean source) {
    return _graph.getOutgoingEdges(source);
  }

  /**
   * @see #getTypeEdgesFromBeanEdges(java.util.Set)
   */
  public Set<Edge<IEntityType>> getTypeEdgesWithSource(KeyableBean source) {
    return getTypeEdgesFromBeanEdges(getEdgesWithSource(source));
  }

  /**
   * Returns all edges in the graph which represent edges from other beans to the given target
   * through foreign keys
   * @param target the target
   * @return edges {@code t -> target}
   */
  public Set<Edge<KeyableBean>> getEdgesWithTarget(KeyableBean target) {
    return _graph.getIncomingEdges(target);
  }

  /**
   * @return all beans directly connected to the given bean by an outgoing or incoming edge
   */
  public Collection<KeyableBean> getSurroundingBeans(KeyableBean source) {
    // Using a set means a bean linked in both directions, or by several edges, appears once. A
    // self-loop adds the source bean itself.
    Set<KeyableBean> surrounding = Sets.newHashSet();
    for (Edge<KeyableBean> outgoing : getEdgesWithSource(source)) {
      surrounding.add(outgoing.getTarget());
    }
    for (Edge<KeyableBean> incoming : getEdgesWithTarget(source)) {
      surrounding.add(incoming.getSource());
    }
    return surrounding;
  }

  public Set<Edge<KeyableBean>> getEdgesWithSourceTypeAndTarget(final IEntityType sourceType, KeyableBean target) {
    // Sets.filter returns a live view over the incoming-edge set, so the filter is re-evaluated on
    // each access.
    return Sets.filter(getEdgesWithTarget(target), new Predicate<Edge<KeyableBean>>() {
      @Override
      public boolean apply(Edge<KeyableBean> edge) {
        return edge.getSource().getIntrinsicType().equals(sourceType);
      }
    });
  }

  /**
   * @see #getTypeEdgesFromBeanEdges(java.util.Set)
   */
  public Set<Edge<IEntityType>> getTypeEdgesWithTarget(KeyableBean target) {
    return getTypeEdgesFromBeanEdges(getEdgesWithTarget(target));
  }
}
