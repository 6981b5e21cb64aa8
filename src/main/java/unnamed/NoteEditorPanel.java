/*
 * A property tab for editing a note's body text. buildContents lays out a labelled row and a text
 * area, updateView copies the UComment body into that area, and buildParameters packs the edited
 * text into a ModelParameters for the element. buildContents must run before updateView or
 * buildParameters, since both use noteText, which is null until then.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.ModelParameters;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class NoteEditorPanel extends PropertyTab  {
    
    public DefinitionTextArea noteText = null;
    public JPanel contentPanel = new JPanel();
    public GridBagHelper layout = new GridBagHelper();

    public void buildContents() {
        JPanel bottomPanel = new JPanel(new BorderLayout());
        contentPanel.setLayout(layout);
        addLabeledRow(contentPanel, layout, "projectview.item.note.label", null);
        bottomPanel.add("North", contentPanel);
        noteText = addTextArea(bottomPanel);
        add(bottomPanel);
    }

    public String getTitle() {
        return localize("projectview.tab.base.label");
    }

    public java.util.List getSelectableItems() {
        List items = new ArrayList();
        items.add(buildParameters());
        return items;
    }

    public void updateView() {
        ensureInitialized();
        // Controls stay disabled while the body is loaded and are re-enabled afterwards;
        // modelElement must be a UComment or the cast fails.
        setControlsEnabled(false);
        applyWrapSetting(noteText);
        noteText.setText(((UComment) modelElement).getBody());
        setControlsEnabled(true);
    }

    public ModelParameters buildParameters() {
        ModelParameters params = new ModelParameters(modelElement,
                                                     1,
                                                     (commentClass == null) ?
                                                     (commentClass = loadClass("JP.co.obnevio.caddies.uml.Foundation.Core.UComment")) :
                                                     commentClass);
        String body = noteText.getText();
        // The body is stored under "c14" only when getText returns non-null; otherwise no body
        // entry is added.
        if (body != null) {
            params.put("c14", body);
        }
        return params;
    }
    /**
     * Filled on the first buildParameters call and reused on later calls.
     */
    public static Class commentClass;
    public static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            // A missing class becomes an unchecked NoClassDefFoundError with the same message, so
            // callers need no checked handler.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
