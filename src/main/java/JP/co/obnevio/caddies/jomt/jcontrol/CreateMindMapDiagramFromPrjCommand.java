/*
 * Creates a mind map diagram under a package or classifier selected in the project tree and gives
 * it a root topic. buildDiagram makes the diagram, marks its type and copies each property of the
 * applied style template onto it, falling back to the basic style when none is set. The default
 * name joins a resource label with the project's mind map counter. prepareTargetElement places a
 * centred root topic in the diagram shown in the current editor.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.MMTopicPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleMindMapDiagram;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import unnamed.ResourceManager;
import unnamed.DiagramView;
import unnamed.ModelDocument;
import unnamed.ProjectManager;
import unnamed.MMStyleUtil;
import unnamed.DepthCalculator;
import unnamed.DiagramStateUtil;
import unnamed.AppContext;

/**
 * マインドマップ図を生成するコマンドです。
 * <p>
 *
 */
public class CreateMindMapDiagramFromPrjCommand extends CreateDiagramFromPrjCommand {

    /**
     * マインドマップ図の格納先となり得るモデル要素かどうかを判定します。<br>
     * パッケージかクラスであればtrueを返します。
     *
     * @return 格納先にできる場合はtrue、出来ない場合はfalse
     */
    public boolean canCreate(Object elm) {
        // Any other type, including null, is refused.
        if (!(elm instanceof UPackage) && !(elm instanceof UClassifier)) {
            return false;
        }
        return true;
    }

    /**
     * マインドマップ図を格納するモデル要素を取得します。
     *
     * @return マインドマップ図を格納するモデル要素
     */
    public UModelElement getTargetElement() {
        return ProjectManager.getSelectedModelElement();
    }

    /**
     * マインドマップ図を生成します。<br>
     * 引数のモデル構造に追加します。
     *
     * @param doc モデル構造
     * @param namespace 構造従属要素
     * @return 生成された構造従属要素
     */
    public UDiagram buildDiagram(ModelDocument doc, UModelElement namespace) {
        SimpleMindMapDiagram sDiagram = new SimpleMindMapDiagram(doc);
        UDiagram diagram = sDiagram.createDiagram((UNamespace)namespace);
        sDiagram.setDiagramType("MindMap");

        // 適用されているテンプレートが無い場合、basicを適用する。
        if ((getAppliedStyle() == null) || (getAppliedStyle().equals(""))) {
            // The property is set and the state stored before the style name is read again below,
            // so the loop reads the style only after this fallback.
            AppContext.properties.setProperty(
                    "mindmap_style.applied",
                    "basic");
            DiagramStateUtil.getInstance().store(null);
        }

        // スタイルの適用
        String appliedStyle = getAppliedStyle();
        // Each template item names one property; for an applied style basic and an item named
        // color, the key read is basic.color, and its value is applied to the new diagram.
        String[] properties =
                DiagramStateUtil.getInstance().getTemplateItems(
                                           "mindmap_style.built_in.template");
        for (int i = 0; i < properties.length; i++) {
            String property = properties[i];
            String key =
                appliedStyle
                    + "."
                    + property;
            // 適用されているスタイルのプロパティを取得する
            String value = AppContext.properties.getStringWithDefault(key);
            // diagramにプロパティ値を設定する
            MMStyleUtil.applyProperty(diagram, property, value);
        }

        return diagram;
    }

    /**
     * 設定で、適用されているスタイルの名前を取得する。
     *
     * @return 設定で、適用されているスタイルの名前
     */
    private String getAppliedStyle() {
        return DiagramStateUtil.getInstance()
                .getAppliedTemplate();
    }

    /**
     * マインドマップ図のデフォルト名を取得します。<br>
     * マインドマップ図名は、ラベルリソースの文字列 + 数字の組み合わせになります。
     *
     * @return マインドマップ図のデフォルト名
     */
    public String getDefaultDiagramName() {
        // Postfix increment: with the counter at 2 the name is the label followed by 2, and the
        // next diagram gets 3.
        return
            ResourceManager.getInstance()
                    .getString("uml.mindmap_diagram.label")
                    + AppContext.projectManager.getProject().mindMapDiagramNum++;
    }

    /**
     * トピックのルートを立てるための準備処理を行います。<br>
     *
     * @exception IllegalModelTypeException 不正なモデルが出来た場合
     */
    public void prepareTargetElement() throws IllegalModelTypeException {

        IMMTopicPresentation presentation = new MMTopicPresentation();
        presentation.setLocation(new Pnt2d(200.0, 200.0));
        DiagramView editor = AppContext.viewManager.getCurrentDiagramView();
        // The root topic's depth is one less than the smallest depth already on the diagram in the
        // current editor.
        int layer = DepthCalculator.minDepth(editor.getDiagram()) - 1;
        presentation.setDepth(layer);

        ModelDocument doc = AppContext.projectManager.getProject().doc;
        // Assumes the editor shows a mind map diagram; otherwise the cast fails.
        UMindMapDiagram diagram = (UMindMapDiagram)editor.getDiagram();
        SimpleMindMapDiagram sDiagram = new SimpleMindMapDiagram(doc, diagram);

        // The topic becomes the diagram's root and is registered with the document before it is
        // added to the diagram without a model element.
        diagram.setRoot(presentation);
        presentation.setDiagram(diagram);
        presentation.setPosition("center");
        presentation.setText(ResourceManager.getInstance()
                .getString("uml.mmtopic_root_presentation.label"));
        doc.register(presentation);
        sDiagram.addPresentation(presentation, null);
        editor.setModified(true);
    }
}
