/*
 * Wraps a directed edge with an optional attribute. The attribute takes part in equality and
 * hashing along with whatever Edge compares, so two edges with the same endpoints but different
 * attributes are separate members of a set.
 */
package gw.api.graph;

import com.google.common.base.Objects;

import gw.lang.PublishInGosu;

import javax.annotation.Nullable;

@PublishInGosu
public class AttributeEdge<T> extends Edge<T> {
  /**
   * May be null. Objects.equal in equals and the null check in hashCode both treat two null
   * attributes as equal.
   */
  private Object _attribute;

  public AttributeEdge(T source, T target, @Nullable Object attribute) {
    super(source, target);
    _attribute = attribute;
  }

  public Object getAttribute() {
    return _attribute;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Because getClass is compared, an AttributeEdge never equals an object of any other class in
    // this method.
    if (o == null || getClass() != o.getClass()) return false;
    if (!super.equals(o)) return false;

    AttributeEdge that = (AttributeEdge) o;

    return Objects.equal(_attribute, that._attribute);
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (_attribute != null ? _attribute.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return getSource() + "--(" + getAttribute() + ")-->" + getTarget();
  }
}
