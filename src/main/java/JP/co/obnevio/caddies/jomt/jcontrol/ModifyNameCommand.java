/*
 * Applies text typed into a diagram label to the model: it renames elements, parses UML notation
 * for attributes, operations, association ends and interaction uses, sets attribute link values
 * and multiplicities, or, when no element is involved, updates a text presentation or its diagram.
 * execute takes its inputs from the setters or from the label being edited. It drops text that
 * holds control characters or matches the current value. It then applies the change inside a
 * transaction that it begins, ends and aborts only when the caller had none open. The parse
 * helpers split text into visibility, stereotypes, name, type, initial value, parameters, return
 * type and trailing brace constraints; constraints, stereotypes, parameters and return types are
 * written to modelElement during parsing, and the rest goes through a parameter map to the wrapper
 * classes. resolveType turns a type string into a TypeExpression and creates a new class when the
 * name lookup calls for one.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ILabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionUse;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAttributeLink;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleParameter;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAssociationEnd;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttribute;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleAttributeLink;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleClass;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleConstraint;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleInteractionUse;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleOperation;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUml;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionLabel;
import unnamed.AppContext;
import unnamed.AssociationGeometry;
import unnamed.BaseCommand;
import unnamed.DiagramEditor;
import unnamed.DiagramView;
import unnamed.ErrorHandler;
import unnamed.MMTopicElement;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.StereotypeHelper;
import unnamed.UmlNameUtil;

/**
 * 名称の指定されたダイアグラム要素についてその名称を変更します。
 * 可視性やstereotypeなどを指定した場合にも正しく属性値を変更するように
 * したものです。
 *
 */
public class ModifyNameCommand extends BaseCommand {
    /**
     * Text to apply; when it is null at execute time it is read from the label being edited, and
     * every later step compares, parses or stores it.
     */
    public String newName;
    /**
     * Element whose name or notation is changed; when it is still null after execute's setup, the
     * text goes to presentation instead.
     */
    private UModelElement modelElement;
    public UTaggedValue taggedValue = null;
    /**
     * When true, attributes, operations, interaction uses and interaction-diagram presentations
     * take the text as a plain name instead of parsed notation.
     */
    private boolean skipSpecialParsing = false;
    /**
     * Label presentation, used only when there is no model element; setting it also stops execute
     * from reading the editing label.
     */
    private ILabelPresentation presentation;
    /**
     * Controls whether execute shows a caught UMLSemanticsException to the user; it starts true.
     */
    private boolean reportErrors = true;
    /**
     * Cleared when execute catches a UMLSemanticsException and read through isValid.
     */
    private boolean valid = true;
    /**
     * When true and the element is an association end, the text is stored as its multiplicity
     * instead of its name.
     */
    private boolean multiplicityMode = false;
    /** The parameter whose type resolveType looks up, or the owner of a new one; else null. */
    private UModelElement typedFor;

    /**
     * Sets the text to apply; if it stays null, execute takes text and element from the label
     * being edited, unless a presentation is set.
     */
    public void setName2(String name) {
        newName = name;
    }

    public void setMultiplicityMode(boolean value) {
        multiplicityMode = value;
    }

    public void setModelElement(UModelElement element) {
        modelElement = element;
    }

    public void setPresentation(ILabelPresentation p) {
        presentation = p;
    }

