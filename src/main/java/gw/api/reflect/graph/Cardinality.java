/*
 * Marks whether a property holds a single value or an array of values.
 */
package gw.api.reflect.graph;

public enum Cardinality {
  ONE_TO_ONE,
  ONE_TO_MANY,
}
