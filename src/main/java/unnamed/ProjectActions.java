/*
 * Gathers project commands and selection queries behind one lazily created instance. Each method
 * reaches current state through AppContext.viewManager, that is its diagram editor, project
 * document or selection source. The class keeps no state of its own apart from a dirty flag. The
 * selection helpers turn selected NodeUserData entries into sets or lists of elements,
 * presentations, note anchors or submachine models. The tree helpers act only while the project
 * tree is the editor's active view.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jmodel.IFramePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMLinkPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.IMMTopicPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.ImagePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.LinePresentation;
import JP.co.obnevio.caddies.jomt.jmodel.NoteAnchorPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.Project;
import JP.co.obnevio.caddies.jomt.jmodel.QualifierBoxPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.RectPresentation;
import JP.co.obnevio.caddies.jomt.jmodel.TextPresentation;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UExtend;
import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UInclude;
import JP.co.obnevio.caddies.uml.Foundation.Core.IUPresentation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociationEnd;
import JP.co.obnevio.caddies.uml.Foundation.Core.UElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UStereotype;
import JP.co.obnevio.caddies.uml.Foundation.ExtensionMechanisms.UTaggedValue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Single shared entry point for project, selection and project-tree actions, all delegating to
 * AppContext.viewManager.
 */
public class ProjectActions{

	/**
	 * Created on the first getInstance call and then shared by every later caller.
	 */
	private static ProjectActions instance = null;

	/**
	 * Only stored and returned here; no method in this class reads it.
	 */
	private boolean dirty = false;

	public static ProjectActions getInstance() {
		if(instance == null)instance = new ProjectActions();
		return instance;
	}
	
	public void setDirty(boolean value) {
		dirty = value;
	}
	
	public boolean isDirty() {
		return dirty;
	}

     public void setViewFlag( final boolean viewFlag )
     {
         // While the application is busy the request is dropped, not queued; redo, paste and
         // refreshTree follow the same rule.
         if( AppContext.isBusy() )
         {
             return;
         }
         final DiagramCanvas cnv = AppContext.viewManager.getDiagramEditor().getCanvas();
         cnv.setViewFlag(viewFlag);
     }

    public void redo()
    {
        if( AppContext.isBusy() )
        {
            return;
        }
        AppContext.viewManager.redo();
    }

    public void paste() {
    	
        if( AppContext.isBusy() )
        {
            return;
        }
        AppContext.viewManager.paste();        
    }

    /**
     * Has no busy check, so it runs even while the application is busy.
     */
    public void addProject( final Project value )
    {
        AppContext.viewManager.getProjectDocument().setProject( value );
    }

    public void refreshTree()
    {
        if( AppContext.isBusy() )
        {
            return;
        }
        AppContext.viewManager.getProjectDocument().updateTree();
    }

    /**
     * If the editor or its canvas is absent, nothing happens.
     */
    public void setEditMode()
    {
        final DiagramEditor editor = AppContext.viewManager.getDiagramEditor();
        if( editor == null )
        {
            return;
        }
        final DiagramCanvas canvas = editor.getCanvas();
        if( canvas != null )
        {
            canvas.setMode( 1 );
        }
    }

    /**
     * Builds a set from the current selection, preferring each entry's model element over its
     * presentation, so two presentations of one element give a single member. A null key adds
     * filters: association ends, stereotypes on extend or include relations, and element-less
     * presentations other than topics, links, text, rectangles, lines or images are skipped, and
     * frames are always skipped.
     */
    public Set collectElements( final String key )
    {
        final Object[] objects = AppContext.viewManager.getSelectionSource().getSelectedObjects();
        final Set v = new HashSet();
       // With no selection the result is an empty set, never null.
       if( objects == null || objects.length == 0 )
       {
           return v;
       }
       for( int i = 0; i < objects.length; i++ )
       {
           // Every selected object must be a NodeUserData or the cast throws.
           final NodeUserData node = (NodeUserData) objects[i];
           IUPresentation pre = null;
           UElement elem = node.getElement();
           pre = node.getPresentation();
           Object keyObj = node.getKey();
           if( key == null && elem instanceof UAssociationEnd )
           {
               continue;
           }
           // Only the first extended element decides whether the stereotype is skipped; a
           // stereotype that extends nothing is kept.
           if( key == null && elem instanceof UStereotype )
           {
               final List list = ( (UStereotype)elem ).getExtendedElements();
               if( !list.isEmpty() )
               {
                   final UModelElement object = (UModelElement)list.get( 0 );
                   if( object instanceof UExtend || object instanceof UInclude )
                   {
                       continue;
                   }
               }
           }
           else if( key == null && elem == null && pre != null )
           {
               if( !( pre instanceof IFramePresentation )
                 && ( pre instanceof IMMTopicPresentation
                 ||pre instanceof IMMLinkPresentation
                 ||pre instanceof TextPresentation
                 ||pre instanceof RectPresentation
                 ||pre instanceof LinePresentation
                 ||pre instanceof ImagePresentation ) )
               {
                   // Empty statement: the entry passes and is added below as its presentation.
                   ;
               }
               else
               {
                   continue;
               }
           }
           else if ("submachineStateInclude".equals(keyObj)) {
        	   continue;
           }
           // An entry with neither an element nor a presentation adds nothing.
           if( elem != null )
           {
               v.add( elem );
           }
           else if( pre != null )
           {
               v.add( pre );
           }
       }
       return v;
    }

