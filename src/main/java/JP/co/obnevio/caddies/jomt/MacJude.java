/*
 * Adds macOS application-menu handling to the Jude startup. The constructor registers this
 * instance with the macOS application object, whose callbacks turn About, Preferences and Quit
 * into application commands. An open-file request that arrives before startup has finished is
 * handled on a background thread. That thread polls Jude's startupDone flag every 500 milliseconds
 * and then schedules the open on the event thread.
 */
package JP.co.obnevio.caddies.jomt;

import JP.co.obnevio.caddies.jomt.jcontrol.OpenPrjSeqCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.QuitCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.SystemPropertyCommand;
import JP.co.obnevio.caddies.jomt.jcontrol.VersionInfoCommand;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationEvent;
import com.apple.eawt.ApplicationListener;

import javax.swing.SwingUtilities;

/**
 * Macintosh用アプリケーションのエントリポイント。
 * 
 */
public class MacJude extends Jude implements ApplicationListener {

    public MacJude() {
        super();

        // --- MacOSX専用
        Application.getApplication().addApplicationListener(this);
        // This enables the Preferences menu item, which routes to handlePreferences.
        Application.getApplication().setEnabledPreferencesMenu(true);
    }

    /**
     * Aboutメニュー選択時に呼ばれるハンドラ
     * 
     * @param appEvent ApplicationEvent
     */
    public void handleAbout(final ApplicationEvent appEvent) {
        VersionInfoCommand cmd = new VersionInfoCommand();
        cmd.perform();
        // Marking the event handled tells the system the About request was served.
        appEvent.setHandled(true);
    }

    /**
     * 通常起動時のハンドラ
     * 
     * @param appEvent ApplicationEvent
     */
    public void handleOpenApplication(final ApplicationEvent appEvent) {
        // nop
    }

    /**
     * プロジェクトを開くときに呼ばれるハンドルです。
     * 
     * @param appEvent ApplicationEvent
     */
    public void handleOpenFile(final ApplicationEvent appEvent) {
        // Jude の起動処理が完了しているかどうか確認して処理。
        if (isStartupDone()) {
            // Once startup has finished, the open is queued on the event thread at once.
            openProjectLater(appEvent.getFilename());
        } else {
            // The wait runs on a new thread, so the thread that delivered the event is not blocked
            // while startup continues.
            Thread th = new Thread() {
                public void run() {
                    // 処理完了まで待って処理する
                    awaitStartup();
                    openFileWhenReady(appEvent.getFilename());
                }
            };
            th.start();
        }
    }

    private static void waitUntilStarted() {
        // The loop returns only when startupDone turns true. An interrupt is printed and the
        // polling continues.
        while (!isStartupDone()) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private static void openProjectLater(final String projectPath) {
        // イベントスレッド上でプロジェクトを開く
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The sequence command is run on the event thread with the file path from the
                // event.
                OpenPrjSeqCommand cmd = new OpenPrjSeqCommand();
                cmd.setArgument(projectPath);
                cmd.perform();
            }
        });
    }

    /**
     * Preferenceメニュー選択時に呼ばれる
     * 
     * @param appEvent ApplicationEvent
     */
    public void handlePreferences(final ApplicationEvent appEvent) {
        SystemPropertyCommand preferencesEvt = new SystemPropertyCommand();
        preferencesEvt.perform();
        appEvent.setHandled(true);
    }

    /**
     * 印刷要求のハンドラ
     * 
     * @param appEvent ApplicationEvent
     */
    public void handlePrintFile(final ApplicationEvent appEvent) {
        // nop
    }

    /**
     * 「アプリケーションを終了」のハンドラ
     * 
     * @param appEvent ApplicationEvent
     */
    public void handleQuit(final ApplicationEvent appEvent) {
        QuitCommand quitEvt = new QuitCommand();
        quitEvt.perform();
        // Passing false means the system does not end the process itself, and termination is left
        // to QuitCommand.
        appEvent.setHandled(false);
    }

    /**
     * 起動済みの状態で，dockからクリックしたときに動作するハンドラ
     * 
     * @param appEvent ApplicationEvent
     */
    public void handleReOpenApplication(final ApplicationEvent appEvent) {
        // nop
    }

    /**
     * 起動処理の完了を待つ。
     */
    public static void awaitStartup() {
        // This is a public entry point to the 500-millisecond polling wait.
        waitUntilStarted();
    }

    /**
     * プロジェクトファイルを開く。
     * 
     * @param filePath String
     */
    public static void openFileWhenReady(final String filePath) {
        // The file is queued for opening on the event thread. It does not wait for startup on its
        // own.
        openProjectLater(filePath);
    }
}
