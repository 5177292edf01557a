/*
 * Wraps FCLog so each message gets a tag. The tag carries the calling class's simple name, method
 * and line number when the configured log level reaches the call's level or debug logging is on.
 */
package com.bellefen.store.common.utils;

import com.bellefen.fcsdk.sdk.common.CommonCapabilities;
import com.bellefen.fcsdk.sdk.common.FCLog;

import java.util.Locale;

/**
 * 日志打印控制类，提供给store模块内部调用打印日志使用
 */
public final class StoreLog {
  private static final String TAG = "[FCSDK]";

  public static void d(String msg) {
    FCLog.d(getTag(3), msg);
  }

  public static void i(String msg) {
    FCLog.i(getTag(2), msg);
  }

  public static void w(String msg) {
    FCLog.w(getTag(1), msg);
  }

  public static void e(String msg) {
    FCLog.e(getTag(0), msg);
  }

  public static void e(String msg, Throwable tr) {
    FCLog.e(getTag(0), msg, tr);
  }

  /**
   * logLevel is 3 for d, 2 for i, 1 for w and 0 for e. For example, a configured level of 2 gives
   * detailed tags to i, w and e, but d gets the plain tag unless debug logging is on.
   */
  public static String getTag(int logLevel) {
    if (!isLogEnable(logLevel) && !isDebugLog()) {
      return TAG;
    }

    // Index 2 skips getTag and the d/i/w/e wrapper, landing on the wrapper's caller; a direct call
    // to getTag from elsewhere reports that caller's caller instead.
    StackTraceElement stackTrace = new Throwable().getStackTrace()[2];
    String stack = stackTrace.getClassName();
    // Keeps only the simple class name, e.g. a.b.Foo becomes Foo; with no dot lastIndexOf gives -1
    // and the whole name is kept.
    stack = stack.substring(stack.lastIndexOf(".") + 1);
    return TAG + String.format(Locale.getDefault(), "%s.%s(L:%d)", stack, stackTrace.getMethodName(), stackTrace.getLineNumber());
  }

  private static boolean isLogEnable(int logLevel) {
    return CommonCapabilities.getInstance().getLogLevel() >= logLevel;
  }

  private static boolean isDebugLog() {
    return CommonCapabilities.getInstance().isDebugLog();
  }
}
