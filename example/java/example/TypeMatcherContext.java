/*
 * Holds one matcher per entity type in a subtype-aware map. register returns the context itself,
 * so several types can be chained in one expression, and lookups throw instead of returning null.
 */
package example;

import com.elnovio.commons.bean.SubtypeMap;

import gw.api.bean.compare.EntityMatcher;
import gw.api.bean.compare.InitializableMatcher;
import gw.api.bean.compare.MatcherContext;
import gw.entity.IEntityType;
import gw.pl.persistence.core.entity.KeyableBean;

/** The matchers of entity types; a subtype uses the matcher of its closest registered supertype. */
public class TypeMatcherContext implements MatcherContext {
  private final SubtypeMap<EntityMatcher<KeyableBean>> _matchers = SubtypeMap.newInstance();

  public TypeMatcherContext register(IEntityType type, EntityMatcher<KeyableBean> matcher) {
    // An initializable matcher receives this context before it is stored, so it can consult the
    // context later, for instance for related types.
    if (matcher instanceof InitializableMatcher) {
      ((InitializableMatcher) matcher).init(this);
    }
    _matchers.put(type, matcher);
    return this;
  }

  @Override
  public EntityMatcher<KeyableBean> findMatcher(IEntityType type) {
    EntityMatcher<KeyableBean> matcher = _matchers.get(type);
    // A type with no registered matcher for itself or any supertype ends here with an exception.
    if (matcher == null) {
      throw new IllegalArgumentException("No matcher for " + type.getName());
    }
    return matcher;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends KeyableBean> EntityMatcher<T> getSpecificMatcher(T bean) {
    // The lookup uses the bean's intrinsic type, and the cast to the bean's own type parameter is
    // unchecked.
    return (EntityMatcher<T>) findMatcher(bean.getIntrinsicType());
  }
}
