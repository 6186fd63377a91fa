/*
 * Sets up and coordinates crash capture for the app. A single manager, created by init, builds one
 * CrashHandlerHelper and shares it with the Java, native and ANR handlers. The manager passes
 * start/stop requests, strategy changes and test triggers on to those handlers. Saved crash
 * records are uploaded on a delayed async task while a file lock is held; the upload is capped at
 * twenty records, and uploaded merged records may then be deleted. The static fields act as
 * process-wide settings, and the constructor overwrites MODULE_ID and possibly
 * MAX_CRASH_LOG_LENGTH. getInstance returns null until init has run once.
 */
package com.dravovik.crashsight.crashreport.crash;

import android.content.Context;

import com.dravovik.crashsight.CrashSightStrategy;
import com.dravovik.crashsight.crashreport.common.db.DbManager;
import com.dravovik.crashsight.crashreport.common.db.LocalRecordBean;
import com.dravovik.crashsight.crashreport.common.info.AppInfo;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.OomInfoManager;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyBean;
import com.dravovik.crashsight.crashreport.common.strategy.StrategyManager;
import com.dravovik.crashsight.crashreport.common.upload.UploadManager;
import com.dravovik.crashsight.crashreport.common.utils.AsyncTaskHandler;
import com.dravovik.crashsight.crashreport.common.utils.ELog;
import com.dravovik.crashsight.crashreport.common.utils.MemStatMgr;
import com.dravovik.crashsight.crashreport.common.utils.Utils;
import com.dravovik.crashsight.crashreport.crash.anr.AnrHandler;
import com.dravovik.crashsight.crashreport.crash.jni.NativeCrashHandler;
import com.dravovik.crashsight.crashreport.crash.jni.NativeExceptionHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Crash的管理器
 */
public class CrashManager {

  /**
   * 三方崩溃捕获接口模块ID
   */
  public static int MODULE_ID = 0;
  // 最大的崩溃存储文件大小
  public static int CRASH_STORE_MAX_SIZE = 5 * 1000;
  // 崩溃存储文件路径
  public static String CRASH_STORE_PATH = null;
  // 是否存储到sdcard路径
  public static boolean IS_CRASH_STORE_SDCARD = false;
  // 崩溃的可用时间间隔
  public static long MAX_CRASH_AVAIL_RERIOD = 7 * 24 * 60 * 60 * 1000;
  // 一次上传的最大崩溃数量
  public static final long MAX_UPLOAD_COUNT = 20;
  // 上传到本地崩溃的记录数量
  public static final long MAX_RECORD_UPLOAD_COUNT = 3;
  // 满足上传合并条件的次数
  public static int MIN_CRASH_DO_MERGE = 2;
  // 是否进行合并操作
  public static boolean MERGE_ENABLE = true;
  // 默认值20k
  public static int MAX_CRASH_STACK_LENGTH = 20 * 1024;
  // 默认值20k
  public static int MAX_CRASH_LOG_LENGTH = 20 * 1024;
  // 最大的合并周期
  public static final int MAX_MERGE_PERIOD = 24 * 60 * 60 * 1000;
  // 定义一天的毫秒值
  public static final int ONE_DAY_MILLI_SECOND = 24 * 60 * 60 * 1000;
  // 上传保存的crash的时间间隔
  public static final int CRASH_UPLOAD_INTERVAL_TIME = 3 * 1000;
  // crashFilter 配置
  public static String crashFilter;
  // crashRegularFilter 配置
  public static String crashRegularFilter = null;
  public static boolean isRqd;
  // mergeImproveEnable 配置
  public static boolean mergeImproveEnable;
  // 上传合并后的日志
  public static boolean UPLOAD_SPOT_CRASH = true;
  // logcat日志过滤
  public static String LOG_TAG_FILTER = null;
  public static boolean keepPreLog;

  // 崩溃处理最大的时间
  public static final int MAX_CRASH_PROCESS_TIME = 3 * 1000;

  // 崩溃信息最大长度
  public static final int MAX_CRASH_MESSAGE_LENGTH = 1000;

  // 崩溃本地文件锁的过期时间
  private static final long LOCAL_CRASH_FILE_LOCK_EXPIRED_TIME = 10 * 1000;
  // 本地崩溃文件锁的名字
  private static final String LOCAL_CRASH_FILE_LOCK_NAME = "local_crash_lock";

  private final Context mContext; // 上下文
  public final AsyncTaskHandler asyncTaskHandler; // 异步线程任务管理

