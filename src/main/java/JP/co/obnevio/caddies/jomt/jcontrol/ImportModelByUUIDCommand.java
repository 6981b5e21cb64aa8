/*
 * Merges an imported UML model into the open project's document by pairing elements that share an
 * ID. execute drives the run: prepareMaps aligns the two root IDs and builds the ID maps,
 * unmatched sets, selected package IDs and imported package versions. buildConflictMap turns these
 * into merge items indexed by element ID, and applyPresentationTable plus the optional merge
 * dialog set which items are kept. Inside one document transaction the modify history is updated
 * and mergeModel aligns IDs and applies the items; the document is then committed and package
 * versions and unsolved flags are written. The maps and items live in fields, so prepareMaps must
 * precede buildConflictMap, and both must precede mergeModel.
 */
package JP.co.obnevio.caddies.jomt.jcontrol;

import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.golf.model.SaveFailedException;
import JP.co.obnevio.caddies.golf.util.CancelException;
import JP.co.obnevio.caddies.golf.util.NonCompatibleException;
import JP.co.obnevio.caddies.jomt.jmodel.ModifyHistoryManager;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.server.ServerLongCommand;
import JP.co.obnevio.caddies.uml.BehavioralElements.Collaborations.UInteractionDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.CommonBehavior.UAction;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USubmachineState;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCaseImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifierImp;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElementOwnership;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackageImp;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystemImp;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.mindmap.UMindMapDiagram;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;

import unnamed.AssociationGeometry;
import unnamed.EasyMergeDialog;
import unnamed.AttributeConflict;
import unnamed.ErrorHandler;
import unnamed.Logger;
import unnamed.MergeConflictResolver;
import unnamed.MergeDialog;
import unnamed.MergeConflict;
import unnamed.MainWindow;
import unnamed.ModelDocument;
import unnamed.NodeUserData;
import unnamed.OwnershipConflict;
import unnamed.MatchedPair;
import unnamed.ProjectManager;
import unnamed.ResourceManager;
import unnamed.DiagramConflict;
import unnamed.SwingWorkerTask;
import unnamed.AppContext;

/**
 * UUIDによる差分マージ用のクラス。
 */
public class ImportModelByUUIDCommand extends ImportModelCommand {

    /**
     * 差異内容表で保持と判定されたアイテムの集合。
     */
    private Set modifiedItems = new HashSet();

    /**
     * importedModel内の選択されたパッケージたちのID集合
     */
    private List packageIdList;

    /**
     * 基、参照双方のモデル内の全usageidとUElementインスタンスの対応表
     */
    private HashMap baseMap, refMap;

    /**
     * 基、参照双方のモデルにおいて、相手側と対応の取れない要素の対応表。
     */
    private HashMap unmatchedBase, unmatchedRef;

    /**
     * 選択されたにもかかわらず解決できなかったパッケージたちのリスト
     */
    private List unsolvedPackages;

    /**
     * 要素のIDから、その要素を含むマージアイテムのリストへの対応表。
     */
    private HashMap conflictMap;

    /**
     * Receives the progress flag from runServerAction; while it is null, runServerAction does
     * nothing visible.
     */
    private ServerLongCommand serverCommand;
    /**
     * When true, resolveHistory deletes the history of the selected packages, confirmMerge counts
     * errors instead of showing the dialog, and applyPresentationTable marks every enabled,
     * non-excluded item as skipped.
     */
    private boolean serverMode = false;
    /**
     * Bundle name, message key and offending class names for ErrorHandler.showWarningMessage.
     * buildConflictMap fills all three only when findClassIdConflict reports names, and execute
     * treats a non-null second slot as the signal to stop.
     */
    private String[] alertParams = new String[3];
    /**
     * In server mode, true makes confirmMerge approve at once without counting errors.
     */
    private boolean confirmedClean = false;
    /**
     * IDs from packageIdList whose versions were taken, in the order of packageVersions.
     */
    private List versionedPackageIds = new ArrayList();

    public ImportModelByUUIDCommand() {
        // The resolver is shared by every step: package ID lookup, unmatched detection,
        // detachability checks, hyperlink retargeting and applying the final resolutions.
        mergeResolver = new MergeConflictResolver();
    }

