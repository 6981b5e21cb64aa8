package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * A named style of mind maps, such as the built-in "basic" style. Lists show a template by its
 * name.
 */
public class MindmapStyleTemplate {

    private final String name;

    public MindmapStyleTemplate(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
