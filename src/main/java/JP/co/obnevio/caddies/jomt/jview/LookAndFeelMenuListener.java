/*
 * Rebuilds the look-and-feel radio menu from the installed look-and-feels every time the menu
 * opens, checking the one currently in use.
 */
package JP.co.obnevio.caddies.jomt.jview;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import unnamed.ActionItem;

public class LookAndFeelMenuListener implements MenuListener {

    public void menuSelected(MenuEvent evt){
        JMenu menu = (JMenu)evt.getSource();
        populateLookAndFeelMenu(menu);
    }

    public void menuCanceled(MenuEvent evt){
    }

    public void menuDeselected(MenuEvent evt){
    }


    private void populateLookAndFeelMenu(JMenu menu){
        UIManager.LookAndFeelInfo[] infos = UIManager.getInstalledLookAndFeels();
        String nowLookAndFeel = UIManager.getLookAndFeel().getClass().getName();
        // Old items are dropped first so repeated openings do not duplicate entries, and a fresh
        // ButtonGroup keeps at most one item selected.
        menu.removeAll();
        ButtonGroup buttonGroup = new ButtonGroup();
        boolean selected = false;
        for(int i=0;i<infos.length;i++){
            UIManager.LookAndFeelInfo info = infos[i];
            JMenuItem item = createLookAndFeelItem(info.getName());
            menu.add(item);
            buttonGroup.add(item);
            // Compared by class name with the active look-and-feel, so the item in use is the one
            // checked.
            selected = ( info.getClassName().equals(nowLookAndFeel) ) ? true : false;
            if(selected){
                item.setSelected(true);
            }
        }
    }


    /**
     * Receives the look-and-feel's display name, which becomes both the label and the argument
     * after '%' in a command such as "ChangeLookAndFeel%Metal"; the same command string is given
     * to an ActionItem listener.
     */
    private JMenuItem createLookAndFeelItem(String className){
        JMenuItem item = new JRadioButtonMenuItem(className);
        String command = "ChangeLookAndFeel%"+className;
        item.setActionCommand(command);
        item.addActionListener(new ActionItem(command));
        return item;
    }

}
