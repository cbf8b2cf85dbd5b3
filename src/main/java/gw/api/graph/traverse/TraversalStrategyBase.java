/*
 * Shares the expansion step among strategies: addOutgoingEdges asks the provider for a node's
 * edges and queues each through the subclass's addEdgeForTraversal.
 */
package gw.api.graph.traverse;

import gw.api.graph.Edge;

public abstract class TraversalStrategyBase<T> implements TraversalStrategy<T>{
  private EdgeProvider<T> _edgeProvider;

  protected EdgeProvider<T> getEdgeProvider() {
    return _edgeProvider;
  }

  protected TraversalStrategyBase(EdgeProvider<T> edgeProvider) {
    _edgeProvider = edgeProvider;
  }

  protected Iterable<Edge<T>> getOutgoingEdges(T node) {
    return _edgeProvider.getOutgoingEdges(node);
  }

  /**
   * Edges are queued in the order the provider returns them.
   */
  public void addOutgoingEdges(T node) {
    for (Edge<T> edge : getEdgeProvider().getOutgoingEdges(node)) {
      addEdgeForTraversal(edge);
    }
  }
}
