/*
 * A GridBagLayout that also tracks a grid cursor for building form rows. Each added component gets
 * the shared constraints at the current x,y, x then moves by the component's width, and a line
 * break moves to column 0 of the next row. Placement only takes effect on panels laid out by this
 * object.
 */
package unnamed;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridBagHelper extends GridBagLayout {

    
    public GridBagConstraints g = null;

    
    public int x;

    
    public int y;


    public GridBagHelper() {
        super();

        g = new GridBagConstraints();
        g.gridheight = 1;
        g.fill = GridBagConstraints.BOTH;

        x = 0;
        y = 0;
    }


    public void addComponent(JComponent c,
                             int width,
                             boolean isLineBreak) {

        g.gridwidth = width;
        g.gridx = x;
        g.gridy = y;

        // Widths 1 and 3 get weight 0.2 and width 2 gets 1.0; any other width keeps the previous
        // weightx.
        if (width == 1) {
            g.weightx = 0.2;
        } else if (width == 2) {
            g.weightx = 1.0;
        } else if (width == 3) {
            g.weightx = 0.2;
        }

        // GridBagLayout stores a copy, so g can be changed for the next component.
        setConstraints(c, g);

        x += width;

        if (isLineBreak) {
            y++;
            x = 0;
        }
    }


    public void addComponentWithWeight(JComponent c,
                             int width,
                             double weightx,
                             boolean isLineBreak) {

        g.gridwidth = width;
        g.gridx = x;
        g.gridy = y;
        g.weightx = weightx;

        setConstraints(c, g);

        x += width;

        if (isLineBreak) {
            y++;
            x = 0;
        }
    }
    
    public void addComponentPair(JPanel panel, JComponent lLabel, JComponent lComponent) {
        
        addComponent(lLabel, 1, false);
        panel.add(lLabel);

        // With no component the row stays open at x 1.
        if (lComponent != null) {
            addComponent(lComponent, 2, true);
            panel.add(lComponent);
        }
    }

    
    public void addComponents(JPanel panel, JComponent[] components) {
        
        if (components == null || components.length == 0) {
            return;
        }
        
        for (int i = 0; i < components.length; i++) {
            
            // Component i spans i+1 columns and only the last ends the row; three components span
            // 1, 2 and 3.
            boolean isLineBreak = (i == components.length - 1);
            
            addComponent(components[i], i + 1, isLineBreak);
            panel.add(components[i]);
        }
        
        
    }
    
}
