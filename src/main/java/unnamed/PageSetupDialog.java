/*
 * Connects the application's print properties to the Java printing API. Paper size and orientation
 * are stored as properties, with the size in points and the margins in millimetres. loadPageFormat
 * turns them into a PageFormat in points. savePageFormat and loadPageFormatFromAttributes write
 * them back, and buildAttributes turns them into a PrintRequestAttributeSet that setJobName must
 * create first. createBook pushes the logo, header, footer, grid and diagram-mode settings into
 * PrintConfig, reloads the shared static pageFormat and appends each collected Printable to a Book
 * with that format. confirmPageSetup and showPageDialog decide whether the page dialog appears and
 * save the user's choice.
 */
package unnamed;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.ImageIcon;

/**
 * pageFormat and the three cached Class fields are static, so every instance shares them.
 * printConfig is read once when the class loads and chooses between user-set header, footer and
 * logo values and built-in ones. Conversions use pointsPerMillimeter = 72 / 25.4, about 2.835, so
 * a 10 mm margin is about 28.35 points.
 */
public class PageSetupDialog {

    /** 印刷対象の Printable リスト */
    public List printables = new ArrayList();
    /** print 可能か */
    public boolean enabled = true;
    /** ページ設定ダイアログ表示するか */
    public boolean showDialog = false;
    /** ページ設定 */
    public static PageFormat pageFormat = null;

    /** プリンタジョブ */
    private PrinterJob printerJob = null;
    /** javax.print.attribute.PrintRequestAttributeSet. */
    public PrintRequestAttributeSet attributes = null;
    /** 印刷設定 (basic.print.print_config) を使用するか */
    public static final boolean printConfig =
            AppContext.properties.getBooleanWithDefault("basic.print.print_config");
    /** 点/インチ*/
    private final double pointsPerInch = 72;
    /** ミリメートル/インチ*/
    private final double millimetersPerInch = 25.4;
    /** 点/ミリメートル */
    private final double pointsPerMillimeter =
            pointsPerInch / millimetersPerInch;

    /**
     * Create a page setup dialog.
     */
    public PageSetupDialog() {
        super();
        // Each instance keeps its own PrinterJob, and the page dialog and defaultPage calls below
        // go through it.
        this.printerJob = PrinterJob.getPrinterJob();
    }

    /**
     * 印刷可能な Book 生成
     * 
     * @return 印刷対象を追加した Book
     */
    public Book createBook() {
        // Order matters: PrintConfig is filled first, then the list is emptied, the shared
        // pageFormat is reloaded from properties, and prepare() runs before the Book is built.
        // Because clearing happens here, anything added with addPrintable before this call is
        // dropped, and only printables added afterwards, such as during prepare(), end up in the
        // Book.
        applyPrintSettings();
        clearPrintables();
        pageFormat = loadPageFormat();
        prepare();
        return buildBook();
    }

    /**
     * ページフォーマットを設定
     * 
     * @param pf
     */
    public void applyPageFormat(final PageFormat pf) {
        // Only saves the format to properties; the shared pageFormat field changes on the next
        // loadPageFormat call.
        savePageFormat(pf);
    }

    /**
     * @return プリンタジョブ
     */
    public PrinterJob getPrinterJob() {
        return this.printerJob;
    }

    /**
     * Reset.
     */
    public void reset() {
    }

    /**
     * Init.
     * 
     */
    public void init() {
    }

    /**
     * 指定されたフォーマット情報を保存
     * 
     * @param pf PageFormat
     */
    private void savePageFormat(final PageFormat pf) {
        // Margins are measured from the PageFormat's imageable area in points and stored as whole
        // millimetres; right and bottom are what remains after the imageable origin and size. For
        // example, width 595.28, imageable x 28.35 and imageable width 538.59 give left 10 and
        // right round(28.34 / 2.835) = 10.
        int marginLeft =
                (int) Math.round(pf.getImageableX()
                        / pointsPerMillimeter);
        int marginRight =
                (int) Math.round((pf.getWidth() - pf.getImageableWidth() - pf.getImageableX())
                        / pointsPerMillimeter);
        int marginTop =
                (int) Math.round(pf.getImageableY()
                        / pointsPerMillimeter);
        int marginButtom =
                (int) Math.round((pf.getHeight() - pf.getImageableHeight() - pf.getImageableY())
                        / pointsPerMillimeter);
        // Paper width and height are stored in points, unlike the margins, which are stored in
        // millimetres.
        AppContext.properties.setDouble(
            "basic.print.paper.width",
            pf.getPaper().getWidth());
        AppContext.properties.setDouble(
            "basic.print.paper.height",
            pf.getPaper().getHeight());
        // The raw PageFormat constant is stored; loadPageFormat accepts only 0 and 1 and reads any
        // other value, such as reverse landscape, as landscape.
        AppContext.properties.setInt(
            "basic.print.orientation",
            pf.getOrientation());
        AppContext.properties.setInt(
            "basic.print.margin.top",
            marginTop);
        AppContext.properties.setInt(
            "basic.print.margin.right",
            marginRight);
        AppContext.properties.setInt(
            "basic.print.margin.left",
            marginLeft);
        AppContext.properties.setInt(
            "basic.print.margin.buttom",
            marginButtom);
    }

