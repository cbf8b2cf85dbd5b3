/*
 * Follows a link only when BeanUtil reports the target entity type as extractable. The source type
 * and the weight are ignored.
 */
package gw.api.graph;

import com.elnovio.commons.bean.BeanUtil;

import gw.entity.IEntityType;

import javax.annotation.Nullable;

public class ExtractableEntityFilter implements TraversalFilter<IEntityType> {
  @Override
  public boolean shouldTraverse(IEntityType source, IEntityType target, @Nullable Object weight) {
    return BeanUtil.isExtractable(target);
  }
}
