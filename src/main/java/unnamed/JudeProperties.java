/*
 * Holds user settings read from a per-edition properties file in the user's home directory,
 * layered over a default resource bundle. The constructor installs the bundle and derives the
 * stereotype count, then picks the file from the edition code, loads it and renames legacy keys in
 * memory; store() later writes everything back to the same file. The WithDefault getters read the
 * user value and fall back to the bundle only when the key is absent, while the getDefault methods
 * read the bundle alone. Load and save failures are swallowed, so a missing file leaves every
 * lookup on defaults.
 */
package unnamed;

import JP.co.obnevio.caddies.golf.util.GolfProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.MissingResourceException;

/**
 * 代表的プロパティ管理クラス。
 */
public class JudeProperties extends GolfProperties {

    /** 保存ファイル名 */
    public String fileName = null;

    /** ステレオタイプ数 */
    private static int stereotypeNum = 0;

    /** リソースバンドル */
    private MultiResourceBundle defaultResourceBundle;

    /**
     * コンストラクタ。
     */
    public JudeProperties() {

        // デフォルトリソースバンドルをセット
        MessageResources.initialize();
        // Must run after MessageResources.initialize() and before any default lookup, since
        // setDefaultResourceBundle immediately reads the stereotype count from this bundle.
        setDefaultResourceBundle(MessageResources.getResourceBundle());

        // エディション別のプロパティファイルをロード
        String edition = ResourceManager.getEdition();
        // Each known edition code maps to its own file name under the home directory; an unknown
        // code returns early, leaving fileName null, loading nothing and skipping key conversion.
        if (edition.equals("J")) {
            fileName = getLocation() + File.separator + "Jude.properties";
        } else if (edition.equals("T")) {
            fileName = getLocation() + File.separator + "JudeT.properties";
        } else if (edition.equals("P")) {
            fileName = getLocation() + File.separator + "JudeP.properties";
        } else if (edition.equals("N")) {
            fileName = getLocation() + File.separator + "JudeN.properties";
        } else if (edition.equals("B")) {
            fileName = getLocation() + File.separator + "JudeB.properties";
        } else if (edition.equals("E")) {
            String an2 = "JudeE.properties";
            fileName = getLocation() + File.separator + an2;
        } else if (edition.equals("Z")) {
            String an2 = "JudeZ.properties";
            fileName = getLocation() + File.separator + an2;
        } else if (edition.equals("S")) {
            String an2 = "JudeS.properties";
            fileName = getLocation() + File.separator + an2;
        } else if (edition.equals("ZS")) {
            String an2 = "JudeZS.properties";
            fileName = getLocation() + File.separator + an2;
        } else {
            return;
        }
        try {
            // A missing or unreadable file is ignored, leaving the table empty so every lookup
            // comes from the defaults.
            load(new FileInputStream(fileName));
        } catch (Exception e) {
            // ignore
        }

        // Runs after loading so keys saved under old names are moved before anything reads them;
        // the renamed keys reach disk only on the next store().
        convertkeies();
    }