    /**
     * 処理準備
     * 
     */
    public void prepare() {
    }

    /**
     * 印刷確認
     * 
     * @return ダイアログでキャンセルされた場合 false
     */
    public boolean confirmPageSetup() {
        // The shared pageFormat is refreshed from properties whether or not a dialog follows.
        pageFormat = loadPageFormat();
        // Choice mode 1 suppresses the dialog even when showDialog was set, and the method then
        // reports success.
        if (AppContext.properties.getIntWithDefault("basic.print.mode.choice_mode") == 1) {
            showDialog = false;
        }
        if (showDialog) {
            return showPageDialog();
        }
        return true;
    }

    /**
     * 印刷設定ダイアログを表示
     * 
     * @return ok か cancel か
     */
    public boolean showPageDialog() {
        PageFormat result;
        pageFormat = loadPageFormat();
        // pageDialog returns the very object it was given when the user cancels and a new
        // PageFormat otherwise, so the identity test below tells cancel from OK.
        result = this.printerJob.pageDialog(pageFormat);
        if (pageFormat == result) {
            return false;
        } else {
            // On OK the chosen format becomes the shared pageFormat and is saved; on cancel
            // nothing changes and false is returned.
            pageFormat = result;
            savePageFormat(pageFormat);
            return true;
        }
    }

    /**
     * printable 追加
     * 
     * @param p Printable
     */
    public void addPrintable(final Printable p) {
        // The list is raw, and buildBook casts each entry to Printable, so only Printable objects
        // belong in it.
        this.printables.add(p);
    }

    /**
     * printable 複数追加
     * 
     * @param list printable list
     */
    public void addPrintables(final List list) {
        // Entries are appended in order after the existing ones; each must be a Printable for
        // buildBook's cast.
        this.printables.addAll(list);
    }

    /**
     * ビューの編集可否を設定
     * 
     * @param dc DiagramComponent
     * @param flag b
     */
    public void setEditable(final DiagramComponent dc, final boolean flag) {
        // Only a DiagramView's canvas is toggled; any other DiagramComponent is ignored.
        if (dc instanceof DiagramView) {
            ((DiagramView) dc).getCanvas().setEnabled(flag);
        }
    }

    /**
     * 状態 512 のノードにマークを設定
     * 
     * @param dc DiagramComponent
     * @param flag true or false
     */
    public void setMarked(final DiagramComponent dc, final boolean flag) {
        if (dc instanceof DiagramView) {
            DiagramView dv = (DiagramView) dc;
            // Every canvas node is cast to ActionNode, so the canvas must hold only ActionNodes.
            // The test is equality with 512, not a bit test, so a node that has other flag bits
            // set as well is left alone; matching nodes get their visibility set to flag.
            Iterator i = dv.getCanvas().getNodes().iterator();
            while (i.hasNext()) {
                ActionNode an = (ActionNode) i.next();
                if (an.getFlags() == 512) {
                    an.setVisible(flag);
                }
            }
        }
    }

