/*
 * Keeps a mutable directed graph as two hash sets, one of edges and one of nodes. Adding an edge
 * also registers both endpoints. Removing a node also drops its incident edges. Removing an edge
 * leaves its endpoints as possibly isolated nodes. asView builds a read-only view with per-node
 * incoming and outgoing indexes, so later lookups avoid the linear scans this class performs.
 */
package gw.api.graph;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.ImmutableSetMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;

import gw.lang.PublishInGosu;

import java.util.Set;

import javax.annotation.concurrent.NotThreadSafe;

@PublishInGosu
@NotThreadSafe
public class BasicGraph<T> implements Graph<T> {
  /**
   * Returned as is by getEdges, like _nodes by getNodes. A caller that adds to either set directly
   * skips the endpoint bookkeeping in addEdge.
   */
  private Set<Edge<T>> _edges;
  private Set<T> _nodes = Sets.newHashSet();

  public BasicGraph() {
    _edges = Sets.newHashSet();
  }

  @Override
  public Set<Edge<T>> getEdges() {
    return _edges;
  }

  @Override
  public Set<T> getNodes() {
    return _nodes;
  }

  /**
   * Scans every edge on each call, so the cost grows with the edge count. The result is a new set
   * that the caller may change without affecting the graph.
   */
  @Override
  public Set<Edge<T>> getOutgoingEdges(T node) {
    Set<Edge<T>> outgoingEdges = Sets.newHashSet();
    for (Edge<T> edge: _edges) {
      if (edge.getSource().equals(node)) {
        outgoingEdges.add(edge);
      }
    }
    return outgoingEdges;
  }

  @Override
  public Set<Edge<T>> getIncomingEdges(T node) {
    Set<Edge<T>> incomingEdges = Sets.newHashSet();
    for (Edge<T> edge: _edges) {
      if (edge.getTarget().equals(node)) {
        incomingEdges.add(edge);
      }
    }
    return incomingEdges;
  }

  /**
   * Endpoints are added only when the edge is new. A duplicate edge returns false and leaves the
   * node set unchanged.
   */
  @Override
  public boolean addEdge(Edge<T> edge) {
    boolean added = _edges.add(edge);
    if (added) {
      _nodes.add(edge.getSource());
      _nodes.add(edge.getTarget());
    }
    return added;
  }

  @Override
  public boolean addEdge(T source, T target) {
    Edge<T> e = new Edge<>(source, target);
    return addEdge(e);
  }

  @Override
  public boolean addEdge(T source, T target, Object attribute) {
    Edge<T> e = new AttributeEdge<>(source, target, attribute);
    return addEdge(e);
  }

  @Override
  public boolean removeEdge(Edge<T> edge) {
    // Only the edge set changes, so both endpoints stay in the node set.
    return _edges.remove(edge);
  }

  @Override
  public boolean addNode(T node) {
    return _nodes.add(node);
  }

  @Override
  public boolean removeNode(T node) {
    if (_nodes.remove(node)) {
      // Both lookups build fresh sets. Taking their union and removing from _edges therefore does
      // not iterate _edges while it changes. A self-loop appears in both sets but is removed once.
      Set<Edge<T>> relatedEdges = getIncomingEdges(node);
      relatedEdges.addAll(getOutgoingEdges(node));
      for (Edge<T> e: relatedEdges) {
        removeEdge(e);
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean hasPath(Path<T> path) {
    // Checks membership only. A path A->B->C holds if the edges A->B and B->C are both present,
    // whatever else the graph contains.
    return _edges.containsAll(path.getEdges());
  }

  @Override
  public void merge(Graph<T> otherGraph) {
    // Adds straight to the sets and does not go through addEdge. Nodes gained are only those in
    // the other graph's node set.
    _nodes.addAll(otherGraph.getNodes());
    _edges.addAll(otherGraph.getEdges());
  }

  @Override
  public GraphView<T> asView() {
    // The view's adjacency maps capture the edges present now. Its getEdges and getNodes copy this
    // graph's current sets on each call.
    return new View();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BasicGraph that = (BasicGraph) o;

    return _edges.equals(that._edges) && _nodes.equals(that._nodes);
  }

  @Override
  public int hashCode() {
    int result = _edges.hashCode();
    result = 31 * result + _nodes.hashCode();
    return result;
  }

  @Override
  public BasicGraph<T> shallowCopy() {
    BasicGraph<T> copy = new BasicGraph<>();
    // The new graph has its own sets but holds the same node and edge objects.
    copy._nodes.addAll(getNodes());
    copy._edges.addAll(getEdges());
    return copy;
  }

  private class View implements GraphView<T> {
    private SetMultimap<T, Edge<T>> _incoming;
    private SetMultimap<T, Edge<T>> _outgoing;

    View() {
      ImmutableSetMultimap.Builder<T, Edge<T>> inBuilder = ImmutableSetMultimap.builder();
      ImmutableSetMultimap.Builder<T, Edge<T>> outBuilder = ImmutableSetMultimap.builder();
      // Each edge is indexed under its target in the incoming map and under its source in the
      // outgoing map.
      for (Edge<T> e: getEdges()) {
        inBuilder.put(e.getTarget(), e);
        outBuilder.put(e.getSource(), e);
      }

      _incoming = inBuilder.build();
      _outgoing = outBuilder.build();
    }

    @Override
    public Set<Edge<T>> getEdges() {
      return ImmutableSet.copyOf(_edges);
    }

    @Override
    public Set<Edge<T>> getEdges(Predicate<Edge<T>> condition) {
      Set<Edge<T>> filteredEdges = Sets.newHashSet();
      for (Edge<T> edge : _edges) {
        if (condition.apply(edge)) {
          filteredEdges.add(edge);
        }
      }
      return filteredEdges;
    }

    @Override
    public Set<T> getNodes() {
      return ImmutableSet.copyOf(_nodes);
    }

    @Override
    public Iterable<T> getRoots() {
      // Filtered lazily over a node copy taken at this call. For edges A->B and B->C plus an
      // isolated node D, the roots are A and D.
      return Iterables.filter(getNodes(), new Predicate<T>() {
        @Override
        public boolean apply(T t) {
          return !_incoming.containsKey(t);
        }
      });
    }

    @Override
    public Set<T> getNodes(Predicate<T> condition) {
      Set<T> filteredNodes = Sets.newHashSet();
      for (T node : _nodes) {
        if (condition.apply(node)) {
          filteredNodes.add(node);
        }
      }
      return filteredNodes;
    }

    @Override
    public Set<Edge<T>> getOutgoingEdges(T node) {
      // An immutable multimap returns an empty set, never null, for a node with no edges.
      return _outgoing.get(node);
    }

    @Override
    public Set<Edge<T>> getOutgoingEdges(T node, Predicate<Edge<T>> condition) {
      Set<Edge<T>> filteredEdges = Sets.newHashSet();
      for (Edge<T> edge: _outgoing.get(node)) {
        if (condition.apply(edge)) {
          filteredEdges.add(edge);
        }
      }
      return filteredEdges;
    }

    @Override
    public Set<Edge<T>> getIncomingEdges(T node) {
      return _incoming.get(node);
    }

    @Override
    public Set<Edge<T>> getIncomingEdges(T node, Predicate<Edge<T>> condition) {
      Set<Edge<T>> filteredEdges = Sets.newHashSet();
      for (Edge<T> edge: _incoming.get(node)) {
        if (condition.apply(edge)) {
          filteredEdges.add(edge);
        }
      }
      return filteredEdges;
    }
  }
}
