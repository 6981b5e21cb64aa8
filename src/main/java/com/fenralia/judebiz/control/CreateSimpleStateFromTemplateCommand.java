/*
 * Creates a simple state on the current state-chart diagram and fills it from a properties
 * template chosen by two indexes. execute asks the subclass for a presentation and finds or
 * creates the composite state that will own it. Within one document transaction it then has the
 * subclass build the model state and applies the template: risks with their key controls, roles
 * and their exclusive roles, a dependency from the state to a role, and stereotypes. Every
 * template value comes from a bundle named by "template.N.file" in the bundle given to
 * setResourceBundle, which must be set before execute or getName runs.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.model.BadTransactionException;
import JP.co.obnevio.caddies.jomt.jmodel.IJomtPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ISimpleStatePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.SimpleStatePresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.ActivityGraphs.UActivityDiagram;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UCompositeState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.USimpleState;
import JP.co.obnevio.caddies.uml.BehavioralElements.StateMachines.UStateChartDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UGeometry;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.JSimpleStereotype;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleDependency;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleKeyControl;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRisk;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleRole;
import JP.co.obnevio.caddies.uml.SimpleUML.SimpleUmlUtil;
import JP.co.obnevio.caddies.uml.exception.IllegalModelTypeException;
import JP.co.obnevio.caddies.uml.exception.UMLSemanticsException;

import com.fenralia.judebiz.model.Business;
import com.fenralia.judebiz.model.Role;
import com.fenralia.judebiz.view.CustomizeToolBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import unnamed.BaseCommand;
import unnamed.CompositeStateFactory;
import unnamed.DiagramStateUtil;
import unnamed.DiagramView;
import unnamed.DiagramViewFrame;
import unnamed.ErrorHandler;
import unnamed.ModelDocument;
import unnamed.ResourceBundleLoader;
import unnamed.StringUtil;
import unnamed.AppContext;

/**
 * Abstract class of template action super class
 * 
 */
public abstract class CreateSimpleStateFromTemplateCommand extends BaseCommand {
    /**
     * Index N of the "template.N.file" key; 0, the default, makes execute return at once, so
     * setTemplateIndex must run first.
     */
    private int templateIndex;

    /**
     * Index N used in every "element.N.…" key of the template bundle; 0 also makes execute return
     * without doing anything.
     */
    private int elementIndex;

    /**
     * When true, the mode tool bar keeps its selected button after a state is created.
     */
    private boolean keepSelection = false;

    public UDiagram diagram;

    public DiagramView diagramView;

    public Pnt2d location;

    public ModelDocument doc;

    public final double defaultWidth = 50;

    public final double defaultHeight = 50;
    
    /**
     * Maps "template.N.file" to the name of the template bundle; each template step reloads that
     * bundle through ResourceBundleLoader.
     */
    private ResourceBundle bundle;

    /**
     * doc, diagramView and diagram are refreshed from the application context on each call, so
     * they always describe the current project and view.
     */
    public void execute() {
        if(templateIndex == 0 || elementIndex == 0) {
            return;
        }
        doc = AppContext.projectManager.getProject().doc;
        diagramView = AppContext.viewManager.getCurrentDiagramView();
        diagram = diagramView.getDiagram();
        ISimpleStatePresentation newState = null;
        // The subclass gets null for both arguments here and returns the presentation to create,
        // or null to cancel; this call sits before the try, so its exceptions leave execute
        // uncaught.
        newState = ensurePresentation(newState, null);
        try {
            if (newState == null) {
                return;
            }
            if (doc == null) {
                return;
            }
            if (diagram == null) {
                return;
            }
            // Only a state-chart diagram can hold the new state; for any other diagram nothing is
            // created.
            if (!(diagram instanceof UStateChartDiagram)) {
                return;
            }
            // The owning composite state is looked up, or created, from the presentation's
            // location before the transaction opens.
            UCompositeState container = CompositeStateFactory.findOrCreateComposite((UStateChartDiagram) diagram, java.util.Collections.EMPTY_LIST, ((IJomtPresentation) newState).getLocation());
    
            try {
                // Model creation and every template step share this transaction, so a failure in
                // any of them aborts all of them, including a missing template key, which
                // ResourceBundle reports as a runtime MissingResourceException.
                doc.beginTransaction();
                USimpleState simpleState = createSimpleState((SimpleStatePresentation) newState, container);
                applyTemplate(simpleState);
                doc.endTransaction();
                // Reached only when the transaction ended without an exception.
                updateToolBar(keepSelection);
    
            }
            catch (UMLSemanticsException ex) {
                // Semantic errors are shown to the user under the "uml" category; the other
                // failures below are only logged.
                ErrorHandler.showErrorMessage("uml", ex.getMessage());
                doc.abortTransaction();
            }
            catch (BadTransactionException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            }
            catch (IllegalModelTypeException e) {
                ErrorHandler.logException( e);
                doc.abortTransaction();
            }
            catch (RuntimeException e) {
                ErrorHandler.logException(e);
                doc.abortTransaction();
            }
        }
        catch (Exception e) {
            ErrorHandler.logException(e);
        }
    }
    

