package unnamed;

import java.util.Observer;

/**
 * <br/>Observer that also reports an update count.
 */
public interface RefreshableObserver extends Observer{

  /**
   * Returns the update count as kept by the implementing class.
   */
  public int getUpdateCount ( );
}
