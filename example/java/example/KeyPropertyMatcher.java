package example;

import gw.api.bean.compare.InitializableMatcherBase;
import gw.api.bean.compare.PropertyMatchPrioritizer;
import gw.api.reflect.PropertyExtractor;
import gw.pl.persistence.core.entity.KeyableBean;

import java.util.Comparator;

/**
 * Matches two beans whose key property holds the same value and, where a parent link is named, whose parents
 * match too. Among several matching candidates it prefers those that agree on the prioritized properties.
 */
public class KeyPropertyMatcher extends InitializableMatcherBase<KeyableBean> {
  private final String _keyProperty;
  private final String _parentLink;
  private final String[] _prioritizedProperties;

  public KeyPropertyMatcher(String keyProperty, String parentLink, String... prioritizedProperties) {
    _keyProperty = keyProperty;
    _parentLink = parentLink;
    _prioritizedProperties = prioritizedProperties;
  }

  @Override
  public boolean doEntitiesMatch(KeyableBean source, KeyableBean compare) {
    return areBothNotNullAndEqual(value(source, _keyProperty), value(compare, _keyProperty))
        && (_parentLink == null || doRelatedEntitiesMatch((KeyableBean) value(source, _parentLink), (KeyableBean) value(compare, _parentLink)));
  }

  @Override
  public Comparator<KeyableBean> getMatchPrioritizer(KeyableBean toBeMatched) {
    return new PropertyMatchPrioritizer<>(toBeMatched, _prioritizedProperties);
  }

  private static Object value(KeyableBean bean, String property) {
    return PropertyExtractor.getProperty(bean.getIntrinsicType(), property).getAccessor().getValue(bean);
  }
}
