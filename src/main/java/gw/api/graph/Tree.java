/*
 * Builds a rooted tree on top of a BasicGraph delegate, where a child can only be attached under a
 * node already in the tree. Parent lookup reads a node's incoming edges, while children and leaves
 * come from outgoing edges. Weighted lookups compare the attribute carried by AttributeEdge
 * instances. All state lives in the delegate graph and the fixed root.
 */
package gw.api.graph;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import gw.lang.PublishInGosu;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Simple Tree implementation. This class is not multi-thread safe.
 */
@PublishInGosu
public class Tree<T> {
  private Graph<T> _delegate;
  private T _root;

  /**
   * The root is added straight away so that the parent check in addChild accepts it as the first
   * parent.
   */
  public Tree(T root) {
    _delegate = new BasicGraph<T>();
    _root = root;
    _delegate.addNode(root);
  }

  public T getRoot() {
    return _root;
  }

  public boolean hasNode(T node) {
    return _delegate.getNodes().contains(node);
  }

  /**
   * Returns a live Guava filtered view rather than a copy, so nodes with no outgoing edges are
   * recomputed against the delegate each time the view is iterated.
   */
  public Collection<T> getLeaves() {
    return Collections2.filter(_delegate.getNodes(), new Predicate<T>() {
      @Override
      public boolean apply(T input) {
        return _delegate.getOutgoingEdges(input).size() == 0;
      }
    });
  }

  public void addChild(T parent, T child, Object attribute) {
    if (!_delegate.getNodes().contains(parent)) {
      throw new IllegalArgumentException("Parent is not in tree: " + parent);
    }
    _delegate.addEdge(parent, child, attribute);
  }

  public void addChild(T parent, T child) {
    if (!_delegate.getNodes().contains(parent)) {
      throw new IllegalArgumentException("Parent is not in tree: " + parent);
    }
    _delegate.addEdge(parent, child);
  }

  /**
   * Returns null when the node has no incoming edges, as for the root; if a node was attached
   * under two parents, the first edge in set iteration order decides which one is returned.
   */
  public T getParentOf(T child) {
    Set<Edge<T>> incoming = _delegate.getIncomingEdges(child);
    if (incoming.isEmpty()) {
      return null;
    }
    return incoming.iterator().next().getSource();
  }

  public Collection<T> getChildrenOf(T parent) {
    Collection<T> children = Lists.newArrayList();
    for (Edge<T> edge : _delegate.getOutgoingEdges(parent)) {
      children.add(edge.getTarget());
    }
    return children;
  }

  /**
   * Scans every outgoing edge and keeps the last AttributeEdge whose attribute equals weight, so
   * with duplicate attributes the winner depends on iteration order; plain edges are skipped.
   */
  @Nullable
  public T getChildOf(T parent, Object weight) {
    T child = null;
    for (Edge<T> edge : _delegate.getOutgoingEdges(parent)) {
      if (edge instanceof AttributeEdge) {
        if (((AttributeEdge)edge).getAttribute().equals(weight)) {
          child = edge.getTarget();
        }
      }
    }
    return child;
  }

  /**
   * Returns the delegate itself, so edits made through it bypass the parent check in addChild.
   */
  public Graph<T> toGraph() {
    return _delegate;
  }
}
