package JP.co.obnevio.caddies.jomt.rtf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers of the RTF export: the packages the user chose in the export dialog
 * (RtfExportDialog), which the export then writes, and the escaping of text for an RTF
 * document.
 */
public class RtfUtil {

    /** The packages chosen in the export dialog, in the order of the dialog's tree. */
    private static List uiSelectedPackages = new ArrayList();

    private RtfUtil() {
    }

    /**
     * Keeps the packages the user chose in the export dialog for the export that follows.
     *
     * @param packages the chosen packages (UPackage); copied
     */
    public static void setUISelectedPackages(List packages) {
        // The list is copied, so later changes to the caller's list do not reach the export. A
        // null list throws NullPointerException.
        uiSelectedPackages = new ArrayList(packages);
    }

    /**
     * Returns the packages chosen in the export dialog the last time it was closed with Create.
     *
     * @return the packages (UPackage), in the order of the dialog's tree; empty before the first
     *         choice
     */
    public static List getUISelectedPackages() {
        // This is a read-only view. A later setUISelectedPackages puts in a new list, so a view
        // taken earlier keeps showing the old choice.
        return Collections.unmodifiableList(uiSelectedPackages);
    }

    /**
     * Makes text fit to be written in an RTF document: a backslash and the braces are escaped, a
     * line break becomes \line and a tab \tab, and every character outside ASCII is written as
     * \\uN? with N its UTF-16 code unit as a signed 16-bit number (and '?' where a reader cannot
     * show it).
     *
     * @param text the text, or null for none
     * @return the RTF text; empty for null
     */
    public static String escape(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                buffer.append('\\').append(c);
            } else if (c == '\n') {
                buffer.append("\\line ");
            } else if (c == '\r') {
                // A line break is written once, for the '\n' of "\r\n" or alone.
                if (i + 1 >= text.length() || text.charAt(i + 1) != '\n') {
                    buffer.append("\\line ");
                }
            } else if (c == '\t') {
                buffer.append("\\tab ");
            } else if (c > 127) {
                buffer.append("\\u").append((int) (short) c).append('?');
            } else if (c < 32) {
                // Other control characters have no meaning in the text and are left out.
                continue;
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
