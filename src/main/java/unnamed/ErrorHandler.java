/*
 * Central point for showing messages to the user and logging failures. Each show and count method
 * first checks the shared suppression flag, then gets a new MessageDispatcher from
 * AppContext.componentFactory and hands it the resource name and key. The bug report and feedback
 * keys are redirected so they pass the report file path in the user's home directory. logException
 * writes memory figures, model version data, the stack trace and a model validation report to the
 * instance's writer, then shows the bug report message. Resource lookups use two bundles that the
 * private constructor loads, so getInstance must have run before getResource can return localized
 * text.
 */
package unnamed;

import JP.co.obnevio.caddies.jomt.jcontrol.ModelValidationCommand;
import JP.co.obnevio.caddies.jomt.jmodel.ModelManageInfo;
import JP.co.obnevio.caddies.jomt.jmodel.Project;

import java.awt.Rectangle;
import java.io.File;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.Set;

/**
 * A singleton class which handles errors and messages
 *
 * All error messages should be handled via errorhandler. The writer which the
 * errorhandler has is used to log messages.
 */
public class ErrorHandler {
	/**
	 * Created lazily by getInstance; the constructor also fills the static bundle fields as a side
	 * effect.
	 */
	private static ErrorHandler instance = null;
	private static MessageListener listener;
	private static int logLevel = 1;
	private MessageView _view;
	/**
	 * Defaults to standard error. After closeWriter sets it to null, the logging methods write
	 * nothing until setWriter supplies a new writer.
	 */
	private PrintWriter _writer = new PrintWriter(System.err);
	private static boolean _suppression = false;	// if true, don't display the error message
	private static MultiResourceBundle appResources;
	private static MultiResourceBundle umlResources;

	private ErrorHandler() {
		// Fails fast with a RuntimeException if either bundle is missing, so any created instance
		// has both bundles.
		appResources = ResourceManager.getAppResources();
		umlResources = ResourceManager.getUmlResources();
		if (appResources == null || umlResources == null)
			throw new RuntimeException(
					"resource for MessageView was not found.");
	}

	public static ErrorHandler getInstance() {
		if (instance == null)
			instance = new ErrorHandler();
		return instance;
	}

	public static void setSuppressed(boolean bool) {
		_suppression = bool;
	}

	public static boolean isSuppressed() {
		return _suppression;
	}

	public void setWriter(PrintWriter newWriter) {
		// A null argument is ignored, and the current writer is kept.
		if (newWriter != null)
			_writer = newWriter;
	}

	public void closeWriter() {
		if (_writer != null) {
			// Flushing before close keeps buffered diagnostics from being lost. The null that
			// follows tells the logging methods to skip writing.
			_writer.flush();
			_writer.close();
			_writer = null;
		}
	}

	private static void appendMessage(String appendMessage) {
		if (_suppression)
			return;
		getInstance()._view.append(appendMessage);
		Rectangle r = getInstance()._view.getBounds();
		getInstance()._view.setBounds(r);
	}

	public static void appendLocalizedMessage(String resource, String messageKey) {
		if (_suppression)
			return;
		// Nothing is appended when no view is attached.
		if (getInstance()._view == null)
			return;
		String message = getResource(resource, messageKey);
		// A line separator is added only when the view already holds text, so the first message
		// has no leading blank line. An empty view plus "Saved" gives "Saved"; a view holding
		// "Opened" gives "Opened", then the separator, then "Saved".
		String lineSeparator = System.getProperty("line.separator");
		String msg = "";
		if (getInstance()._view.getText().equals(""))
			msg = message;
		else
			msg = new StringBuffer().append(lineSeparator).append(message)
					.toString();
		appendMessage(msg);
	}

	public static void showMessage(String resource, String messageKey) {
		if (_suppression)
			return;
		showErrorMessage(resource, messageKey);
	}

