package unnamed;

/**
 * Facts about the edition of the program (ResourceManager.getEdition) that decide what a dialog
 * offers.
 */
public class Edition {

    private Edition() {
    }

    /**
     * Tells whether this is an edition sold by a partner, whose users register and get support
     * through the partner: the ZIPC editions (the client "Z" and the server "ZS").
     *
     * @return true for a partner's edition
     */
    public static boolean isPartnerEdition() {
        String edition = ResourceManager.getEdition();
        // getEdition must not return null here. The match is case-sensitive and whole: "z" or
        // "ZS1" is not a partner's edition.
        return edition.equals("Z") || edition.equals("ZS");
    }
}