    public void execute() {

        // The recording flag is saved here and restored in the finally block. Replace mode records
        // changes and the other modes do not, and this choice must not outlive the command.
        boolean oldHistoryFlag =
            ModifyHistoryManager.getManager().isRecord();

        try {
            Logger.start("[client]ImportModelByUUIDCommand.execute()");

            if (isReplaceMode()) {
                ModifyHistoryManager.getManager().setIsRecord(true);
            } else {
                ModifyHistoryManager.getManager().setIsRecord(false);
            }

            Project baseProject = AppContext.projectManager.getProject();
            if (baseProject == null) {
                // With no open project nothing is merged, but the finally block still restores the
                // flag and, in server mode, saves currentDoc.
                return;
            }

            currentDoc = baseProject.doc;

            Logger.clear();

            // If the imported model was supplied beforehand, importedDoc is used as it stands.
            // With autoResolve the loader is skipped, so importedDoc must already be set or the
            // run ends at the null check.
            if (!hasImportedModel) {
                // 1) 取り込むモデルの読み込み
                if (!autoResolve)
                    importedDoc = loadImportedDoc();

                if (importedDoc == null) {
                    return;
                }
            }

            // 2) モデルマージ用のデータ構築
            // 2.0) 準備
            prepareMaps();

            // 2.5) 差異内容表用マップ作成
            buildConflictMap();
            // Elements of different kinds under one ID cannot be merged: the user is told of them.
            if (alertParams[1] != null) {
                // Stops before any change to the base document; merge items are built by then, but
                // nothing is applied.
                ErrorHandler.showWarningMessage(alertParams[0], alertParams[1], alertParams[2]);
                return;
            }
            Logger.start("[client]ImportModelByUUIDCommand.setConflictElement()");
            // Sets each item's initial enabled and selected state before the table is shown. It
            // relies on mergeItems and conflictMap from buildConflictMap.
            applyPresentationTable(baseMap, conflictMap);
            Logger.end("[client]ImportModelByUUIDCommand.setConflictElement()");

            // 2.6）差異内容表の表示
            boolean showConflictTable =
                !AppContext.isServerMode()
                && AppContext.properties.getBooleanWithDefault(
                    "merge_model.show_conflict_table");

            // When the table is not shown, the items go to the merge with the states
            // applyPresentationTable gave them, and resolveActions is not run.
            if (showConflictTable) {
                // false means the user declined, or, outside server mode, there were no merge
                // items at all; either way nothing is committed.
                boolean isConfirmed = confirmMerge(baseMap, conflictMap);
                if (!isConfirmed) {
                    return;
                }

                // 2.7) アクションの保持状態を名前空間のアイテムに合わせる
                resolveActions();
            }

            Logger.mark("showConflictTable");

            // 3) プロジェクトのコミット
            currentDoc.beginTransaction();
            try {
                // 3.3) 履歴の更新
                resolveHistory(packageIdList, baseMap, mergeItems);

                Logger.mark("updateModifyHistory");

                // 3.4) モデルの移送
                mergeModel();
            } catch (RuntimeException ex) {
                // A merge that fails half-way is undone, so the document is left as it was.
                currentDoc.abortTransaction();
                // Only runtime failures are caught here; after the abort the exception reaches the
                // outer Exception handler, which logs it.
                throw ex;
            }
            // The transaction is closed before commit.
            currentDoc.endTransaction();

            // 3.5) モデルのコミット
            currentDoc.commit();

            Logger.mark("commit");

            // 4) 後処理
            // 4.0) アンドゥバッファの削除（無効化）
            AppContext.viewManager.clearUndoManager();
            // Undo records on both the view manager and the project are dropped after the commit,
            // so no edit from before the merge can be undone on top of it.
            baseProject.clearAllUndoableEdit();

            if (!AppContext.isServerMode()) {
                // 4.1) プロジェクトビューの再作成
                AppContext.projectView.clear();

                // The project view is rebuilt from the committed project, except in server mode,
                // where no view exists.
                CreateProjectViewCommand prjCmd = new CreateProjectViewCommand();
                prjCmd.setProject(baseProject);
                runCommand(prjCmd);
                Logger.mark("CreateProjectView");
            }

            // 4.2) パッケージのバージョンを設定する
            for (int i = 0; i < packageIdList.size(); i++) {
                // Only IDs that resolve to a package in the base map, and whose version was taken,
                // get a version. Each one is paired with packageVersions by its position among
                // the IDs whose versions were taken.
                Object obj = baseMap.get(packageIdList.get(i));
                // k pairs the ID with packageVersions. For example, with packageIdList [A, B, C]
                // where only A and C were found in refMap, versionedPackageIds is [A, C]; B gets k
                // = -1 and is skipped, and C gets k = 1, so it takes packageVersions[1].
                int k = versionedPackageIds.indexOf(packageIdList.get(i));
                if (obj instanceof UPackage && k >= 0) {
                    UPackage pack = (UPackage) obj;
                    pack.setVersion(packageVersions[k]);

                    String msg = pack.getFullName() + "=" + pack.getVersion();
                    if (pack.isUnsolvedFlag()) {
                        // A package that received an imported version is no longer treated as
                        // unsolved.
                        pack.setUnsolvedFlag(false);
                        msg =
                            msg
                                + " unsolvedFlag true --> false";
                    }

                }
            }

            Logger.mark("setVersion");

            // Runs after the version loop, so a package that is both versioned and unsolved ends
            // with its flag set to true.
            for (Iterator i = unsolvedPackages.iterator(); i.hasNext();) {
                UPackage pack = (UPackage) i.next();
                pack.setUnsolvedFlag(true);
                String msg =
                    pack.getFullName() + " unsolvedFlag false --> true";
                System.out.println(msg);
            }

            // Redraws views after versions and flags change; outside server mode this follows the
            // rebuilt project view.
            AppContext.viewManager.refresh(true);

            Logger.mark("setUnsolvedFlag");

        } catch (CancelException e) {
            // A cancel only resets the server progress flag and shows no message.
            runServerAction(false);
            return;
        } catch (NonCompatibleException e) {
            runServerAction(false);
            // Each failure resets the server progress flag first. Incompatible models and I/O
            // failures get a user message, and anything else is only logged.
            ErrorHandler.showMessage(
                "app",
                "noncompatible_model_error.message");
        } catch (IOException e) {
            runServerAction(false);
            ErrorHandler.showMessage("app", "tell_open_fail.message");
        } catch (Exception e) {
            runServerAction(false);
            ErrorHandler.logException(e);
        } finally {
            Logger.end("[client]ImportModelByUUIDCommand.execute()");
            // Restored whatever path was taken, including the early returns.
            ModifyHistoryManager.getManager().setIsRecord(oldHistoryFlag);
            // 移送後サーバへ更新命令発行
            if (AppContext.isServerMode()) {
                try {
                    // In server mode the document is sent to the server whether or not the merge
                    // succeeded, and save failures are logged.
                    currentDoc.saveToServer();
                } catch (BadTransactionException e1) {
                    ErrorHandler.logException(e1);
                } catch (SaveFailedException e1) {
                    ErrorHandler.logException(e1);
                } catch (IOException e1) {
                    ErrorHandler.logException(e1);
                }
            }
            // Emits the timing marks collected since Logger.clear in execute.
            Logger.report();
        }

    }

