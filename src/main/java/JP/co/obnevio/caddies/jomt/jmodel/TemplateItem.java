package JP.co.obnevio.caddies.jomt.jmodel;

/**
 * One item of a template: the tag of the entry it stands for and the option that says how the
 * entry is edited.
 */
public class TemplateItem {

    private final String tag;

    private final String option;

    /**
     * @param tag the tag of the entry, such as a tagged value's tag
     * @param option how the entry is edited
     */
    public TemplateItem(String tag, String option) {
        // Neither value is checked. Both are kept as given.
        this.tag = tag;
        this.option = option;
    }

    public String getTag() {
        return tag;
    }

    public String getOption() {
        return option;
    }
}
