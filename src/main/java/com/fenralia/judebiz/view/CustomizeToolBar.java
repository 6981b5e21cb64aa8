package com.fenralia.judebiz.view;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.JToggleButton;

/**
 * The mode tool bar of a flow chart, whose buttons place the elements of the activity templates:
 * after an element is placed, no button stays selected.
 */
public class CustomizeToolBar extends JToolBar {

    private static final long serialVersionUID = 1L;

    /**
     * Takes the selection off every toggle button of the tool bar, those of its groups included.
     */
    public void clearAllButtonSelection() {
        clearSelection(this);
    }

    private static void clearSelection(Container container) {
        Component[] components = container.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JToggleButton) {
                ((AbstractButton) components[i]).setSelected(false);
            } else if (components[i] instanceof JToolBar) {
                // Nested tool bars are searched to any depth; toggle buttons inside other
                // containers, such as panels, stay selected.
                clearSelection((Container) components[i]);
            }
        }
    }
}