  /**
   * The one helper that the constructor passes to the Java, native and ANR handlers, so replacing
   * its rqdListener in setRqdHandler affects all three.
   */
  public final CrashHandlerHelper crashHandler;
  private final JavaCrashHandler javaHandler;
  private final NativeCrashHandler nativeHandler;
  private final AnrHandler anrHandler;
  public final StrategyManager strategyManager; // 策略管理器

  private static CrashManager instance = null;

  public CrashSightStrategy.CrashHandleCallback crashSightCallback;
  public RqdCrashListener rqdCallback;

  /**
   * A null value means the answer is not computed yet; after the first isLastProcessCrashed call
   * the cached value is returned for the rest of this process.
   */
  private Boolean isLastCrashed;

  // 默认开启所有类型的回调（各类型对应的位：crash 0x10, anr 8, u3d 4, js 2, lua 1）
  private int callBackType = 31;

  /**
   * When true, the u3d, js and lua callbacks are suppressed even if their bits are set in
   * callBackType; the crash and anr checks ignore this flag.
   */
  private boolean closeErrorCallback = false;

  protected CrashManager(
      int moduleId,
      Context context,
      AsyncTaskHandler handler,
      boolean app,
      CrashSightStrategy.CrashHandleCallback callback,
      RqdCrashListener rqdListener,
      String pflog) {
    // MODULE_ID is static, so each construction overwrites the value for the whole process.
    MODULE_ID = moduleId;
    mContext = Utils.getApplicationContext(context);
    this.strategyManager = StrategyManager.getIntance();
    this.asyncTaskHandler = handler;
    this.crashSightCallback = callback;
    this.rqdCallback = rqdListener;
    UploadManager uploadManager = UploadManager.getInstance();
    DbManager dbManager = DbManager.getInstance();
    crashHandler =
        new CrashHandlerHelper(
            moduleId, mContext, uploadManager, dbManager, strategyManager, callback, rqdListener);
    ComInfoManager comInfo = ComInfoManager.getCommonInfo(mContext);
    javaHandler = new JavaCrashHandler(mContext, crashHandler, strategyManager, comInfo);
    nativeHandler =
        NativeCrashHandler.getInstance(
            mContext, comInfo, crashHandler, strategyManager, asyncTaskHandler, app, pflog);
    // The native handler is stored on comInfo before MemStatMgr reads comInfo.nativeInterface, so
    // this assignment has to come first.
    comInfo.nativeInterface = nativeHandler;
    MemStatMgr.setNativeInterface(comInfo.nativeInterface);
    OomInfoManager.initOomInfo(nativeHandler);
    anrHandler =
        AnrHandler.getInstance(
            mContext,
            strategyManager,
            comInfo,
            asyncTaskHandler,
            dbManager,
            crashHandler,
            callback);
    // App mode raises the static log limit from 20 KB to 128 KB (131072 bytes) for every later
    // user of the field.
    if (app) {
      MAX_CRASH_LOG_LENGTH = 128 * 1024;
    }
  }

  // 获取CrashManager的实例对象
  public static synchronized CrashManager init(
      int moduleId,
      Context context,
      boolean app,
      CrashSightStrategy.CrashHandleCallback callback,
      RqdCrashListener rqdListener,
      String pflog) {
    // Only the first call builds the instance; later calls ignore their arguments and return that
    // same object.
    if (instance == null) {
      instance =
          new CrashManager(
              moduleId, context, AsyncTaskHandler.getInstance(), app, callback, rqdListener, pflog);
    }
    return instance;
  }

  public synchronized void setRqdHandler(RqdCrashListener rqdListener) {
    if (crashHandler != null) {
      crashHandler.rqdListener = rqdListener;
    }
  }

  // 获取CrashManager的实例对象
  public static synchronized CrashManager getInstance() {
    return instance;
  }

  /**
   * 策略变更通知
   */
  public void onStrategyChanged(StrategyBean strategyBean) {
    // Each handler takes the new strategy first, then an upload of stored crashes is scheduled
    // 3000 ms later.
    javaHandler.onStrategyChanged(strategyBean);
    nativeHandler.onStrategyChanged(strategyBean);
    anrHandler.onStrategyChanged(strategyBean);
    uploadCrashes(CRASH_UPLOAD_INTERVAL_TIME);
  }

