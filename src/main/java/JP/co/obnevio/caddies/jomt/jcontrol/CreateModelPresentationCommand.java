/*
 * Turns existing UML model elements into presentations and places them on one diagram, stacking
 * them downward from a start point. The caller sets targets, diagram, location and, optionally, a
 * container and the transaction mode, then calls execute. execute checks its inputs and canCreate,
 * and wraps createPresentations in a document transaction that is aborted on failure.
 * createPresentations chooses a presentation type through newPresentation, then registers, styles
 * and colors each presentation. It nests each one in the container and rewires namespace,
 * deployment, implementation or residence to match, then lays out child presentations. The
 * presentations list keeps every result for getPresentations.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.ArtifactPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.AssociationClassPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ClassifierPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IComponentInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ComponentPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IObjectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IRectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.JomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LabelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ModelPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.INodeInstancePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NodePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.PackagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SubsystemPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.UseCasePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationClass;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDependency;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementResidence;
import JP.co.obnevio.caddies.uml.Foundation.Core.UGeneralizableElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNamespace;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleArtifact;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleComponent;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDiagram;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleElementResidence;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleModelElement;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.ClassifierFactory;
import unnamed.ColorSpec;
import unnamed.ModelDocument;
import unnamed.ErrorHandler;
import unnamed.BaseCommand;
import unnamed.DepthCalculator;
import unnamed.ChildPresentationCollector;
import unnamed.PresentationArranger;
import unnamed.PresentationRules;
import unnamed.AppContext;

/**
 * 指定されたモデルをプレゼンテーションとして配置するコマンド.
 */
public class CreateModelPresentationCommand extends BaseCommand {

    /** 配置対象のモデルのコレクション */
    public Collection targets;

    /** 配置先の図 */
    public UDiagram diagram;

    /**
     * 配置座標. 1回の配置のたびに Y を 50 ずつインクリメントする
     */
    public Pnt2d location;

    /**
     * 包含者プレゼンテーション .
     */
    private IRectPresentation container;

    /** 生成されたプレゼンテーションのコレクション. */
    public List presentations = new ArrayList();

    /**
     * モデルの構造変更（パッケージへの配置等）をトランザクションとして実行するか否か。
     * デフォルトはtrue
     */
    private boolean useTransaction = true;

    /**
     * プレゼンテーションの配置対象のモデルを設定する.
     * @param targets 配置対象のモデルを含むSet
     */
    public void setTargets(Set targets) {
        // Each element must be a UModelElement, because createPresentations casts every item it
        // iterates.
        this.targets = targets;
    }

    /**
     * プレゼンテーションの配置先の図を設定する.
     * @param diagram 配置先の図
     */
    public void setDiagram(UDiagram diagram) {
        this.diagram = diagram;
    }

    /**
     * プレゼンテーションの配置開始座標を設定する.
     * @param location 配置開始座標
     */
    public void setLocation(Pnt2d location) {
        // The Pnt2d reference itself is stored, so advanceLocation's changes to location.y also
        // show in the caller's object.
        this.location = location;
    }

    /**
     * 包含者プレゼンテーションを設定する.
     * @param container 包含者プレゼンテーション
     */
    public void setContainer(IRectPresentation container) {
        this.container = container;
    }

    /**
     * モデルの構造変更（パッケージへの配置等）をトランザクションとして実行するか否かを設定する.
     * @param b モデルの構造変更（パッケージへの配置等）をトランザクションとして実行する場合にはtrue
     */
    public void setUseTransaction(boolean b) {
        // When false, execute neither begins nor ends a transaction around createPresentations.
        this.useTransaction = b;
    }