    /**
     * Only entries without a model element are considered, so association ends never contribute
     * whatever their presentation. Of the rest, note anchor presentations are kept in selection
     * order.
     */
    public List collectNoteAnchors( final String key )
    {
        final List list = new ArrayList();
        final Object[] objects = AppContext.viewManager.getSelectionSource().getSelectedObjects();
        if( objects == null || objects.length == 0 )
        {
            return list;
        }
        for( int i = 0; i < objects.length; i++ )
        {
            final NodeUserData node = (NodeUserData) objects[i];
            final UElement elem = node.getElement();
            if( key == null && ( elem instanceof UAssociationEnd ) )
            {
                if( ( node.getPresentation() instanceof QualifierBoxPresentation ) )
                {

                    continue;
                }
            }
            if( elem != null )
            {
                continue;
            }
            final IUPresentation presentation = node.getPresentation();
            if( presentation instanceof NoteAnchorPresentation )
            {
                list.add( presentation );
            }
        }
        return list;
    }


    /**
     * Returns the models of entries keyed "submachineStateInclude" in selection order; the same
     * model appears twice if two such entries share it.
     */
    public List collectSubmachineModels(){
        final List list = new ArrayList();
        final Object[] objects = AppContext.viewManager.getSelectionSource().getSelectedObjects();
        if( objects == null || objects.length == 0 )
        {
            return list;
        }
        for( int i = 0; i < objects.length; i++ )
        {
           final NodeUserData node = (NodeUserData) objects[i];
           final Object keyObj = node.getKey();
           if ("submachineStateInclude".equals(keyObj)) {
        	   list.add(node.getPresentation().getModel());
           }
        }
       return list;
    }
    
    
	/**
	 * Moves focus to the project frame's component first, then adds the project's diagram element,
	 * rebuilds, clears the cache, and refreshes views and title last.
	 */
	public void reloadProject(Project pr){

		// The frame holder must be a CursorManager or the cast throws.
		CursorManager cm = ( (CursorManager)AppContext.viewManager.getProjectDocument().getFrameHolder());
		(cm.getComponent()).requestFocus();

		pr.doc.addDiagramElement(AppContext.viewManager);
		AppContext.viewManager.rebuild();
		AppContext.viewManager.clearCache();
		AppContext.viewManager.refreshViews();
		AppContext.viewManager.updateTitle();
	}


	/**
	 * Returns the model element of the node being edited in the project tree, or null when the
	 * tree is not the active view, no edit is in progress, or the edited component is not a
	 * DefaultMutableTreeNode.
	 */
	public Object getSelectedTreeValue() {

		DiagramEditor editor = AppContext.viewManager.getDiagramEditor();

		if ( !(editor.getActiveView() instanceof ProjectTreeView) ) {
			return null;
		}

		JTree tree = this.getTree( (ProjectTreeView)editor.getActiveView() );
		TreePath tp = tree.getEditingPath();
		if ( tp == null ) {
			return null;
		}

		Object obj = tp.getLastPathComponent();
		if ( obj instanceof DefaultMutableTreeNode ) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode)obj;

	        // The root is only reported; the method still goes on and returns its element.
	        if( node.isRoot() ){
	           AppLogger.reportImpossibleAction();
	        }

	        // The node's user object must be a NodeUserData or the cast throws.
	        NodeUserData value = (NodeUserData)node.getUserObject();

	        UElement element = value.getElement();

		    return element;
		}

		return null;

	}

	/**
	 * Returns the tree cell editor's current value, or null when the project tree is not the
	 * active view.
	 */
	public Object getTreeEditorValue() {
		DiagramEditor editor = AppContext.viewManager.getDiagramEditor();

		if ( !(editor.getActiveView() instanceof ProjectTreeView) ) {
			return null;
		}

		JTree tree = this.getTree((ProjectTreeView)editor.getActiveView());
		TreeCellEditor cellEditor = tree.getCellEditor();
		return cellEditor.getCellEditorValue();
	}

	/**
	 * Ignored unless the project tree is the active view.
	 */
	public void setTreeEditable(boolean value) {
		DiagramEditor editor = AppContext.viewManager.getDiagramEditor();

		if ( !(editor.getActiveView() instanceof ProjectTreeView) ) {
			return;
		}

		JTree tree = this.getTree((ProjectTreeView)editor.getActiveView());
		tree.setEditable(value);
	}

	/**
	 * The tree is the component of the view's host.
	 */
	private JTree getTree(ProjectTreeView treeView) {
		return treeView.getHost().getComponent();
	}

	public UModelElement getSelectedModelElement() {
		return AppContext.viewManager.getDiagramEditor().getModelElement();
	}

	public Set getSelectedElements() {
		return AppContext.viewManager.getDiagramEditor().getSelectedElementSet();
	}

	public Set getSelectedPresentations() {
		return AppContext.viewManager.getDiagramEditor().getSelectedPresentationSet();
	}

	/**
	 * Looks only at the first selected object and returns its key, not its element. It returns
	 * null when nothing is selected or that object is not a NodeUserData.
	 */
	public Object getSelectedUserObject() {
		Object[] objects = AppContext.viewManager.getDiagramEditor().getSelectedObjects();
		if( objects == null || objects.length == 0 )return null;
		if(!(objects[0] instanceof NodeUserData)){
			return null;
		}
		return ((NodeUserData)objects[0]).getKey();
	}

	/**
	 * Returns the first selected entry's element when it is a UTaggedValue; in every other case it
	 * returns null.
	 */
	public UTaggedValue getSelectedTaggedValue() {
		Object[] objects = AppContext.viewManager.getDiagramEditor().getSelectedObjects();
		if( objects == null || objects.length == 0 )return null;
		if(objects[0] instanceof NodeUserData){
			UElement u = ((NodeUserData)objects[0]).getElement();
			if(u instanceof UTaggedValue){
				return (UTaggedValue)u;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}

}
