package gw.api.bean.compare;

import gw.lang.PublishInGosu;
import gw.pl.persistence.core.entity.KeyableBean;
import gw.util.Pair;

import java.util.HashSet;
import java.util.Set;

/**
 * It offers default initializable matchers access to related entity matching functions.
 * It also checks whether related entities were already being checked to prevent unbounded recursion.
 * @param <T> The type of the entity being matched.
 */
@PublishInGosu
public abstract class InitializableMatcherBase <T extends KeyableBean>
  extends MatcherBase<T>
  implements InitializableMatcher {

  private MatcherContext _context;

  public void init(MatcherContext context) {
    _context = context;
  }

  /**
   * Accessor to _context. Intended for internal use
   * by classes extending InitializableMatcherBase.
   *
   * @return          The _context member
   */
  protected MatcherContext getMatcherContext(){
    return _context;
  }

  /**
   * Static and per thread. All matchers on a thread share one set of comparisons in progress, and
   * other threads never see it.
   */
  private static ThreadLocal<Set<Pair<? extends KeyableBean,? extends KeyableBean>>> _relatedEntitiesMatchesInProgress =
    new ThreadLocal<Set<Pair<? extends KeyableBean, ? extends KeyableBean>>>() {
      @Override
      protected Set<Pair<? extends KeyableBean, ? extends KeyableBean>> initialValue() {
        return new HashSet<Pair<? extends KeyableBean, ? extends KeyableBean>>();
      }
    };

  /**
   * Separate must match function that provides extra context information when retrieving related entities.
   * It prevents infinite loop when checking related entities (children following parents following children..)
   * by keeping track of related entity comparisons already in progress.
   */
  protected <E extends KeyableBean> boolean doRelatedEntitiesMatch(E o1, E o2){
    // The pair is ordered, so (a, b) and (b, a) are tracked as separate entries.
    Pair<E, E> matchPair = Pair.make(o1, o2);
      if (_relatedEntitiesMatchesInProgress.get().contains(matchPair)) {
        // A pair that is already being compared higher up the call stack is assumed to match. This
        // breaks parent and child cycles and leaves the verdict to the outer comparison.
        return true;
      }
      else {
        _relatedEntitiesMatchesInProgress.get().add(matchPair);
        try {
          // The type check short-circuits, so findMatcher is only called when both beans share a
          // type. _context must already be set through init.
          return o1.getIntrinsicType().equals(o2.getIntrinsicType()) &&
            _context.findMatcher(o1.getIntrinsicType()).doEntitiesMatch( o1, o2 );
        } finally {
          // Removing the pair in finally keeps the set empty after the outermost call, even when a
          // matcher throws.
          _relatedEntitiesMatchesInProgress.get().remove(matchPair);
        }
      }
    }

  /**
   * Get a matcher for a particular entity instance. Can be used to support polymorphic entities.
   * @param <E>  The type of the entity to match
   * @param e    Get the matcher for this entity instance. This may be a subtype of E
   * @return     A matcher for the type of e
   */
  protected <E extends KeyableBean> EntityMatcher<E> getSpecificMatcher( E e) {
    // Goes by e's runtime type, so a subtype instance gets its own matcher.
    return _context.getSpecificMatcher(e);
  }
}
