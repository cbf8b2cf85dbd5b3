/*
 * Holds the pending edges of one traversal; the order getNext returns them in sets the traversal
 * order.
 */
package gw.api.graph.traverse;

import gw.api.graph.Edge;

public interface TraversalStrategy<T> {
  public void addOutgoingEdges(T node);
  public void addEdgeForTraversal(Edge<T> edge);
  public Edge<T> getNext();
  public boolean hasNext();
}