    /**
     * 指定されたフォーマット設定読み込み
     * 
     * @return PageFormat 構成済みの指定情報フォーマット
     */
    public PageFormat loadPageFormat() {
        // Starts from the job's default page, then overrides the paper size in points and the
        // margins in millimetres from properties.
        PageFormat pf = this.printerJob.defaultPage();
        Paper p = pf.getPaper();
        p.setSize(
            AppContext.properties.getDoubleWithDefault("basic.print.paper.width"),
            AppContext.properties.getDoubleWithDefault("basic.print.paper.height"));
        int or =
                AppContext.properties.getIntWithDefault("basic.print.orientation");
        int left =
                AppContext.properties.getIntWithDefault("basic.print.margin.left");
        int right =
                AppContext.properties.getIntWithDefault("basic.print.margin.right");
        int top =
                AppContext.properties.getIntWithDefault("basic.print.margin.top");
        int buttom =
                AppContext.properties.getIntWithDefault("basic.print.margin.buttom");
        // 変換
        final int orientationLandscape = 0;
        final int orientationPortlate = 1;
        // Any stored orientation other than 0 or 1 falls back to landscape, so the two branches
        // below cover every case.
        if (or != orientationLandscape
                && or != orientationPortlate) {
            or = orientationLandscape;
        }

        pf.setOrientation(or);
        if (or == orientationLandscape) {// landscape
            // In landscape the margins are rotated onto the unrotated paper: top becomes the x
            // offset and right the y offset, top and bottom shrink the paper width, and left and
            // right shrink its height.
            p.setImageableArea(
                top * pointsPerMillimeter,
                right * pointsPerMillimeter,
                p.getWidth()
                        - (top + buttom)
                        * pointsPerMillimeter,
                p.getHeight()
                        - (left + right)
                        * pointsPerMillimeter);
        } else if (or == orientationPortlate) {// portrait
            // Portrait maps the margins directly. For 595.28 × 841.89 points with 10 mm on every
            // side, x = y = 28.35 and the area is 538.59 × 785.20 points.
            p.setImageableArea(
                left * pointsPerMillimeter,
                top * pointsPerMillimeter,
                p.getWidth()
                        - (left + right)
                        * pointsPerMillimeter,
                p.getHeight()
                        - (top + buttom)
                        * pointsPerMillimeter);
        }
        // PageFormat.getPaper returns a copy, so the changed paper must be set back for the new
        // size and area to take effect.
        pf.setPaper(p);

        return pf;
    }

    /**
     * printable リストをクリア
     * 
     */
    public void clearPrintables() {
        this.printables.clear();
    }

    /**
     * 印刷可能なページを作成
     * 
     * @return 印刷対象を追加した Book
     */
    private Book buildBook() {
        // Every printable shares the one static pageFormat, and an empty list gives an empty Book.
        Book book = new Book();
        Iterator ite = printables.iterator();
        while (ite.hasNext()) {
            Printable printable = (Printable) ite.next();
            book.append(printable, pageFormat);
        }
        return book;
    }

    /**
     * 印刷設定を PrintConfig に設定
     * 
     */
    private void applyPrintSettings() {
        // Copies the print properties into PrintConfig's static settings, one setting group per
        // call, before createBook builds the pages.
        applyLogo();
        applyFrame();
        applyPrintLogo();
        applyHeaders();
        applyFooters();
        applyGrid();
        applyDiagramVisibility();
        applyDiagramMode();
        applyChoiceMode();
    }

    private void applyChoiceMode() {
        // The same choice-mode property also makes confirmPageSetup skip the dialog when its value
        // is 1.
        PrintConfig.setChoiceMode(
            AppContext.properties.getIntWithDefault("basic.print.mode.choice_mode"));
    }

    /**
     * ダイアグラムモード
     * 
     */
    private void applyDiagramMode() {
        int mode =
                AppContext.properties.getIntWithDefault("basic.print.diagram.multi");

        // ダイアグラムモードをPrintConfigにセット
        // 1: 倍率指定, 2: 複数ページ
        PrintConfig.setDiagramMode(mode);

        // Mode 1 also sends the scale value, and mode 2 sends the page counts across and down; any
        // other mode sets only the mode itself.
        if (mode == 1) {
            applyScale();
        } else if (mode == 2) {
            applyMultiPageGrid();
        }
    }

    private void applyMultiPageGrid() {
        // Both counts come straight from properties and go to PrintConfig as the X and Y page
        // counts used by mode 2.
        int x =
                AppContext.properties.getIntWithDefault("basic.print.diagram.multi.page.x");
        int y =
                AppContext.properties.getIntWithDefault("basic.print.diagram.multi.page.y");
        PrintConfig.setPagesX(x);
        PrintConfig.setPagesY(y);
    }

