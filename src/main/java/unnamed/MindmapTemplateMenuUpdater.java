/*
 * Rebuilds the recent-template entries of the menus from the project manager's list of recent
 * templates. It finds the diagram menu by its exact name, then the mind map item inside it. When
 * that item exists the entries go under it; otherwise they go straight into the diagram menu. Each
 * entry gets a 1-based number in its label and the command "CreateMindmapFromTemplate%" followed
 * by the template name.
 */
package unnamed;

import java.util.List;

public class MindmapTemplateMenuUpdater extends MenuBuilderBase{

	public void updateMenu(){
		ProjectDocument doc = AppContext.viewManager.getProjectDocument();
	    if ( doc == null ) {
	      return;
	    }
	    MenuItemList menus = doc.getMenuItems();
	    Menu diagramMenu = null;
	    int c = menus.size();
	    for ( int i = 0; i < c; i++ ) {
	      if ( menus.get( i ).getName().equals( "managementview.menu.diagram" ) ) {
	        diagramMenu = menus.get( i );
	        break;
	      }
	    }
	    MenuItem mindmapItem = null;
	    if(diagramMenu != null){
	    	int count2 = diagramMenu.getItemCount();
	    	for(int i = 0;i < count2; ++ i){
	    		MenuItem mm = diagramMenu.getItem(i);
	    		if(mm != null){
	    			if(!mm.getName().equals("managementview.menu.diagram.mind_map_diagram")){
	    				continue;
	    			}
	    			else {
	    				mindmapItem = mm;
	    				break;
	    			}
	    		}
	    	}
	    }

	    if(mindmapItem != null){
	    	MenuComponent[] items= mindmapItem.getChildren();
	    	int listPos = 0;


	    	// listPos stays 0 when no child is named "CreateMindmapFromTemplate", so then every
	    	// child after the first is removed.
	    	for(int i = 0;i < items.length; ++ i){
	    		String s = ((MenuItem)items[i]).getName();
	    		if(s == null){
	    			continue;
	    		}
	    		if(s.equals("CreateMindmapFromTemplate")){
	    			listPos = i;
	    			break;
	    		}
	    	}

	    	List templateList = AppContext.projectManager.getRecentTemplates();

	    	int c3 = items.length;
	    	// Removes at a fixed index, so each removal shifts the next child down. For example,
	    	// with 5 children and listPos 1, index 2 is removed three times, leaving indices 0 and
	    	// 1.
	    	for(int i =  listPos + 1;i < c3; ++ i){
	    		mindmapItem.removeChild(listPos + 1);
	    	}

	    	// Whenever at least one recent template exists, the remaining children go too, so the
	    	// item then holds only the new template entries.
	    	if(templateList.size() > 0){
	    		mindmapItem.removeAllChildren();
	    	}
	    	for(int i = 0;i < templateList.size(); ++ i){
	    		MenuItem menuitem = createMenuItem(i,(String) templateList.get(i));
	    		mindmapItem.addChild(menuitem);
	    	}
	    	return;
	    }

	    int listPosDiagramMenu = 1;

	    List templateList = AppContext.projectManager.getRecentTemplates();

	    int c2 = diagramMenu.getItemCount();
	    // Keeps items 0 and 1 of the diagram menu and removes every later one before appending the
	    // templates.
	    for(int i = listPosDiagramMenu + 1;i < c2; ++ i){
	    	diagramMenu.removeItem(listPosDiagramMenu + 1);
	    }

	    for(int i = 0;i < templateList.size(); ++ i){
	    	MenuItem menuitem = createMenuItem(i,(String) templateList.get(i));
	    	diagramMenu.addItem(menuitem);
	    }
	}

	/**
	 * Label is "<n> <name>". The mnemonic is the first digit of n, so index 9 (label "10") gets
	 * '1' again.
	 */
	private MenuItem createMenuItem(int index, String templateName){
		String num = String.valueOf(index + 1);
		String label = num + " " + templateName;
		MenuItem item = AppContext.componentFactory.createMenuItem(label);
		String accele = "";
		String comm = "CreateMindmapFromTemplate%" + templateName;

		item.setCommandName(comm);
		item.attachAction(new ActionItem(comm));
		item.setMnemonic(num.charAt(0));

		return item;
	}
}
