/*
 * Read-only view of a source and compare value, with flags for added, removed and changed.
 */
package gw.api.bean.compare;

import gw.lang.PublishInGosu;

@PublishInGosu
public interface Diff <T> {
  boolean isAdded();
  boolean isRemoved();
  boolean hasChanges();
  T getSourceValue();
  boolean hasSource();
  T getCompareValue();
  boolean hasCompare();
}
