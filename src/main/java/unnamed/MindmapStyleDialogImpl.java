package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.MindmapStyleTemplate;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * MindmapStyleDialog that lists the templates of a MindmapStyleModel in a modal box over its
 * frame, titled with the name of the mind map, with the template in use selected.
 */
public class MindmapStyleDialogImpl implements MindmapStyleDialog {

    private final MindmapStyleModel model;

    public MindmapStyleDialogImpl(MindmapStyleModel model) {
        this.model = model;
    }

    public MindmapStyleTemplate showDialog() {
        JList list = new JList(model.getTemplates().toArray());
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setSelectedValue(model.getTemplate(), true);
        int answer = JOptionPane.showConfirmDialog(model.getFrame(), new JScrollPane(list),
                model.getDiagram().getNameString(), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        if (answer != JOptionPane.OK_OPTION) {
            return null;
        }
        return (MindmapStyleTemplate) list.getSelectedValue();
    }
}
