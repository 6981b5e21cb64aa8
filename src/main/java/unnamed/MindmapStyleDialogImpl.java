/*
 * Lists the model's style templates in a modal OK/Cancel option pane and returns the template
 * selected when OK is pressed. The JList shows its own list model, filled from the model's
 * template list. The nested button appends any template it makes to both lists. showDialog blocks
 * on setVisible until the box closes, then reads the pane's value.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;
import JP.co.obnevio.caddies.jomt.jmodel.Template;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * MindmapStyleDialog that lists the templates of a MindmapStyleModel in a modal box over its
 * frame, titled with the name of the mind map, with the template in use selected. Its button
 * opens the NewMindmapStyleTemplateDialog: the template made from its answer is listed and
 * selected.
 */
public class MindmapStyleDialogImpl implements MindmapStyleDialog {

    private final MindmapStyleModel model;

    public MindmapStyleDialogImpl(MindmapStyleModel model) {
        this.model = model;
    }

    public MindmapStyleTemplate showDialog() {
        final List templates = model.getTemplates();
        final DefaultListModel shown = new DefaultListModel();
        // Stays -1 when no template matches the one in use, so the list starts with nothing
        // selected.
        int inUse = -1;
        for (int i = 0; i < templates.size(); i++) {
            shown.addElement(templates.get(i));
            // The template in use is another object of the same name.
            if (model.getTemplate() != null && model.getTemplate().getName().equals(
                    ((Template) templates.get(i)).getName())) {
                // No break: when several templates share the name, the last one is selected.
                inUse = i;
            }
        }
        final JList list = new JList(shown);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedIndex(inUse);
        JButton newButton = new JButton(
            NewMindmapStyleTemplateDialog.localizeText("ui.new_mindmap_style_template_dialog.title"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(list), BorderLayout.CENTER);
        panel.add(newButton, BorderLayout.SOUTH);
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
            JOptionPane.OK_CANCEL_OPTION);
        // Made before the button's listener so the nested dialog can use this dialog as its owner.
        final JDialog dialog = pane.createDialog(model.getFrame(),
            model.getDiagram().getNameString());
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                NewMindmapStyleTemplateDialog ask =
                    new NewMindmapStyleTemplateDialog(dialog, templates);
                ask.setVisible(true);
                ask.dispose();
                // A cancelled nested dialog adds nothing.
                if (!ask.isConfirmed()) {
                    return;
                }
                Object[] answer = ask.getResult();
                // answer[0] is the new template's name; the name of the Template in answer[1] is
                // passed along with it.
                DiagramStateUtil.getInstance().addTemplate((String) answer[0],
                    ((Template) answer[1]).getName());
                MindmapStyleTemplate made = new MindmapStyleTemplate((String) answer[0]);
                // Added to the model's own list as well, so the caller's list keeps the new
                // template even if this dialog is then cancelled.
                templates.add(made);
                shown.addElement(made);
                list.setSelectedValue(made, true);
            }
        });
        dialog.setVisible(true);
        dialog.dispose();
        // Only the OK button leaves this Integer; Cancel or closing the window returns null.
        if (!Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
            return null;
        }
        // OK with nothing selected also returns null.
        return (MindmapStyleTemplate) list.getSelectedValue();
    }
}