    private void applyScale() {
        double d = AppContext.properties.getDoubleWithDefault(
            "basic.print.diagram.multi.scale.value");
        PrintConfig.setScale(d);
    }

    /**
     * PrintConfig へ図のグリッド表示フラグを設定
     * 
     */
    private void applyDiagramVisibility() {
        PrintConfig.setDiagramVisibility(
            AppContext.properties.getBooleanWithDefault("grid.diagram_visibility"));
    }

    /**
     * PrintConfig へグリッドの表示フラグを設定
     * 
     */
    private void applyGrid() {
        PrintConfig.setPrintGrid(
            AppContext.properties.getBooleanWithDefault("basic.print.grid"));
    }

    /**
     * PrintConfig へロゴを設定
     * 
     */
    private void applyLogo() {
        ImageHolderImpl ih2;
        ImageIcon i = null;
        // With printConfig the logo is loaded from the file path in the property, falling back to
        // the property's default string when no value is set; otherwise a bundled icon is used.
        if (printConfig) {
            String key = "basic.print.logo";

            String filename = AppContext.properties.getProperty(key);
            if (filename == null) {
                filename = AppContext.properties.getDefaultString(key);
            }
            i = new ImageIcon(filename);
        } else {
            i = AssociationGeometry.getIcon("jude_min.gif");
        }
        ih2 = new ImageHolderImpl(i);
        PrintConfig.setLogo(ih2);
    }

    /**
     * 印刷設定を PrintConfig に設定
     * 
     */
    private void applyFrame() {
        PrintConfig.setPrintFrame(
            AppContext.properties.getBoolean("basic.print.frame"));
    }

    /**
     * 印刷設定を PrintConfig に設定
     * 
     */
    private void applyPrintLogo() {
        PrintConfig.setPrintLogo(
            AppContext.properties.getBooleanWithDefault("basic.print_logo"));

    }

    /**
     * PrintConfig にヘッダを設定
     * 
     */
    private void applyHeaders() {
        String[] headers = new String[3];
        // Slots 0, 1 and 2 hold the left, center and right header text. Without printConfig the
        // left slot gets a diagram placeholder, the right slot gets date and logo placeholders,
        // and the center slot is null.
        if (printConfig) {
            headers[0] =
                    AppContext.properties.getStringWithDefault(
                        "basic.print.header.selected.left");
            headers[1] =
                    AppContext.properties.getStringWithDefault(
                        "basic.print.header.selected.center");
            headers[2] =
                    AppContext.properties.getStringWithDefault(
                        "basic.print.header.selected.right");
        } else {
            headers[0] = "&<Diagram>";
            headers[1] = null;
            headers[2] = "&<Date>            &<Logo>";
        }

        // Null slots, from missing properties or the null center default, become empty strings
        // before any concatenation or the hand-off to PrintConfig.
        for (int i = 0; i < headers.length; i++) {
            if (headers[i] == null) {
                headers[i] = "";
            }
        }

        if (printConfig) {
            if (AppContext.isSpecialEdition) {
                headers[2] =
                        headers[2]
                                + "   "
                                + ""; // the edition mark is hidden (zipped) text, not decoded here
                if (headers[2].length() < 4) {
                    headers[2] = "   ";
                    headers[2] =
                            headers[2]
                                    + ""; // hidden (zipped) text, not decoded here
                }
            } else {
                if (AppContext.evaluation) {
                    headers[2] =
                            headers[2]
                                    + "   "
                                    + ""; // the evaluation mark is hidden (zipped) text, not decoded here
                    if (headers[2].length() < 4) {
                        headers[2] =
                                "   "
                                        + ""; // hidden (zipped) text, not decoded here
                    }
                } else {

                    // The one-letter edition code selects the license product key; an unknown code
                    // leaves displayName null, and no user info is appended.
                    String displayName = null;
                    String pt = ResourceManager.getEdition();
                    if (pt.equals("T")) {
                        displayName = "JUDE_Think";
                    } else if (pt.equals("P")) {
                        displayName = "JUDE_Professional";
                    } else if (pt.equals("N")) {
                        displayName = "JUDE_Professional_for_MODEREA";
                    } else if (pt.equals("B")) {
                        displayName = "JUDE_Biz";
                    } else if (pt.equals("E")) {
                        displayName = "JUDE_Enterprise";
                    }
                    if (displayName != null) {
                        String userType = null;
                        userType =
                                AppContext.licenseManager.getLicenseValue(
                                    displayName,
                                    "USER_TYPE");
                        // A license without a user type adds nothing to the header.
                        if (userType != null) {
                            appendUserInfo(headers, displayName, userType);
                        }
                    }
                }
            }
        }
        PrintConfig.setHeaders(headers);
    }

