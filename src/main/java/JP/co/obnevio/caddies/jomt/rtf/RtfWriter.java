/*
 * Builds an RTF document by writing straight to a stream opened in write. That call picks the
 * packages, writes the header, the page setup and the title, then one section per package. A
 * section splits the package's owned elements into classifiers, written recursively with their
 * features and nested classifiers, and diagrams, listed by name and type. When the main window's
 * view manager exists, each diagram is followed by a picture embedded as hex image data,
 * optionally saved beside the document and linked. The fields out, document and pictures are set
 * by each write call and used by every helper during it.
 */
package JP.co.obnevio.caddies.jomt.rtf;

import JP.co.obnevio.caddies.uml.BehavioralElements.UseCases.UUseCase;
import JP.co.obnevio.caddies.uml.Foundation.Core.UArtifact;
import JP.co.obnevio.caddies.uml.Foundation.Core.UAssociation;
import JP.co.obnevio.caddies.uml.Foundation.Core.UBehavioralFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UClassifier;
import JP.co.obnevio.caddies.uml.Foundation.Core.UComponent;
import JP.co.obnevio.caddies.uml.Foundation.Core.UDiagram;
import JP.co.obnevio.caddies.uml.Foundation.Core.UFeature;
import JP.co.obnevio.caddies.uml.Foundation.Core.UInterface;
import JP.co.obnevio.caddies.uml.Foundation.Core.UModelElement;
import JP.co.obnevio.caddies.uml.Foundation.Core.UNode;
import JP.co.obnevio.caddies.uml.Foundation.Core.UParameter;
import JP.co.obnevio.caddies.uml.Foundation.Core.UStructuralFeature;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UParameterDirectionKind;
import JP.co.obnevio.caddies.uml.Foundation.DataTypes.UVisibilityKind;
import JP.co.obnevio.caddies.uml.ModelManagement.UModel;
import JP.co.obnevio.caddies.uml.ModelManagement.UPackage;
import JP.co.obnevio.caddies.uml.ModelManagement.USubsystem;
import JP.co.obnevio.caddies.uml.java.JUParameter;
import JP.co.obnevio.caddies.uml.util.TypeExpression;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import unnamed.AppContext;
import unnamed.DiagramPicture;
import unnamed.ModelQueries;

/**
 * Writes a model document in RTF: the title (the model's name), then for each package a heading
 * with its full name, its classes (classes, interfaces, actors, use cases ...) each with its
 * attributes and operations, and the names, kinds and pictures of its diagrams. A package's
 * section holds only what the package owns directly; a nested package has its own section when
 * it is exported. The page size, orientation and margins are those of the page setup
 * (basic.print.*). The text is plain ASCII: every other character is written as an RTF
 * Unicode escape (see RtfUtil.escape).
 */
public class RtfWriter {

    /** Twips (the RTF unit) in a point. */
    private static final int TWIPS_PER_POINT = 20;

    /** Twips in a millimetre. */
    private static final double TWIPS_PER_MILLIMETER = 1440 / 25.4;

    /** Twips in a pixel of a diagram's picture (a pixel is a point at 96 dots an inch). */
    private static final int TWIPS_PER_PIXEL = 15;

    /** The widest a diagram's picture is shown: six and a half inches, in twips. */
    private static final long MAX_PICTURE_WIDTH = 9360;

    /** The setting: the image format of the diagrams' pictures, "png" or "jpg". */
    public static final String IMAGE_FORMAT = "ui.export_rtf.group.diagram.image_format";

    /** The setting: write each picture to a file beside the document too, and link to it. */
    public static final String ADD_IMAGE_LINK = "ui.export_rtf.group.diagram.add_image_link";

    /** The page setup's value of basic.print.orientation for portrait; any other is landscape. */
    private static final int PORTRAIT = 1;

    /**
     * Open only while write runs; every helper writes through it.
     */
    private Writer out;

