package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * The box at an association end that lists the qualifiers of the end. The box is a label whose
 * text is the qualifiers, one a line; sizing, font and state are those of every label.
 */
public class QualifierBoxPresentation extends LabelPresentation
    implements IQualifierBoxPresentation {

    /**
     * Kept fixed so saved files of this class still deserialize.
     */
    public static final long serialVersionUID = -2267451385709816329L;

    /**
     * All behaviour comes from LabelPresentation.
     */
    public QualifierBoxPresentation() {
        super();
    }
}
