package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the tables that list, for each model class, the names of its features (the fields
 * the model store looks at). A subclass fills featureTable with class to list of names.
 */
public abstract class FeatureTableBase {

    /** Maps a Class to the List of its feature names. */
    protected Map featureTable = new HashMap();

    public FeatureTableBase() {
    }
}