    /**
     * 旧形式のキーを新しいキー名に変換する。
     */
    private void convertkeies() {
        // Each pair maps an old key to its new name; a pair whose old key is absent changes
        // nothing.
        convertkey("jude.recentfilenum", "jude.recent_file_number");
        convertkey("jude.recentfile0", "jude.recent_file_0");
        convertkey("jude.recentfile1", "jude.recent_file_1");
        convertkey("jude.recentfile2", "jude.recent_file_2");
        convertkey("jude.recentfile3", "jude.recent_file_3");
        convertkey("jude.recentfile4", "jude.recent_file_4");

        convertkey("basic.confirm_deletingelements_on_diagram", "basic.confirm_deleting_elements_on_diagram");
        convertkey("basic.allow_LineWrap_in_baseDefinition", "basic.allow_line_wrap_in_base_definition");
        convertkey("basic.editor.zoom_operation_as_IE", "basic.editor.zoom_operation_as_ie");
        convertkey("uml.instance.classname_visibility", "uml.instance.class_name_visibility");
        convertkey("uml.instance.attributeLink_visibility", "uml.instance.attribute_link_visibility");
        convertkey("uml.instance.attributeLink_value_visibility", "uml.instance.attribute_link_value_visibility");
        convertkey("uml.instance.noValueAttributeLink_visibility", "uml.instance.no_value_attribute_link_visibility");
        convertkey("uml.classifierRole.name_visibility", "uml.classifier_role.name_visibility");
        convertkey("uml.classifierRole.classname_visibility", "uml.classifier_role.class_name_visibility");
        convertkey("uml.object.classname_visibility", "uml.object.class_name_visibility");
        convertkey("uml.messageCL.index_visibility", "uml.message_collaboration.index_visibility");
        convertkey("uml.messageCL.method_param_visibility", "uml.message_collaboration.method_param_visibility");
        convertkey("uml.messageCL.stereotype_visibility", "uml.message_collaboration.stereotype_visibility");
        convertkey("uml.nodeInstance.name_visibility", "uml.node_instance.name_visibility");
        convertkey("uml.nodeInstance.type_visibility", "uml.node_instance.type_visibility");
        convertkey("uml.componentInstance.name_visibility", "uml.component_instance.name_visibility");
        convertkey("uml.componentInstance.type_visibility", "uml.component_instance.type_visibility");
        convertkey("uml.color.nodeInstance", "uml.color.node_instance");
        convertkey("uml.color.componentInstance", "uml.color.component_instance");
        convertkey("uml.color.compositestate", "uml.color.composite_state");
        convertkey("uml.color.actionstate", "uml.color.action_state");
        convertkey("uml.color.objectflowstate", "uml.color.object_flow_state");
        convertkey("uml.classdiagram.right_angle", "uml.class_diagram.right_angle");
        convertkey("uml.usecasediagram.right_angle", "uml.usecase_diagram.right_angle");
        convertkey("uml.activitydiagram.right_angle", "uml.activity_diagram.right_angle");
        convertkey("uml.sequencediagram.right_angle", "uml.sequence_diagram.right_angle");
        convertkey("uml.statechartdiagram.right_angle", "uml.state_chart_diagram.right_angle");
        convertkey("uml.collaborationdiagram.right_angle", "uml.collaboration_diagram.right_angle");
        convertkey("uml.componentdiagram.right_angle", "uml.component_diagram.right_angle");
        convertkey("uml.deploymentdiagram.right_angle", "uml.deployment_diagram.right_angle");

        convertkey("view.toolpalette", "view.tool_palette");
        convertkey("file.create_backupfile_projectfile", "file.create_backup_file_project_file");
        convertkey("file.create_backupfile_imagefile", "file.create_backup_file_image_file");
        convertkey("basic.remove_invalid_recent_filenames", "basic.remove_invalid_recent_file_names");
        convertkey("file.ImportJavaCharset", "file.import_java_char_set");
        convertkey("file.ExportJavaCharset", "file.export_java_char_set");
        convertkey("file.ExportObfuscatedXMI", "file.export_obfuscated_xmi");
        convertkey("file.ExportObfuscatedXMI", "file.export_obfuscated_xmi");
        convertkey("basic.print.item.totalPage", "basic.print.item.total_page");

        convertkey("view.toolpalette.top", "view.tool_palette.top");
        convertkey("view.toolpalette.bottom", "view.tool_palette.bottom");
        convertkey("view.toolpalette.left", "view.tool_palette.left");
        convertkey("view.toolpalette.right", "view.tool_palette.right");
    }

    /**
     * oldKeyに対応する値をget、newKeyでput、oldKeyをremoveする。
     */
    private void convertkey(String oldKey, String newKey) {
        // The value moves only when the old key exists, and it replaces any value already stored
        // under the new key; a file holding jude.recentfilenum=3 ends with
        // jude.recent_file_number=3 and no old entry.
        Object value = get(oldKey);
        if (value != null) {
            put(newKey, value);
            remove(oldKey);
        }
    }

    /**
     * プロパティファイルの保存先を返す。
     */
    private String getLocation() {
        // The home directory comes from the JVM's user.home system property and is joined with
        // File.separator to the file name.
        return System.getProperty("user.home");
    }

