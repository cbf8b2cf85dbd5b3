/*
 * Adapts a ReadableGraph to EdgeProvider by returning the graph's outgoing edges for a node,
 * narrowed by a TraversalFilter when one was given. Without a filter every edge is returned.
 */
package gw.api.graph.traverse;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;

import gw.api.graph.Edge;
import gw.api.graph.Filters;
import gw.api.graph.ReadableGraph;
import gw.api.graph.TraversalFilter;

import java.util.Collection;

public class GenericGraphEdgeProvider<T> implements EdgeProvider<T>{

  private TraversalFilter<T> _filter;
  private ReadableGraph<T> _graph;

  public GenericGraphEdgeProvider(ReadableGraph<T> graph) {
    _graph = graph;
  }

  public GenericGraphEdgeProvider(ReadableGraph<T> graph, TraversalFilter<T> filter) {
    _graph = graph;
    _filter = filter;
  }

  public Collection<Edge<T>> getOutgoingEdges(T node) {
    // Collections2.filter returns a live view rather than a copy, so the predicate runs again each
    // time the result is iterated.
    return Collections2.filter(_graph.getOutgoingEdges(node), new Predicate<Edge<T>>() {
      public boolean apply(Edge<T> input) {
        return _filter == null || Filters.shouldTraverse(_filter, input);
      }
    });
  }
}
