/*
 * Supplies the edges leaving a node; traversal strategies call it to expand each visited node.
 */
package gw.api.graph.traverse;

import gw.api.graph.Edge;

import java.util.Collection;

public interface EdgeProvider<T> {
  public Collection<Edge<T>> getOutgoingEdges(T bean);
}
