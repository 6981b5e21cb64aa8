package unnamed;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;
import JP.co.obnevio.caddies.golf.geom2D.Rectangle2d;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JTextField;

/**
 * A text label of a diagram that the user can select and edit in place: the name of a class, an
 * attribute, a role. It shows its text (one line or several) in its box, aligned as set; the
 * text it is edited from (its name) may differ from what it shows, as an attribute shows
 * "+ name : type" and is edited as "name". It carries the user data of the element it shows (a
 * NodeUserData); while it is edited, its text field holds the text being typed.
 *
 * The kinds of label differ in their frame: none, a thin line, or an empty margin.
 */
public abstract class ActionLabel extends DrawableShape {

    /**
     * One field for the label's whole life; while the label is not focused, its text follows the
     * label's name.
     */
    private final JTextField textField = new JTextField();

    private String text = "";

    /** The text the label is edited from; null until set, when it is edited from its text. */
    private String name;

    private Font font = new Font("Dialog", Font.PLAIN, 12);

    private Color fontColor;

    /** 0 left, 1 centred, 2 right. */
    private int alignment = 0;

    /** 0 top, 1 middle, 2 bottom. */
    private int verticalAlignment = 1;

    private float padding = 0.0f;

    private boolean underline = false;

    /**
     * While true, setText and setName leave the field alone, so what is being typed is not
     * overwritten.
     */
    private boolean focused = false;

    private boolean movable = true;

    private boolean multiLine = true;

    private boolean autoResize = false;

    /** One character a line, top down, when set. */
    private boolean verticalText = false;

    /** True when the label's box is fully transparent: only the text is drawn. */
    private boolean boxHidden = false;

    /** Drawn with diagonal hatching over its box, as a role label chosen by a command. */
    private boolean hatched = false;

    /** Set while drawn for a copy of the diagram (DrawRequest.clipping): no hatching. */
    private boolean copy = false;

    /** Where and how turned the text is drawn; null to draw it in the box. */
    private TransformHolder transform;

    public ActionLabel() {
        super();
        // A label has no frame and no fill unless its kind gives it one.
        setLineWidth(0.0f);
        setFilled(false);
        // Bit 64: a text label.
        flags = 64;
    }

    // ------------------------------------------------------------------------------------------
    // Text

    /**
     * Sets the text shown; while the label is not edited the text field shows it too.
     */
    public void setText(String text) {
        // Null becomes the empty string, so text is never null and drawShapes can test its length.
        this.text = text == null ? "" : text;
        if (autoResize) {
            // The box only widens, never narrows: text 80 wide with padding 4 needs 88, so a box
            // 60 wide grows to 88 and one 100 wide stays 100.
            double w = TextMetrics.stringWidth(font, this.text) + 2 * padding;
            if (w > width) {
                setBounds(x, y, w, height);
            }
        }
        if (!focused) {
            // The field shows the name, what the label is edited from, not the text shown.
            textField.setText(getName());
        }
        setModified(true);
    }

    public String getText() {
        return text;
    }

    /**
     * Sets the text the label is edited from, when it differs from what it shows.
     */
    public void setName(String name) {
        // Unlike setText, this does not mark the label modified: the name is never drawn.
        this.name = name;
        if (!focused) {
            textField.setText(getName());
        }
    }

    /**
     * @return the text the label is edited from: its name, even empty, or its text when no name
     *     was set
     */
    public String getName() {
        return name != null ? name : text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        // A null font is ignored, and the current font stays.
        if (font != null) {
            this.font = font;
            textField.setFont(font);
            setModified(true);
        }
    }

    /**
     * @param color the color of the text; null for the palette's line color
     */
    public void setFontColor(ColorSpec color) {
        this.fontColor = color == null ? null : color.getColor();
        setModified(true);
    }

    /**
     * @param alignment 0 left, 1 centred, 2 right
     */
    public void setAlignment(int alignment) {
        // Any value other than 1 or 2 draws the text left-aligned.
        this.alignment = alignment;
        setModified(true);
    }

