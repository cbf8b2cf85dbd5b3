package gw.api.bean.compare;

import gw.lang.PublishInGosu;

/*
This interface represents a matcher that can be initialized with extra context information.
 */
@PublishInGosu
public interface InitializableMatcher {

  /**
   * Supplies the context that is later used to look up matchers for related entities.
   */
  void init(MatcherContext context);

}