    /**
     * 指定されたモデルをプレゼンテーションとして配置する.
     */
    public void execute() {
        // This one document is used by the guards, by createPresentations and by every
        // abortTransaction call below.
        ModelDocument doc = AppContext.projectManager.getProject().doc;

        try {
            // Null or empty targets, a missing document or a missing diagram make the command a
            // no-op: nothing is created and no transaction is opened.
            if (targets == null || targets.size() == 0) return;
            if (doc == null || diagram == null) return;

            // canCreate is a public hook a subclass can override to veto the command; the base
            // version returns true.
            if (!this.canCreate()) return;

            try {
                // With transactions on, the changes for all targets sit between one
                // beginTransaction and one endTransaction, not one pair per target.
                if (this.useTransaction) {
                    doc.beginTransaction();
                }

                createPresentations(doc);

                if (this.useTransaction) {
                    doc.endTransaction();
                }

            } catch (UMLSemanticsException e) {
                // Semantic violations are shown to the user under the "uml" category; the two
                // other checked failures below are only logged.
                ErrorHandler.showErrorMessage("uml", e.getMessage());
                doc.abortTransaction();
            }catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            } catch (IllegalModelTypeException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            } catch (RuntimeException e) {
                // Runtime failures abort only when this command began the transaction, then are
                // rethrown to the outer catch, which logs them.
                if (this.useTransaction) {
                    doc.abortTransaction();
                }
                throw e;
            } finally {
            }
        } catch (Exception e) {
            // Any other exception is only logged, with no rollback here. This includes a failure
            // inside rollback. A runtime failure during creation, such as a ClassCastException
            // from a target that is not a UModelElement, is rolled back before it reaches here.
            ErrorHandler.logException(e);
        }

    }

    /**
     * Each target goes through fixed steps in order: register, add to diagram, style, color, nest
     * in the container and fix the namespace, place it, then arrange its children. Nesting comes
     * before placement, so addToSubsystem sees the point where this child is about to be placed,
     * before advanceLocation moves it.
     */
    public void createPresentations(ModelDocument doc)
            throws IllegalModelTypeException {

        // Points SimpleUmlUtil at this document before any SimpleUML helper is built; it is set
        // again before the namespace change below.
        SimpleUmlUtil.setEntityStore(doc);
        SimpleDiagram simpleDiagram = new SimpleDiagram(doc, diagram);

        // With basic.reuse_color on, a target that already has presentations takes the body color
        // of one of them instead of the default.
        boolean reuseColor = AppContext.properties
                .getBooleanWithDefault("basic.reuse_color");

        Iterator it = targets.iterator();
        while (it.hasNext()) {
            // A target that is not a UModelElement throws ClassCastException here, which execute
            // treats as a runtime failure.
            UModelElement sourceElement = (UModelElement) it.next();

            // The color is read from the source element, before getTargetElement can substitute a
            // different element.
            ColorSpec bodyColor = findReusedBodyColor(reuseColor, sourceElement);

            UModelElement modelElement = this.getTargetElement(sourceElement);
            // A null from getTargetElement skips this target before any presentation is made.
            if (modelElement == null) continue;

            IJomtPresentation presentation = createPresentation(diagram,
                    modelElement);
            // newPresentation returns null for elements that are neither packages nor classifiers,
            // and such targets are skipped.
            if (presentation == null) continue;

            // Store に保存.
            doc.register(presentation);

            // 図に追加
            simpleDiagram.addPresentation(presentation, modelElement);

            // アイコン表記のものはアイコン表示にする．
            if (presentation instanceof IObjectPresentation) {
                if (((IObjectPresentation) presentation).isIconNotation())
                    presentation.setNotationType(1);
            }

            // プレゼンテーションのスタイル(採色)を適用する.
            applyStyle(presentation);

            presentations.add(presentation);

            // Comes after applyStyle and after any stereotype color set in newPresentation, so
            // this body-color choice is the last one applied.
            applyBodyColor(sourceElement, presentation, bodyColor);

            if (container != null) {

                // Besides linking the presentations, this updates model relations that depend on
                // the container model's kind.
                attachToContainer(modelElement, container, presentation);

                // 包含者のモデルを名前空間に設定
                UModelElement namespace = container.getModel();
                // Only a namespace container that is neither a node nor a component becomes the
                // element's owner; nodes and components were linked through deployment,
                // implementation or residence instead. The namespace is reassigned only when it
                // differs, and the container model is then checked with ensureWellFormed.
                if (namespace instanceof UNamespace) {
                    if (!(namespace instanceof UNode)
                            && !(namespace instanceof UComponent)) {
                        if (namespace != modelElement.getNamespace()) {
                            SimpleUmlUtil.setEntityStore(doc);
                            ((SimpleModelElement) SimpleUmlUtil
                                    .getSimpleUml(modelElement))
                                    .setNamespace((UNamespace) (namespace),
                                            modelElement);
                            container.getModel().ensureWellFormed();
                        }
                    }
                }
            }

            // 先の位置
            advanceLocation(presentation);

            // Classifiers and packages can own elements already shown on this diagram. The
            // collector gathers their presentations, labels among them are resized, and the
            // arranger lays out and refreshes the group.
            if ((modelElement instanceof UClassifier)
                    || (modelElement instanceof UPackage)) {
                ChildPresentationCollector childPresentationCollector = new ChildPresentationCollector(
                        diagram, (UGeneralizableElement) modelElement,
                        presentation);
                List resizeTargets = childPresentationCollector.collect();
                // Index 0 puts the new parent presentation ahead of its collected children for
                // resizing and arranging.
                resizeTargets.add(0, presentation);
                resizeLabels(resizeTargets);
                PresentationArranger presentationArranger = new PresentationArranger(
                        resizeTargets);
                presentationArranger.arrange();
                presentationArranger.refresh();
            }
        }

        // A label container is resized once, after every target has been placed inside it.
        if (container != null && container instanceof LabelPresentation) {
            ((LabelPresentation) container).resize();
        }
    }



	/**
	 * Returns null unless reuse is on, the element has presentations and it is not a UDiagram. For
	 * an association class it scans the list from its last entry backwards for an
	 * AssociationClassPresentation; for any other element it takes the last entry. For example,
	 * presentations [A, B] give B's color. The chosen presentation is cast to RectPresentation to
	 * read the color.
	 */
	private ColorSpec findReusedBodyColor(boolean reuseColor, UModelElement sourceElement) {
		boolean hasPresentations = sourceElement.getPresentations().size() > 0;
		List emptyPresentations = sourceElement.getPresentations();
		ColorSpec bodyColor = null;
		if (reuseColor && hasPresentations && !(sourceElement instanceof UDiagram)) {
		    IUPresentation sourcePresentation = null;
		    if (sourceElement instanceof UAssociationClass) {
		        for (int j = emptyPresentations.size()-1; j >= 0; j--) {
		            Object presentation = emptyPresentations.get(j);
		            if (presentation instanceof AssociationClassPresentation) {
		                sourcePresentation = (IUPresentation)presentation;
		                break;
		            }
		        }
		    } else {
		        sourcePresentation = (IUPresentation)emptyPresentations.get(emptyPresentations.size()-1);
		    }
		    bodyColor = ((RectPresentation)sourcePresentation).getBodyColor();
		}
        return bodyColor;
	}

	/**
	 * A null color means nothing was reused, so the default body color is set; the presentation
	 * must be a RectPresentation for either branch.
	 */
	private void applyBodyColor(UModelElement sourceElement, IJomtPresentation presentation, ColorSpec bodyColor) {
		if (bodyColor != null) {
            ((RectPresentation)presentation).setBodyColor(bodyColor);
        } else {
            ((RectPresentation)presentation).setBodyColorWithDefault();
        }
	}


	/**
	 * Links the child to the container presentation and, for the five nesting container kinds,
	 * adds it as a sub-element. It then mirrors the nesting in the model according to the
	 * container model's type: subsystem membership by location, implementation or residence for a
	 * classifier in a component, or deployment of a component on a node. Any other pairing gets
	 * only the presentation link.
	 */
	private void attachToContainer(UModelElement modelElement, IRectPresentation presentation,
			IJomtPresentation child) {
		child.setContainer(presentation);
		if (presentation instanceof PackagePresentation) {
		    ((PackagePresentation)presentation).addSubElement(child);
		} else if (presentation instanceof NodePresentation) {
		    ((NodePresentation)presentation).addSubElement(child);
		} else if (presentation instanceof ComponentPresentation) {
		    ((ComponentPresentation)presentation).addSubElement(child);
		} else if (presentation instanceof INodeInstancePresentation) {
			((INodeInstancePresentation)presentation).addSubElement(child);
		} else if (presentation instanceof IComponentInstancePresentation) {
			((IComponentInstancePresentation)presentation).addSubElement(child);
		}

		UModelElement namespace = presentation.getModel();
		// The subsystem decides from the current location which elements to take in.
		if (namespace instanceof USubsystem ) {
		    addToSubsystem(child, (ISubsystemPresentation)presentation);
		} else if (namespace instanceof UComponent && modelElement instanceof UClassifier) {
		    assignToComponent((UClassifier)modelElement, (UComponent)namespace);
		} else if (namespace instanceof UNode && modelElement instanceof UComponent){
		    deployComponent((UComponent)modelElement, (UNode)namespace);
		}


	}

	private void addToSubsystem(IJomtPresentation child, ISubsystemPresentation subsystemPresentation) {
		subsystemPresentation.addElementsDueToLocation(location, child);
	}

	private void deployComponent(UComponent component, UNode node) {
		ModelDocument doc = AppContext.projectManager.getProject().doc;
		// Deployment is added only if the node is not already among the component's deployment
		// locations, so placing the same component again adds no duplicate.
		if (!isDeployedAt(node, component))
		    (new SimpleComponent(doc, component)).addDeploymentLocation(node);
	}

	private boolean isDeployedAt(UNode node, UComponent component) {
		List listDeploys = component.getAllDeploymentLocations();
		if (listDeploys.contains(node)) {
			return true;
		}
		return false;
	}

	/**
	 * Dependencies that have the classifier as supplier and the component as a client are removed
	 * first. Then an artifact becomes an implementation of the component, and any other classifier
	 * except a component gets an element residence in it. A component placed in a component gets
	 * neither.
	 */
	private void assignToComponent(UClassifier classifier, UComponent component) {
		removeSupplierDependencies(classifier, component);

		if (classifier instanceof UArtifact) {
		    implementArtifact((UArtifact)classifier, component);
		} else
		if (!(classifier instanceof UComponent)) {
		    resideInComponent(classifier, component);
		}
	}

	private void implementArtifact(UArtifact element, UComponent component) {
		ModelDocument doc = AppContext.projectManager.getProject().doc;
		// The implementation is added only when the component is not already among the artifact's
		// implementation locations.
		if (!isImplementedBy(component, element))
		    (new SimpleArtifact(doc, element)).addImplementationLocation(component);
	}

	private boolean isImplementedBy(UComponent component, UArtifact element) {
		List aimplementor = element.getAllImplementationLocations();
		if( aimplementor.contains( component ) ){
			return true;
		}
		return false;
	}

	private void resideInComponent(UClassifier classifier, UComponent component) {
		ModelDocument doc = AppContext.projectManager.getProject().doc;
		// A residence is created only when none exists yet for this exact component.
		if (!isResidedIn(component, classifier))
		    (new SimpleElementResidence(doc)).createElementResidence(classifier, component);
	}

	private boolean isResidedIn(UComponent component, UClassifier classifier) {
		List elementResidences = classifier.getElementResidences();
		for (int i = 0; i < elementResidences.size(); i++) {
			UElementResidence elementResidence = (UElementResidence) elementResidences.get(i);
			// Containers are compared by identity, so only a residence in this same component
			// object counts.
			if (elementResidence.getContainer() == component ){
				return true;
			}
		}
		return false;
	}

	private void removeSupplierDependencies(UClassifier classifier, UComponent component) {
		ModelDocument doc = AppContext.projectManager.getProject().doc;
		List sdependencys = classifier.getSupplierDependencys();
		// Both loops run from the last index down to 0, reading each list through index i - 1 and
		// j - 1.
		for (int i = sdependencys.size(); i > 0; i--) {
		    UDependency dependency = (UDependency) sdependencys.get(i - 1);
		    List acomps = dependency.getClient();
		    for (int j = acomps.size(); j > 0; j--) {
		        UModelElement acomp = (UModelElement) acomps.get(j - 1);
		        if (acomp == component)
		            (new SimpleDependency(doc, dependency)).remove();
		    }
		}
	}


	/**
     * ラベルをリサイズする。
     * @param resizeTargets プレゼンテーションのリスト
     */
    private void resizeLabels(List resizeTargets) {
        Iterator it = resizeTargets.iterator();
        while (it.hasNext()) {
            UPresentation pres = (UPresentation) it.next();
            if (pres instanceof LabelPresentation) {
                ((LabelPresentation) pres).resize();
            }
        }
    }

    /**
     * 配置対象のモデルから、プレゼンテーションを生成するモデルを返す.
     * @param sourceElement 配置対象のモデル
     * @return プレゼンテーションを生成するモデル. null の場合は配置しない
     */
    public UModelElement getTargetElement(UModelElement sourceElement) {
        return sourceElement;
    }

    /**
     * コマンドを処理可能かどうかを判定する.
     * @return コマンドを処理可能な場合はtrue, 処理できない場合はfalseを返す
     */
    public boolean canCreate() {
        return true;
    }

    /**
     * プレゼンテーションを現在の配置位置に置き、配置位置を下へ進める.
     * @param presentation 配置するプレゼンテーション
     */
    public void advanceLocation(IJomtPresentation presentation) {
        // Moves the shared point 50 units down after each placement, so a start y of 100 reads 150
        // after one target and 200 after two.
        presentation.setLocation(location);
        location.y += 50.0;
    }

    /**
     * モデルから対応するプレゼンテーションを生成する.
     *
     * @param diagram 所在 Diagram
     * @param modelElement 生成済の UModelElement
     * @return 生成された IUPresentation
     */
    public IJomtPresentation createPresentation(UDiagram diagram,
            UModelElement modelElement) {
        // Public hook; the base version delegates to the static newPresentation factory.
        return newPresentation(diagram, modelElement);
    }

    /**
     * UModelElement からプレゼンテーション要素の新規作成.
     *
     * @param diagram 所在 diagram
     * @param modelElement プレゼンテーションの元になる UModelElement
     * @return 生成されたプレゼンテーション. 対応しない要素の場合は null
     */
    public static JomtPresentation newPresentation(UDiagram diagram,
            UModelElement modelElement) {
        // Picks the most specific matching kind. UModel and USubsystem are tested before the plain
        // package case. Use case, component, artifact, node and association class are tested
        // before the diagram type, so those kinds get their own presentation even on a component
        // diagram. Only the remaining classifiers on a "Component Diagram" get the simplified
        // form, with attributes and operations hidden.
        JomtPresentation presentation = null;
        if (modelElement instanceof UPackage) {
            if (modelElement instanceof UModel) {
                presentation = createModelPresentation();
            } else if (modelElement instanceof USubsystem) {
                presentation = createSubsystemPresentation();
            } else {
                presentation = createPackagePresentation();
            }
        } else if (modelElement instanceof UClassifier) {
            if (modelElement instanceof UUseCase) {
            	presentation = createUseCasePresentation();
            } else if (modelElement instanceof UComponent) {
                presentation = createComponentPresentation(modelElement);
            } else if (modelElement instanceof UArtifact) {
            	presentation = createArtifactPresentation(modelElement);
            } else if (modelElement instanceof UNode) {
            	presentation = createNodePresentation(modelElement);
            } else if (modelElement instanceof UAssociationClass) {
            	presentation = createAssociationClassPresentation(modelElement);
            } else if (diagram.getDiagramType().equals(
                    "Component Diagram")) {
                presentation = createSimplifiedClassifierPresentation(modelElement);
            } else {
            	presentation = createClassifierPresentation(modelElement);
            }
        }

        if (presentation == null) { return null; }

        // Depth is one less than DepthCalculator.minDepth returns for the diagram, so a result of
        // 5 gives depth 4.
        presentation.setDepth(DepthCalculator.minDepth(diagram) - 1);

        return presentation;
    }

    private static AssociationClassPresentation createAssociationClassPresentation(UModelElement modelElement) {
        return new AssociationClassPresentation();
    }

    private static ClassifierPresentation createClassifierPresentation(UModelElement modelElement) {
        // クラスの場合
        ClassifierPresentation classPres = new ClassifierPresentation();
        // アイコンを持つ要素はアイコン表示に。
        if (PresentationRules.isIconNotationAvailable(modelElement))
            classPres.setNotationType(1);

        classPres.setParameterVisibility(false);

        // ステレオタイプごとに色を設定
        UStereotype st = modelElement.getStereotype();
        // A stereotyped element gets the body color configured for its stereotype name; without a
        // stereotype no color is set here.
        if (st != null) {
            classPres.setBodyColor(AppContext.properties
                    .getStereotypeColor(st.getNameString()));
        }

        return classPres;
    }

    private static ComponentPresentation createComponentPresentation(UModelElement modelElement) {
        ComponentPresentation cpres = new ComponentPresentation();
        UStereotype st = modelElement.getStereotype();
        if (st != null)
            cpres.setBodyColor(AppContext.properties.getStereotypeColor(st
                    .getNameString()));
        return cpres;
    }

    private static ArtifactPresentation createArtifactPresentation(UModelElement modelElement) {
        ArtifactPresentation apres = new ArtifactPresentation();
        UStereotype st = modelElement.getStereotype();
        if (st != null)
            apres.setBodyColor(AppContext.properties.getStereotypeColor(st
                    .getNameString()));
        return apres;
    }

    private static NodePresentation createNodePresentation(UModelElement me) {
        return new NodePresentation();
    }

    private static ClassifierPresentation createSimplifiedClassifierPresentation(UModelElement modelElement) {
        ClassifierPresentation rect = new ClassifierPresentation();
        rect.setAllAttributeVisibility(false);
        rect.setAllOperationVisibility(false);
        UStereotype st = modelElement.getStereotype();
        if (st != null) {
            rect.setBodyColor(AppContext.properties
                    .getStereotypeColor(st.getNameString()));
        }

        return rect;
    }

    private static PackagePresentation createPackagePresentation() {
        return new PackagePresentation();
    }

    private static ModelPresentation createModelPresentation() {
        return new ModelPresentation();
    }

    private static SubsystemPresentation createSubsystemPresentation() {
        SubsystemPresentation subsysPres = new SubsystemPresentation();
        // The size is fixed at creation: width 200, and height 120 more than the name block, so a
        // 20-unit name block gives a height of 140.
        subsysPres.setDetailVisibility(AppContext.properties
                .getBooleanWithDefault("uml.subsystem.detail_visibility"));

        double WIDTH = 200;
        double HEIGHT = subsysPres.getHeadNameBlockHeight()
                + 120.0;

        subsysPres.setWidth(WIDTH);
        subsysPres.setHeight(HEIGHT);
        return subsysPres;
    }

    private static UseCasePresentation createUseCasePresentation() {
        return new UseCasePresentation();
    }

    /**
     * 生成されたプレゼンテーションにスタイルを適用する.
     * 各プレゼンテーションに応じたスタイルを適用する.
     *
     * @param presentation スタイルを適用するプレゼンテーション
     */
    public void applyStyle(IJomtPresentation presentation) {
        // ClassifierPresentation以外は、今のところスタイルに未対応.
        if (!(presentation instanceof ClassifierPresentation)) { return; }
        // Classifiers on a component diagram also get no factory defaults, which keeps the
        // simplified form chosen in newPresentation.
        if (diagram.getDiagramType().equals("Component Diagram")) { return; }

        ClassifierFactory.applyDefaults((ClassifierPresentation) presentation);
    }

    /**
     * このコマンドで生成されたプレゼンテーションのリストを返す.
     * @return presentationのリスト
     */
    public List getPresentations() {
        // Returns the field itself, which is never cleared, so it keeps growing if execute runs
        // again on the same command.
        return presentations;
    }

}
