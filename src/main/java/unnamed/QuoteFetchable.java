package unnamed;

/**
 * <br/>Marks a source that fetches quotes or news.
 */
public interface QuoteFetchable {
}
