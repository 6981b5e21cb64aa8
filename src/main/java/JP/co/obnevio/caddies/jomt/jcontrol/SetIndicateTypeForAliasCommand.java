/*
 * Sets the model's "jude.multi_language.indicatory" tagged value to the chosen string, or removes
 * the tag when the string is empty. It then calls update on every presentation of every diagram
 * and refreshes the project tree UI. When the new string equals the stored one, and a missing tag
 * counts as "", nothing is done and no transaction starts. The tag change and the presentation
 * updates share one transaction.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;

import java.util.Iterator;
import java.util.List;

import unnamed.AppContext;
import unnamed.BaseCommand;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ProjectManager;

/**
 * エイリアス表示のために表示言語を変更するコマンド。
 * 
 */
public class SetIndicateTypeForAliasCommand extends BaseCommand {

    /**
     * 表示を示す文字列。
     */
    private String indicatory = "";

    /**
     * コンストラクタ。
     */
    public SetIndicateTypeForAliasCommand() {
    }

    /**
     * 表示言語を指定します。
     * 
     * @param indicatory
     *            表示言語
     */
    public void setArgument(String indicatory) {
        // An empty string asks execute to remove the tag rather than set it.
        this.indicatory = indicatory;
    }

    /**
     * {@inheritDoc}
     */
    public void execute() {
        try {
            //　前回と現在のステータスを比較
            Project project = AppContext.projectManager.getProject();
            // Without an open project the command does nothing.
            if (project == null) return;
            ModelDocument doc = project.doc;
            UModel model = ProjectManager.getCurrentModel();
            UTaggedValue tag = SimpleModelElement.getTaggedValue(model, "jude.multi_language.indicatory");
            String prev = "";//NOI18N
            // A missing tag is treated as "", so setting "" when no tag exists is a no-op.
            if (tag != null) {
                prev = tag.getValue().getBody();
            }
            if (prev.equals(indicatory)) return;
            try {
                doc.beginTransaction();
                // The entity store is set before the model is wrapped as a SimpleModelElement.
                SimpleUmlUtil.setEntityStore(doc);
                SimpleModelElement element = (SimpleModelElement) SimpleUmlUtil.getSimpleUml(model);
                if ("".equals(indicatory)) {//NOI18N
                    element.removeTaggedValue("jude.multi_language.indicatory");
                } else {
                    element.setTaggedValue("jude.multi_language.indicatory", indicatory);
                }
                // Every presentation of every diagram gets update(null, null) after the tag has
                // changed, inside the same transaction.
                for (Iterator ite = ProjectManager.getDiagrams(doc).iterator(); ite.hasNext(); ) {
                    UDiagram d = (UDiagram)ite.next();
                    List pres = d.getPresentations();
                    for (Iterator tes = pres.iterator(); tes.hasNext(); ) {
                        IUPresentation p = (IUPresentation)tes.next();
                        p.update(null, null);
                    }
                }
                //ダイアグラムに変更あり
                doc.endTransaction();
                // The project tree shown measures its nodes again, whose labels the setting
                // changed, so that they show whole.
                AppContext.projectView.getHost().getComponent().updateUI();
            } catch (BadTransactionException ex) {
                // A transaction failure is logged, and then the open transaction is aborted.
                ErrorHandler.logException(ex);
                doc.abortTransaction();
            }
        } catch (Exception ex) {
            // Any other exception is only logged.
            ErrorHandler.logException(ex);
        }
    }
}
