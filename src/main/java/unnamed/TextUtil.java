package unnamed;

import java.util.List;

/**
 * Reads the parts of the rows a class box shows for its attributes and operations (see
 * ClassifierPresentation.getAttributeInfos and getOperationInfos): the name at index 1.
 */
public class TextUtil {

    /**
     * @param info the row of an attribute
     * @return the attribute's name, which its label is edited from
     */
    public static String attributeName(String[] info) {
        return info[1];
    }

    /**
     * @param info the row of an operation
     * @return the operation's name, which its label is edited from
     */
    public static String operationName(List info) {
        return (String) info.get(1);
    }
}
