package unnamed;

import java.util.List;

/**
 * Reads the parts of the rows a class box shows for its attributes and operations (see
 * ClassifierPresentation.getAttributeInfos and getOperationInfos): the whole notation of the
 * feature in the names the model holds (not the aliases a row may show), which its label is
 * edited from and ModifyNameCommand reads back, so that a feature renamed in place keeps its
 * visibility, stereotypes, type or parameters, value and constraints.
 */
public class TextUtil {

    /**
     * @param info the row of an attribute
     * @return the attribute's notation, "+<<s>>name : Type = value {c}" (UmlNameUtil)
     */
    public static String attributeName(String[] info) {
        // The row needs at least 9 entries; indexes 1, 2 and 4 are not used, and the rest are
        // passed in the order formatAttributeNotation takes.
        return UmlNameUtil.formatAttributeNotation(
            new String[] {info[0], info[5], info[7], info[8], info[3], info[6]});
    }

    /**
     * @param info the row of an operation
     * @return the operation's notation, "+<<s>>name(a : int) : Type {c}" (UmlNameUtil)
     */
    public static String operationName(List info) {
        // The list needs at least 11 entries, each a String or null, or the cast throws
        // ClassCastException.
        return UmlNameUtil.formatOperationNotation(new String[] {(String) info.get(0),
            (String) info.get(6), (String) info.get(8), (String) info.get(9),
            (String) info.get(10), (String) info.get(7)});
    }
}
