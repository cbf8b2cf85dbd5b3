/*
 * Builds a chain of directed edges in insertion order and keeps the most recently accepted edge as
 * the head. Each edge added through addEdge must start where the head ends. The constructors
 * always seed one edge, so the head is set before addNode or addEdge runs.
 */
package gw.api.graph;

import com.google.common.collect.Sets;

import gw.lang.PublishInGosu;

import java.util.Objects;
import java.util.Set;

@PublishInGosu
public class Path<T> {
  private Set<Edge<T>> _edges = Sets.newLinkedHashSet();
  private Edge<T> _head;

  /**
   * Used only by copy, which fills both fields.
   */
  private Path() {}

  public Path(T startNode, T secondNode) {
    this(new Edge<T>(startNode, secondNode));
  }

  public Path(Edge<T> startEdge) {
    _edges.add(startEdge);
    _head = startEdge;
  }

  public void addNode(T node) {
    // For the path A->B, addNode(C) adds B->C and makes it the head.
    T newSource = _head.getTarget();
    _edges.add(_head = new Edge<T>(newSource, node));
  }

  public void addEdge(Edge<T> edge) {
    if (!Objects.equals(_head.getTarget(), edge.getSource())) {
      throw new IllegalArgumentException("Source of 'edge' argument must be the same node as the target of the getLastEdge()");
    }

    // A repeated edge is not added and leaves the head unchanged. For A->B then B->A, adding A->B
    // again passes the source check but the head stays B->A.
    if (_edges.add(edge)) {
      _head = edge;
    }
  }

  public Edge<T> getLastEdge() {
    return _head;
  }

  public Set<Edge<T>> getEdges() {
    return _edges;
  }

  public Path<T> copy() {
    // The clone gets its own ordered edge set, so later additions do not affect this path, but it
    // holds the same edge objects.
    Path<T> clone = new Path<>();
    clone._edges.addAll(_edges);
    clone._head = _head;
    return clone;
  }
}