    /**
     * マージ行う
     */
    public void mergeModel() {

        // Points SimpleUmlUtil at the base document before any element below is created or moved.
        SimpleUmlUtil.setEntityStore(currentDoc);

        // Linked packages are collected before IDs are aligned and are handed to
        // applyResolutionsAndRelease at the end.
        List linkedPackageList = findLinkedPackages();

        Logger.mark("preRemoveConflict");

        // 対応付けられた要素のIDを揃える
        alignMatchedIds(baseMap, refMap, unmatchedBase, unmatchedRef);

        // Replacement copies are built after ID alignment, each from the imported side of its
        // item.
        fixCopiedOwners();

        Logger.mark("preRemoveSameNameDifferentIDConflict");

        // Only imported elements with no base counterpart are merged here; in replace mode
        // migrateIds has already rekeyed this map to the aligned IDs.
        mergeElements(unmatchedRef);

        Logger.mark("merge");

        // Order matters: IDs are aligned, replacements built and unmatched elements merged before
        // the resolutions are applied.
        migrateAll();

        Logger.mark("addPresentation");

        applyResolutionsAndRelease(linkedPackageList, mergeItems);

        Logger.mark("postMerge");
    }

    private void fixCopiedOwners() {

        // Reversed items never get a replacement, and neither do items of other kinds.
        for (Iterator i = mergeItems.iterator(); i.hasNext();) {

            MergeConflict item = (MergeConflict) i.next();

            if (item instanceof AttributeConflict) {

                // Only attribute conflicts whose imported side is a model element are copied.
                if (!(item.getSecond() instanceof UElement)) {
                    continue;
                }

                // The imported root model is never replaced, because prepareMaps already aligned
                // its ID and name with the base root.
                if (item.getSecond() == ProjectManager.getRootModel(importedDoc)
                    || item.isReversed()) {
                    continue;
                }

                item.setReplacement(copyElement((UElement) item.getSecond()));

            } else if (item instanceof MatchedPair) {

                // A matched pair is copied only when both sides are elements of exactly the same
                // runtime class, so a subclass on one side is enough to skip it.
                if (!(item.getFirst() instanceof UElement)
                    || !(item.getSecond() instanceof UElement)
                    || !item.getFirst().getClass().equals(item.getSecond().getClass())
                    || item.isReversed()) {
                    continue;
                }

                item.setReplacement(copyElement((UElement) item.getSecond()));
            }
        }
    }

    private UElement copyElement(UElement src) {
        // Any type not covered below is returned as is, so its replacement is the imported element
        // itself.
        UElement copy = src;
        // Use cases are tested first, so they never reach the classifier branch. The new use case
        // gets the same include objects; they are added by reference and not cloned.
        if (src instanceof UUseCase) {
            UUseCase oldElement = (UUseCase) src;
            UUseCase newElement = new UUseCaseImp();

            List additionInvList = oldElement.getAdditionInvs();
            for (Iterator i = additionInvList.iterator(); i.hasNext();) {
                UInclude inc = (UInclude) i.next();
                newElement.addAdditionInv(inc);
            }

            copy = newElement;

        } else if (src instanceof UClassifier && !(src instanceof USubsystem)) {

            UClassifier oldElement = (UClassifier) src;
            UClassifier newElement = new UClassifierImp();

            List structuralFeatures = oldElement.getStructuralFeatures();
            for (Iterator i = structuralFeatures.iterator(); i.hasNext();) {
                UStructuralFeature sf = (UStructuralFeature) i.next();
                newElement.addStructuralFeature(sf);

            }

            List behavioralFeatures = oldElement.getBehavioralFeatures();
            for (Iterator i = behavioralFeatures.iterator(); i.hasNext();) {
                UBehavioralFeature bf = (UBehavioralFeature) i.next();
                newElement.addBehavioralFeature(bf);

            }

            copy = newElement;

        } else if (src instanceof USubsystem) {

            USubsystem oldElement = (USubsystem) src;
            // Carries both owned-element ownerships and behavioral features into a fresh
            // subsystem.
            USubsystem newElement = new USubsystemImp();

            List ownedElementOwnerships = oldElement.getOwnedElementOwnerships();
            for (Iterator i = ownedElementOwnerships.iterator(); i.hasNext();) {
                UElementOwnership eo = (UElementOwnership) i.next();
                newElement.addOwnedElementOwnership(eo);
            }

            List behavioralFeatures = oldElement.getBehavioralFeatures();
            for (Iterator i = behavioralFeatures.iterator(); i.hasNext();) {
                UBehavioralFeature bf = (UBehavioralFeature) i.next();
                newElement.addBehavioralFeature(bf);
            }

            copy = newElement;

        } else if (src instanceof UPackage) {

            UPackage oldElement = (UPackage) src;
            // Only the owned-element ownerships are carried into the fresh package.
            UPackage newElement = new UPackageImp();

            List ownedElementOwnerships = oldElement.getOwnedElementOwnerships();
            for (Iterator i = ownedElementOwnerships.iterator(); i.hasNext();) {

                UElementOwnership eo = (UElementOwnership) i.next();
                newElement.addOwnedElementOwnership(eo);
            }

            copy = newElement;
        }

        return copy;
    }

    public void buildConflictMap() {

        // A non-empty result means elements of different classes share an ID; execute then shows
        // the warning and stops.
        String errorClassNames = findClassIdConflict();
        if (errorClassNames != null && !errorClassNames.equals("")) {
            alertParams[0] = "app";
            alertParams[1] = "alert_for_defferent_class_with_same_id.message";
            alertParams[2] = errorClassNames;
        }

        Logger.mark("checkClassID");

        // Items are built only once; if mergeItems is already set, it is reused as is.
        if (mergeItems == null) {
            mergeItems = buildMergeItems(baseMap, refMap, unmatchedBase, unmatchedRef);
        }

        conflictMap = new HashMap();
        // Each item is listed under its base-side ID and, when different, its imported-side ID.
        // For example, a pair with IDs x and x is listed once under x, while IDs x and y list it
        // under both. Sides with no ID are not indexed.
        for (Iterator it = mergeItems.iterator(); it.hasNext();) {
            MergeConflict item = (MergeConflict) it.next();
            String baseId = getElementId(item.getFirst());
            if (baseId != null) {
                addToConflictMap(item, conflictMap, baseId);
            }
            String refId = getElementId(item.getSecond());
            if (refId != null && !refId.equals(baseId)) {
                addToConflictMap(item, conflictMap, refId);
            }
        }

        Logger.mark("create conflictElements map");
    }