    /** The document written, beside which the linked image files go. */
    private File document;

    /** The number of the last image file written beside the document. */
    private int pictures;

    /**
     * Writes the document of some packages of a model to a file, which is replaced if it exists.
     *
     * @param model the model exported, whose name is the document's title
     * @param packages the packages (UPackage) to write, in order; ignored when whole is true
     * @param whole true to write every package of the model, the model first, in the model's
     *            order
     * @param file the file to write
     * @throws IOException when the file cannot be written
     */
    public void write(UModel model, List packages, boolean whole, File file) throws IOException {
        // The caller's list is only read, never changed; with whole set it is ignored and replaced
        // by the model's package tree.
        List exported = packages;
        if (whole) {
            exported = new ArrayList();
            collectPackages(model, exported);
        }
        // Set before anything is written so that linked image names follow this file and count
        // from 1 again. A later export to the same file overwrites earlier images of the same
        // name.
        document = file;
        pictures = 0;
        // US-ASCII: any character that reached the encoder unescaped would be replaced, which is
        // why every text passes through RtfUtil.escape.
        out = new OutputStreamWriter(new FileOutputStream(file), "US-ASCII");
        try {
            out.write("{\\rtf1\\ansi\\ansicpg1252\\deff0\\uc1\n");
            out.write("{\\fonttbl{\\f0\\fswiss Arial;}}\n");
            writePageSetup();
            // RTF font sizes are in half points: \fs20 is 10 pt here, \fs36 18 pt in the title.
            out.write("\\f0\\fs20\n");
            paragraph("\\sa240\\b\\fs36", model.getNameString());
            // Every element must be a UPackage; anything else fails the cast, and the finally
            // block still closes the partly written file.
            for (int i = 0; i < exported.size(); i++) {
                writePackage((UPackage) exported.get(i));
            }
            out.write("}\n");
        } finally {
            out.close();
        }
    }