  /**
   * 启动之前进程是否崩溃过
   */
  public boolean isLastProcessCrashed() {
    if (isLastCrashed != null) {
      return isLastCrashed;
    }
    // The answer is true if any local record from loadLocalRecord(1) has a recordProcess equal to
    // the current process name. The matching records are then removed, so a later process start
    // does not report the same crash again.
    String processName = ComInfoManager.getInstance().processName;
    List<LocalRecordBean> list = DbManager.getInstance().loadLocalRecord(1);
    List<LocalRecordBean> recordList = new ArrayList<>();
    // A null or empty record list caches false at once.
    if (list == null || list.size() <= 0) {
      isLastCrashed = false;
      return isLastCrashed;
    } else {
      isLastCrashed = false;
      for (LocalRecordBean localRecordBean : list) {
        if (processName.equals(localRecordBean.recordProcess)) {
          isLastCrashed = true;
          recordList.add(localRecordBean);
        }
      }
      if (recordList.size() > 0) {
        DbManager.getInstance().removeLocalRecord(recordList);
      }
      return isLastCrashed;
    }
  }

  /** 开启所有的Crash捕获 */
  public synchronized void startAllMonitor() {
    // ANR monitoring is not started here, because it has its own startAnrMonitor, yet
    // closeAllMonitor does stop it.
    startJavaMonitor();
    startNativeMonitor();
  }

  /** 关闭所有的Crash捕获 */
  public synchronized void closeAllMonitor() {
    closeJavaMonitor();
    closeNativeMonitor();
    closeAnrMonitor();
  }

  /** 关闭Java的Crash捕获 */
  public void closeJavaMonitor() {
    javaHandler.unregistJavaCrashHandler();
  }

  /** 开启Java的Crash捕获 */
  public void startJavaMonitor() {
    javaHandler.registJavaCrashHandler();
  }

  public void closeNativeMonitor() {
    // Native capture is only switched by the handler's user-opened flag; nothing is unregistered
    // here.
    nativeHandler.setUserOpened(false);
  }

  public void startNativeMonitor() {
    nativeHandler.setUserOpened(true);
  }

  public void startAnrMonitor() {
    anrHandler.setUserOpend(true);
  }

  public void closeAnrMonitor() {
    anrHandler.setUserOpend(false);
  }

  public void startCatchAnrTrace() {
    nativeHandler.enableCatchAnrTrace();
  }

  public void setCrashHandleTimeout(int seconds) {
    nativeHandler.setCrashHandleTimeout(seconds);
  }

  public synchronized void testNativeCrash() {
    nativeHandler.testNativeCrash();
  }

  public synchronized void testNativeCrash(boolean sync, boolean java, boolean callback) {
    nativeHandler.testNativeCrash(sync, java, callback);
  }

  public synchronized void testAnrCrash() {
    anrHandler.testAnrCrash();
  }

  public boolean isProcessingAnr() {
    return anrHandler.isProcessingAnr();
  }

  /**
   * 上报Java异常
   *
   * @param thread 抛出异常的线程
   * @param throwable Throwable信息
   */
  public void postJavaThrowable(
      final Thread thread,
      final Throwable throwable,
      final boolean enableRqdLog,
      final String message,
      final byte[] extraInfo,
      final boolean clearDatas) {
    // The report runs as a normal async task, so the caller returns before the throwable is
    // processed.
    asyncTaskHandler.postANormalTask(
        new Runnable() {
          @Override
          public void run() {
            try {
              ELog.debug("post a throwable %b", enableRqdLog);
              javaHandler.uncaughtException(thread, throwable, false, message, extraInfo);
              // User key-values are cleared only after the throwable has been passed to the Java
              // handler, and only if that call did not throw.
              if (clearDatas) {
                ELog.info("clear user datas");
                ComInfoManager.getCommonInfo(mContext).clearUserKeyValue();
              }
            } catch (Throwable t) {
              // If ELog.error(t) returns false, the stack trace is printed directly; the original
              // throwable's text is logged either way.
              if (!ELog.error(t)) {
                t.printStackTrace();
              }
              ELog.error("java catch error: %s", throwable.toString());
            }
          }
        });
  }

  public void saveCrash(CrashDetailBean bean) {
    crashHandler.saveCrash(bean);
  }

