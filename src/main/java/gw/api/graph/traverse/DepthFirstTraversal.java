/*
 * Holds pending edges on a stack, so the most recently queued edge is taken next and the traversal
 * follows one branch as far as it goes before returning.
 */
package gw.api.graph.traverse;

import gw.api.graph.Edge;
import gw.util.Stack;

public class DepthFirstTraversal<T> extends TraversalStrategyBase<T> {
  private Stack<Edge<T>> _toBeTraversed;

  public DepthFirstTraversal(EdgeProvider<T> edgeProvider) {
    super(edgeProvider);

    _toBeTraversed = new Stack<Edge<T>>();
  }

  public void addEdgeForTraversal(Edge<T> edge) {
    _toBeTraversed.push(edge);
  }

  public Edge<T> getNext() {
    return _toBeTraversed.pop();
  }

  public boolean hasNext() {
    return !_toBeTraversed.isEmpty();
  }

}
