package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;

/**
 * A diagram label framed by a thin black line.
 */
public class LineBorderLabel extends NoneBorderLabel {

    public LineBorderLabel() {
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }

    /**
     * @param userData the user data of the element the label shows
     */
    public LineBorderLabel(NodeUserData userData) {
        super(userData);
        setBorder(BorderFactory.createLineBorder(Color.BLACK));
    }
}