    /**
     * Returns the presentation to place, or null to make execute stop; execute calls it with both
     * arguments null.
     */
    public abstract ISimpleStatePresentation ensurePresentation(ISimpleStatePresentation temp, UCompositeState container);

    /**
     * Builds the model state for the presentation under the given container while execute's
     * transaction is open.
     */
    public abstract USimpleState createSimpleState(SimpleStatePresentation newstate, UCompositeState container)
            throws IllegalModelTypeException;

    /**
     * addRoles runs before addRole, so the role named by the template has already been found or
     * created when addRole looks it up by name and uuid.
     */
    private void applyTemplate(USimpleState simplestate) {
        addRisks(simplestate);
        addRoles(simplestate);
        addRole(simplestate);
        addStereotypes(simplestate);

    }

    private void addStereotypes(USimpleState simplestate) {

        // The template bundle is reloaded here, as in every other template step.
        ResourceBundle templateBundle = ResourceBundleLoader.getBundle(getString("template." + templateIndex + ".file", bundle));

        // Only names in the merged list are added, so an empty profile entry adds no stereotypes
        // at all.
        addStereotypeList(mergeProfileStereotype(templateBundle, this.getStereotypeNames(templateBundle)),
                          templateBundle, simplestate);
    }

    /**
     * For each key, the stereotype's name and definition come from "key.name" and
     * "key.definition"; both the state and the stereotype are checked for well-formedness after
     * each one is added.
     */
    private void addStereotypeList(List name, ResourceBundle bundle, USimpleState simplestate) {
        for (Iterator iter = name.iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            int stereoType_type = readType(key, bundle);
            UGeometry geom = readIcon(key, bundle);
            JSimpleStereotype jstereotype = new JSimpleStereotype(doc);
            UStereotype astereotype = jstereotype.createStereotype(simplestate);

            jstereotype.setName(getString(key + ".name", bundle));
            jstereotype.setDefinition(getString(key + ".definition", bundle));

            simplestate.ensureWellFormed();
            astereotype.ensureWellFormed();

        }
    }

    /**
     * Splits the "element.N.stereotypes" value with StringUtil.split; an empty value gives an
     * empty list.
     */
    private List getStereotypeNames(ResourceBundle bundle) {
        List result = new ArrayList();
        String val = getString("element." + elementIndex + ".stereotypes", bundle);

        if (val.equals("")) {
            return result;
        }
        String[] ss = StringUtil.split(val);
        for (int i = 0; i < ss.length; ++i) {
            result.add(ss[i]);
        }
        return result;
    }

    /**
     * Puts the profile stereotype first, then the listed names without any copy of it; for profile
     * "P" and list [A, P, B] the result is [P, A, B]. When "element.N.stereotype_profile" is empty
     * the result is empty, whatever the list holds.
     */
    private List mergeProfileStereotype(ResourceBundle templateBundle, List namelist) {

        List result = new ArrayList();
        String val2 = getString("element." + elementIndex + ".stereotype_profile", templateBundle);

        if (val2.equals("")) {
            return result;
        }
        result.add(val2);

        for (Iterator i = namelist.iterator(); i.hasNext();) {
            String key = (String) i.next();
            if (!val2.equals(key)) {
                result.add(key);
            }

        }
        return result;

    }

    /**
     * Links the new state to the template's role by a dependency, where R is the "element.N.role"
     * value. The role is looked up by its "R.name" value first and by its "R.uuid" value second.
     * An empty role entry, or a diagram that is not an activity diagram, skips the link.
     */
    private void addRole(USimpleState simplestate) {

        ResourceBundle templateBundle = ResourceBundleLoader.getBundle(getString("template." + templateIndex + ".file", bundle));

        String rolename = getString("element." + elementIndex + ".role", templateBundle);

        if (rolename.equals("")) {
            return;
        }

        String namestr = getString(rolename + ".name", templateBundle);
        String uuid = getString(rolename + ".uuid", templateBundle);

        Business business = getBusiness();
        if (business == null) {
            return;
        }

        Role targetRole = findRoleByName(business, namestr);
        if (targetRole == null) {
            targetRole = findRoleByUuid(uuid, business);
        }
        SimpleDependency dependency = new SimpleDependency(doc);
        dependency.createDependency(simplestate, targetRole);

    }

