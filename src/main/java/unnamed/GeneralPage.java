package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * The base page of an element: its name, which the user edits (applied on Enter or when the
 * field is left, as the name "n0" of ModelUpdate).
 */
public class GeneralPage extends PropertyTab implements ElementPropertyTab {

    private static final long serialVersionUID = 1L;

    public FileNameField nameField = null;

    /** The rows of the page, a label and a control each; a page for a kind of element adds its own. */
    protected JPanel panel;

    /** The layout of the rows. */
    protected GridBagHelper helper;

    public void buildContents() {
        JPanel main = new JPanel(new BorderLayout());
        panel = new JPanel();
        helper = new GridBagHelper();
        panel.setLayout(helper);

        nameField = new FileNameField();
        nameField.setBackground(Color.white);
        addLabeledRow(panel, helper, "projectview.item.name.label", nameField);

        // Rows at the north of a BorderLayout keep their preferred height instead of stretching to
        // fill the page.
        main.add(BorderLayout.NORTH, panel);
        add(main);
    }

    /**
     * @return the name entered, under "n0", for the element shown
     */
    public List getSelectableItems() {
        List list = new ArrayList();
        // There is one parameter set for the element shown. The edited name goes under the key
        // "n0", where the name update reads it.
        ModelParameters parameters = new ModelParameters(modelElement, 1, UModelElement.class);
        parameters.put("n0", nameField.getText());
        list.add(parameters);
        return list;
    }

    public String getTitle() {
        return localize("projectview.tab.base.label");
    }

    public void updateView() {
        ensureInitialized();
        // The field is filled while the controls are disabled and re-enabled afterwards. A null
        // name shows as an empty field.
        setControlsEnabled(false);
        String name = modelElement.getNameString();
        nameField.setText(name != null ? name : "");
        setControlsEnabled(true);
    }
}
