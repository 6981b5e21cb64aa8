package unnamed;

import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws the items of the property tabs' combo boxes (types, classifiers, operations): a model
 * element by its name, a classifier in a package also with the package path ("Name - a::b"),
 * anything else (a type expression) as its text.
 */
public class ItemRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    public ItemRenderer() {
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        // The text, not the value, is handed to the default renderer, so an element is never shown
        // by its toString.
        return super.getListCellRendererComponent(list, getText(value), index, isSelected,
            cellHasFocus);
    }

    /**
     * Returns the text an item is shown with.
     */
    public static String getText(Object value) {
        // Checked before UModelElement: a classifier is also a model element and would otherwise
        // lose its package path.
        if (value instanceof UClassifier) {
            String path = PropertyTab.getNamespacePath((UModelElement) value);
            String name = ((UModelElement) value).getNameString();
            // For example "Order - shop::sales"; a classifier with no package path shows its bare
            // name.
            return path.length() == 0 ? name : name + " - " + path;
        }
        if (value instanceof UModelElement) {
            return ((UModelElement) value).getNameString();
        }
        // A null item shows as an empty row.
        return value == null ? "" : value.toString();
    }
}