    /**
     * @param alignment 0 top, 1 middle, 2 bottom
     */
    public void setVerticalAlignment(int alignment) {
        // Any value other than 0 or 2 draws the text centred vertically.
        this.verticalAlignment = alignment;
        setModified(true);
    }

    /**
     * @param padding the space between the box and the text on each side
     */
    public void setPadding(float padding) {
        // Centred text takes no padding, neither across nor up and down.
        this.padding = padding;
        setModified(true);
    }

    /**
     * @param multiLine false to show only the first line of the text
     */
    public void setMultiLine(boolean multiLine) {
        this.multiLine = multiLine;
        setModified(true);
    }

    /**
     * @param autoResize true to widen the box to the text whenever the text is set
     */
    public void setAutoResize(boolean autoResize) {
        this.autoResize = autoResize;
    }

    /**
     * @param verticalText true to show the text one character a line, top down
     */
    public void setVerticalText(boolean verticalText) {
        this.verticalText = verticalText;
        setModified(true);
    }

    /**
     * @param transform where and how turned the text is drawn: the text box, as wide and high as
     *     the label, starts at its origin; null to draw the text in the label's box
     */
    public void setTransform(TransformHolder transform) {
        this.transform = transform;
        setModified(true);
    }

    public void setUnderline(boolean underline) {
        this.underline = underline;
        setModified(true);
    }

    // ------------------------------------------------------------------------------------------
    // Editing

    /**
     * @return the field the label is edited in; it holds the text being typed
     */
    public JTextField getTextField() {
        return textField;
    }