    /**
     * ユーザ種別が Publicity の場合、組織名とユーザ名を右ヘッダに追加
     * 
     * @param headers ヘッダ
     * @param displayName 製品名
     * @param userType ユーザ種別
     */
    private void appendUserInfo(String[] headers,
            String displayName,
            String userType) {
        // Only the user type Publicity appends the licensed organization and user name to the
        // right header, each after a single space; for example, right header R becomes R, space,
        // organization, space, name.
        if (userType.equals("Publicity")) {
            String org =
                    AppContext.licenseManager.getLicenseValue(
                        displayName,
                        "USER_ORGANIZATION");
            String nam =
                    AppContext.licenseManager.getLicenseValue(
                        displayName,
                        "USER_NAME");
            headers[2] =
                    headers[2] + " " + org + " " + nam;
        }
    }

    /**
     * PrintConfig にフッタを設定
     * 
     */
    private void applyFooters() {
        String[] footers = new String[3];
        // Without printConfig all three footers stay null and are then blanked, so each footer is
        // an empty string.
        if (printConfig) {
            footers[0] =
                    AppContext.properties.getStringWithDefault(
                        "basic.print.footer.selected.left");
            footers[1] =
                    AppContext.properties.getStringWithDefault(
                        "basic.print.footer.selected.center");
            footers[2] =
                    AppContext.properties.getStringWithDefault(
                        "basic.print.footer.selected.right");
        }

        for (int i = 0; i < footers.length; i++) {
            if (footers[i] == null) {
                footers[i] = "";
            }
        }

        PrintConfig.setFooters(footers);
    }

    /**
     * @return print 可能か
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 属性情報を印刷情報として設定
     * 
     * @param pras javax.print.attribute.PrintRequestAttributeSet
     */
    public void loadPageFormatFromAttributes(PrintRequestAttributeSet pras) {
        // A new PageFormat is used rather than the job default, so only values from the attribute
        // set apply. The set must hold a printable area, a media size name and an orientation; an
        // absent attribute comes back null and the dereferences below fail.
        PageFormat pf = new PageFormat();
        Paper p = pf.getPaper();
        // Attribute categories are looked up through Class objects that classForName resolves once
        // and caches in the static fields.
        MediaPrintableArea mpa = (MediaPrintableArea) pras.get(printableAreaClass != null
                ? printableAreaClass
                : (printableAreaClass = classForName("javax.print.attribute.standard.MediaPrintableArea")));
        MediaSize ms = MediaSize.getMediaSizeForName((MediaSizeName) pras.get(mediaClass != null
                ? mediaClass
                : (mediaClass = classForName("javax.print.attribute.standard.Media"))));
        // ミリメートルから点へ変換
        double height = pointsPerMillimeter * mpa.getHeight(1000);
        // The units value 1000 is MediaPrintableArea.MM, so the values come back in millimetres
        // and are turned into points; for example, x 10 mm gives 28.35 points and width 190 mm
        // gives 538.58 points.
        double width = pointsPerMillimeter * mpa.getWidth(1000);
        double x = pointsPerMillimeter * mpa.getX(1000);
        double y = pointsPerMillimeter * mpa.getY(1000);
        double paperWidth =
                pointsPerMillimeter * ms.getX(1000);
        double paperHeight =
                pointsPerMillimeter * ms.getY(1000);

        // 変換
        int orientation =
                ((OrientationRequested) pras.get(orientationClass != null
                        ? orientationClass
                        : (orientationClass = classForName("javax.print.attribute.standard.OrientationRequested")))).getValue();
        // Portrait and landscape map directly; every other OrientationRequested value, including
        // reverse portrait, becomes reverse landscape.
        if (orientation == 3) { // OrientationRequested.PORTRAIT
            pf.setOrientation(PageFormat.PORTRAIT);
        } else if (orientation == 4) { // OrientationRequested.LANDSCAPE
            pf.setOrientation(PageFormat.LANDSCAPE);
        } else {
            pf.setOrientation(PageFormat.REVERSE_LANDSCAPE);
        }
        p.setSize(paperWidth, paperHeight);
        p.setImageableArea(x, y, width, height);
        pf.setPaper(p);

        // The result is saved through applyPageFormat, so it goes to properties rather than to the
        // shared pageFormat.
        applyPageFormat(pf);
    }

