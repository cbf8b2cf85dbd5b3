/*
 * Mutable graph contract that adds edge and node changes, path checks, merging, read-only views
 * and shallow copies to ReadableGraph. BasicGraph returns from its boolean methods whether the
 * call changed the graph.
 */
package gw.api.graph;

import gw.lang.PublishInGosu;

@PublishInGosu
public interface Graph<T> extends ReadableGraph<T> {
  boolean addEdge(Edge<T> edge);
  boolean addEdge(T source, T target);
  boolean addEdge(T source, T target, Object attribute);
  boolean removeEdge(Edge<T> edge);
  boolean addNode(T node);
  boolean removeNode(T node);
  boolean hasPath(Path<T> path);
  void merge(Graph<T> otherGraph);
  GraphView<T> asView();
  Graph<T> shallowCopy();
}
