/*
 * Read-only directed graph view giving nodes, edges, and each node's incoming and outgoing edges.
 */
package gw.api.graph;

import gw.lang.PublishInGosu;

import java.util.Set;

@PublishInGosu
public interface ReadableGraph<T> {
  public Set<Edge<T>> getEdges();
  public Set<T> getNodes();
  public Set<Edge<T>> getOutgoingEdges(T source);
  public Set<Edge<T>> getIncomingEdges(T target);
}
