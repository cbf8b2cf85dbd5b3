package com.elnovio.commons.graph;

import gw.api.graph.Edge;

/**
 * This enum determines how to handle cyclic references within a graph.
 * A cycle here only means that it is possible to reach some previously-visited node
 * from the current one, even if the actual edges taken result in no cycle.
 */
public enum CycleStrategy {
  /**
   * This strategy treats each edge independently, and will traverse each edge even if
   * a cycle occurs.
   */
  TRAVERSE_ALL_EDGES {
    public <T> boolean shouldTraverse(Edge<T> edge, CycleHandler<T> cycleHandler) {
      // Only a repeat of the exact same edge is refused; a target that was already visited is
      // entered again.
      return !cycleHandler.isEdgeTraversed(edge);
    }
  },

  /**
   * This strategy will traverse each edge only if the target of the edge (the node to which the
   * edge points) has not yet been visited.
   */
  TRAVERSE_UNVISITED_TARGETS {
    public <T> boolean shouldTraverse(Edge<T> edge, CycleHandler<T> cycleHandler) {
      return !cycleHandler.isNodeVisited(edge.getTarget());
    }
  },

  /**
   * Relaxes {@link #TRAVERSE_UNVISITED_TARGETS}: an edge to an already-visited target is still
   * traversed, unless the source of the edge <b>and</b> the target have both been visited before
   * and some edge connecting them has already been traversed, because
   * <blockquote>
   * in this case, the traversal <i>might</i> reach the <b>source</b> of this edge, and if that happens,
   * this edge would be traversed, leading to a cycle.
   * </blockquote>
   */
  TRAVERSE_EDGES_NOCYCLE {
    public <T> boolean shouldTraverse(Edge<T> edge, CycleHandler<T> cycleHandler) {
      // Example: if A and B are visited and A -> B was traversed, a new edge B -> A is refused. If
      // B is unvisited, the edge is always taken.
      return !cycleHandler.isNodeVisited(edge.getTarget()) ||
        !cycleHandler.isAnyEdgeTraversed(edge.getSource(), edge.getTarget());
    }
  };

  /**
   * Each constant decides one edge at a time. The handler must already record every edge and node
   * seen so far.
   */
  public abstract <T> boolean shouldTraverse(Edge<T> edge, CycleHandler<T> cycleHandler);
}
