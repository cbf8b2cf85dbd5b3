/*
 * Gathers visited nodes that pass a filter into a set, and getNodeSet returns that set live. The
 * default filter accepts every node, and a repeat visit adds nothing.
 */
package gw.api.graph;

import gw.lang.PublishInGosu;
import gw.util.Predicate;

import java.util.HashSet;
import java.util.Set;

@PublishInGosu
public class CollectingVisitor<T> extends VisitorBase<T> {
  private Set<T> _nodeSet = new HashSet<>();
  private Predicate<T> _filter;

  public CollectingVisitor() {
    _filter = new Predicate<T>() {
      @Override
      public boolean evaluate(T o) {
        return true;
      }
    };
  }

  public CollectingVisitor(Predicate<T> filter) {
    _filter = filter;
  }

  @Override
  public void visit(T node) {
    if (_filter.evaluate(node)) {
      _nodeSet.add(node);
    }
  }

  public Set<T> getNodeSet() {
    return _nodeSet;
  }
}
