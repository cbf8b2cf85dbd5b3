package gw.api.graph;

import com.google.common.base.Objects;

import gw.lang.PublishInGosu;

/**
 * A directed edge from a source node to a target node. Two edges are equal when both their ends are equal.
 */
@PublishInGosu
public class Edge<T> {
  private T _source;
  private T _target;

  public Edge(T source, T target) {
    _source = source;
    _target = target;
  }

  public T getSource() {
    return _source;
  }

  public T getTarget() {
    return _target;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    Edge that = (Edge) o;

    return Objects.equal(_source, that._source) && Objects.equal(_target, that._target);
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(_source, _target);
  }

  @Override
  public String toString() {
    return getSource() + "-->" + getTarget();
  }
}
