package unnamed;

/**
 * <br/>Marks a value that is kept in the quote database.
 */
public interface Storable {
}
