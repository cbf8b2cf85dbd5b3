/*
 * Labels how a link between two nodes compares in a diff: added, removed or unchanged.
 */
package gw.api.graph;

public enum EdgeStatus {
  ADDED, REMOVED, UNCHANGED
}
