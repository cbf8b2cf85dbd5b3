/*
 * Keeps child diffs in insertion order and answers each query with an immutable snapshot,
 * filtering visible children through the predicate given at construction.
 */
package gw.api.bean.compare.ui;

import com.google.common.base.Predicate;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * Provides a simple delegate for a {@link HierarchicalDiff}.
 *
 */
public class HierarchicalDiffDelegate<T extends DiffDisplay> implements HierarchicalDiff<T> {
  private List<T> _children = Lists.newArrayList();
  /**
   * Applied anew on each getVisibleChildren call, so visibility reflects the predicate's current
   * answer.
   */
  private Predicate<T> _visibleExpression;

  public HierarchicalDiffDelegate(Predicate<T> visibleExpression) {
    _visibleExpression = visibleExpression;
  }

  @Override
  public void addChild(T child) {
    _children.add(child);
  }

  @Override
  public List<T> getAllChildren() {
    return ImmutableList.copyOf(_children);
  }

  @Override
  public List<T> getVisibleChildren() {
    // Filters a fresh copy, so children added later never show up in a list already returned.
    return ImmutableList.copyOf(Iterables.filter(getAllChildren(), _visibleExpression));
  }
}