    /**
     * Allows or forbids editing the label's text.
     */
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        textField.setEditable(editable);
    }

    public boolean isFocused() {
        return focused;
    }

    /**
     * A label gets the focus when it is to be edited at once, as a new attribute is; the text
     * field then starts from the label's name.
     */
    public void setFocused(boolean focused) {
        this.focused = focused;
        // Only gaining the focus reloads the field; losing it keeps what was typed.
        if (focused) {
            textField.setText(getName());
        }
    }

    public boolean isMovable() {
        return movable;
    }

    /**
     * Whether the user may drag the label away from where its figure puts it.
     */
    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    // ------------------------------------------------------------------------------------------
    // Drawing

    public void setBounds(Rectangle2d r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    /**
     * A label whose text is turned (the name of a horizontal lane) is hit where its text is
     * drawn: its box at the origin of the transform, turned as the text is.
     */
    public Shape getShape(int index) {
        if (transform == null) {
            return super.getShape(index);
        }
        // The box is built at (0, 0): the transform alone places it, so the label's x and y play
        // no part here.
        return transform.getTransform().createTransformedShape(
            new Rectangle2D.Double(0.0, 0.0, width, height));
    }

    /**
     * The handles of a label whose text is turned are the corners of its turned box.
     */
    public Pnt2d[] getPoints() {
        Pnt2d[] points = super.getPoints();
        // Each handle is taken relative to the box's corner and then placed by the transform;
        // without a transform the handles stay as they are.
        for (int i = 0; transform != null && i < points.length; i++) {
            Point2D p = transform.getTransform().transform(
                new Point2D.Double(points[i].x - x, points[i].y - y), null);
            points[i] = new Pnt2d(p.getX(), p.getY());
        }
        return points;
    }

    /**
     * The alpha of a label is that of its box: a label made fully transparent (the name of an
     * object node, of a transition) draws no box but still its text.
     */
    public void setAlpha(float alpha) {
        // Only exactly 0 hides the box. The box keeps its previous alpha then, and a later nonzero
        // alpha shows it again.
        boxHidden = alpha == 0.0f;
        if (!boxHidden) {
            super.setAlpha(alpha);
        }
    }

    /**
     * Draws the label; for a copy of the diagram (a print, the map window) without its hatching,
     * which marks a selection.
     */
    public void draw(DrawRequest f) {
        // Set on every draw, so a screen draw after a copy shows the hatching again.
        copy = f.clipping;
        super.draw(f);
    }

    /**
     * Draws the frame the label's kind gives it, unless the box is hidden, then the text.
     */
    public void drawShapes(DrawingContext g, ColorSpec strokePaint, ColorSpec fillPaint) {
        if (!boxHidden) {
            super.drawShapes(g, strokePaint, fillPaint);
        }
        // The hatching is drawn even when the box is hidden.
        if (hatched && !copy) {
            drawHatching(g.getGraphics(), strokePaint);
        }
        if (text.length() == 0) {
            return;
        }
        Graphics2D g2 = g.getGraphics();
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setFont(font);
        g2.setPaint(fontColor != null ? fontColor : strokePaint.getColor());
        FontMetrics fm = g2.getFontMetrics();
        // Limit -1 keeps trailing empty lines: "a\n" makes two lines, the second empty, and both
        // count toward the text height.
        String[] lines = text.split("\n", -1);
        if (!multiLine) {
            lines = new String[] {lines[0]};
        }
        if (verticalText) {
            // Line breaks are dropped: "ab\ncd" shows a, b, c, d, one to a line. This runs after
            // the single-line cut, so a single-line label shows only its first line this way.
            String flat = String.join("", lines);
            lines = new String[flat.length()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = flat.substring(i, i + 1);
            }
        }
        // The text box: the label's box, or the same size at the origin of the transform.
        double x = this.x;
        double y = this.y;
        // Saved so the transform is undone at the end; otherwise whatever is drawn next with g2
        // would be turned too.
        AffineTransform saved = g2.getTransform();
        if (transform != null) {
            g2.transform(transform.getTransform());
            x = 0.0;
            y = 0.0;
        }
        double lineHeight = fm.getHeight();
        double textHeight = lineHeight * lines.length;
        double top;
        if (verticalAlignment == 0) {
            top = y + padding;
        } else if (verticalAlignment == 2) {
            // Text taller than the box starts above the box's top.
            top = y + height - padding - textHeight;
        } else {
            top = y + (height - textHeight) / 2.0;
        }
        for (int i = 0; i < lines.length; i++) {
            double w = fm.stringWidth(lines[i]);
            double left;
            if (alignment == 1) {
                left = x + (width - w) / 2.0;
            } else if (alignment == 2) {
                left = x + width - padding - w;
            } else {
                left = x + padding;
            }
            double baseline = top + i * lineHeight + fm.getAscent();
            g2.drawString(lines[i], (float) left, (float) baseline);
            if (underline) {
                // The underline runs 1 below the baseline, as wide as that line's text.
                g2.draw(new Line2D.Double(left, baseline + 1, left + w, baseline + 1));
            }
        }
        g2.setTransform(saved);
    }

    /**
     * Sets whether the label is drawn hatched: diagonal lines over its box, as the role label a
     * command just chose.
     */
    public void setHatched(boolean hatched) {
        this.hatched = hatched;
    }

    public boolean isHatched() {
        return hatched;
    }

    /**
     * Draws diagonal lines, 4 apart, across the label's box.
     */
    private void drawHatching(Graphics2D g2, ColorSpec strokePaint) {
        // Drawn on a copy of the graphics, so the clip and paint set here do not stay on the
        // caller's context.
        Graphics2D h = (Graphics2D) g2.create();
        h.setPaint(strokePaint.getColor());
        h.clip(new Rectangle2D.Double(x, y, width, height));
        // Each line runs down and to the left at 45 degrees from the top edge. d goes up to width
        // plus height so that lines still cross the lower right corner: for a box 20 wide and 10
        // high, d takes 0, 4, ... 28.
        for (double d = 0; d < width + height; d += 4.0) {
            h.draw(new Line2D.Double(x + d, y, x + d - height, y + height));
        }
        h.dispose();
    }
}