    /**
     * Runs the whole edit: gather inputs, return early on rejected or unchanged text, then apply
     * the change to the element or presentation inside a transaction, cleaning up on errors. Each
     * early return leaves the model untouched.
     */
    public void execute() {
        ModelDocument ent = AppContext.projectManager.getProject().doc;

        // check if already in transaction begun by the caller
        boolean beginTransaction = false;
        // The command owns the transaction only when none is open yet; a caller that opened one
        // keeps control of begin, end and abort, so this change commits together with the caller's
        // other work.
        if (!ent.isInTransaction()) {
            beginTransaction = true;
        }
        // Point SimpleUmlUtil at the current document before the checks below look up any wrapper.
        SimpleUmlUtil.setEntityStore(ent);
        try {
        // The label is read only when no presentation was given and the text or the element is
        // missing; with no current view or no editing label there is nothing to apply.
        if ((newName == null || modelElement == null) && presentation == null) {
            // if arguments are not set, take them from the label being edited
            DiagramView view = (AppContext.viewManager
                    .getCurrentDiagramView());
            if (view == null) {
                return;
            }
            ActionLabel al = view.getEditingLabel();
            if (al == null) {
                return;
            }
            newName = al.getTextField().getText();
            NodeUserData nu = (NodeUserData) al.getUserData();
            modelElement = (UModelElement) nu.getElement();
            // A slot's row is edited from its value: that value kept stores nothing.
            if (modelElement instanceof UAttributeLink && newName.equals(al.getName())) {
                return;
            }
            // Labels that belong to no model element are changed through their presentation.
            if (modelElement == null) {
                presentation = (ILabelPresentation) nu.getPresentation();
            }
        }

        if (newName == null) {
            return;
        }

        // The whole edit is rejected when the text holds a control character that is not
        // whitespace.
        if (hasControlCharacters()) {
            return;
        }

        // Unchanged text is not applied, which avoids rebuilding stereotypes, constraints and
        // parameters for nothing.
        if (isSameAsCurrent()) {
            // ここで再描画を促す
            DiagramView view = (AppContext.viewManager
                    .getCurrentDiagramView());
            if (view != null) {
                view.getCanvas().repaint();
            }
            return;
        }

        // Attributes compare the whole formatted notation, not just the name, and an empty
        // stereotype such as <<>> in the text cancels the edit.
        if (modelElement instanceof UAttribute) {
            if (!isAttributeNameChanged((UAttribute) modelElement)) {
                return;
            }
            List result = parseAttributeStereotypes(newName);
            if (result != null && result.contains("")) {
                return;
            }
        }

        // An attribute link is applied only when some object presentation shows a value that
        // differs from the text.
        if (modelElement instanceof UAttributeLink) {
            if (!hasDifferentLinkValue((UAttributeLink) modelElement)) {
                return;
            }
        }

        // Operations follow the same rule as attributes: unchanged notation or an empty <<>>
        // stereotype cancels the edit.
        if (modelElement instanceof UOperation) {
            if (!isOperationNameChanged((UOperation) modelElement)) {
                return;
            }
            List result = parseOperationStereotypes(newName);

            if (result != null && result.contains("")) {
                return;
            }
        }
        // The navigator is updated before the transaction, with the element as it stands before
        // the change.
        refreshDiagram();

        try {
            if (modelElement != null) {
                // The duplicate check runs before the transaction begins; the
                // UMLSemanticsException it throws goes to the catch below like any other semantic
                // error.
                if (modelElement instanceof UPackage
                        && modelElement.getNamespace() == null) {
                    // ルートのパッケージのときのみ同名禁止チェックを行う
                    checkDuplicatePackageName(ent);
                }

                if (beginTransaction) {
                    ent.beginTransaction();
                }
                SimpleUmlUtil.setEntityStore(ent);
                // applyToElement picks a parser by element type and may also replace the element's
                // constraints, stereotypes and parameters.
                applyToElement(modelElement, newName);
                if (modelElement instanceof UStereotype) {
                    StereotypeHelper.updateStereotype((UStereotype) modelElement);
                }
                // An empty name deletes a stereotype and an all-blank text deletes a constraint;
                // in every other case the element is checked with ensureWellFormed.
                if ((modelElement instanceof UStereotype)
                        && (newName.equals(""))) {
                    SimpleUmlUtil.getSimpleUml((UStereotype) modelElement)
                            .remove();
                } else if ((modelElement instanceof UConstraint)
                        && (newName.trim().equals(""))) {
                    SimpleUmlUtil.getSimpleUml((UConstraint) modelElement)
                            .remove();
                } else {
                    modelElement.ensureWellFormed();
                }
                UNamespace namespace = modelElement.getNamespace();
                if (namespace != null) {
                    namespace.ensureWellFormed();
                }
                if (beginTransaction) {
                    ent.endTransaction();
                }
            } else if (presentation != null) {
                if (beginTransaction) {
                    ent.beginTransaction();
                }
                // Text presentations take the raw text; other labels rename their diagram, and for
                // an interaction diagram they set its name and argument parsed from
                // name(argument).
                if (presentation instanceof ITextPresentation) {
                    ((ITextPresentation) presentation).setText(newName);
                } else {
                    SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(
                            presentation.getDiagram());
                    if (!skipSpecialParsing
                            && presentation.getDiagram() instanceof UInteractionDiagram) {
                        Map map = buildNameArgumentMap(newName);
                        // Empty text gives a null map, so the interaction diagram keeps its name.
                        if (map != null && map.size() > 0) {
                            simpleUml.setParameters(map);
                        }
                    } else {
                        simpleUml.setName(newName);
                    }
                }
                // A mind-map root topic also renames its diagram when the
                // basic.synchronize_root_with_mindmap property is on; empty text leaves the
                // diagram name and only runs ensureWellFormed. Matching canvas nodes are then
                // marked modified for every mind-map topic edit.
                if (presentation instanceof IMMTopicPresentation) {
                    boolean synchronized2 = AppContext.properties
                            .getBooleanWithDefault(
                                    "basic.synchronize_root_with_mindmap");
                    if (((IMMTopicPresentation) presentation).isRoot()
                            && synchronized2) {
                        UDiagram target = presentation.getDiagram();
                        if (newName.equals("")) {
                            target.ensureWellFormed();
                        } else {
                            SimpleUmlUtil.getSimpleUml(target).setName(
                                    newName);
                        }
                    }
                    refreshPresentations();
                }
                if (beginTransaction) {
                    ent.endTransaction();
                }
            }
        } catch (UMLSemanticsException e) {
            // Semantic errors are shown only when reportErrors is set, once the transaction is
            // rolled back if begun here; isValid then returns false.
            if (beginTransaction) {
                ent.abortTransaction();
            }
            if (reportErrors) {
                ErrorHandler.showErrorMessage("uml", e.getMessage());
            }
            valid = false;
            return;
        } catch (BadTransactionException e) {
            ErrorHandler.logException(e);
            if (beginTransaction) {
                ent.abortTransaction();
            }
            return;
        }

        } catch (Exception e) {
            // Any other exception is logged, and a transaction begun here is aborted.
            ErrorHandler.logException(e);
            // ent.isInTransaction is checked here because the exception may come before the
            // transaction was begun.
            if (beginTransaction && ent.isInTransaction()) {
                ent.abortTransaction();
            }
        }
    }

    /**
     * Splits name(argument) text into a map with the name under n0 and the argument under a27;
     * null or empty text gives null. Example: ref(x, y) gives n0=ref and a27=x, y, while plain ref
     * gives n0=ref and an empty a27.
     */
    private Map buildNameArgumentMap(String newName2) {
        Map map = new HashMap();
        if (newName2 != null && !newName2.equals("")) {
            String name = extractPart("name", newName2);
            String argument = extractPart("argument", newName2);
            map.put("n0", name);
            if (argument != null) {
                map.put("a27", argument);
            }
            return map;
        }
        return null;
    }

