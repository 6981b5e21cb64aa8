/*
 * Each time the menu opens, marks the menu item whose action-command argument equals the current
 * language indicator.
 */
package JP.co.obnevio.caddies.jomt.jview;

import java.awt.Component;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.AliasNames;

public class AliasMenuListener implements MenuListener {

    public void menuSelected(MenuEvent evt){
        String name = AliasNames.getLanguageIndicator();
        JMenu menu = (JMenu)evt.getSource();
        Component[] components = menu.getMenuComponents();
        JMenuItem item;
        String alias;
        for(int i=0;i<components.length;i++){
            item = (JMenuItem)components[i];
            alias = extractArgument(item.getActionCommand());
            // Only a matching item is set selected; items whose argument differs are left as they
            // were.
            if(name.equals(alias)){
                item.setSelected(true);
            }
        }
    }

    public void menuCanceled(MenuEvent evt){
    }

    public void menuDeselected(MenuEvent evt){
    }


    /**
     * Returns the text after the first '%', or an empty string when there is no '%' or it is the
     * last character: "Lang%ja" gives "ja".
     */
    private String extractArgument(String action){
        int pos = action.indexOf("%");
        if(pos == -1 || pos == action.length()-1) return "";

        return action.substring(pos+1);
    }


}
