package unnamed;

/**
 * Declares one no-argument refresh method for implementers to provide.
 */
public interface Refreshable{

    public void refresh();
}
