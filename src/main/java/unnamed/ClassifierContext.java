package unnamed;

/**
 * What a classifier read from source names besides itself: the classifiers it generalizes to and
 * the classifiers it uses, each as a path of names whose last name is the classifier's
 * ({"java", "util", "List"} or {"Shape"}). ClassifierLinker links the classifier to them.
 */
public class ClassifierContext {

    /**
     * Each row is one path of names, its last name the classifier's. Both arrays are kept as given
     * and may be null.
     */
    private final String[][] generalizationNames;

    private final String[][] usageNames;

    /**
     * @param generalizationNames the paths of the classifiers generalized to, or null for none
     * @param usageNames the paths of the classifiers used, or null for none
     */
    public ClassifierContext(String[][] generalizationNames, String[][] usageNames) {
        this.generalizationNames = generalizationNames;
        this.usageNames = usageNames;
    }

    /**
     * @return the paths of the classifiers generalized to, or null for none
     */
    public String[][] getGeneralizationNames() {
        return generalizationNames;
    }

    /**
     * @return the paths of the classifiers used, or null for none
     */
    public String[][] getUsageNames() {
        return usageNames;
    }
}