    /**
     * javax.print.attribute.PrintRequestAttributeSet に設定
     * 
     * @return 設定済みの属性セット、該当する用紙がない場合は null
     */
    public PrintRequestAttributeSet buildAttributes() {
        final String key1 = "basic.print.paper.width";
        final String key2 = "basic.print.paper.height";
        final String key3 = "basic.print.orientation";
        final String key4 = "basic.print.margin.left";
        final String key5 = "basic.print.margin.right";
        final String key6 = "basic.print.margin.top";
        final String key7 = "basic.print.margin.buttom";
        // Paper size is stored in points and divided back to millimetres here; the margins are
        // already whole millimetres.
        final double paperWidth =
                AppContext.properties.getDoubleWithDefault(key1) / pointsPerMillimeter;
        final double paperHeight =
                AppContext.properties.getDoubleWithDefault(key2) / pointsPerMillimeter;
        final int orientation =
                AppContext.properties.getIntWithDefault(key3);
        final int marginLeft =
                AppContext.properties.getIntWithDefault(key4);
        final int marginRight =
                AppContext.properties.getIntWithDefault(key5);
        final int marginTop =
                AppContext.properties.getIntWithDefault(key6);
        final int marginButtom =
                AppContext.properties.getIntWithDefault(key7);

        // setJobName must run first, since it creates this set. Paper sizes are converted from
        // points to millimetres and margins are already in millimetres. For example, 595.28 ×
        // 841.89 points gives 210 × 297 mm, and with 10 mm margins the printable area is 190 ×
        // 277, truncated to int. In landscape the margins are rotated onto the paper as in
        // loadPageFormat.
        this.attributes.add(new MediaPrintableArea(
            orientation != PageFormat.PORTRAIT ? marginTop : marginLeft,
            orientation != PageFormat.PORTRAIT ? marginRight : marginTop,
            (int) (orientation != PageFormat.PORTRAIT ? paperWidth - marginTop - marginButtom
                : paperWidth - marginLeft - marginRight),
            (int) (orientation != PageFormat.PORTRAIT ? paperHeight - marginLeft - marginRight
                : paperHeight - marginTop - marginButtom),
            MediaPrintableArea.MM));

        // findMedia looks for a media name matching the size in millimetres. When it returns null
        // the method returns null, but the printable area added above stays in attributes.
        MediaSizeName mediaSize = MediaSize.findMedia(
            (float) paperWidth,
            (float) paperHeight,
            MediaPrintableArea.MM);
        if (mediaSize == null) {
            return null;
        }
        this.attributes.add(mediaSize);

        // Only 1 maps to portrait. Any other value requests landscape, as in loadPageFormat.
        if (orientation != PageFormat.PORTRAIT) {
            this.attributes.add(OrientationRequested.LANDSCAPE);
        } else {
            this.attributes.add(OrientationRequested.PORTRAIT);
        }
        // The same set that setJobName created is returned, so later calls keep adding to it until
        // setJobName replaces it.
        return this.attributes;
    }

    /**
     * PrintRequestAttributeSet に Job名 を設定 javax.print.attribute.PrintRequestAttributeSet
     * 
     * @param jobName
     */
    public void setJobName(String jobName) {

        // Each call replaces the whole set and drops any attributes added earlier; the job name is
        // tagged with the default locale.
        this.attributes = new HashPrintRequestAttributeSet();
        Locale locale = Locale.getDefault();
        this.attributes.add(new JobName(jobName, locale));
    }

    /**
     * Load class.
     * 
     */
    public static Class classForName(String name) {
        try {
            // A missing class is rethrown as NoClassDefFoundError, an unchecked Error, so the lazy
            // lookups in loadPageFormatFromAttributes need no try block.
            return Class.forName(name);
        } catch(ClassNotFoundException e){
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These fields are filled lazily by loadPageFormatFromAttributes and shared by every instance;
     * each is null until its first use.
     */
    public static Class printableAreaClass;
    public static Class mediaClass;
    public static Class orientationClass;

}
