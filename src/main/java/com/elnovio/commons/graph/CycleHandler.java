package com.elnovio.commons.graph;

import com.google.common.collect.Sets;

import gw.api.graph.Edge;

import java.util.Set;

/**
 * A class to manage cycles while a graph is being traversed. It
 * keeps track of the edges that have been traversed, and the nodes that
 * have been visited.
 */
public class CycleHandler<T> {
  /**
   * Both sets rely on equals and hashCode of the edges and nodes. Adding an edge or node that is
   * already present has no effect.
   */
  private Set<Edge<T>> _visitedEdges = Sets.newHashSet();
  private Set<T> _visitedNodes = Sets.newHashSet();

  public void notifyTraversed(Edge<T> edge) {
    _visitedEdges.add(edge);
  }

  public void notifyVisited(T node) {
    _visitedNodes.add(node);
  }

  /**
   * @return true iff the two nodes have both been visited, and some edge connecting them
   *         has been traversed (note: no other constraints are applied - the edge need only
   *         have a node equal to each of 1st & 2nd arguments as its source or target)
   */
  public boolean isAnyEdgeTraversed(T node1, T node2) {
    // Exits early before the linear scan over every traversed edge.
    if (!_visitedNodes.contains(node1) || !_visitedNodes.contains(node2)) {
      return false;
    }
    for (Edge<T> edge : _visitedEdges) {
      T source = edge.getSource();
      T target = edge.getTarget();
      // Direction is ignored: for nodes A and B, a traversed edge B -> A counts the same as A ->
      // B.
      if ((source.equals(node1) || source.equals(node2)) &&
        (target.equals(node1) || target.equals(node2))) {
        return true;
      }
    }
    return false;
  }

  public boolean isEdgeTraversed(Edge<T> edge) {
    return _visitedEdges.contains(edge);
  }

  public boolean isNodeVisited(T node) {
    return _visitedNodes.contains(node);
  }

  public void clear() {
    _visitedEdges.clear();
    _visitedNodes.clear();
  }
}
