/*
 * Anchors a note to another element in the model: whichever end of the drawn link is the note
 * supplies the UComment, and the other end's model becomes one of its annotated elements.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComment;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import unnamed.ModelDocument;

/**
 * ノートと他のプレゼンテーションの間のアンカを生成するコマンド．
 */
public class CreateNoteAnchorCommand extends CreateRelationCommand {

    /**
     * ドキュメントに対してノートアンカーを追加する.
     */
    public UModelElement createRelation(ModelDocument doc) {

        UModelElement comment = null, annoted = null;
        // Either end may be the note; when the source is not an INotePresentation, the target's
        // model is cast to UComment.
        if (sourcePresentation instanceof INotePresentation) {
            comment = (UComment) sourcePresentation.getModel();
            annoted = targetPresentation.getModel();
        } else {
            comment = (UComment) targetPresentation.getModel();
            annoted = sourcePresentation.getModel();
        }

        SimpleComment simpleComment = ((SimpleComment)SimpleUmlUtil.getSimpleUml(comment));
        simpleComment.addAnnotatedElement(annoted);
        // No new model element is created, because the link is stored on the comment, so null is
        // returned.
        return null;
    }
}