    /**
     * store()呼び出しのラッパ。
     */
    public void store() {
        try {
            // Writes with no header comment to the file chosen in the constructor; when no edition
            // matched, fileName is null and the resulting exception is swallowed like any write
            // failure.
            store(new FileOutputStream(fileName), null);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * タイプを取得。
     */
    public String getType(String key) {
        // Looks up key + ".type" in the bundle, for example "view.tool_palette.type", and answers
        // "text" when it is missing.
        return getDefaultValue(key + ".type", "text");
    }

    /**
     * 表示ラベルの取得。
     */
    public String getLabel(String key) {
        // A key without a label entry is shown as the key itself.
        return getDefaultValue(key + ".label", key);
    }

    /**
     * 値を取得する。
     */
    public String getValue(String key) {
        return getDefaultValue(key + ".value", key);
    }

    /**
     * ステレオタイプの色を取得する。
     */
    public ColorSpec getStereotypeColor(String name) {
        // Scans stereotype indices 0 to stereotypeNum - 1, skipping blank names, and returns the
        // color of the first name equal to the argument ignoring case, or null when none matches;
        // both name and color take the user value before the default.
        for (int i = 0; i < stereotypeNum; i++) {
            String st = getStringWithDefault("uml.stereotype.name." + i);
            if (st == null || st.equals("")) {
                continue;
            }
            ColorSpec color = getColorWithDefault("uml.stereotype.color." + i);
            if (name.equalsIgnoreCase(st)) {
                return color;
            }
        }
        return null;
    }

    /**
     * デフォルトプロパティを指定する。
     * @param bundle リソースバンドル
     */
    private void setDefaultResourceBundle(MultiResourceBundle bundle) {
        defaultResourceBundle = bundle;
        // stereotypeNum is static, so each construction resets the count shared by all instances;
        // a negative default is clamped to 0 so the scan in getStereotypeColor runs no iterations.
        stereotypeNum = getDefaultInt("uml.stereotype.num");
        if (stereotypeNum < 0) {
            stereotypeNum = 0;
        }
    }

    /**
     * デフォルトプロパティのgetString
     */
    public String getDefaultValue(String key) {
        try {
            // Only a missing resource maps to null here; other exceptions propagate, unlike the
            // two-argument form below, which falls back on any exception.
            return defaultResourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /**
     * デフォルトプロパティのgetString
     */
    public String getDefaultValue(String key, String defaultValue) {
        try {
            return defaultResourceBundle.getString(key);
        } catch (Exception e) {
            // ignore
        }
        return defaultValue;
    }

    public String getDefaultString(String key) {
        return getDefaultValue(key);
    }

    public int getDefaultInt(String key) {
        // Parses the bundle value alone; user settings are not consulted.
        return parseInt(getDefaultValue(key));
    }

    public boolean getDefaultBoolean(String key) {
        return toBoolean(getDefaultValue(key));
    }

    public ColorSpec getDefaultColor(String key) {
        return toColor(getDefaultValue(key));
    }

    /**
     * デフォルト値に戻します。
     */
    public void restoreDefault(String key) {
        try {
            // When the bundle has no default for the key, the exception is swallowed and the
            // current value stays.
            setProperty(key, defaultResourceBundle.getString(key));
        } catch (Exception e) {
            // ignore
        }
    }

    public String getStringWithDefault(String key) {
        // A user value, even an empty string, wins; the bundle is consulted only when the key is
        // absent. The int, double and boolean variants below follow the same order before parsing.
        String ret = getProperty(key);
        if (ret == null) {
            ret = getDefaultString(key);
        }
        return ret;
    }

    public ColorSpec getColorWithDefault(String key) {
        // Falls back to the bundle's color when getColor yields null for the user entry.
        ColorSpec ret = getColor(key);
        if (ret == null) {
            ret = getDefaultColor(key);
        }
        return ret;
    }

    public int getIntWithDefault(String key) {
        String ret = getProperty(key);
        if (ret == null) {
            ret = getDefaultString(key);
        }
        return parseInt(ret);
    }

    public double getDoubleWithDefault(String key) {
        String ret = getProperty(key);
        if (ret == null) {
            ret = getDefaultString(key);
        }
        return parseDouble(ret);
    }

    public boolean getBooleanWithDefault(String key) {
        String ret = getProperty(key);
        if (ret == null) {
            ret = getDefaultString(key);
        }
        return toBoolean(ret);
    }

    public String[] getSubKeys(String key) {
        // Reads only the bundle and splits its value with StringUtil.split; a key without a
        // default gives null rather than an array.
        String value = getDefaultString(key);
        return (value != null) ? StringUtil.split(value) : null;
    }

}