    /**
     * Makes a role under the business with the given name and a "uuid" tagged value, which
     * findRoleByUuid reads later.
     */
    private Role createRole(String namestr, Business business, String uuid) {
        SimpleRole newRole = new SimpleRole(doc);
        Role role = newRole.createRole(business);

        newRole.setName(namestr);
        newRole.setTaggedValue("uuid", uuid);

        business.ensureWellFormed();
        role.ensureWellFormed();

        return role;

    }


    /**
     * Reuses the role whose uuid tag matches, otherwise creates one; an empty uuid never matches,
     * so it leads to a new role.
     */
    private Role findOrCreateRole(String namestr, String uuid, Business business) {
        Role targetRole = null;

        targetRole = findRoleByUuid(uuid, business);
        if (targetRole != null) {
            return targetRole;
        }

        return createRole(namestr, business, uuid);

    }

    /**
     * Compares against each role's "uuid" tagged value; roles without that tag are passed over
     * because uuid.equals(null) is false.
     */
    private Role findRoleByUuid(String uuid, Business business) {
        // 引数で指定されたUUIDを持つロールが存在するかチェック
        List roles = business.getRoles();
        for (Iterator iter = roles.iterator(); iter.hasNext();) {
            Role arole = (Role) iter.next();

            String tempUuid = null;
            SimpleRole simplerole = (SimpleRole) SimpleUmlUtil.getSimpleUml((arole));
            if (simplerole.getTaggedValue("uuid") != null) {
                tempUuid = simplerole.getTaggedValue("uuid").getValue().getBody();
            }
            // When the requested uuid is empty and this role's tag is empty too, the search ends
            // with null instead of returning the role.
            if (tempUuid != null && uuid.equals("") && tempUuid.equals("")) {
                return null;
            }

            else if (uuid.equals(tempUuid)) {

                return arole;
            }

        }
        return null;
    }

    /**
     * Returns the first role whose name equals namestr; a role with a null name does not match.
     */
    private Role findRoleByName(Business business, String namestr) {
        List roles = business.getRoles();
        for (Iterator iter = roles.iterator(); iter.hasNext();) {
            Role arole = (Role) iter.next();
            if (namestr.equals(arole.getNameString())) {
                return arole;

            }
        }
        return null;

    }

    /**
     * Roles belong to the business that is the context of an activity diagram's state machine; any
     * other diagram gives null, and the role steps then do nothing.
     */
    private Business getBusiness() {
        if (!DiagramStateUtil.isActivityDiagram(diagram)) {
            return null;
        }
        UActivityDiagram activityDiagram = (UActivityDiagram) diagram;

        return (Business) activityDiagram.getStateMachine().getContext();

    }

    /**
     * Makes sure the template's role exists in the business, found or created by uuid. It then
     * marks the roles listed in its "R.exclusive" entry as exclusive to it.
     */
    private void addRoles(USimpleState simplestate) {

        ResourceBundle templateBundle = ResourceBundleLoader.getBundle(getString("template." + templateIndex + ".file", bundle));

        String rolename = getString("element." + elementIndex + ".role", templateBundle);

        if (rolename.equals("")) {
            return;
        }
        Business business = getBusiness();
        if (business == null) {
            return;
        }

        String namestr = getString(rolename + ".name", templateBundle);
        String uuid = getString(rolename + ".uuid", templateBundle);

        Role role = findOrCreateRole(namestr, uuid, business);
        String strexcl = getString(rolename + ".exclusive", templateBundle);

        addExclusiveRoles(role, strexcl, templateBundle, business);

    }

