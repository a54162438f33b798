/*
 * Mutable linked node holding four edge coordinates, height, width, a count and a visibility flag;
 * it has no behaviour.
 */
package unnamed;

public class Node {
    public Node next;
    public int left, top, right, bottom, height, width, count;
    public boolean visible;
}