    /**
     * バグレポートを記述するメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     */
    public static void reportBugMessage(String resource, String messageKey) {
        if(_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        // For the bug report key, the dispatcher gets the report file path as its argument. The
        // path is built from the user.home property and the configured report file name.
        if ("bug_report.message".equals(messageKey)) {
            String home = System.getProperty("user.home");
            String filepath = home + File.separator + AssociationGeometry.bugReportName;
            dispatcher.showWithArg(resource, messageKey, filepath);
        } else {
            dispatcher.showReport(resource, messageKey);
        }
    }

    /**
     * 引数付きのメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @param arg 引数
     */
    public static void showMessageWithArg(String resource, String messageKey, String arg) {
        if(_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        // For the bug report key, the caller's arg is replaced with the report file path.
        if ("bug_report.message".equals(messageKey)) {
            String home = System.getProperty("user.home");
            String filepath = home + File.separator + AssociationGeometry.bugReportName;
            dispatcher.showWithArg(resource, messageKey, filepath);
        } else {
            String[] args = new String[]{arg};
            dispatcher.showWithArgs(resource, messageKey, args);
        }
    }

    /**
     * 引数付きのメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @param args 引数
     */
    public static void showMessageWithArgs(String resource, String messageKey, Object[] args) {
        if(_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        // As in showMessageWithArg, args is ignored for the bug report key, and the file path is
        // passed instead.
        if ("bug_report.message".equals(messageKey)) {
            String home = System.getProperty("user.home");
            String filepath = home + File.separator + AssociationGeometry.bugReportName;
            dispatcher.showWithArg(resource, messageKey, filepath);
        } else {
            dispatcher.showWithArgs(resource, messageKey, args);
        }
    }

    /**
     * エラーメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     */
    public static void showErrorMessage(String resource, String messageKey) {
        if(_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        if ("bug_report.message".equals(messageKey)) {
            String home = System.getProperty("user.home");
            String filepath = home + File.separator + AssociationGeometry.bugReportName;
            // The bug report key goes out as a warning carrying the file path. logThrowable
            // depends on this branch to show the report location.
            dispatcher.showWarning(resource, messageKey, filepath);
        } else {
            dispatcher.showError(resource, messageKey);
        }
    }

    /**
     * インフォメーションメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     */
    public static void showInfoMessage(String resource, String messageKey) {
        if (_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        dispatcher.showInfo(resource, messageKey);
    }

    /**
     * ワーニングメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @param arg 引数
     */
    public static void showWarningMessage(String resource, String messageKey, String arg) {
        if (_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        dispatcher.showWarning(resource, messageKey, arg);
    }
    
    /**
     * ワーニングメッセージを出力します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @param args 引数
     */
    public static void showWarningMessageArgs(String resource, String messageKey, Object[] args) {
        if (_suppression) return;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        dispatcher.showWarningArgs(resource, messageKey, args);
    }
    
    /**
     * メッセージを出力し、その戻り値を返します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @return 出力結果の値。抑制中は -1
     */
    public static int countErrors(String resource, String messageKey) {
        if (_suppression) return -1;
        // Each count method builds a new dispatcher per call, so no count state is kept between
        // calls here.
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        return dispatcher.countErrors(resource, messageKey);
    }

    /**
     * メッセージを出力し、その戻り値を返します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @return 出力結果の値。抑制中は -1
     */
    public static int countWarnings(String resource, String messageKey) {
        if (_suppression) return -1;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        return dispatcher.countWarnings(resource, messageKey);
    }
    
    /**
     * メッセージを出力し、その戻り値を返します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @return 出力結果の値。抑制中は -1
     */
    public static int countInfos(String resource, String messageKey) {
        if (_suppression) return -1;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        return dispatcher.countInfos(resource, messageKey);
    }
    
    /**
     * 引数付きのメッセージを出力し、その戻り値を返します。
     * 
     * @param resource リソースバンドル
     * @param messageKey キー
     * @param args 引数
     * @return 出力結果の値。抑制中は -1
     */
    public static int countMessagesWithArgs(String resource, String messageKey, Object[] args) {
        if (_suppression) return -1;
        MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
        return dispatcher.countMessagesWithArgs(resource, messageKey, args);
    }

	/**
	 * 例外の診断情報を出力し、バグレポートのメッセージを表示します。
	 * 終了処理中は何もしません。
	 */
    public static void logException(Throwable t) {
		if (AppContext.isShuttingDown()) {
			return;
		}
		logThrowable("app", t);
	}

    public static void logObject(Object obj) {
        PrintWriter writer = getInstance()._writer;
        if (writer != null) writer.println(obj);
    }

    private static void logThrowable(String resource, Throwable t) {
        // When the writer has been closed, diagnostics are skipped, but the bug report message and
        // the stack trace on standard error still appear.
        PrintWriter writer = getInstance()._writer;
        if (writer != null) {
            // writeDiagnostics flushes the writer and leaves it open for the next report.
            writeDiagnostics(t,writer);
        }
        // Shown even when the writer is null. If messages are suppressed, showErrorMessage returns
        // at once, so only the stack trace is printed.
        showErrorMessage(resource, "bug_report.message");
        t.printStackTrace();
    }

    private static void writeDiagnostics(Throwable t,PrintWriter writer){
        // 診断情報の出力
        Runtime rt = Runtime.getRuntime();
        // Used memory is the allocated heap minus its free part; for example, 256 MB total with 96
        // MB free gives 160 MB.
        long mem = rt.totalMemory() - rt.freeMemory();
        StringBuffer buf = new StringBuffer();
        buf.append("MaxMemory:  ").append(rt.maxMemory())
                .append(" bytes.").append(System.getProperty("line.separator"))
                .append("TotalMemory: ").append(rt.totalMemory())
                .append(" bytes.").append(System.getProperty("line.separator"))
                .append("FreeMemory:  ").append(rt.freeMemory())
                .append(" bytes.").append(System.getProperty("line.separator"))
                .append("UsedMemory:   ").append(mem)
                .append(" bytes.").append(System.getProperty("line.separator"));
        writer.println(buf.toString());
        // モデルバージョン関連情報の出力
        Project project = AppContext.projectManager.getProject();
        if(project==null){
        	writer.println("This model hasn't been opened yet.");
        }else{
            writer.println("");
            writer.println("----------------------------------------------------------");
            writer.println("                      ModelVersion                        ");
            writer.println("----------------------------------------------------------");
            writer.println("");
            ModelManageInfo info = project.doc.getModelManageInfo();
            if(info==null){
            	writer.println("This model does not have the model version.");
            }else{
            	writer.println("CurrentModelVersion:  "+info.getCurrentModelVersion());
            	writer.println("MaxModelVersion:  "+info.getMaxModelVersion());
            	writer.println("");
                writer.println("----------------------------------------------------------");
                writer.println("                      VersionHistory                      ");
                writer.println("----------------------------------------------------------");
            	writer.println("");
            	// Only the keys of the version history map are written, one per line, in the set's
            	// iteration order.
            	Set<String> set = info.getJudeVersionHistory().keySet();
            	Iterator<String> it = set.iterator();
            	while(it.hasNext()){
            		writer.println(it.next());
            	}
            }
        }
        writer.println("");
        writer.println("----------------------------------------------------------");
        writer.println("                      Stacktrace                          ");
        writer.println("----------------------------------------------------------");
        writer.println("");
        // The stack trace goes into the same writer, between the version block and the validation
        // report.
        t.printStackTrace(writer);
        // モデル検証結果の出力
        writeModelValidation(writer);
        writer.flush();
    }

    private static void writeModelValidation(PrintWriter writer){
        // モデル検証結果の取得
        ModelValidationCommand command = new ModelValidationCommand();
        // The listener gathers every info and error message in arrival order and counts the
        // errors. It supplies the message list that the report below reads.
        ValidationListener listener = new ValidationListener(){
        	private java.util.Vector messages = new java.util.Vector();
        	private int errorCount = 0;

			public void addInfo(String message) {
				messages.add(message);
			}
			public void addError(String message) {
				errorCount++;
				messages.add(message);
			}
			public boolean hasErrors() {
				return errorCount > 0 ? true : false;
			}
			public java.util.Vector getMessages() {
				return messages;
			}
        };
        command.setValidationListener(listener);
        // 書き込み
        writer.println("");
        writer.println("----------------------------------------------------------");
        writer.println("                      Model Validation                    ");
        writer.println("----------------------------------------------------------");
        writer.println("");
        // validate runs the model check and fills the listener before its messages are read.
        boolean valid = command.validate();
        java.util.Vector vec = command.getValidationListener().getMessages();
        int count = vec.size();
        // The first and last messages are written whatever the result, and the ones between them
        // appear only when validation fails. With five messages, a valid model prints entries 0
        // and 4, while an invalid model prints entries 0 through 4.
        writer.println((String) vec.get(0));
        // 検証結果が false の場合のみ途中のメッセージを出力する
        if(!valid){
	        for(int i = 1;i < count-1;i++){
	        	writer.println((String) vec.get(i));
	        }
        }
        writer.println((String) vec.get(count-1));
    }

	public static void setListener(MessageListener messageListener) {
		listener = messageListener;
	}

	/**
	 * Publishes the model context of the model element factory as AppContext.modelContext, where
	 * the commands read it.
	 */
	public static void setModelContext(ModelContext context) {
		AppContext.modelContext = context;
	}

	public static String getResource(String name, String key) {
		MultiResourceBundle bundle = findBundle(name);
		// A resource name other than app or uml, or a call made before getInstance has loaded the
		// bundles, returns the key itself as the text.
		if (bundle == null)
			return key;
		else
			return bundle.getString(key);
	}

	private static MultiResourceBundle findBundle(String resource) {
		if (resource.equals("app"))
			return appResources;
		if (resource.equals("uml"))
			return umlResources;
		return null;
	}

	public static String getMessage(String resource, String key) {
		return lookupMessage(resource, key);
	}

	public static String lookupMessage(String resource, String key) {
		String message = getResource(resource, key);
		// A null from the bundle falls back to the key, so callers get text either way.
		return message != null ? message : key;
	}

	public static String formatMessage(String resource, String key,
			Object[] messageParams) {
		String formatString = getResource(resource, key);
		if (formatString == null)
			formatString = key;
		// The looked-up text is used as a MessageFormat pattern; for example, "{0} files saved"
		// with {"3"} yields "3 files saved".
		MessageFormat messageFormat = new MessageFormat(formatString);
		return messageFormat.format(messageParams);
	}

	public static void showFeedbackMessage(String resource, String messageKey) {
		if (_suppression) return;
		MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
		// Only the ask_feedback key gets the bug report file path; every other key goes to the
		// plain feedback call.
		if ("ask_feedback.message".equals(messageKey)) {
			String home = System.getProperty("user.home");
			String filepath = home + File.separator + AssociationGeometry.bugReportName;
			dispatcher.showFeedbackWithArg(resource, messageKey, filepath);
		} else {
			dispatcher.showFeedback(resource, messageKey);
		}
	}

	public static void showFeedbackMessageArgs(String resource, String messageKey, Object[] args) {
		if (_suppression) return;
		MessageDispatcher dispatcher = AppContext.componentFactory.createTableEditor();
		if ("ask_feedback.message".equals(messageKey)) {
			String home = System.getProperty("user.home");
			String filepath = home + File.separator + AssociationGeometry.bugReportName;
			// For the ask_feedback key, args is ignored and the file path is passed instead.
			dispatcher.showFeedbackWithArg(resource, messageKey, filepath);
		} else {
			dispatcher.showFeedbackArgs(resource, messageKey, args);
		}
	}
}