    /*
     * The package and the packages nested in it, at any depth, in the order they are owned.
     */
    private static void collectPackages(UPackage aPackage, List packages) {
        // Depth-first, each package before those nested in it, so the model heads the list.
        packages.add(aPackage);
        List owned = aPackage.getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i) instanceof UPackage) {
                collectPackages((UPackage) owned.get(i), packages);
            }
        }
    }

    /*
     * The paper size and margins of the page setup, when the settings are loaded.
     */
    private void writePageSetup() throws IOException {
        // Without loaded settings no paper or margin words are written, and the reader's own page
        // defaults apply.
        if (AppContext.properties == null) {
            return;
        }
        // Paper sizes are in points: 600.0 points becomes 12000 twips.
        long width = Math.round(AppContext.properties.getDoubleWithDefault(
                        "basic.print.paper.width") * TWIPS_PER_POINT);
        long height = Math.round(AppContext.properties.getDoubleWithDefault(
                        "basic.print.paper.height") * TWIPS_PER_POINT);
        boolean landscape =
            AppContext.properties.getIntWithDefault("basic.print.orientation") != PORTRAIT;
        // A 12000 × 16000 sheet in landscape becomes 16000 × 12000; one already wider than high is
        // left as it is.
        if (landscape) {
            // The paper is given as it lies: in landscape its long side is the width.
            long shortSide = Math.min(width, height);
            width = Math.max(width, height);
            height = shortSide;
        }
        StringBuffer setup = new StringBuffer();
        setup.append("\\paperw").append(width).append("\\paperh").append(height);
        // Margins are in millimetres: 10 mm × 56.69 rounds to 567 twips.
        setup.append("\\margl").append(margin("basic.print.margin.left"));
        setup.append("\\margr").append(margin("basic.print.margin.right"));
        setup.append("\\margt").append(margin("basic.print.margin.top"));
        setup.append("\\margb").append(margin("basic.print.margin.buttom"));
        if (landscape) {
            setup.append("\\landscape");
        }
        out.write(setup.append('\n').toString());
    }

    private static long margin(String key) {
        // Relies on writePageSetup's null check, since AppContext.properties is read without one
        // here.
        return Math.round(AppContext.properties.getIntWithDefault(key) * TWIPS_PER_MILLIMETER);
    }

    /*
     * The section of one package.
     */
    private void writePackage(UPackage aPackage) throws IOException {
        // \sb360 gives 18 pt before the heading; \fs28 is 14 pt.
        paragraph("\\sb360\\sa120\\b\\fs28", getKind(aPackage) + " " + aPackage.getFullName());
        List owned = aPackage.getAllOwnedElements();
        List classifiers = new ArrayList();
        List diagrams = new ArrayList();
        for (int i = 0; i < owned.size(); i++) {
            Object element = owned.get(i);
            // isWritten is tested first, and classifiers come before diagrams in the section
            // whatever their owned order. Nested packages are skipped here; they get their own
            // section only if they are in the exported list.
            if (isWritten(element)) {
                classifiers.add(element);
            } else if (element instanceof UDiagram) {
                diagrams.add(element);
            }
        }
        for (int i = 0; i < classifiers.size(); i++) {
            writeClassifier((UClassifier) classifiers.get(i));
        }
        if (!diagrams.isEmpty()) {
            paragraph("\\sb120\\b\\fs24", "Diagrams");
            for (int i = 0; i < diagrams.size(); i++) {
                UDiagram diagram = (UDiagram) diagrams.get(i);
                String type = diagram.getDiagramType();
                paragraph("\\li360", diagram.getNameString()
                                + (type == null ? "" : " (" + type + ")"));
                // The pictures are drawn by editors of the program's main window.
                if (AppContext.viewManager != null) {
                    writePicture(diagram);
                }
            }
        }
    }

    /*
     * The picture of a diagram, drawn as the print preview draws it, in the image format of the
     * setting IMAGE_FORMAT ("png" or "jpg"), no wider than MAX_PICTURE_WIDTH. With the setting
     * ADD_IMAGE_LINK the image is also written to a file beside the document ("model_1.png"),
     * and a link to that file follows the picture.
     */
    private void writePicture(UDiagram diagram) throws IOException {
        BufferedImage image = DiagramPicture.draw(diagram);
        // Any value other than "jpg", in any case, falls back to png.
        boolean jpeg = "jpg".equalsIgnoreCase(
            AppContext.properties.getStringWithDefault(IMAGE_FORMAT));
        String format = jpeg ? "jpg" : "png";
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, format, bytes);
        // Pixels become twips at 15 each. An 800 × 600 image is 12000 × 9000 twips, above the
        // limit, so the height becomes 9000 × 9360 / 12000 = 7020 and the width 9360, keeping the
        // aspect ratio. Multiplying before dividing keeps the integer result exact enough.
        long width = image.getWidth() * TWIPS_PER_PIXEL;
        long height = image.getHeight() * TWIPS_PER_PIXEL;
        if (width > MAX_PICTURE_WIDTH) {
            height = height * MAX_PICTURE_WIDTH / width;
            width = MAX_PICTURE_WIDTH;
        }
        StringBuffer picture = new StringBuffer("{\\pard\\li360{\\pict");
        picture.append(jpeg ? "\\jpegblip" : "\\pngblip");
        // \picw and \pich give the source size in pixels; the goal values set the displayed size
        // in twips.
        picture.append("\\picw").append(image.getWidth()).append("\\pich")
                        .append(image.getHeight());
        picture.append("\\picwgoal").append(width).append("\\pichgoal").append(height);
        byte[] data = bytes.toByteArray();
        for (int i = 0; i < data.length; i++) {
            // A line break every 64 bytes (128 hex digits) keeps lines short; RTF readers skip
            // line breaks inside the hex data.
            if (i % 64 == 0) {
                picture.append('\n');
            }
            // Each byte becomes two lowercase hex digits; the masks drop the sign bits, so the
            // byte -1 is written "ff".
            picture.append(Character.forDigit((data[i] >> 4) & 0xf, 16))
                            .append(Character.forDigit(data[i] & 0xf, 16));
        }
        // Closes the \pict group and then the paragraph group.
        out.write(picture.append("}\\par}\n").toString());
        if (AppContext.properties.getBooleanWithDefault(ADD_IMAGE_LINK)) {
            // The last extension is stripped and a running number added: "model.rtf" becomes
            // "model_1.png". A name without a dot is kept whole, and the pre-increment makes the
            // first image number 1.
            String name = document.getName().replaceFirst("\\.[^.]*$", "") + "_" + (++pictures)
                            + "." + format;
            // getAbsoluteFile gives a bare file name a parent directory; an existing image file of
            // that name is replaced.
            Files.write(new File(document.getAbsoluteFile().getParentFile(), name).toPath(), data);
            String link = RtfUtil.escape(name);
            // An RTF HYPERLINK field: the instruction holds the target, and the result is the
            // visible text.
            out.write("{\\pard\\li360{\\field{\\*\\fldinst HYPERLINK \"" + link
                            + "\"}{\\fldrslt " + link + "}}\\par}\n");
        }
    }

    /*
     * Whether an owned element is written as a classifier: associations, subsystems (a package
     * with its own section) and the collaborations behind interaction diagrams are not.
     */
    private static boolean isWritten(Object element) {
        // A subsystem is both a classifier and a package, so the UPackage test keeps it out of the
        // class list.
        return element instanceof UClassifier && !(element instanceof UAssociation)
                        && !(element instanceof UPackage)
                        && !ModelQueries.isInteractionCollaboration(element);
    }

    /*
     * A classifier with its attributes and operations, then the classifiers nested in it.
     */
    private void writeClassifier(UClassifier classifier) throws IOException {
        String stereotype = classifier.getStereotypeString();
        String title = getKind(classifier) + " " + getClassifierName(classifier);
        // A null or empty stereotype string adds nothing to the heading.
        if (stereotype != null && stereotype.length() > 0) {
            title = title + " \u00ab" + stereotype + "\u00bb";
        }
        paragraph("\\sb120\\b\\fs24", title);
        List attributes = classifier.getStructuralFeatures();
        // Each subheading appears only when its list is non-empty; \li360 and \li720 indent by a
        // quarter and half inch.
        if (!attributes.isEmpty()) {
            paragraph("\\li360\\i", "Attributes");
            for (int i = 0; i < attributes.size(); i++) {
                paragraph("\\li720", getAttributeText((UStructuralFeature) attributes.get(i)));
            }
        }
        List operations = classifier.getBehavioralFeatures();
        if (!operations.isEmpty()) {
            paragraph("\\li360\\i", "Operations");
            for (int i = 0; i < operations.size(); i++) {
                paragraph("\\li720", getOperationText((UBehavioralFeature) operations.get(i)));
            }
        }
        // Nested classifiers follow their owner's features, each with its own heading named by
        // getClassifierName.
        List owned = classifier.getAllOwnedElements();
        for (int i = 0; i < owned.size(); i++) {
            if (isWritten(owned.get(i))) {
                writeClassifier((UClassifier) owned.get(i));
            }
        }
    }

    /*
     * The name of a classifier after those of the classifiers it is nested in ("Lion.Cub"); a
     * subsystem, a package too, is not named, as a package is not.
     */
    private static String getClassifierName(UClassifier classifier) {
        // Both tests are needed because a subsystem is a classifier and a package at once; the
        // recursion stops at any package.
        if (classifier.getNamespace() instanceof UClassifier
                        && !(classifier.getNamespace() instanceof UPackage)) {
            return getClassifierName((UClassifier) classifier.getNamespace()) + "."
                            + classifier.getNameString();
        }
        return classifier.getNameString();
    }

    /*
     * "+ name : Type" with the visibility's sign.
     */
    private static String getAttributeText(UStructuralFeature attribute) {
        String text = getVisibility(attribute) + attribute.getNameString();
        // Without a type only the sign and name are written; with one, the multiplicity goes to
        // TypeExpression too.
        if (attribute.getType() != null) {
            text = text + " : "
                            + TypeExpression.getExpression(attribute.getType(),
                                            attribute.getMultiplicity());
        }
        return text;
    }

    /*
     * "+ name(p : T, ...) : R" with the visibility's sign; the return parameter gives the type
     * after the parentheses.
     */
    private static String getOperationText(UBehavioralFeature operation) {
        StringBuffer text = new StringBuffer(getVisibility(operation));
        text.append(operation.getNameString()).append('(');
        String result = null;
        List parameters = operation.getParameters();
        boolean first = true;
        for (int i = 0; i < parameters.size(); i++) {
            UParameter parameter = (UParameter) parameters.get(i);
            // A parameter without a type gets no ": T"; a JUParameter gives its own type string
            // instead of the type's name.
            String type = parameter.getType() == null ? null
                            : parameter instanceof JUParameter
                                            ? ((JUParameter) parameter).getTypeString()
                                            : parameter.getType().getNameString();
            // Return parameters go after the parentheses; if there are several, the last one wins.
            if (UParameterDirectionKind.RETURN.equals(parameter.getKind())) {
                result = type;
                continue;
            }
            // first stays true through return parameters, so no comma comes before the first
            // listed one. An operation add(a : int) returning boolean gives "+ add(a : int) :
            // boolean".
            if (!first) {
                text.append(", ");
            }
            first = false;
            text.append(parameter.getNameString());
            if (type != null) {
                text.append(" : ").append(type);
            }
        }
        text.append(')');
        if (result != null) {
            text.append(" : ").append(result);
        }
        return text.toString();
    }

    /*
     * The UML sign of a feature's visibility followed by a space, or nothing when it has none.
     */
    private static String getVisibility(UFeature feature) {
        UVisibilityKind visibility = feature.getVisibility();
        if (UVisibilityKind.PUBLIC.equals(visibility)) {
            return "+ ";
        }
        if (UVisibilityKind.PROTECTED.equals(visibility)) {
            return "# ";
        }
        if (UVisibilityKind.PRIVATE.equals(visibility)) {
            return "- ";
        }
        if (UVisibilityKind.PACKAGE.equals(visibility)) {
            return "~ ";
        }
        // No visibility, or any other kind, gives an empty prefix, so the name starts the text.
        return "";
    }

    /*
     * The word for the kind of a package or classifier in the headings.
     */
    private static String getKind(UModelElement element) {
        // The order matters: a model and a subsystem are packages too, so they are tested before
        // UPackage.
        if (element instanceof UModel) {
            return "Model";
        }
        if (element instanceof USubsystem) {
            return "Subsystem";
        }
        if (element instanceof UPackage) {
            return "Package";
        }
        if (element instanceof UInterface) {
            return "Interface";
        }
        if (element instanceof UUseCase) {
            return "Use Case";
        }
        if (element instanceof UNode) {
            return "Node";
        }
        if (element instanceof UComponent) {
            return "Component";
        }
        if (element instanceof UArtifact) {
            return "Artifact";
        }
        // An actor is recognised only by the exact stereotype string "actor"; any other classifier
        // is "Class".
        if ("actor".equals(element.getStereotypeString())) {
            return "Actor";
        }
        return "Class";
    }

    /*
     * One paragraph in its own group, so that its format ends with it.
     */
    private void paragraph(String format, String text) throws IOException {
        // The braces end bold, size and indent with the paragraph; the space ends the last control
        // word. Only the text is escaped, not the format.
        out.write("{\\pard" + format + " " + RtfUtil.escape(text) + "\\par}\n");
    }
}
