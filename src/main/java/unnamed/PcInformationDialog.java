/*
 * Builds a modal dialog that lists the machine's network adapters with their PC information
 * strings, each row with a button that copies its string to the application clipboard. Below the
 * list sits a row of buttons that open web pages or close the dialog. buildDialog calls
 * createAdapterPane to read the adapters into adapterInfos, and the dialog height, the header
 * label choice and the copy handler all read that array, so it must be filled before buildDialog
 * sizes the dialog. Each button's action command routes it through actionPerformed, and copy
 * commands carry the zero-based row index.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenURLCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

public class PcInformationDialog extends JDialog implements ActionListener {
    private AdapterInfo[] adapterInfos = null;

    /**
     * Creates a new instance of PcInformationDialog
     */
    public PcInformationDialog(Frame frame) {
        // Modal to the given frame; the layout and the adapter read both happen here, once for
        // each instance.
        super(frame, true);
        buildDialog();
    }

    /**
     * ダイアログを構築
     */
    private void buildDialog() {
        // タイトルバー表示
        setTitle(ResourceManager.getAppResources().getString("ui.pc_information_dialog.title"));

        JPanel basePanel = new JPanel();
        // Explanatory texts go through getMessageOrKey, so a missing resource shows its key, while
        // the border titles call getString directly.
        JLabel explainLabel = new JLabel(getMessageOrKey("ui.pc_information_dialog.text.explain.label"));
        // 必要情報ラベルを作成し、枠で囲む
        JLabel needInfoLabel = new JLabel(getMessageOrKey("ui.pc_information_dialog.text.need_info.label"));
        String borderTitleNeedInfo = ResourceManager.getAppResources().getString("ui.pc_information_dialog.group.explain.label");
        needInfoLabel.setBorder(BorderFactory.createTitledBorder(
                new CompoundBorder(
                    new LineBorder(Color.black),
                    new LineBorder(Color.white)
                ),
                borderTitleNeedInfo
            ));

        // メモ情報表示ラベルを作成し、枠で囲む
        JLabel memoInfoLabel = new JLabel(getMessageOrKey("ui.pc_information_dialog.text.memo_info.label"));
        String borderTitleMemo = ResourceManager.getAppResources().getString("ui.pc_information_dialog.text.memo.label");
        memoInfoLabel.setBorder(BorderFactory.createTitledBorder(
                new CompoundBorder(
                new LineBorder(Color.black),
                new LineBorder(Color.white)
                ),
            borderTitleMemo
            ));

        basePanel.add(explainLabel);
        basePanel.add(needInfoLabel);
        basePanel.add(memoInfoLabel);
        // The preferred width reads the dialog's width before the setSize at the end of this
        // method has run.
        basePanel.setPreferredSize(new Dimension(getWidth(), 260));

        // Must run before the sizing below, because it is what fills adapterInfos.
        JScrollPane scrollPane = createAdapterPane();

        JPanel contentPane = new JPanel(new BorderLayout());
        contentPane.add(basePanel, BorderLayout.NORTH);
        contentPane.add(scrollPane, BorderLayout.CENTER);

        // ボタン表示
        JPanel buttonPanel = createButtonPanel();
        contentPane.add(buttonPanel, BorderLayout.SOUTH);

        getContentPane().add(contentPane);
        // Height grows by 25 for each adapter from 360 and is capped at 435: 2 adapters give 410,
        // and 3 or more give 435, beyond which the scroll pane scrolls.
        if(adapterInfos.length < 4){
            setSize(800, 360 + adapterInfos.length * 25);
        } else {
            setSize(800, 435);
        }
    }

    private boolean isSingleAdapter(){
        // True only for exactly one adapter whose PC information string has length 9, in which
        // case the header uses a different resource label.
        if(adapterInfos.length == 1 && adapterInfos[0].getPcInfo().length() == 9){
            return true;
        } else {
            return false;
        }
    }

    /**
     * イーサネット情報表示パネルを生成
     */
    private JScrollPane createAdapterPane() {
        try{
            // A read failure leaves an empty array, so the table shows only its header and the
            // dialog takes its smallest height of 360; a message that mentions ifconfig also
            // reports the set_ifconfig_path message.
            adapterInfos = AdapterInfoReader.readAdapterInfos();
        }catch (IOException exc) {
            adapterInfos = new AdapterInfo[0];
            if(exc.getMessage().indexOf("ifconfig") != -1){
                ErrorHandler.reportBugMessage("app", "set_ifconfig_path.message");
            }
        }

        // One grid row for the header plus one for each adapter, so 3 adapters make 4 rows.
        JPanel basePanel = new JPanel(new GridLayout(1 + adapterInfos.length, 0));

        JPanel labelPanel = new JPanel(new GridLayout(0, 3));
        JLabel adapterLabel = null;
        if(isSingleAdapter()) {
            adapterLabel = new JLabel(
                ResourceManager.getAppResources().getString("projectview.item.name.label"));
        } else {
            adapterLabel = new JLabel(
                ResourceManager.getAppResources().getString("ui.pc_information_dialog.text.ethernet_adapter.label"));
        }
        JLabel pcInfoLabel = new JLabel(
            ResourceManager.getAppResources().getString("ui.pc_information_dialog.text.pc_information.label"));
        // The empty third cell keeps the header aligned with the three-column rows below it.
        JLabel pcInfoLabel2 = new JLabel("");
        labelPanel.add(adapterLabel);
        labelPanel.add(pcInfoLabel);
        labelPanel.add(pcInfoLabel2);
        labelPanel.setPreferredSize(new Dimension(getWidth(), 20));
        basePanel.add(labelPanel);

        for (int i = 0; i < adapterInfos.length; i++) {
            JPanel p = new JPanel(new GridLayout(0, 3));
            JLabel adapter = new JLabel(adapterInfos[i].getAdapterName());
            JLabel pcInfo = new JLabel(adapterInfos[i].getPcInfo());
            JButton button = new JButton(
                new StringBuffer()
                .append(ResourceManager.getAppResources().getString(
                "ui.pc_information_dialog.button.pc_information_copy.label"))
                .append(i + 1).toString());
            // The button label shows the one-based row number while the command carries the
            // zero-based index, so the second row shows the label text followed by 2 and sends
            // COPY1.
            button.setActionCommand(new StringBuffer().append("COPY").append(i).toString());
            button.addActionListener(this);

            p.add(adapter);
            p.add(pcInfo);
            p.add(button);
            p.setPreferredSize(new Dimension(getWidth(), 20));
            basePanel.add(p);
        }

        JScrollPane scrollPane = new JScrollPane(basePanel);
        scrollPane.setPreferredSize(new Dimension(getWidth(), 110));


        return scrollPane;
    }

    /**
     * メッセージまたはキーを取得
     * @param key メッセージキー
     * @return メッセージ
     */
    private String getMessageOrKey(String key) {
        // Starts with the key, so a MissingResourceException leaves the key itself as the result.
        String messageOrKey = key;
        try {
            messageOrKey = ResourceManager.getAppResources().getString(key);
        } catch (MissingResourceException exc) {
        }

        return messageOrKey;
    }

    /**
     * ボタンパネル生成
     */
    private JPanel createButtonPanel() {
        // OKボタン
        JButton okBtn = new JButton(
            ResourceManager.getAppResources().getString("projectview.button.ok.label"));
        okBtn.setToolTipText(ResourceManager.getAppResources().getString("projectview.button.ok.label"));
        okBtn.setActionCommand("OK");
        okBtn.addActionListener(this);
        // ライセンス登録ボタン
        JButton licenseBtn = new JButton(
        ResourceManager.getAppResources().getString("ui.license_management_dialog.button.web_register.label"));
        licenseBtn.setActionCommand("LICENSE");
        licenseBtn.addActionListener(this);
        // 一般ユーザ用ウェブに接続
        JButton webTopBtn = new JButton(
        ResourceManager.getAppResources().getString("ui.license_management_dialog.button.web_top.label"));
        webTopBtn.setActionCommand("SUPERV");
        webTopBtn.addActionListener(this);
        // 会員登録ボタン
        JButton memberBtn = new JButton(
        ResourceManager.getAppResources().getString("ui.license_management_dialog.button.web_register_member.label"));
        memberBtn.setActionCommand("ESMMEMBERS");
        memberBtn.addActionListener(this);
        // 作業環境確認
        JButton PCInfoBtn = new JButton(
        ResourceManager.getAppResources().getString("ui.license_management_dialog.button.web_what_is_pc_information.label"));
        PCInfoBtn.setActionCommand("PC_INFO");
        PCInfoBtn.addActionListener(this);

        JPanel basePanel = new JPanel();
        // The partner edition shows only the web-top and OK buttons; other editions show member
        // registration, PC information, license registration and OK, in that order, and all five
        // buttons are built in either case.
        if(!Edition.isPartnerEdition()){
            basePanel.add(memberBtn);
            basePanel.add(PCInfoBtn);
            basePanel.add(licenseBtn);
            basePanel.add(okBtn);
        }
        else {
            basePanel.add(webTopBtn);
            basePanel.add(okBtn);
        }

        return basePanel;
    }

    /**
     * アクション・ハンドラ
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();

        // OK hides and disposes the dialog; each web button builds an OpenURLCommand for its fixed
        // page and executes it.
        if("OK".equals(command)) {
            setVisible(false);
            dispose();
        }
        // 一般ユーザ用のウェブへのボタンが押された時
        else if("SUPERV".equals(command)){
            OpenURLCommand cmd = new OpenURLCommand();
            cmd.setUrl("http://www.distributor.example/product/");
            cmd.execute();
        }
        // ライセンス登録ボタンが押された時
        else if("LICENSE".equals(command)){
            OpenURLCommand cmd = new OpenURLCommand();
            cmd.setUrl("https://www.vendor.example/web/inputLicenseButton.do");
            cmd.execute();
        }
        // 会員登録ボタンが押された時
        else if("ESMMEMBERS".equals(command)){
            OpenURLCommand cmd = new OpenURLCommand();
            cmd.setUrl("https://www.vendor.example/web/registerLink.do");
            cmd.execute();
        }
        // 作業環境確認ボタンが押された時
        else if("PC_INFO".equals(command)){
            OpenURLCommand cmd = new OpenURLCommand();
            cmd.setUrl("http://www.vendor.example/web/support/licensefaq.html#6");
            cmd.execute();
        }
        // COPYボタンが押された時
        else if(command.startsWith("COPY")){
            // Strips the COPY prefix and parses the rest as an index, so COPY1 selects
            // adapterInfos[1], the second row.
            String buf = command.substring("COPY".length(), command.length());
            int index = new Integer(buf).intValue();
            copyToClipboard(adapterInfos[index].getPcInfo());
        }
    }

    /**
     * 文字列をクリップボードにコピーします。
     */
    private void copyToClipboard(String str) {
        PresentationClipboard cb = AppContext.clipboard;
        cb.setMode(0);

        try {
            // An empty string is reported as a failure and nothing is placed on the clipboard; a
            // null string throws inside the try and reaches the same failure message through the
            // Exception handler.
            if (!str.equals("")) {
                StringSelection cClip = new StringSelection(str);
                if (cClip != null) {
                    cb.setTransferable(cClip);
                }
                ErrorHandler.showFeedbackMessage("app", "copy_pc_information.message");
            } else { // コピーする文字列が空文字の場合は失敗とする
                ErrorHandler.reportBugMessage("app", "copy_pc_information_failure.message");
            }
        } catch (Exception e) {
            ErrorHandler.reportBugMessage("app", "copy_pc_information_failure.message");
        } catch (OutOfMemoryError e) { // メモリ不足の場合
            ErrorHandler.reportBugMessage("app", "copy_pc_information_failure.message");
        }

    }

}
