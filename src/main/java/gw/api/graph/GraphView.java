package gw.api.graph;

import com.google.common.base.Predicate;

import gw.lang.PublishInGosu;

import java.util.Set;

/**
 * Read-only graph that adds predicate filtering, root lookup and filtered incoming and outgoing
 * edge queries. BasicGraph.asView returns one built on per-node adjacency indexes.
 */
@PublishInGosu
public interface GraphView<T> extends ReadableGraph<T> {
  Set<Edge<T>> getEdges(Predicate<Edge<T>> condition);
  Set<T> getNodes(Predicate<T> condition);
  Iterable<T> getRoots();
  Set<Edge<T>> getOutgoingEdges(T node, Predicate<Edge<T>> condition);
  Set<Edge<T>> getIncomingEdges(T node, Predicate<Edge<T>> condition);
}
