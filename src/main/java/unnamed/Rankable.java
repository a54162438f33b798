package unnamed;

/**
 * <br/>Object that AppUtils2.quickSort can order.
 */
public interface Rankable {

  /**
   * <br/>Returns a negative number, 0 or a positive number as this object
   * ranks before, with or after the given one.
   */
  public int compareTo(Object other);
}
