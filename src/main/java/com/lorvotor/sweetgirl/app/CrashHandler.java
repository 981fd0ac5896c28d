/*
 * Keeps one shared uncaught-exception handler. init stores the application context and puts this
 * handler in front of the previous default handler. On a crash, uncaughtException writes the time,
 * the thread name and the stack trace to a new file under the app's files directory, then hands
 * the same thread and throwable to that previous handler. init must run before any crash reaches
 * uncaughtException, because context is read there.
 */
package com.lorvotor.sweetgirl.app;

import android.content.Context;

import com.lorvotor.sweetgirl.utils.L;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕获异常处理：把崩溃堆栈写到 files/crash/crash<时间>.txt，再交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Storing the application context rather than the given one keeps the static singleton
        // from referring to a shorter-lived context such as an Activity.
        this.context = context.getApplicationContext();
        // 已经登记过时不再取自己作为"原处理器"，否则崩溃时会无限递归
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The millisecond timestamp gives each crash its own file name; two crashes in the same
        // millisecond would write to the same file.
        File file = new File(context.getFilesDir(), "crash/crash" + System.currentTimeMillis() + ".txt");
        // Creates the crash folder on first use; without it FileWriter would throw IOException.
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(new Date() + " thread:" + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            L.e(TAG, "save crash report failed:" + e);
        }
        // Passing on lets the usual crash handling run after the report is saved; if no handler
        // was set before init, the throwable stops here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
