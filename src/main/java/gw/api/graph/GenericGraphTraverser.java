/*
 * Traverses an in-memory ReadableGraph from one or more root nodes, optionally pruning edges with
 * a TraversalFilter. Every constructor leads into the Iterable form. That form requires at least
 * one root and requires each root to be a node of the graph before it stores the graph and filter.
 * getEdgeProvider wraps the two in a new GenericGraphEdgeProvider on each call. Cycle strategy and
 * traversal type are set through chaining methods that return this.
 */
package gw.api.graph;

import com.google.common.collect.Iterables;
import com.elnovio.commons.graph.CycleStrategy;

import gw.api.graph.traverse.EdgeProvider;
import gw.api.graph.traverse.GenericGraphEdgeProvider;
import gw.api.graph.traverse.GraphTraverserBase;
import gw.api.graph.traverse.TraversalType;

import java.util.Arrays;

import javax.annotation.Nullable;

public class GenericGraphTraverser<T> extends GraphTraverserBase<T> {
  private ReadableGraph<T> _graph;
  private TraversalFilter<T> _filter;

  public GenericGraphTraverser(ReadableGraph<T> graph, T root) {
    this(graph, null, Arrays.asList(root));
  }

  public GenericGraphTraverser(ReadableGraph<T> graph, TraversalFilter<T> filter, T root) {
    this(graph, filter, Arrays.asList(root));
  }

  public GenericGraphTraverser(ReadableGraph<T> graph, T... roots) {
    this(graph, null, Arrays.asList(roots));
  }

  @SafeVarargs
  public GenericGraphTraverser(ReadableGraph<T> graph, @Nullable TraversalFilter<T> filter, T... roots) {
    this(graph, filter, Arrays.asList(roots));
  }

  public GenericGraphTraverser(ReadableGraph<T> graph, Iterable<T> roots) {
    this(graph, null, roots);
  }

  public GenericGraphTraverser(ReadableGraph<T> graph, @Nullable TraversalFilter<T> filter, Iterable<T> roots) {
    // Java requires super to come first, so the base class receives the roots before they are
    // checked. A bad root still makes construction throw IllegalArgumentException.
    super(roots);
    validateRoots(graph, roots);

    _graph = graph;
    _filter = filter;
  }

  private void validateRoots(ReadableGraph<T> graph, Iterable<T> roots) {
    if (Iterables.isEmpty(roots)) throw new IllegalArgumentException("Must have at least one root to perform traversal");
    for (T root: roots) {
      // With graph nodes {A, B} and roots (A, C), the check passes A and then throws on C, with
      // the message naming C.
      if (!graph.getNodes().contains(root)) throw new IllegalArgumentException(String.format("Graph does not contain root '%s'", root));
    }
  }

  @Override
  protected EdgeProvider<T> getEdgeProvider() {
    return new GenericGraphEdgeProvider<>(_graph, _filter);
  }

  public GenericGraphTraverser<T> withCycleStrategy(CycleStrategy cycleStrategy) {
    setCycleStrategy(cycleStrategy);
    return this;
  }

  public GenericGraphTraverser<T> withTraversalType(TraversalType traversalType) {
    setTraversalType(traversalType);
    return this;
  }
}
