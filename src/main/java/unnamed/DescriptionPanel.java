package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.UCDescriptionTemplate;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Panel that lists the use case description templates, with the one in use selected.
 */
public class DescriptionPanel extends JPanel {

    private final JFrame frame;

    private final JList templateList;

    /**
     * @param frame the frame the panel's dialog belongs to
     * @param templates the templates to choose from
     * @param template the template in use, selected at first; null for none
     */
    public DescriptionPanel(JFrame frame, List templates, UCDescriptionTemplate template) {
        super(new BorderLayout());
        this.frame = frame;
        // The list shows an array copy of the templates, so later changes to the given list do not
        // show in it.
        templateList = new JList(templates.toArray());
        templateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // A null template, or one not in the list, leaves no row selected. True scrolls the
        // selected row into view.
        templateList.setSelectedValue(template, true);
        add(new JScrollPane(templateList), BorderLayout.CENTER);
    }

    public JFrame getFrame() {
        return frame;
    }

    /**
     * Returns the template selected in the list, or null.
     */
    public UCDescriptionTemplate getSelectedTemplate() {
        // Null when no row is selected, which the dialog then returns as if nothing were chosen.
        return (UCDescriptionTemplate) templateList.getSelectedValue();
    }
}
