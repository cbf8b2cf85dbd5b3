/*
 * Holds pending edges in a first-in, first-out queue, so edges queued earlier come out first and
 * nodes are expanded level by level.
 */
package gw.api.graph.traverse;

import gw.api.graph.Edge;

import java.util.LinkedList;
import java.util.Queue;

public class BreadthFirstTraversal<T> extends TraversalStrategyBase<T> {
  private Queue<Edge<T>> _toBeTraversed = new LinkedList<Edge<T>>();

  public BreadthFirstTraversal(EdgeProvider<T> provider) {
    super(provider);
  }

  public void addEdgeForTraversal(Edge<T> edge) {
    _toBeTraversed.add(edge);
  }

  public boolean hasNext() {
    return !_toBeTraversed.isEmpty();
  }

  public Edge<T> getNext() {
    // Returns null once the queue is empty, so callers check hasNext first.
    return _toBeTraversed.poll();
  }
}
