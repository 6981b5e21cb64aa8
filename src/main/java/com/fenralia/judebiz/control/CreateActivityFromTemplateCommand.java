/*
 * Dispatches to the matching template command, based on the element type named in an
 * activity-diagram template. setArgument stores the template and element indices. execute reads
 * the type from resource bundles and then hands the indices, location, flag and bundle to either
 * the action-state or the object-flow-state command, which it runs.
 */
package com.fenralia.judebiz.control;

import JP.co.obnevio.caddies.golf.geom2D.Pnt2d;

import java.util.ResourceBundle;

import unnamed.BaseCommand;
import unnamed.ResourceBundleLoader;

/**
 * アクティビティ図テンプレートで指定された番号を基に、
 * テンプレートとインデックス番号指定でアクションステートを作成するコマンド。<br>
 */
public class CreateActivityFromTemplateCommand
  extends BaseCommand {

    /** 使用するテンプレートリソースのインデックス番号  */
    private int templateIndex;

    /** 使用するテンプレートリソースの要素インデックス番号  */
    private int elementIndex;

    /** 使用するリソースバンドル  */
    private ResourceBundle resourceBundle;

    /** 配置位置 */
    private Pnt2d location;

    /** ダイアグラム編集後のエレメント選択関係の設定を無視するかどうかのフラグ */
    private boolean ignoreLocation = false;

    /**
     * ダイアグラム編集後のエレメント選択関係の設定を無視するかどうかを設定します。
     * @param ignoreLocation ダイアグラム編集後のエレメント選択関係の設定を無視するかどうかのフラグ
     */
    public void setIgnoreLocation(boolean ignoreLocation) {
        this.ignoreLocation = ignoreLocation;
    }

    /**
     * アクションステートの配置位置を設定します。
     * @param pnt2d アクションステートの配置位置
     */
    public void setLocation(Pnt2d pnt2d) {
        this.location = pnt2d;
    }

    /**
     * テンプレートと要素のインデックスを分けてセットする処理。
     * ここでの'インデックス'はアクティビティ図テンプレートのインデックス番号。
     * @param index クラス図/アクティビティ図テンプレートのインデックス番号
     */
    public void setArgument(String index) {
        // Both indices are reset first, so any argument that does not split into exactly two parts
        // selects template 0, element 0. For example, "3,7" gives template 3 and element 7. A
        // non-numeric part throws NumberFormatException from parseInt.
        this.templateIndex = 0;
        this.elementIndex = 0;

        String indexes[] = index.split(",");
        if (indexes.length == 2) {
            this.templateIndex = Integer.parseInt(indexes[0]);
            this.elementIndex = Integer.parseInt(indexes[1]);
        }
    }

    /** {@inheritDoc} */
    public void execute() {
        // getElementType also fills resourceBundle, so it has to run before copyParameters reads
        // that field. Types other than the two handled here create nothing.
        if (getElementType().equals("ActionState")) {
            CreateActionStateFromTemplateCommand cmd =
                new CreateActionStateFromTemplateCommand();
            copyParameters(cmd);
            runCommand(cmd);
        } else if (getElementType().equals("ObjectFlowState")) {
            CreateObjectFlowStateFromTemplateCommand cmd =
                new CreateObjectFlowStateFromTemplateCommand();
            copyParameters(cmd);
            runCommand(cmd);
        }
    }

    private void copyParameters(CreateSimpleStateFromTemplateCommand cmd) {
        cmd.setElementIndex(elementIndex);
        cmd.setTemplateIndex(templateIndex);
        cmd.setLocation(location);
        // The ignoreLocation flag is passed on as the sub-command's keep-selection setting.
        cmd.setKeepSelection(ignoreLocation);
        cmd.setResourceBundle(resourceBundle);
    }

    private String getElementType() {
        String type = null;
        String templateFile;
        ResourceBundle templateResource;

        resourceBundle = ResourceBundleLoader.getBundle("com.fenralia.judebiz.resource.ActivityTemplate");
        // Reads the template bundle's name from the key "template.N.file" in the index bundle,
        // then reads "element.M.type" from that bundle. For indices 2 and 5 the keys are
        // "template.2.file" and "element.5.type".
        templateFile = getString("template." + templateIndex + ".file", resourceBundle);

        templateResource = ResourceBundleLoader.getBundle(templateFile);
        type = getString("element." + elementIndex + ".type", templateResource);

        return type;
    }

    private String getString(String name, ResourceBundle resources) {
        // ResourceBundle.getString throws MissingResourceException when the key is absent, so an
        // unknown index ends execute with that exception.
        return resources.getString(name);
    }
}
