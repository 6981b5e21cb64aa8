package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A named template of use case descriptions. Lists show a template by its name.
 */
public class UCDescriptionTemplate {

    private final String name;

    public UCDescriptionTemplate(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