    /**
     * Each name S in strexcl supplies "S.name", "S.uuid" and "S.exclusive". A role already present
     * under that name is linked as exclusive without recursing. Otherwise the role is found or
     * created by uuid, linked, and its own exclusive list is processed recursively, so a chain
     * where A excludes B and B excludes C is built in one pass.
     */
    private void addExclusiveRoles(Role parentRole, String strexcl, ResourceBundle bundle, Business business) {

        String[] ss = StringUtil.split(strexcl);
        if (ss.length == 0) {
            return;
        }
        for (int i = 0; i < ss.length; i++) {
            String namestr = getString(ss[i] + ".name", bundle);

            Role targetRole = findRoleByName(business, namestr);
            if (targetRole == null) {
                String uuid = getString(ss[i] + ".uuid", bundle);

                Role role = findOrCreateRole(namestr, uuid, business);
                String subexcl = getString(ss[i] + ".exclusive", bundle);

                SimpleRole simpleRole = (SimpleRole) SimpleUmlUtil.getSimpleUml(parentRole);
                simpleRole.addExclusiveRole(role);
                
                addExclusiveRoles(role, subexcl, bundle, business);
            }
            else {
                SimpleRole simpleRole = (SimpleRole) SimpleUmlUtil.getSimpleUml(parentRole);
                simpleRole.addExclusiveRole(targetRole);
            }

        }
    }
   

    /**
     * Reads the count from "element.N.risk_num"; a non-numeric value makes getInt throw
     * NumberFormatException, which aborts the transaction.
     */
    private void addRisks(USimpleState simplestate) {

        ResourceBundle templateBundle = ResourceBundleLoader.getBundle(getString("template." + templateIndex + ".file", bundle));

        int riskNum = getInt("element." + elementIndex + ".risk_num", templateBundle);
        addRiskList(riskNum, templateBundle, simplestate);

    }

    private void addRiskList(int riskNum, ResourceBundle bundle, USimpleState simplestate) {

        // Numbering starts at 1 and includes riskNum, so a count of 2 reads risk.1 and risk.2; a
        // count of 0 or less adds no risk.
        for (int i = 1; i <= riskNum; i++) {
            SimpleRisk risk = new SimpleRisk(doc);
            String name = getString("element." + elementIndex + ".risk." + i + ".name", bundle);
            String content = getString("element." + elementIndex + ".risk." + i + ".content", bundle);
            risk.createRisk(name, simplestate);
            risk.setString("content", content);

            // The key control comes from the risk just created and is named from the key_control
            // entry with the same number i.
            SimpleKeyControl kc = (SimpleKeyControl) SimpleUmlUtil.getSimpleUml(risk.getKeyControl());
            name = getString("element." + elementIndex + ".key_control." + i + ".name", bundle);
            content = getString("element." + elementIndex + ".key_control." + i + ".content", bundle);
            kc.setName(name);
            kc.setString("content", content);

        }

    }

    /**
     * Unless the selection is to be kept or the lock mode is on, all tool bar buttons are cleared
     * and the default selection mode is restored.
     */
    private void updateToolBar(boolean keepSelection2) {
        DiagramViewFrame frame = (DiagramViewFrame) diagramView.getFrame();
        boolean hasLocked = frame.isModeSelected("diagramview.modetoolbar.lock");
        if (!keepSelection2 && !hasLocked) {
            CustomizeToolBar toolbar = (CustomizeToolBar) frame.getModeToolBar();
            toolbar.clearAllButtonSelection();
            AppContext.modeManager.setMode("DefaultSelectionMode");
        }

    }

    private int readType(String key, ResourceBundle bundle) {
        key = key + ".type";
        String val = getString(key, bundle);
        return 0;
    }

    private UGeometry readIcon(String key, ResourceBundle bundle) {
        key = key + ".icon";
        String val = getString(key, bundle);
        return null;
    }

    /**
     * Label for this template element, taken from "element.N.name" in the template bundle; the
     * bundle from setResourceBundle must already be set.
     */
    public String getName() {
        ResourceBundle templateBundle = ResourceBundleLoader.getBundle(getString("template." + templateIndex + ".file", bundle));
        return getString("element." + elementIndex + ".name", templateBundle);
    }


    public void setElementIndex(int elmIndex) {
        elementIndex = elmIndex;
    }

    public void setLocation(Pnt2d loc) {
        location = loc;
    }

    public void setTemplateIndex(int tmpIndex) {
        templateIndex = tmpIndex;
    }

    public void setKeepSelection(boolean b) {
        keepSelection = b;
    }
    
    public void setResourceBundle(ResourceBundle bundle) {
        this.bundle = bundle;
    }
    
    /**
     * Throws MissingResourceException when the key is absent, as ResourceBundle.getString does.
     */
    private String getString(String key, ResourceBundle bundle) {
        return bundle.getString(key);
    }
    
    /**
     * Throws NumberFormatException for a value that is not a decimal integer.
     */
    private int getInt(String key, ResourceBundle bundle) {
        return Integer.parseInt(getString(key, bundle));
    }
}