    public void prepareMaps() {
        // ルートモデルのIDを両者で揃える
        String baseDocId = ProjectManager.getRootModel(currentDoc).getId();
        String importedDocId = ProjectManager.getRootModel(importedDoc).getId();

        if (isReplaceMode()) {
            // Replace mode keeps the base ID and moves the imported root onto it. Otherwise the
            // base root takes the imported ID, and the history manager is told of the change
            // first.
            ProjectManager.getRootModel(importedDoc).setId(baseDocId);
        } else {
            ModifyHistoryManager.getManager().changeId(baseDocId, importedDocId);
            ProjectManager.getRootModel(currentDoc).setId(importedDocId);
        }

        // Expands the selected IDs into the package IDs of the imported document; the unmatched
        // search, versions and history deletion are limited to this list.
        packageIdList =
            mergeResolver.findPackageIds(importedDoc, selectedIds);

        Logger.mark("getPackageIds");

        baseMap = ProjectManager.createIdMap(currentDoc.getRoot());

        Logger.mark("createBaseMap");

        refMap = ProjectManager.createIdMap(importedDoc);

        Logger.mark("createRefMap");

        // Base elements with no counterpart in refMap, limited to the selected packages. The next
        // call is the mirror image and gives the imported elements missing from baseMap.
        unmatchedBase =
            mergeResolver.findUnmatched(
                currentDoc.getRoot(),
                importedDoc,
                refMap, packageIdList);

        unmatchedRef =
            mergeResolver.findUnmatched(
                importedDoc,
                currentDoc.getRoot(),
                baseMap,
                packageIdList);

        // バージョンを取っておく
        packageVersions = packageVersionsOf(refMap, packageIdList);

        // Versions come from refMap, so they are the imported side's versions, read before
        // anything is merged; execute later writes them onto the matching base packages.
        Logger.mark("getVersion");

        // 未解決のパッケージを割り出す
        unsolvedPackages =
            mergeResolver.findUnsolvedPackages(
                baseMap,
                importedDoc,
                selectedIds);

        // The imported root takes the base root's name, so the root never shows up as a renamed
        // element.
        Logger.mark("getUnsolvedPackages");

        // ルートモデルの名前を基モデルに合わせる
        ProjectManager.getRootModel(importedDoc).setNameString(ProjectManager.getRootModel(currentDoc).getNameString());

    }

    private void addToConflictMap(
        MergeConflict item,
        HashMap conflictMap,
        String nodeId) {
        // Keeps at most one entry per item in each ID's list, even if the same item is added twice
        // for one ID.
        if (conflictMap.containsKey(nodeId)) {
            List mergeItemList = (List) conflictMap.get(nodeId);
            if (!mergeItemList.contains(item)) {
                mergeItemList.add(item);
            }
        } else {
            List mergeItemList = new ArrayList();
            mergeItemList.add(item);
            conflictMap.put(nodeId, mergeItemList);
        }
    }

    /**
     * Returns the ID of an element, presentation or tree-node payload, and null for anything else.
     */
    private String getElementId(Object obj) {

        String result = null;

        if (obj instanceof UElement) {
            UElement element = (UElement) obj;

            result = element.getId();

        } else if (obj instanceof IUPresentation) {

            IUPresentation pre = (IUPresentation) obj;

            result = pre.getId();

        } else if (obj instanceof NodeUserData) {

            NodeUserData data = (NodeUserData) obj;
            // For a node payload the presentation's ID wins over the element's; a payload with
            // neither yields null.
            if (data.getPresentation() != null) {

                result = data.getPresentation().getId();

            } else if (data.getElement() instanceof UElement) {

                UElement element = data.getElement();
                result = element.getId();

            }

        }
        return result;
    }

    private void resolveHistory(
        List packageIdList,
        HashMap baseUsageIdMap,
        List mergeItems) {

        // Server mode drops the history of the selected packages, replace mode drops the history
        // of each non-reversed item, and the default mode records the merge into history.
        if (serverMode) {
            deleteHistoryOfPackages(packageIdList, baseUsageIdMap);
        } else if (isReplaceMode()) {
            deleteHistoryOfMergeItems();
        } else {
            recordHistory(baseUsageIdMap, mergeItems);
        }

    }