  /**
   * 上传具体的崩溃信息
   *
   * @param delay 多长时间后进行上传
   */
  public void uploadCrashes(final long delay) {
    // 上传数据的时候进行文件的保护
    Thread uploadThread =
        new Thread() {
          @Override
          public void run() {
            // The lock expires after 10 s. If it cannot be taken, this upload run ends without
            // loading anything, and nothing here retries it.
            if (!Utils.tryLockSecurityFile(
                mContext, LOCAL_CRASH_FILE_LOCK_NAME, LOCAL_CRASH_FILE_LOCK_EXPIRED_TIME)) {
              return;
            }
            List<CrashDetailBean> list = crashHandler.loadCrashDetailList();
            if (list != null && list.size() > 0) {
              ELog.debug("Size of crash list: %s", list.size());
              int uploadSize = list.size();
              // For example, with 25 records the list is sorted by CrashDetailBean's ordering and
              // indices 24 down to 5 are taken, which are the last twenty in sorted order, added
              // in reverse.
              if (uploadSize > MAX_UPLOAD_COUNT) {
                List<CrashDetailBean> currentList = new ArrayList<>();
                Collections.sort(list);
                for (int i = 0; i < MAX_UPLOAD_COUNT; i++) {
                  currentList.add(list.get(uploadSize - 1 - i));
                }
                list = currentList;
              }
              crashHandler.doUploadCrash(list, 0L, false, false, false);
              // Only records that the upload left flagged as uploaded and merged, with a
              // mergedCount above zero, are removed from storage; the rest stay for later runs.
              if (mergeImproveEnable) {
                // 对于已经上报且被合并的堆栈只需要删除
                List<CrashDetailBean> deleteLists = new ArrayList<>();
                for (CrashDetailBean crashDetail : list) {
                  if (crashDetail.isUploaded && crashDetail.isMerged && crashDetail.mergedCount > 0)
                    deleteLists.add(crashDetail);
                }
                if (deleteLists.size() > 0) crashHandler.removeCrashByDetails(deleteLists);
              }
            }
            Utils.unLockSecurityFile(mContext, LOCAL_CRASH_FILE_LOCK_NAME);
          }
        };
    // The Thread object is handed to the shared task handler as a Runnable, to run after the given
    // delay in milliseconds.
    AsyncTaskHandler.getInstance().postANomalTaskDelay(uploadThread, delay);
  }

  /**
   * Serializes every stored record through the helper with the flag set to true, without the
   * twenty-record cap or the file lock used by uploadCrashes.
   */
  public byte[] getUploadCrashesAndMarkUploaded(Context context) {
    List<CrashDetailBean> list = crashHandler.loadCrashDetailList();
    return crashHandler.getCrashUploadBytes(list, true);
  }

  /**
   * A null list from storage counts as zero crashes.
   */
  public int countCrash() {
    List<CrashDetailBean> list = crashHandler.loadCrashDetailList();
    if (list == null) return 0;
    else return list.size();
  }

  public NativeExceptionHandler getNativeExceptionHandler() {
    return nativeHandler.getNativeExceptionHandler();
  }

  public void uploadNativeRecordCrash() {
    nativeHandler.checkUploadRecordCrash();
  }

  public void uploadMmkvliteRecordCrash() {
    nativeHandler.checkUploadMmkvliteRecordCrash();
  }

  public void uploadOomMmkvliteRecordCrash() {
    nativeHandler.checkUploadOomMmkvliteRecordCrash();
  }

  public void uploadOomRecordCrash() {
    nativeHandler.checkUploadOomRecordCrash();
  }

  public void clearUselessNativeRecordFiles() {
    // Cleanup runs only in the process whose name equals the package name.
    if (ComInfoManager.getInstance().processName.equals(AppInfo.getPackageName(mContext))) {
      nativeHandler.removeEmptyNativeRecordFiles();
    }
  }

  public AnrHandler getAnrHandler() {
    return anrHandler;
  }

  public void setCallBackType(int callBackType) {
    this.callBackType = callBackType;
  }

  public int getCallBackType() {
    return this.callBackType;
  }

  public void setCloseErrorCallback(boolean closeErrorCallback) {
    this.closeErrorCallback = closeErrorCallback;
  }

  public boolean getCloseErrorCallback() {
    return this.closeErrorCallback;
  }

  public boolean shouldCrashCallBack() {
    // Bits are crash 0x10, anr 8, u3d 4, js 2 and lua 1, and the default of 31 sets all five. For
    // example, with callBackType 20 (16 + 4) the crash check is true and the anr check is false.
    return (this.callBackType & 0x10) > 0;
  }

  public boolean shouldAnrCallBack() {
    return (this.callBackType & 8) != 0;
  }

  public boolean shouldU3dCallBack() {
    // The u3d, js and lua checks need their bit set and also closeErrorCallback to be false. With
    // callBackType 20 and closeErrorCallback true, shouldU3dCallBack returns false.
    if ((this.callBackType & 4) == 0) {
      return false;
    } else {
      return shouldErrorCallBack();
    }
  }

  public boolean shouldJsCallBack() {
    if ((this.callBackType & 2) == 0) {
      return false;
    } else {
      return shouldErrorCallBack();
    }
  }

  public boolean shouldLuaCallBack() {
    if ((this.callBackType & 1) == 0) {
      return false;
    } else {
      return shouldErrorCallBack();
    }
  }

  public boolean shouldErrorCallBack() {
    return !this.getCloseErrorCallback();
  }
}