    /**
     * Character.isISOControl covers U+0000 to U+001F and U+007F to U+009F; whitespace among them,
     * such as tab and line feed, is allowed, so a tab inside the name passes while a bell
     * character rejects the text.
     */
    private boolean hasControlCharacters() {
        char[] chars = newName.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (Character.isISOControl(chars[i])
                    && !Character.isWhitespace(chars[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Comments compare their body, interaction uses compare name and argument after trimming,
     * other elements compare their plain name, and text presentations compare their label; any
     * other case counts as changed.
     */
    public boolean isSameAsCurrent() {
        if (modelElement instanceof UComment) {
            if (((UComment) modelElement).getBody().equals(newName)) {
                return true;
            }
        } else if (modelElement instanceof UInteractionUse) {
            UInteractionUse interactionUse = (UInteractionUse) modelElement;
            if (modelElement.getNameString().trim().equals(
                    extractPart("name", newName).trim())
                    && interactionUse.getArgument().trim().equals(
                            extractPart("argument", newName).trim())) {
                return true;
            }
        } else if (modelElement != null
                && modelElement.getName().getName().equals(
                        newName)) {
            return true;
        } else if (presentation != null
                && presentation instanceof ITextPresentation
                && ((ITextPresentation) presentation).getLabel().equals(
                        newName)) {
            return true;
        }
        return false;
    }

    /**
     * Marks as modified every mind-map node on the current canvas whose user data points at the
     * edited presentation.
     */
    private void refreshPresentations() {
        DiagramView view = (AppContext.viewManager
                .getCurrentDiagramView());
        if (view != null) {
            for (Object o : view.getCanvas().getNodes()) {
                if (o instanceof MMTopicElement) {
                    MMTopicElement me = (MMTopicElement) o;
                    if (me.getUserData() instanceof NodeUserData) {
                        if (((NodeUserData) me.getUserData()).getPresentation() == presentation) {
                            me.setModified(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Only the diagram editor's navigator is told about the element; nothing happens when there is
     * no editor or no navigator.
     */
    private void refreshDiagram() {
        DiagramEditor iEditor = (AppContext.viewManager
                .getDiagramEditor());
        if (iEditor == null) {
            return;
        }
        if (iEditor.getNavigator() != null) {
            iEditor.getNavigator().update(modelElement);
        }
    }

    /**
     * Branch order matters: multiplicity mode wins for association ends, and with
     * skipSpecialParsing set, attributes, operations and interaction uses fall through to the
     * final plain setName. A parsed map is applied only when it is non-empty, so text that parses
     * to nothing leaves those fields unchanged.
     */
    private void applyToElement(UModelElement element, String text) {
        ModelDocument ent = AppContext.projectManager.getProject().doc;
        SimpleUml simpleUml = SimpleUmlUtil.getSimpleUml(element);
        if (multiplicityMode && element instanceof UAssociationEnd) {
            new SimpleAssociationEnd(ent, (UAssociationEnd) element)
                    .setMultiplicity(text);
        } else if (!skipSpecialParsing && element instanceof UAttribute) {
            UAttribute attribute = (UAttribute) element;
            SimpleAttribute simpleAttribute = new SimpleAttribute(ent, attribute);
            Map map = null;
            // Attributes that belong to an association end are read as name : type only, without
            // visibility, value, stereotypes or constraints.
            if (attribute.getAssociationEnd() != null) {
                map = parseAssociationEndSpec(text);
            } else {
                map = parseAttributeSpec(text);
            }
            if (map != null && map.size() > 0) {
                simpleAttribute.setParameters(map);
            }
        } else if (!skipSpecialParsing && element instanceof UOperation) {
            SimpleOperation op = new SimpleOperation(ent, (UOperation) element);
            Map map = parseOperationSpec(text);
            if (map != null && map.size() > 0) {
                op.setParameters(map);
            }
        } else if (!skipSpecialParsing
                && element instanceof UInteractionUse) {
            // Interaction uses get name and argument from name(argument); the argument is set
            // before the name.
            SimpleInteractionUse simpleIUse = (SimpleInteractionUse) SimpleUmlUtil
                    .getSimpleUml(element);
            Map map = buildNameArgumentMap(text);
            if (map != null && map.size() > 0) {
                simpleIUse.setArgument((String) map
                        .get("a27"));
                simpleIUse.setName((String) map
                        .get("n0"));
            }
        } else if (element instanceof UAttributeLink) {
            new SimpleAttributeLink(ent, (UAttributeLink) element)
                    .setValue(text);
        } else if (element instanceof UDependency) {
            setDependencyName((UDependency) element);
        } else {
            simpleUml.setName(text);
        }
    }

    /**
     * Parentheses count only when ( comes after index 0 and the last ) is the final character;
     * otherwise the name is the whole text and the argument is empty. Any part other than name is
     * treated as argument. Example: f(a) gives f and a, (a) gives (a) and empty, and f(a)x gives
     * f(a)x and empty.
     */
    private String extractPart(String part, String name) {
        int idxL = name.indexOf("(");
        int idxR = name.lastIndexOf(")");
        if (part.equals("name")) {
            if (idxL > 0 && idxR > 0 && idxL < idxR && idxR == name.length() - 1) {
                return name.substring(0, idxL);
            } else {
                return name;
            }
        }
        if (idxL > 0 && idxR > 0 && idxL < idxR && idxR == name.length() - 1) {
            return name.substring(idxL + 1, idxR);
        } else {
            return "";
        }
    }

    /**
     * Uses the newName field, not a parameter, so newName must be set before calling.
     */
    public void setDependencyName(UDependency element) {
        SimpleUmlUtil.getSimpleUml(element).setName(
                newName);
    }

    /**
     * 属性文字列からステレオタイプ名のリストを取り出す
     *
     * @param text 属性文字列
     * @return ステレオタイプ名のリスト
     */
    private List parseAttributeStereotypes(String text) {
        if (text == null || text.equals("")) {
            return null;
        }
        // 頭が +, # ,-, ~ の場合は可視性の指示情報
        String firstChar = text.substring(0, 1);
        // 可視性の指示情報を消す
        if (isVisibilityPrefix(firstChar)) {
            text = text.substring(1).trim();
        }
        if (text == null || text.equals("")) {
            return null;
        }

        // Cutting at the last = and then at the last : leaves only the stereotype and name part.
        // Example: + <<id>> count : int = 0 becomes <<id>> count, which gives [id].
        int equalIdx = text.lastIndexOf('=');
        if (equalIdx != -1) {
            text = text.substring(0, equalIdx).trim();
        }
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1) {
            text = text.substring(0, colonIdx).trim();
        }
        List ret = new ArrayList();
        collectStereotypeNames(text, ret);
        return ret;
    }

    /**
     * 操作文字列からステレオタイプ名のリストを取り出す
     *
     * @param text 操作文字列
     * @return ステレオタイプ名のリスト
     */
    private List parseOperationStereotypes(String text) {
        if (text == null || text.equals("")) {
            return null;
        }
        // 頭が +, # ,-, ~ の場合は可視性の指示情報
        String firstChar = text.substring(0, 1);
        if (isVisibilityPrefix(firstChar)) {
            text = text.substring(1).trim();
        }
        if (text == null || text.equals("")) {
            return null;
        }
        int rightParanthesisIdx = text.lastIndexOf(")");
        int colonIdx = text.lastIndexOf(':');
        // Only a colon after the last ) marks a return type, so colons inside the parameter list
        // stay; the name part then ends at the first (. Example: <<create>> make(a : int) : Foo
        // gives the name part <<create>> make and the list [create].
        if (colonIdx != -1 && rightParanthesisIdx < colonIdx) {
            text = text.substring(0, colonIdx).trim();
        }
        int idxL = text.indexOf("(");
        String nameStr = "";

        if (text.equals("")) {
            return null;
        }
        if (idxL != -1) {
            nameStr = text.substring(0, idxL);
        } else {
            nameStr = text.trim();
        }

        List ret = new ArrayList();
        collectStereotypeNames(nameStr, ret);
        return ret;
    }

    /**
     * AssociationEndの属性名文字列を解析する
     *
     * @param text 属性文字列
     * @return 名前と型を持つパラメータマップ
     */
    public Map parseAssociationEndSpec(String text) {
        Map map = null;
        if (text == null || text.equals("")) {
            return map;
        }
        String typeStr = "";
        // The text is split at the last colon: role : Foo gives name role and type Foo; without a
        // colon the type is empty and resolveType returns no type.
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1) {
            typeStr = text.substring(colonIdx + 1).trim();
            text = text.substring(0, colonIdx).trim();
        }
        return buildAssociationParams(typeStr, text);
    }

    /**
     * 属性名文字列を解析する
     *
     * @param text 属性文字列
     * @return 可視性、初期値、名前、型を持つパラメータマップ
     */
    public Map parseAttributeSpec(String text) {
        Map map = null;
        if (text == null || text.equals("")) {
            return map;
        }
        List constraints = new ArrayList();
        // Constraints are taken from trailing braces and written to the element at once, replacing
        // its existing ones even when none are given, before the rest is parsed.
        int idx = collectConstraints(text, constraints);
        createConstraints(constraints);

        // idx is the length of the text left once constraints are removed, so cutting the original
        // text there keeps only the part before them.
        text = text.substring(0, idx).trim();
        // 頭が +, # ,-, ~ の場合は可視性の指示情報
        String firstChar = text.substring(0, 1);
        // Attributes default to private (-) when no visibility sign leads the text, so leaving the
        // sign out sets private visibility.
        String vis = "-"; // デフォルトは private
        if (isVisibilityPrefix(firstChar)) {
            text = text.substring(1).trim();
            vis = firstChar;
        }

        text = text.trim();

        if (text == null || text.equals("")) {
            return null;
        }

        String valueStr = "";
        String typeStr = "";
        String multiplicityStr = "";

        // The value is split off first at the last =, then the type at the last :, so a colon
        // inside the value stays there. Example: + <<key>> id : Map = a:b {frozen} gives
        // constraint frozen, visibility +, value a:b, type Map, stereotype key and name id.
        int equalIdx = text.lastIndexOf('=');
        if (equalIdx != -1) {
            valueStr = text.substring(equalIdx + 1).trim();
            text = text.substring(0, equalIdx).trim();
        }
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1) {
            typeStr = text.substring(colonIdx + 1).trim();
            text = text.substring(0, colonIdx).trim();
        }
        List ret = new ArrayList();
        collectStereotypeNames(text, ret);
        // Stereotypes are also replaced on the element here; only leading <<...>> groups count.
        createStereotypes(ret);

        text = stripStereotypes(text);

        String nameStr = text;

        map = buildAttributeParams(vis, typeStr, valueStr, nameStr);
        return map;
    }

    /**
     * True for exactly one of +, #, - or ~; callers pass the text's first character.
     */
    private boolean isVisibilityPrefix(String s) {
        return s.equals("+")
                || s.equals("#")
                || s.equals("-")
                || s.equals("~");
    }

    /**
     * 末尾に指定されている制約を取り出してリストに格納する。格納される制約の
     * 先頭および末尾の空白は除去される
     * 
     * @param text
     * @param ret
     * @return 制約を除いた部分の長さ
     */
    public int collectConstraints(String text, List ret) {
        // Brace groups are peeled off the end one at a time, so the list holds them last first: x
        // {a}{b} adds b, then a, and returns 1, the length of x. Empty braces are dropped, and the
        // two characters \ and n inside a constraint become a line break.
        int idx = findConstraintStart(text);
        if (idx != -1) {
            String constraint = text.substring(idx + 1, text.length() - 1).trim();
            if (!constraint.equals("")) {
                constraint = unescapeNewlines(constraint);
                ret.add(constraint);
            }
            text = text.substring(0, idx).trim();
            return collectConstraints(text, ret);
        } 
        return text.length();
    }

    /**
     * A trailing group counts as a constraint only when the text ends with } and the part from the
     * last { holds no = or :, so {x = 1} or {a : b} stays in the text.
     */
    private int findConstraintStart(String str) {
        // 最後が } で、最後の { 以降に = 又は : が存在しないときのみ制約とみなす
        if (str.charAt(str.length() - 1) == '}'
                && (str.lastIndexOf("{") != -1)) {
            int lbracketIdx = str.lastIndexOf("{");
            String constraint = str.substring(lbracketIdx, str.length() - 1)
                    .trim();
            if (constraint.lastIndexOf("=") == -1
                    && constraint.lastIndexOf(":") == -1) {
                return lbracketIdx;
            }
        }
        return -1;
    }

    /*
     * 制約、タグ付き値における\n部分の処理
     */
    private String unescapeNewlines(String constraint) {
        StringBuffer buffer = new StringBuffer();
        // The pattern matches a backslash followed by n as typed, and each match becomes a real
        // line feed. String.split drops trailing empty pieces, so a pair at the very end of the
        // text is removed instead of becoming a line break.
        String[] lines = constraint.split("\\\\n");
        int i;
        for (i = 0; i < lines.length - 1; i++) {
            buffer.append(lines[i] + "\n");
        }
        buffer.append(lines[i]);
        return buffer.toString();
    }

    /**
     * <<stereotype>>string の先頭のステレオタイプ指定を取り除き
     * stringに戻す
     *
     * @param text
     * @return
     */
    public String stripStereotypes(String text) {
        // Only groups that start at index 0 are removed, and the removal repeats: <<a>><<b>> x
        // gives x, while x <<a>> or text with no closing >> comes back unchanged.
        int sstartIdx = text.indexOf("<<");
        if (sstartIdx != -1 && sstartIdx == 0) {
            int sendIdx = text.indexOf(">>");
            if (sendIdx != -1) {
                text = text.substring(sendIdx + 2).trim();
                if (!text.equals("")) {
                    text = stripStereotypes(text);
                }
            }
        }
        return text;
    }

    /**
     * <<S1>><<S2>>...
     * のようなステレオタイプ指定をリストに格納する
     *
     * @param text
     * @param ret
     */
    public void collectStereotypeNames(String text, List ret) {
        String stereotype = "";
        // Mirror of stripStereotypes: each leading <<...>> group adds its trimmed inner text, so
        // <<a>><< >>x adds a and an empty string, and execute treats the empty string as invalid
        // input.
        int sstartIdx = text.indexOf("<<");
        if (sstartIdx != -1 && sstartIdx == 0) {
            int sendIdx = text.indexOf(">>");
            if (sendIdx != -1) {
                stereotype = text.substring(sstartIdx + 2, sendIdx).trim();
                ret.add(stereotype);
                text = text.substring(sendIdx + 2).trim();
                if (!text.equals("")) {
                    collectStereotypeNames(text, ret);
                }
            }
        }
    }

    /**
     * modelElementに対する制約を生成する
     *
     * @param constraints
     */
    private void createConstraints(List constraints) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(modelElement))
                .removeAllConstraints();
        // Existing constraints were removed just above, so an empty list clears them all.
        ModelDocument ent = AppContext.projectManager.getProject().doc;
        SimpleConstraint simpleConstraint = new SimpleConstraint(ent);

        // Walking the list backwards undoes collectConstraints' last-first order, so constraints
        // are created in the order written: x {a}{b} creates a, then b.
        for (int i = constraints.size() - 1; i >= 0; i--) {
            String constraint = (String) constraints.get(i);
            UConstraint constraintObj = simpleConstraint
                    .createConstraint(modelElement);
            constraintObj.setNameString(constraint);
        }
    }

    /**
     * 可視性
     * "(+) #(protected) -(private) ~(package)"
     * 属性値名
     * [名前：型＝初期値]
     */
    private Map buildAttributeParams(String vis, String typeStr, String valueStr,
            String nameStr) {
        // Builds the attribute map: visibility under v1, the initial value under i4 (empty when
        // none was given), the name under n0, and a type under t2 only when resolveType finds or
        // creates one.
        Map map = new HashMap();
        // 可視性
        if (isVisibilityPrefix(vis)) {
            map.put(
                    "v1",
                    SimpleUmlUtil.getVisibilityKind(vis));
        }
        // 初期値
        map.put("i4", valueStr);
        // 属性値名
        map.put("n0", nameStr);
        // 型記述
        Object cls = resolveType(typeStr);
        if (cls != null) {
            map.put("t2", cls);
        }
        return map;
    }

    /**
     * 属性値名と型記述からパラメータマップを作成する
     */
    private Map buildAssociationParams(String typeStr, String nameStr) {
        // Same as buildAttributeParams, without visibility or initial value.
        Map map = new HashMap();

        // 属性値名
        map.put("n0", nameStr);
        // 型記述
        Object cls = resolveType(typeStr);
        if (cls != null) {
            map.put("t2", cls);
        }
        return map;
    }

    /**
     * クラス操作にVisibility種別，および属性を設定します。
     *
     * @param text 操作文字列
     * @return 可視性と名前を持つパラメータマップ
     */
    private Map parseOperationSpec(String text) {
        Map map = null;
        if (text == null || text.equals("")) {
            return map;
        }

        // As with attributes, trailing constraints are split off and replace the operation's
        // constraints before the rest is parsed.
        List constraints = new ArrayList();
        int idx = collectConstraints(text, constraints);
        createConstraints(constraints);

        text = text.substring(0, idx).trim();

        // 頭が +, # ,-, ~ の場合は可視性の指示情報、なければ public
        String firstChar = text.substring(0, 1);
        // Operations default to public (+) when no visibility sign is given.
        String vis = "+";
        if (isVisibilityPrefix(firstChar)) {
            text = text.substring(1).trim();
            vis = firstChar;
        }

        if (text == null || text.equals("")) {
            return null;
        }

        String parametersStr = "";
        String nameStr = "";
        List paramList = new ArrayList();
        String returnTypeStr = "";
        // A return type is taken only when the last colon follows the last ), so op(a : int) has
        // none while op(a : int) : Foo has Foo.
        int rightParanthesisIdx = text.lastIndexOf(")");
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1 && rightParanthesisIdx < colonIdx) {
            returnTypeStr = text.substring(colonIdx + 1).trim();
            text = text.substring(0, colonIdx).trim();
        }

        // The parameter list runs from the first ( to the last ), or to the end of the text when
        // no ) follows the (.
        int idxL = text.indexOf("(");
        if (idxL != -1) {
            int idxR = text.lastIndexOf(')');
            if (idxR != -1 && idxR > idxL) {
                parametersStr = text.substring(idxL + 1, idxR);
            } else {
                parametersStr = text.substring(idxL + 1);
            }
        }
        // Parameters are cut at every comma and trimmed; a, , b yields a, an empty item and b, and
        // later steps ignore empty items.
        while (!parametersStr.equals("")) {
            String item = "";
            int commaIdx = parametersStr.indexOf(',');
            if (commaIdx != -1) {
                item = parametersStr.substring(0, commaIdx);
                parametersStr = parametersStr.substring(commaIdx + 1);
            } else {
                item = parametersStr;
                parametersStr = "";
            }
            paramList.add(item.trim());
            parametersStr = parametersStr.trim();
        }

        // The name is the text before the first (, whose stereotypes are stored on the operation
        // and then stripped. Example: - <<query>> find(key : String, n) : Item {ordered} gives
        // constraint ordered, visibility -, return type Item, parameters key : String and n,
        // stereotype query and name find.
        if (!text.equals("")) {
            String nameStrTemp = "";
            if (idxL != -1) {
                nameStrTemp = text.substring(0, idxL);
            } else {
                nameStrTemp = text.trim();
            }
            List ret = new ArrayList();
            collectStereotypeNames(nameStrTemp, ret);
            createStereotypes(ret);
            text = stripStereotypes(nameStrTemp);
        }
        nameStr = stripStereotypes(text).trim();

        map = new HashMap();
        // 可視性
        if (isVisibilityPrefix(vis)) {
            map.put(
                    "v1",
                    SimpleUmlUtil.getVisibilityKind(vis));
        }

        // 戻り値型記述
        if (colonIdx != -1 && rightParanthesisIdx < colonIdx) {
            // Without a return-type colon the existing return parameter stays; with one,
            // setReturnType replaces it, removes it for an empty type, or leaves it when the type
            // cannot be resolved.
            setReturnType(returnTypeStr);
        }

        // パラメータ
        updateOperationParameters(paramList);

        // updateOperationParameters writes the parameters directly; only visibility and name go
        // back through the map.
        map.put("n0", nameStr);
        return map;
    }

    /**
     * A non-empty type replaces the return parameters only when resolveType gives a result, so an
     * unresolved name keeps the old return type; op() : with nothing after the colon removes them.
     */
    private void setReturnType(String returnTypeStr) {
        ModelDocument ent = AppContext.projectManager.getProject().doc;
        UOperation operation = (UOperation) modelElement;
        if (!returnTypeStr.equals("")) {
            Object typeExpression = resolveType(returnTypeStr);
            JSimpleParameter parameter = new JSimpleParameter(ent);
            Map opParamMap = new HashMap();
            if (typeExpression != null) {

                new SimpleOperation(ent, operation).removeReturnParameters();

                if (typeExpression instanceof UClassifier) {
                    parameter.createParameter(
                            (UOperation) modelElement, (UClassifier) typeExpression);
                } else if (typeExpression instanceof TypeExpression) {
                    TypeExpression typeExpressionReal = (TypeExpression) typeExpression;
                    parameter.createParameter(
                            (UOperation) modelElement,
                            typeExpressionReal.getClassifier());
                    // The TypeExpression is also stored under t2, and the direction under d4 as
                    // RETURN, so the new parameter carries the full type expression.
                    opParamMap.put("t2", typeExpressionReal);
                }
                opParamMap.put("d4", UParameterDirectionKind.RETURN);
                parameter.setParameters(opParamMap);
            }
        } else {
            new SimpleOperation(ent, operation).removeReturnParameters();
        }
    }

    private void createStereotypes(List diffList) {
        ((SimpleModelElement) SimpleUmlUtil.getSimpleUml(modelElement))
                .removeAllStereotypes();
        ModelDocument ent = AppContext.projectManager.getProject().doc;
        JSimpleStereotype simpleStereotype = new JSimpleStereotype(ent);

        // As in createConstraints, all stereotypes were removed first and one is created per name
        // in order, so an empty list clears them.
        for (int i = 0; i < diffList.size(); i++) {
            String stereotype = (String) diffList.get(i);
            UStereotype stereotypeObj = simpleStereotype
                    .createStereotype(modelElement);
            stereotypeObj.setNameString(stereotype);
        }
    }

    /**
     * パラメータ名、型記述用
     */
    private void updateOperationParameters(List params) {
        // Matches typed parameters to the operation's in-parameters by position: existing ones are
        // replaced, existing ones beyond the typed count are removed, and extra typed ones are
        // added. Example: existing a, b, c with the text x, y replaces a with x and b with y, and
        // removes c.
        SimpleOperation simpleOperation = (SimpleOperation) SimpleUmlUtil
                .getSimpleUml(modelElement);
        List umlParams = simpleOperation.getInParameters();
        for (int i = 0; i < umlParams.size(); i++) {
            JUParameter p = (JUParameter) umlParams.get(i);
            if (params.size() > i) {
                String[] paramArr = splitParameterSpec((String) params.get(i));
                // An empty name keeps the existing parameter at that position unchanged.
                if (!(paramArr[0]).equals("")) {
                    createOrUpdateParameter(paramArr[0], paramArr[1], p);
                }
            } else {
                simpleOperation.removeParameter(p);
            }
        }

        for (int i = umlParams.size(); i < params.size(); i++) {
            String[] paramArr = splitParameterSpec((String) params.get(i));
            if (!(paramArr[0]).equals("")) {
                createOrUpdateParameter(paramArr[0], paramArr[1], null);
            }
        }
    }

    /**
     * @param text0
     * @return String[0]:パラメータ名
     *         String[1]:型情報
     */
    private String[] splitParameterSpec(final String text0) {
        // Splits at the last colon into name and type, both trimmed: key : String gives key and
        // String, while n gives n and an empty type.
        String text = text0;
        String nameStr = "";
        String typeStr = "";
        nameStr = parseParameterName(text);
        typeStr = parseParameterType(text);
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1) {
            nameStr = text.substring(0, colonIdx).trim();
            typeStr = text.substring(colonIdx + 1).trim();
        } else {
            nameStr = text.trim();
        }
        return new String[] { nameStr, typeStr };
    }

    /**
     * Type part after the last colon, trimmed, or empty when there is no colon.
     */
    private String parseParameterType(final String text0) {
        String text = text0;
        String typeStr = "";
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1) {
            typeStr = text.substring(colonIdx + 1).trim();
        }
        return typeStr;
    }

    /**
     * Name part before the last colon, or the whole text, trimmed.
     */
    private String parseParameterName(final String text0) {
        String text = text0;
        String nameStr = "";
        int colonIdx = text.lastIndexOf(':');
        if (colonIdx != -1) {
            nameStr = text.substring(0, colonIdx).trim();
        } else {
            nameStr = text.trim();
        }
        return nameStr;
    }

    /**
     * パラメータを作成し、既存のパラメータがあればそれを削除する
     *
     */
    private void createOrUpdateParameter(String nameStr, String typeStr,
            JUParameter p) {
        // A new in-parameter is created first, and the old parameter p is removed only after that,
        // so an unresolved type leaves the old parameter in place. An empty type defaults to int.
        ModelDocument ent = AppContext.projectManager.getProject().doc;
        JSimpleParameter simpleParameter = new JSimpleParameter(ent);
        Map paramMap = new HashMap();
        
        if (typeStr.equals("")) {
            typeStr = "int";
        }
        // typedFor gives resolveType its lookup context: the old parameter, or the operation's
        // owner for a new one. It is cleared right after, so later lookups use modelElement again.
        typedFor = p != null ? (UModelElement) p : ((UOperation) modelElement).getOwner();
        Object cls = resolveType(typeStr);
        typedFor = null;
        if (cls != null) {
            if (cls instanceof UClassifier) {
                simpleParameter.createParameter(
                        (UOperation) modelElement, (UClassifier) cls);
            } else if (cls instanceof TypeExpression) {
                TypeExpression type = (TypeExpression) cls;
                simpleParameter.createParameter(
                        (UOperation) modelElement,
                        type.getClassifier());
                paramMap.put("t2", type);
            }
            paramMap.put("n0", nameStr);
            paramMap.put("d4", UParameterDirectionKind.IN);
            simpleParameter.setParameters(paramMap);
            if (p != null) {
                new JSimpleParameter(ent, p).remove();
            }
        }
    }

    /**
     * 型記述から型参照を解決します。
     *
     * @param text 型記述文字列
     * @return 型参照オブジェクト（TypeExpression）、解決できなければnull
     */
    public Object resolveType(String text) {
        // Null or empty text gives null without a lookup. Otherwise the lookup result decides the
        // case: a classifier is used as found, a null result or the placeholder string may lead to
        // a new class, and cancel or any other string gives null.
        Object cls = null;
        boolean provide = false;
        if (text != null && (!text.equals(""))) {

            ModelDocument ent = AppContext.projectManager.getProject().doc;
            // parseType returns the base type name first, then an Integer passed on as
            // multiplicity, then the Integers copied into astability for the TypeExpression.
            Object[] resultArr = TypeExpression.parseType(text);
            String primitiveTypeStr = (String) resultArr[0];
            int multiplicity = ((Integer) resultArr[1]).intValue();
            int[] astability = new int[resultArr.length - 2];
            for (int i = 2; i < resultArr.length; i++) {
                astability[i - 2] = ((Integer) resultArr[i]).intValue();
            }
            UClassifier classifier = null;
            // Names are looked up relative to typedFor when it is set, otherwise relative to the
            // edited element.
            Object retValue = AssociationGeometry.lookupName(primitiveTypeStr,
                    typedFor != null ? typedFor : modelElement);

            if (retValue == null) {
                provide = AssociationGeometry
                        .isUnresolvedName(primitiveTypeStr);
            } else if (retValue instanceof String) {
                if (!((String) retValue).equals("cancel")) {
                    if (((String) retValue).equals(AssociationGeometry.placeholder)) {
                        provide = true;
                    }
                }
            } else if (retValue instanceof UClassifier) {
                classifier = (UClassifier) retValue;
            }

            // A new class named after the base type is created in the namespace of the feature's
            // owner; an attribute without an owner uses the type of its association end instead.
            if (classifier == null && provide) {
                UClassifier owner = ((UFeature) modelElement)
                        .getOwner();
                if (owner == null && modelElement instanceof UAttribute) {
                    owner = ((UAttribute) modelElement)
                            .getAssociationEnd().getType();
                }
                classifier = new SimpleClass(ent).createClass(
                        owner.getNamespace(), primitiveTypeStr);
            }
            // A null classifier yields null, which callers treat as no type.
            cls = createTypeExpression(
                    classifier, multiplicity, astability);
        }
        return cls;
    }

    private Object createTypeExpression(UClassifier classifier, int multiplicity,
            int[] arrayity) {
        // Wraps a found classifier; a null classifier gives null.
        TypeExpression typeExpression = null;
        if (classifier != null) {
            typeExpression = new TypeExpression(
                    classifier, multiplicity, arrayity);
        }
        return typeExpression;
    }

    /**
     * Starts true and turns false once execute meets a UMLSemanticsException; early returns leave
     * it unchanged.
     */
    public boolean isValid() {
        return valid;
    }

    /**
     * ルートのパッケージに同名のパッケージがないかを検査する
     *
     */
    private void checkDuplicatePackageName(ModelDocument ent) {
        // Scans the entities under the document root and throws the same_name_forbidden.message
        // semantic error when a top-level package's toString matches the new name; execute reports
        // it like any other semantic error.
        Iterator it = ent.getRoot().entityIterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (!(o instanceof UPackage)) {
                continue;
            }
            if (isDuplicateName((UPackage) o)) {
                throw new UMLSemanticsException(
                        "same_name_forbidden.message");
            }
        }
    }

    private boolean isDuplicateName(UPackage u) {
        // Only packages with no namespace are compared.
        if (u.getNamespace() == null
                && (newName.equals(u.toString()))) {
            return true;
        }
        return false;
    }

    /**
     * リンクの属性値の変更があるかどうか
     */
    private boolean hasDifferentLinkValue(UAttributeLink attributeLink) {
        // Returns true as soon as one object presentation of the link's instance shows a different
        // value; with no such presentation it returns false and execute skips the edit.
        List presentations = attributeLink.getInstance().getPresentations();
        for (int i = 0; i < presentations.size(); i++) {
            Object p = presentations.get(i);
            if (p instanceof IObjectClassPresentation) {
                IObjectClassPresentation pr = (IObjectClassPresentation) p;
                if (!pr.getAttrLinkValueString(attributeLink)
                        .equals(newName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 属性をグラフィカルエディタで編集した時、属性名から変更があったかどうかを
     * 調べる
     *
     * @param attr UAttribute
     * @return 変更があればtrue。なければfalse
     */
    public boolean isAttributeNameChanged(UAttribute attr) {
        String oldName = null;
        if (attr.getOwner() == null) {
            // 所有者のない属性は関連のプレゼンテーションから名前を取得する
            UAssociationEnd assEnd = attr.getAssociationEnd();
            // Attributes with no owner take their current text from the association's
            // presentations, and the last IAssociationPresentation found wins.
            Iterator it = assEnd.getAssociation().getPresentations()
                    .iterator();
            while (it.hasNext()) {
                Object p = it.next();
                if (p instanceof IAssociationPresentation) {
                    oldName = ((IAssociationPresentation) p)
                            .getFullQualifierName(attr, assEnd);
                }
            }
        } else {
            // Owned attributes are compared through UmlNameUtil's formatted notation, the same
            // form execute receives as the whole label text.
            oldName = UmlNameUtil.formatAttributeNotation(UmlNameUtil.getAttributeNotation(attr));
        }

        // The comparison is exact, so added or removed spaces count as a change.
        if (!oldName.equals(newName)) {
            return true;
        }
        return false;
    }

    /**
     * 操作をダイアグラム上で編集した時、操作名から変更があったかどうかを
     * 調べる
     *
     * @param operation UOperation
     * @return 変更があれば true、なければ false
     */
    private boolean isOperationNameChanged(UOperation operation) {
        // The comparison is against the operation's formatted notation, so any difference, even in
        // spacing, leads to a full reparse.
        String newNameLocal = UmlNameUtil.formatOperationNotation(
                UmlNameUtil.getOperationNotation(operation));
        if (!newNameLocal.equals(newName)) {
            return true;
        }
        return false;
    }

    /**
     * <p>タグ付き値の設定より名称を設定する為に使用します。</p>
     * @param tag タグ付き値
     */
    public void setTaggedValue(UTaggedValue tag) {
        taggedValue = tag;
    }

    /**
     * <p>名称の解析を行うか否かを設定します。</p>
     * @param flg true = 解析しない
     */
    public void setSkipSpecialParsing(boolean flg) {
        // true makes execute and applyToElement store the text as a plain name; the attribute and
        // operation stereotype checks in execute still run.
        skipSpecialParsing = flg;
    }
}