    private void recordHistory(Map baseUsageIdMap, List mergeItems) {

        // 更新履歴の更新

        boolean oldHistoryFlag =
            ModifyHistoryManager.getManager().isRecord();

        // Recording is forced on because this method runs only outside replace and server modes,
        // where execute has switched recording off; the previous flag is restored at the end.
        ModifyHistoryManager.getManager().setIsRecord(true);

        List importedPackages = ProjectManager.getPackages(importedDoc);

        for (Iterator i = mergeItems.iterator(); i.hasNext();) {
            MergeConflict item = (MergeConflict) i.next();

            // Disabled items leave history untouched.
            if (!item.isEnabled()) {
                continue;
            }

            // For unchanged items, history of the existing side is discarded unless the item is
            // reversed or is a submachine diagram.
            if (!item.isChanged()) {

                if (item.isReversed() || isSubmachineConflict(item, mergeItems)) {
                    continue;
                }
                discardHistory(item.getFirst() != null ? item.getFirst() : item.getSecond());
                continue;
            }

            // Excluded items likewise lose their history, except reversed ones.
            if (item.isExcluded()) {
                if (item.isReversed()) {
                    continue;
                }
                discardHistory(item.getFirst() != null ? item.getFirst() : item.getSecond());
                continue;
            }

            int operation = historyActionFor(item);

            if (item.isReversed()) {
                // An imported-only ownership item records its owner before the history entry. The
                // owner is the base package with the same ID or a matched partner, and otherwise
                // the imported owner's own ID.
                if (item instanceof OwnershipConflict && item.getFirst() == null) {

                    Object dest = item.getSecond();

                    UPackage importedOwner =
                        ProjectManager.findOwnerPackage(
                                importedPackages,
                                toElement(item.getSecond()));

                    UPackage owner =
                        findPackageOwner(
                            importedOwner,
                            baseUsageIdMap,
                            mergeItems);

                    if (owner != null) {
                        ModifyHistoryManager.getManager().saveOwnerShip(
                            dest, owner.getId());
                    } else {
                        ModifyHistoryManager.getManager().saveOwnerShip(
                            dest, importedOwner.getId());
                    }

                    ModifyHistoryManager.getManager().addHistory(dest, operation);

                } else {

                    Object dest = item.getFirst() != null ? item.getFirst() : item.getSecond();
                    ModifyHistoryManager.getManager().addHistory(dest, operation);
                }

            } else {
                // Non-reversed items get a history entry only when they are submachine diagrams.
                if (isSubmachineConflict(item, mergeItems)) {
                    Object dest = item.getFirst() != null ? item.getFirst() : item.getSecond();
                    ModifyHistoryManager.getManager().addHistory(dest, operation);
                }
            }
        }

        ModifyHistoryManager.getManager().setIsRecord(oldHistoryFlag);

    }

