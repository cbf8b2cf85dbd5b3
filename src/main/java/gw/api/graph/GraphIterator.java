package gw.api.graph;

import gw.lang.PublishInGosu;

/**
 * Simple Iterator interface that lets Gosu provide blocks in a way that are more amenable to functional scripting.
 *
 * @param <T> The type of the elements iterated over
 */
@PublishInGosu
public interface GraphIterator<T> {
  @PublishInGosu
  public interface BlockRunnable<N> {
    public void run(N n);
  }

  /**
   * Runs the block once for each element of the iteration.
   */
  public void each(BlockRunnable<T> block);
}
