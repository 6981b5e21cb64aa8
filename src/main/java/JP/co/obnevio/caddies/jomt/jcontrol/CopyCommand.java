package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.IActivationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMessagePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.DiagramView;

/**
 * Copies the presentations selected in the current diagram editor to the editors' clipboard
 * (Edit > Copy), from which PasteCommand pastes them. Without an editor, a selection or a
 * clipboard (a headless run has none) nothing happens.
 */
public class CopyCommand extends BaseCommand {

    public void execute() {
        DiagramView view = AppContext.viewManager.getCurrentDiagramView();
        if (view == null || AppContext.clipboard == null) {
            return;
        }
        IUPresentation[] selected = view.getSelectedPresentations();
        // The frame is the diagram itself (selected by Select All): it is not copied.
        List copied = new ArrayList();
        // A null selection counts as an empty one.
        for (int i = 0; selected != null && i < selected.length; i++) {
            if (!(selected[i] instanceof IFramePresentation)) {
                copied.add(selected[i]);
            }
        }
        // A mind map topic copied with its parent topic takes its edge to that parent along, so
        // the pasted branch is drawn joined as the copied one is.
        for (int i = 0; i < copied.size(); i++) {
            if (copied.get(i) instanceof IMMTopicPresentation) {
                IMMTopicPresentation topic = (IMMTopicPresentation) copied.get(i);
                // The edge goes along only when the parent is copied too; a topic copied alone is
                // pasted without one. An edge already in the list is not added twice.
                if (topic.getEdge() != null && copied.contains(topic.getParent())
                        && !copied.contains(topic.getEdge())) {
                    copied.add(topic.getEdge());
                }
            }
        }
        // A message copied with the lifelines it joins takes along the activations it hangs on,
        // which a click on a lifeline or a message does not select, so it is pasted with them;
        // an activation ended by a destroy message takes along the termination (the X) as well.
        for (int i = 0; i < copied.size(); i++) {
            // copied.size() is read on each pass, so the activations added below for a message are
            // visited later in this same loop and bring their terminations too.
            if (copied.get(i) instanceof IActivationPresentation) {
                Object end = ((IActivationPresentation) copied.get(i)).getRelatedTp();
                if (end != null && !copied.contains(end)) {
                    copied.add(end);
                }
            }
            if (copied.get(i) instanceof IMessagePresentation) {
                List servers = ((IUPresentation) copied.get(i)).getServers();
                for (int j = 0; j < servers.size(); j++) {
                    // Only activations whose father is copied as well are taken; the others stay
                    // behind.
                    if (servers.get(j) instanceof IActivationPresentation
                            && copied.contains(((IActivationPresentation) servers.get(j))
                                .getFather())
                            && !copied.contains(servers.get(j))) {
                        copied.add(servers.get(j));
                    }
                }
            }
        }
        // A generalization sharing its line with others, copied with its ends, takes along the
        // group it is drawn in, which no click or drag selects, so it is pasted with them.
        for (int i = 0; i < copied.size(); i++) {
            if (copied.get(i) instanceof IGeneralizationPresentation) {
                IGeneralizationPresentation line = (IGeneralizationPresentation) copied.get(i);
                if (line.isShared() && copied.contains(line.getSuperPresentation())
                        && copied.contains(line.getSubPresentation())
                        && !copied.contains(line.getSharedGroup())) {
                    copied.add(line.getSharedGroup());
                }
            }
        }
        // When only the frame was selected, nothing is copied, and the clipboard keeps what it
        // held for the next paste.
        if (copied.isEmpty()) {
            return;
        }
        AppContext.clipboard.copy(view.getDiagram(),
            (IUPresentation[]) copied.toArray(new IUPresentation[copied.size()]));
    }
}
