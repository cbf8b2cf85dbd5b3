package gw.api.reflect.graph;

import gw.lang.PublishInGosu;

/**
 * The attribute of an edge from a type to one of its subtypes. All subtype attributes are equal, so that
 * repeated subtype edges between the same two types are one edge.
 */
@PublishInGosu
public class SubtypeAttribute {
  @Override
  public boolean equals(Object o) {
    return o instanceof SubtypeAttribute;
  }

  @Override
  public int hashCode() {
    return SubtypeAttribute.class.hashCode();
  }

  @Override
  public String toString() {
    return "subtype";
  }
}
