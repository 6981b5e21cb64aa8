/*
 * Reads and writes two alias strings per model element or diagram presentation, and builds display
 * names from a pattern stored as a tagged value on the current model. On model elements the
 * aliases are tagged values; on presentations they are extension properties, and an empty string
 * stands for "no alias" when read back. resolveDisplayName underlies the qualified-name and
 * type-expression helpers. isAliasGroupEnabled maps each kind of element to a boolean preference
 * that says whether aliases apply to it.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IAssociationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IDependencyPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IExtendPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IGeneralizationPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IIncludePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INotePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IPackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ITextPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUsagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IUseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULink;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.ULinkEnd;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UTransition;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtensionPoint;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAttribute;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComment;
import JP.co.obnevio.caddies.uml.Foundation.Core.UConstraint;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralization;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UObject;
import JP.co.obnevio.caddies.uml.Foundation.Core.UOperation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UUsage;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UMultiplicity;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UPrimitive;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleTaggedValue;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

public class AliasNames {
    // Builds the name from the model's indicator pattern. ALIAS1, ALIAS2 and NAME insert the
    // element's values; tokens joined by '>' form a fallback chain where the first non-empty
    // value wins. Any other character is appended literally and ends the current chain.
    public static String resolveDisplayName(Object element) {
        // A null element yields an empty name rather than an error.
        if (element == null) {
            return "";
        }
        String languageIndicator = getLanguageIndicator();
        // With no current model or no pattern tag, the pattern falls back to plain NAME, so the
        // result is the element's own name.
        if (languageIndicator.equals("")) {
            languageIndicator = "NAME";
        }
        String resolvedName = "";
        String segment = "";
        // State 0 means the chain still looks for a value; state 1 means a non-empty value came
        // before a '>', so later tokens in the chain are consumed without being read.
        int state = 0;
        
        String remaining = languageIndicator;
        // Each pass of the outer loop builds one segment, a token chain closed by one literal
        // character or by the end of the pattern, and appends it.
        while (remaining.length() > 0) {
            while (remaining.length() > 0) {
                if (remaining.startsWith("ALIAS1")) {
                    remaining = remaining.substring("ALIAS1".length());
                    // Without '>' between them, consecutive tokens overwrite each other, so
                    // "ALIAS1NAME" yields just the name.
                    if (state == 0) {
                        segment = getAlias1(element);
                    }
                } else if (remaining.startsWith("ALIAS2")) {
                    remaining = remaining.substring("ALIAS2".length());
                    if (state == 0) {
                        segment = getAlias2(element);
                    }
                } else if (remaining.startsWith("NAME")) {
                    remaining = remaining.substring("NAME".length());
                    if (state == 0) {
                        segment = getElementName(element);
                    }
                } else if (remaining.startsWith(">")) {
                    remaining = remaining.substring(">".length());
                    // The chain locks only on a non-empty value, so in "ALIAS1>NAME" an empty
                    // alias1 falls through to the name.
                    if (segment.length() > 0) {
                        state = 1;
                    }
                } else {
                    // Example, pattern "ALIAS1>NAME(ALIAS2)" with alias1 "", name "Foo" and alias2
                    // "Bar": the first chain gives "Foo", "(" closes it as "Foo("; the next gives
                    // "Bar", ")" closes it; the result is "Foo(Bar)".
                    segment = segment + remaining.substring(0, 1);
                    remaining = remaining.substring(1);
                    break;
                }
            }
            // Also reached when the pattern ends inside a chain, so a trailing token's value is
            // still appended.
            resolvedName = resolvedName + segment;
            segment = "";
            // Resetting the state lets the next chain read values again.
            state = 0;
        }
        return resolvedName;
    }

    /**
     * Returns an empty string when there is no current model or it lacks the pattern tag.
     */
    public static String getLanguageIndicator() {
        UModel model = ProjectManager.getCurrentModel();
        if (model == null) {
            return "";
        }
        UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(model, "jude.multi_language.indicatory");
        if (taggedValue == null) {
            return "";
        }
        return taggedValue.getValue().getBody();
    }

    private static String getElementName(Object element) {
        // Text presentations use their text and comments their body; transitions take their name
        // through the simple-UML wrapper; other model elements use getNameString, and anything
        // else gives "".
        if (element instanceof ITextPresentation) {
            return ((ITextPresentation) element).getText();
        }
        if (element instanceof UModelElement) {
            return (element instanceof UComment) ? 
                ((UComment) element).getBody() : 
                ((element instanceof UTransition) ? 
                    SimpleUmlUtil.getSimpleUml((UModelElement) element).getName() : 
                        ((UModelElement) element).getNameString());
        }
        return "";
    }

    private static String getAliasValue(Object element, String aliasType) {
        // The model-element tag wins; an object that is also a presentation falls back to its
        // extension property only if the tag is missing, and "" comes back when both are absent.
        if (element instanceof UModelElement) {
            UTaggedValue taggedValue = SimpleModelElement.getTaggedValue((UModelElement) element, aliasType);
            if (taggedValue != null) {
                return taggedValue.getValue().getBody();
            }
        }
        if (element instanceof IUPresentation) {
            String extensionProperty = ((IUPresentation) element).getExtensionProperty(aliasType);
            if (extensionProperty != null) {
                return extensionProperty;
            }
        }
        return "";
    }

    public static String getAlias1(Object element) {
        return getAliasValue(element, "jude.multi_language.alias1");
    }

    public static String getAlias2(Object element) {
        return getAliasValue(element, "jude.multi_language.alias2");
    }

    /**
     * An empty value means "no alias": it creates no tag and removes an existing one, matching
     * getAliasValue returning "" for a missing tag.
     */
    private static void setTaggedValue(UModelElement element, String tagName, String value) {
        // The tagged value is created in the current project's document.
        ModelDocument doc = AppContext.projectManager.getProject().doc;
        UTaggedValue taggedValue = SimpleModelElement.getTaggedValue(element, tagName);
        if (taggedValue == null) {
            if (!value.equals("")) {
                SimpleTaggedValue simpleTaggedValue = new SimpleTaggedValue(doc);
                simpleTaggedValue.createTaggedValue(element);
                simpleTaggedValue.setTag(tagName);
                simpleTaggedValue.setValue(value);
            }
        } else {
            SimpleTaggedValue simpleTaggedValue = (SimpleTaggedValue) SimpleUmlUtil.getSimpleUml(taggedValue);
            if ("".equals(value)) {
                simpleTaggedValue.remove();
            } else {
                simpleTaggedValue.setValue(value);
            }
        }
        // The element's boxes, and its owner's, show the alias under Show Names As.
        new SimpleModelElement(doc, element).redrawOwnerBoxes();
    }

    /**
     * Unlike setTaggedValue, an empty value gets no special handling here; the property is written
     * and then update is called with null arguments.
     */
    private static void setExtensionProperty(IUPresentation presentation, String propertyName, String value) {
        presentation.putExtensionProperty(propertyName, value);
        presentation.update(null, null);
    }

    /**
     * Java picks these overloads by the argument's static type: presentations store an extension
     * property, model elements a tagged value.
     */
    public static void setAlias1(IUPresentation presentation, String value) {
        setExtensionProperty(presentation, "jude.multi_language.alias1", value);
    }

    public static void setAlias2(IUPresentation presentation, String value) {
        setExtensionProperty(presentation, "jude.multi_language.alias2", value);
    }

    public static void setAlias1(UModelElement element, String value) {
        setTaggedValue(element, "jude.multi_language.alias1", value);
    }

    public static void setAlias2(UModelElement element, String value) {
        setTaggedValue(element, "jude.multi_language.alias2", value);
    }

    /**
     * Prepends each enclosing namespace with "::", walking outward until null or the current
     * model, which is left out; for class C in package p directly in the model the result is
     * "p::C". Only the element itself goes through resolveDisplayName; its namespaces use their
     * plain names.
     */
    public static String getQualifiedName(UModelElement element) {
        UNamespace namespace = element.getNamespace();
        StringBuffer sb = new StringBuffer();
        while (namespace != null && namespace != ProjectManager.getCurrentModel()) {
            sb.insert(0, namespace.getNameString() + "::");
            namespace = namespace.getNamespace();
        }
        sb.append(resolveDisplayName(element));
        return sb.toString();
    }

    /**
     * Primitive types are formatted wholly by TypeExpression; other classifiers get their
     * alias-aware display name followed by the dimension suffix built from the multiplicity.
     */
    public static String getTypeExpression(UClassifier classifier, UMultiplicity multiplicity) {
        String result = (classifier instanceof UPrimitive) ? 
            TypeExpression.getExpression(classifier, multiplicity) : 
            resolveDisplayName(classifier) + TypeExpression.getDimention(multiplicity);
        return result;
    }

    // Whether aliases are shown for this kind of element, as set in the preferences.
    public static boolean isAliasGroupEnabled(Object element) {
        // Tests run in order and the first match wins, so an object fitting several kinds uses the
        // earliest key. Attributes split on their owner: with one they use the attribute key,
        // without one the qualifier key. An object matching none returns true.
        return (element instanceof IModelPresentation) ? 
            AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.model") : 
            ((element instanceof ISubsystemPresentation) ? 
                AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.subsystem") : 
                ((element instanceof IPackagePresentation) ? 
                    AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.package") : 
                    ((element instanceof UDiagram) ? 
                        AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.diagram") : 
                        ((element instanceof UUseCase || element instanceof IUseCasePresentation) ? 
                            AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.usecase") : 
                            ((element instanceof UClassifier || element instanceof IClassifierPresentation) ? 
                                AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.class") : 
                                ((element instanceof UAttribute && ((UAttribute) element).getOwner() != null) ? 
                                    AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.attribute") : 
                                    ((element instanceof UOperation) ? 
                                        AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.operation") : 
                                        ((element instanceof UParameter) ? 
                                            AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.parameter") : 
                                            ((element instanceof UAssociation || element instanceof IAssociationPresentation) ? 
                                                AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.association") : 
                                                ((element instanceof UGeneralization || element instanceof IGeneralizationPresentation) ? 
                                                    AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.generalization") : 
                                                    ((element instanceof UUsage || element instanceof IUsagePresentation) ? 
                                                        AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.realization") : 
                                                        ((element instanceof UDependency || element instanceof IDependencyPresentation) ? 
                                                            AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.dependency") : 
                                                            ((element instanceof UAssociationEnd) ? 
                                                                AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.roll") : 
                                                                ((element instanceof UAttribute && ((UAttribute) element).getOwner() == null) ? 
                                                                    AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.qualifier") : 
                                                                    ((element instanceof UConstraint) ? 
                                                                        AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.constraint") : 
                                                                        ((element instanceof UObject || element instanceof IObjectClassPresentation) ? 
                                                                         AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.object") : 
                                                                         ((element instanceof ULink || element instanceof IObjectLinkPresentation) ? 
                                                                          AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.link") : 
                                                                          ((element instanceof ULinkEnd) ? 
                                                                           AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.link_roll_name") : 
                                                                           ((element instanceof UComment || element instanceof INotePresentation) ? 
                                                                            AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.note") : 
                                                                            ((element instanceof IMMTopicPresentation) ? 
                                                                             AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.topic") : 
                                                                             ((element instanceof UClass || element instanceof ITextPresentation) ? 
                                                                              AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.text") : 
                                                                              ((element instanceof UExtend || element instanceof IExtendPresentation) ? 
                                                                               AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.extend") : 
                                                                               ((element instanceof UInclude || element instanceof IIncludePresentation) ? 
                                                                                AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.include") : 
                                                                                ((element instanceof UExtensionPoint) ? 
                                                                                 AppContext.properties.getBooleanWithDefault("ui.alias.group.basic.extension_point") : 
                                                                                 true))))))))))))))))))))))));
    }
}
