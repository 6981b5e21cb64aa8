package unnamed;

import java.util.Base64;

/**
 * Base64 text to bytes, for binary data kept as text in project files (the serialised image of
 * an image presentation, for example).
 */
public class Base64Codec {

    /**
     * Decodes Base64 text. Line breaks in the text, as long data is often written, are skipped.
     *
     * @param text the Base64 text
     * @return the decoded bytes
     * @throws IllegalArgumentException when the text is not Base64
     */
    public static byte[] decode(String text) {
        // The MIME decoder ignores line breaks and any other character outside the Base64
        // alphabet, which the basic decoder would reject.
        return Base64.getMimeDecoder().decode(text);
    }
}