    private boolean isSubmachineConflict(MergeConflict item, List mergeItems) {
        // True when the item's imported state chart contains every presentation of some submachine
        // state in the collected diagrams. A submachine state with no presentations counts as
        // contained, since containsAll of an empty list is true.
        if (item instanceof DiagramConflict
            && item.getSecond() instanceof UStateChartDiagram) {
            UStateChartDiagram dia = (UStateChartDiagram) item.getSecond();
            List diagrams = collectStateDiagrams(mergeItems);
            for (Iterator it = diagrams.iterator(); it.hasNext();) {
                UStateChartDiagram diagram = (UStateChartDiagram) it.next();
                USubmachineState[] states =
                    (USubmachineState[]) diagram.getStateMachine().getSubmahinceInvs().toArray(
                        new USubmachineState[0]);
                for (int i = 0; i < states.length; i++) {
                    if (dia
                        .getPresentations()
                        .containsAll(states[i].getPresentations())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private List collectStateDiagrams(List mergeItems) {
        List diagrams = new ArrayList();
        for (Iterator it = mergeItems.iterator(); it.hasNext();) {
            MergeConflict item = (MergeConflict) it.next();
            // Collects diagrams of ownership items that have no owner and whose diagram is a state
            // chart.
            if (item instanceof OwnershipConflict
                && item.getOwner() == null
                && item.getDiagram() instanceof UStateChartDiagram) {
                diagrams.add(item.getDiagram());
            }
        }
        return diagrams;
    }

    private void discardHistory(Object obj) {
        // The three diagram kinds have their diagram history cleared; every other object has its
        // history deleted.
        if (isDiagramKind(obj)) {
            ModifyHistoryManager.getManager().clearDiagramHistory((UDiagram) obj);
        } else {
            ModifyHistoryManager.getManager().deleteHistory(obj);
        }
    }

    private UElement toElement(Object obj) {
        // A presentation maps to its diagram and an element to itself; anything else gives null.
        UElement element = null;
        if (obj instanceof IUPresentation) {
            element = ((IUPresentation) obj).getDiagram();
        } else if (obj instanceof UElement) {
            element = (UElement) obj;
        }
        return element;
    }

    private UPackage findPackageOwner(
        UPackage pack,
        Map baseUsageIdMap,
        List mergeItems) {
        // A base package with the same ID wins. Otherwise the base side of a matched pair whose
        // imported side is this package is used, and null means neither exists.
        if (baseUsageIdMap.containsKey(pack.getId())) {
            return (UPackage) baseUsageIdMap.get(pack.getId());
        }
        for (Iterator it = mergeItems.iterator(); it.hasNext();) {
            MergeConflict item = (MergeConflict) it.next();
            if (item instanceof MatchedPair
                && item.getSecond() == pack) {
                return (UPackage) item.getFirst();
            }
        }
        return null;
    }

    private int historyActionFor(MergeConflict item) {
        // Ownership conflicts map to 0 when the base side exists and to 2 when it is missing;
        // every other item maps to 1.
        int operation = 1;
        if (item instanceof OwnershipConflict) {
            if (item.getFirst() != null) {
                operation = 0;
            } else {
                operation = 2;
            }
        }
        return operation;
    }

    private void deleteHistoryOfPackages(List packageIdList, HashMap baseUsageIdMap) {
        for (Iterator it = packageIdList.iterator(); it.hasNext();) {
            String id = (String) it.next();
            Object base = baseUsageIdMap.get(id);
            // IDs with no base element are deleted by ID, base packages are deleted by object, and
            // any other base element is ignored.
            if (base == null) {
                ModifyHistoryManager.getManager().deleteHistoryOfPackage(id, false);
            } else if (base instanceof UPackage) {
                ModifyHistoryManager.getManager().deleteHistoryOfPackage((UPackage) base, false);
            }
        }

    }

    private void deleteHistoryOfMergeItems() {
        for (Iterator iter = mergeItems.iterator(); iter.hasNext();) {

            MergeConflict item = (MergeConflict) iter.next();

            // Null and reversed items are skipped; otherwise the base side, or the imported side
            // when there is none, loses its history.
            if (item != null && !item.isReversed()) {
                Object obj = item.getFirst() != null ? item.getFirst() : item.getSecond();
                ModifyHistoryManager.getManager().deleteHistory(obj);
            }
        }
    }

    /**
     * 解決内容を基モデルに適用し、基モデルの各要素を処理する。
     * @param importedElements
     * @param mergeItems
     */
    private void applyResolutionsAndRelease(List importedElements, List mergeItems) {

        // Resolutions are applied first, and only then is geometry released for every entity of
        // the base document.
        mergeResolver.applyAllResolutions(
            currentDoc,
            importedElements,
            mergeItems);

        for (Iterator i = currentDoc.entityIterator(); i.hasNext();) {
            AssociationGeometry.release(i.next());
        }
    }

    /**
     * サーバ側のオブジェクトの操作をイベントキューの
     * ワーカースレッドで実行する。
     *
     * @param isSuccess
     *            サーバコマンドに渡すフラグ。
     */
    private void runServerAction(final boolean isSuccess) {
        new SwingWorkerTask() {
            public Object construct() {
                // The flag is handed over on a worker task; with no server command the task does
                // nothing.
                if (serverCommand != null) {
                    serverCommand.setProgressVisible(isSuccess);
                }
                return this;
            }
        }.start();
    }

    /**
     * パッケージのマージアイテムについて、対応する要素のIDを揃える。
     */
    private void alignMatchedIds(HashMap base, HashMap ref, HashMap unmatchedBase, HashMap unmatchedRef) {

        // Walks the items from last to first. Detachable pairs and pairs whose sides are not both
        // elements keep their own IDs.
        for (int i = mergeItems.size() - 1; i >= 0; i--) {
            MergeConflict item = (MergeConflict) mergeItems.get(i);

            if (item instanceof MatchedPair) {

                if (mergeResolver.isDetachable(item)) continue;

                if (!(item.getFirst() instanceof UElement)
                    || !(item.getSecond() instanceof UElement)) continue;

                UElement baseElement = (UElement) item.getFirst();
                UElement elementInRef = (UElement) item.getSecond();

                // The base element is prepared before its ID or its map key can change.
                ModelDocument.prepareForChange(baseElement);

                migrateElementIds(base, ref, unmatchedBase, unmatchedRef, baseElement, elementInRef);
            }
        }

    }

    /**
     * baseElementIdとmovingElementIdが持つ既存「だけでなく新規もの」の対応表内の参照を書き換える
     */
    public void migrateElementIds(
        HashMap base,
        HashMap ref,
        HashMap unmatchedBase,
        HashMap unmatchedRef,
        UElement baseElement,
        UElement movingElement) {

        // Example with base ID b1 and imported ID r1: replace mode rekeys refMap from r1 to b1 and
        // gives the imported element b1 and the base version; otherwise history moves to r1,
        // baseMap is rekeyed from b1 to r1, and the base element takes r1 and the imported
        // version.
        if (isReplaceMode()) {
            migrateIds(ref, unmatchedRef, baseElement, movingElement);
        } else {
            ModifyHistoryManager.getManager().changeId(baseElement.getId(), movingElement.getId());
            migrateIds(base, unmatchedBase, movingElement, baseElement);
        }
    }

    /**
     * movingElementのIDとバージョンをbaseElementに合わせ、マップのキーも付け替える。
     * @param referencedElements
     * @param importedElements
     * @param baseElement
     * @param movingElement
     */
    public void migrateIds(
            HashMap referencedElements,
            HashMap importedElements,
            UElement baseElement,
            UElement movingElement) {

                // Keys and hyperlink targets are renamed while movingElement still has its old ID;
                // calling setId first would make the old key unreachable.
                renameKey(referencedElements, movingElement.getId(), baseElement.getId());
                renameKey(importedElements, movingElement.getId(), baseElement.getId());

                mergeResolver.replaceHyperlinkTargets(referencedElements, movingElement.getId(), baseElement.getId());

                movingElement.setId(baseElement.getId());
                // The moved element also takes the other side's version, so the pair matches in
                // both ID and version.
                movingElement.setVersion(baseElement.getVersion());
            }

    private void renameKey(Map map, String oldKey, String newKey) {
        // An absent key leaves the map as is; an entry already under newKey is overwritten.
        Object element = map.get(oldKey);
        if (element != null) {
            map.put(newKey, element);
            map.remove(oldKey);
        }
    }

    private void resolveActions() {
        linkActionNamespaces();
    }

    private void linkActionNamespaces() {
        // Each item whose action sits on either side follows its namespace: it is selected exactly
        // when the namespace's item is reversed.
        for (Iterator i = mergeItems.iterator(); i.hasNext();) {

            MergeConflict item = (MergeConflict) i.next();

            UAction action = getAction(item);
            if (action != null) {
                linkNamespace(item, action.getXMINamespace());
            }
        }
    }

    private void linkNamespace(MergeConflict item, UElement namespace) {

        if (namespace == null) {
            return;
        }

        // An element-kind item for the namespace wins over a package-kind one; with neither, the
        // action item keeps its state.
        MergeConflict namespaceitem = findMergeItem(namespace, MergeConflict.KIND_ELEMENT);
        if (namespaceitem == null) {
            namespaceitem = findMergeItem(namespace, MergeConflict.KIND_PACKAGE);
        }

        if (namespaceitem != null) {
            item.setSelected(namespaceitem.isReversed());
        }
    }

    private UAction getAction(MergeConflict item) {

        UAction action = null;

        // The base side's action wins when both sides hold one.
        if (item.getFirst() instanceof UAction) {
            action = (UAction) item.getFirst();
        } else if (item.getSecond() instanceof UAction) {
            action = (UAction) item.getSecond();
        }

        return action;
    }

    private MergeConflict findMergeItem(UElement namespace, String propertyName) {

        for (Iterator i = mergeItems.iterator(); i.hasNext();) {

            MergeConflict item = (MergeConflict) i.next();

            // Returns the first item of the given kind that holds this exact namespace object on
            // either side.
            if (item.getKind().equals(propertyName)
                && (item.getFirst() == namespace || item.getSecond() == namespace)) {
                return item;
            }
        }

        return null;
    }

    /**
     * 差異内容表を表示し、マージを続行する場合はtrueを返す。
     */
    private boolean confirmMerge(HashMap base, HashMap conflictMap) {

        boolean approveMerge = false;
        MergeDialog dialog;

        // In server mode no dialog is shown: approval needs confirmedClean or a zero error count,
        // and the progress flag is reset before the count and set again after it.
        if (serverMode) {

            if (confirmedClean) {
                approveMerge = true;
            } else {
                runServerAction(false);

                int errorCount = ErrorHandler.countErrors("app", "confirm_get_clean.message");
                if (errorCount == 0) {
                    approveMerge = true;
                } else {
                    approveMerge = false;
                }

                runServerAction(true);
            }

        } else if (!mergeItems.isEmpty()) {

            runServerAction(false);

            dialog =
                EasyMergeDialog.create(
                    (JFrame) AppContext.viewManager.getMainWindow().getComponent(),
                    mergeItems,
                    currentDoc.getRoot(),
                    importedDoc,
                    isReplaceMode());

            dialog.setTitle(ResourceManager.getInstance().getString("ui.easy_merge_dialog.title"));

            // autoResolve applies the dialog's defaults and approves without showing it.
            if (autoResolve) {
                ((EasyMergeDialog) dialog).applyDefaults();
                approveMerge = true;
            } else {
                dialog.setVisible(true);
                approveMerge = dialog.isConfirmed();
            }

            if (approveMerge) {
                runServerAction(true);
                // Approval replaces mergeItems with the dialog's result, so later steps see the
                // user's choices.
                mergeItems = dialog.getResult();
            } else {
                runServerAction(false);
            }
        }

        return approveMerge;
    }

    /**
     * 差異内容表の各アイテムについて、更新履歴とパッケージのバージョンから初期状態を決める。
     */
    public void applyPresentationTable(HashMap base, HashMap conflictMap) {

        boolean serverIllegalConflictTableMode =
            AppContext.properties.getBooleanWithDefault(
            "merge_model.set_conflict_table");

        List importedPackages = ProjectManager.getPackages(importedDoc);

        for (Iterator iter = mergeItems.iterator(); iter.hasNext();) {

            MergeConflict mergeItem = (MergeConflict) iter.next();

            if (!mergeItem.isEnabled()) {
                continue;
            }

            if (mergeItem.isExcluded()) {
                continue;
            }

            // Server mode marks every remaining item as skipped without looking at history.
            if (serverMode) {
                markSkipped(mergeItem, conflictMap);
                continue;
            }

            // Items keep their current state when the property is off or in replace mode.
            if (!serverIllegalConflictTableMode || isReplaceMode()) {
                continue;
            }

            decideTablePresentation(
                mergeItem,
                base,
                conflictMap,
                importedPackages);
        }
    }

    private void decideTablePresentation(
        MergeConflict mergeItem,
        HashMap base,
        HashMap conflictMap,
        List importedPackages) {
        ModifyHistoryManager manager = ModifyHistoryManager.getManager();
        // 要素がプレゼンテーションか
        if (mergeItem.getFirst() instanceof IUPresentation
            && mergeItem.getSecond() instanceof IUPresentation) {

            // The imported presentation's history is tried first, then the base one. The base
            // presentation must also have history, or for the three diagram kinds be marked
            // modified.
            Object historyOp = manager.getHistoryOperation(mergeItem.getSecond());
            if (historyOp == null) {
                historyOp = manager.getHistoryOperation(mergeItem.getFirst());
            }

            if (historyOp == null) {
                // 更新履歴なし
                markSkipped(mergeItem, conflictMap);
                return;
            }

            if (!hasHistory(mergeItem.getFirst())) {
                markSkipped(mergeItem, conflictMap);
                return;
            }

            decidePackageVersion(mergeItem, mergeItem.getSecond(), base, conflictMap, importedPackages);

        } else if (
            mergeItem.getFirst() instanceof UElementOwnership
                && mergeItem.getSecond() instanceof UElementOwnership) {

            // 所有権関連要素
            UModelElement element =
                ((UElementOwnership) mergeItem.getSecond()).getOwnedElement();

            Object historyOp = manager.getHistoryOperation(element);
            if (historyOp == null) {
                // 更新履歴なし
                markSkipped(mergeItem, conflictMap);
                return;
            }

            decidePackageVersion(mergeItem, element, base, conflictMap, importedPackages);

        } else if (
            mergeItem.getFirst() instanceof NodeUserData
                && mergeItem.getSecond() instanceof NodeUserData) {

            // Node payloads are judged by the base side: its presentation's history first, then
            // its element's. The element, or the presentation when there is no element, decides
            // the package.
            NodeUserData oldData = (NodeUserData) mergeItem.getFirst();

            UElement element = oldData.getElement();

            if (element != null) {

                Object historyOp = manager.getHistoryOperation(oldData.getPresentation());
                if (historyOp == null) {
                    historyOp = manager.getHistoryOperation(element);
                }

                if (historyOp == null) {
                    // 更新履歴なし
                    markSkipped(mergeItem, conflictMap);
                    return;
                }

                decidePackageVersion(
                    mergeItem,
                    element,
                    base,
                    conflictMap,
                    importedPackages);

            } else {

                Object historyOp = manager.getHistoryOperation(oldData.getPresentation());

                if (historyOp == null) {
                    // 更新履歴なし
                    markSkipped(mergeItem, conflictMap);
                    return;
                }

                decidePackageVersion(
                    mergeItem,
                    oldData.getPresentation(),
                    base,
                    conflictMap,
                    importedPackages);
            }

        } else if (mergeItem.getFirst() == null) {
            // An imported-only item is skipped without history, and otherwise checked against its
            // package version.
            if (manager.getHistoryOperation(mergeItem.getSecond()) == null) {
                markSkipped(mergeItem, conflictMap);
            } else {
                decidePackageVersion(mergeItem, mergeItem.getSecond(), base, conflictMap, importedPackages);
            }
        } else if (mergeItem.getSecond() == null) {
            if (manager.getHistoryOperation(mergeItem.getFirst()) == null) {
                markSkipped(mergeItem, conflictMap);
            } else {
                // A base-only item with history is retained when history marks it as added and
                // disabled otherwise.
                if (ModifyHistoryManager.getManager().isAdded(getElementId(mergeItem.getFirst()))) {
                    markRetained(mergeItem, conflictMap);
                } else {
                    mergeItem.setEnabled(false);
                }
            }
        } else if (isSameId(mergeItem.getFirst(), mergeItem.getSecond())) {
            if (!hasHistory(mergeItem.getFirst())) {
                markSkipped(mergeItem, conflictMap);
            } else {
                decidePackageVersion(mergeItem, mergeItem.getSecond(), base, conflictMap, importedPackages);
            }
        } else {
            mergeItem.setEnabled(false);
        }

    }

    private boolean hasHistory(Object obj) {
        ModifyHistoryManager manager = ModifyHistoryManager.getManager();
        // The three diagram kinds count as having history when marked modified; anything else
        // needs a recorded operation.
        if (isDiagramKind(obj)) {
            return manager.isModified(obj);
        } else {
            return manager.getHistoryOperation(obj) != null;
        }
    }

    private boolean isDiagramKind(Object obj) {
        if (obj instanceof UInteractionDiagram
            || obj instanceof UStateChartDiagram
            || obj instanceof UMindMapDiagram) {
            return true;
        }
        return false;
    }

    private void decidePackageVersion(
        MergeConflict mergeItem,
        Object obj,
        HashMap base,
        HashMap conflictMap,
        List importedPackages) {

        UPackage importedPack = null;

        // A package is checked directly; other objects are checked through their owning imported
        // package, and with none found the item is left as it is.
        if (obj instanceof UPackage) {
            importedPack = (UPackage) obj;
        } else {
            UElement element = toElement(obj);
            if (element != null) {
                importedPack = ProjectManager.findOwnerPackage(importedPackages, element);
            }
        }

        if (importedPack == null) {
            return;
        }

        int deletedVersion = ModifyHistoryManager.getManager().getDeletedPackageVersion(importedPack.getId());
        // Any value but -1 means history recorded a deleted package with this ID: an equal
        // imported version retains the item and any other disables it.
        if (deletedVersion != -1) {
            // 参照先のパッケージは過去に削除されたことがあるかチェック
            if (deletedVersion == importedPack.getVersion()) {
                markRetained(mergeItem, conflictMap);
            } else {
                mergeItem.setEnabled(false);
            }
            return;
        }

        UPackage basePack = null;

        // Climbs imported owners until one exists in base. For example, element in P (v3, absent
        // in base) under Q (v5): base Q at v5 retains the item, base Q at v4 disables it, and no
        // base ancestor leaves it unchanged.
        while (importedPack != null) {
            basePack = (UPackage) base.get(importedPack.getId());
            if (basePack != null) {
                break;
            }
            importedPack = ProjectManager.findOwnerPackage(importedPackages,importedPack);
        }

        if (basePack != null) {
            // 参照先のパッケージのバージョンと基のバージョンと同じ場合、有効に
            if (basePack.getVersion() == importedPack.getVersion()) {
                markRetained(mergeItem, conflictMap);
            } else {
                mergeItem.setEnabled(false);
            }
        }
    }

    private boolean isSameId(Object obj1, Object obj2) {

        // Two elements or two presentations compare by ID; any other pairing is false.
        if (obj1 instanceof UElement && obj2 instanceof UElement) {

            UElement element1 = (UElement) obj1;
            UElement element2 = (UElement) obj2;

            return (element1.getId().equals(element2.getId()));

        } else if (obj1 instanceof UPresentation && obj2 instanceof UPresentation) {

            UPresentation pres1 = (UPresentation) obj1;
            UPresentation pres2 = (UPresentation) obj2;

            return (pres1.getId().equals(pres2.getId()));
        }

        return false;
    }

    private void markSkipped(MergeConflict mergeItem, HashMap conflictMap) {
        // Skipped items stay visible but unselected and cannot be removed; every item gets the
        // full item list as its siblings.
        mergeItem.setEnabled(true);
        mergeItem.setSelected(false);
        mergeItem.setRemovable(false);
        mergeItem.setSiblings(mergeItems);
    }

    private void markRetained(MergeConflict mergeItem, HashMap conflictMap) {
        // Retained items are selected, removable and collected in modifiedItems.
        mergeItem.setEnabled(true);
        mergeItem.setSelected(true);
        mergeItem.setRemovable(true);
        modifiedItems.add(mergeItem);
        mergeItem.setSiblings(mergeItems);
    }

    // 選択されたパッケージ群のバージョンをとっておく
    private int[] packageVersionsOf(HashMap usageId_elementMap, List packageIdList) {

        int[] packageVersions = null;
        List packages = new ArrayList();

        // IDs missing from the map get no version. versionedPackageIds grows in step with
        // packages, so index k in one matches index k in the returned array.
        for (int i = 0; i < packageIdList.size(); i++) {
            UPackage pack = (UPackage) usageId_elementMap.get(packageIdList.get(i));
            if (pack != null) {
                packages.add(pack);
                versionedPackageIds.add(packageIdList.get(i));
            }
        }

        // With no package found, null is returned; execute never indexes it then, because
        // versionedPackageIds gained no IDs in this call.
        if (!packages.isEmpty()) {
            packageVersions = new int[packages.size()];
            for (int i = 0; i < packages.size(); i++) {
                packageVersions[i] = ((UPackage) packages.get(i)).getVersion();
            }
        }
        return packageVersions;
    }

}
