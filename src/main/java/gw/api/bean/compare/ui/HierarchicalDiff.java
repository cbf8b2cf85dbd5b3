package gw.api.bean.compare.ui;

import gw.lang.PublishInGosu;

import java.util.List;

/**
 * Represents a diff that has a hierarchical structure to it. The hierarchy is parametrized with a type
 * underneath {@link DiffDisplay} that represents the return type of {@link #getAllChildren()} and {@link #getVisibleChildren()}.
 *
 * @param <T> The type of the diffs that make up the hierarchy.
 */
@PublishInGosu
public interface HierarchicalDiff<T extends DiffDisplay> {
  /**
   * Children added here appear in getAllChildren in insertion order. getVisibleChildren returns
   * the subset the implementation chooses to show.
   */
  public void addChild(T child);
  public List<T> getAllChildren();
  public List<T> getVisibleChildren();
}
