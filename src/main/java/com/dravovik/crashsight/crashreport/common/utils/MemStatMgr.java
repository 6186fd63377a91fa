/*
 * Samples the current process's memory use and turns the samples into JSON. getInstantMemStatInKiB
 * refreshes one shared MemStat snapshot at most about once per second. It takes PSS from a
 * component found by reflection when that component answers, otherwise from native smaps reading,
 * and it takes VSS and free RAM from DeviceInfo. addMemStat copies that snapshot into one slot of
 * a caller-owned ring of MemStat objects, and toJson turns such a list into a JSON array string.
 * setNativeInterface must run before any path that reaches the native calls.
 */
package com.dravovik.crashsight.crashreport.common.utils;

import android.content.Context;

import com.dravovik.crashsight.crashreport.NativeInterface;
import com.dravovik.crashsight.crashreport.common.info.ComInfoManager;
import com.dravovik.crashsight.crashreport.common.info.CsRuntimeInterfaceForGpm;
import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemStatMgr {
    /**
     * Sampling interval passed to the native process-info setup. It is read only at the first
     * native initialisation, so later changes through setGpmProcessInfoIntervals do not reach a
     * native reader that is already initialised.
     */
    private static int gpmProcessInfoIntervals = 10;
    private static boolean isReadOomScore = false;
    /**
     * Set once the native process-info reader has been initialised; until then
     * gpmProcessInfGetPerfData does nothing.
     */
    private static boolean isGpmProcessInfoInitialized = false;
    private static NativeInterface sNativeInterface;
    private static final long MAX_OS_PSS_INTERVAL_TIME = 1000L;
    /**
     * Time of the last refresh in milliseconds; zero forces the next call to refresh.
     */
    private static long lastOSPssMethodTime = 0;

    /**
     * The single snapshot that getInstantMemStatInKiB overwrites and returns and that addMemStat
     * copies from.
     */
    private static MemStat sMemStat = new MemStat();
    private static Class<?> clazz = null;
    private static Method externGetCurrentPssMethod = null;
    /**
     * Remaining reflection lookups. Starting at one, the lookup is tried on the first refresh
     * only; after a failed lookup, every refresh uses the native fallback.
     */
    private static int maxApmTryTimes = 1;

    public static void setNativeInterface(NativeInterface nativeInterface) {
        sNativeInterface = nativeInterface;
    }

    public static void setOsTrimLevel(int level) {
        sMemStat.sOsTrimLevel = level;
    }

    public synchronized static void gpmProcessInfGetPerfData() {
        if (isGpmProcessInfoInitialized) {
            // Reached only after getInstantMemStatInKiB has initialised the native reader, which
            // itself required sNativeInterface to be set.
            sNativeInterface.gpmProcessInfoGetPerfDataFromNative();
        }
    }

    public synchronized static void setIsReadOomScore(boolean isRead) {
        isReadOomScore = isRead;
    }

    public synchronized static void setGpmProcessInfoIntervals(int intervals) {
        gpmProcessInfoIntervals = intervals;
    }

    /* Class name of the optional APM component, looked up by reflection */
    private static final byte[] APM_CLASS_BYTES = new byte[] {
            (byte)0x63, (byte)0x6f, (byte)0x6d, (byte)0x2e, (byte)0x74, (byte)0x65, (byte)0x6e,
            (byte)0x63, (byte)0x65, (byte)0x6e, (byte)0x74, (byte)0x2e, (byte)0x68, (byte)0x61,
            (byte)0x77, (byte)0x6b, (byte)0x2e, (byte)0x62, (byte)0x72, (byte)0x69, (byte)0x64,
            (byte)0x67, (byte)0x65, (byte)0x2e, (byte)0x52,(byte)0x6f, (byte)0x75, (byte)0x74,
            (byte)0x69, (byte)0x6e, (byte)0x65
    };

    public synchronized static MemStat getInstantMemStatInKiB(Context context){
        // Refreshes only when more than one second has passed: with last=5000, a call at 5800 or
        // at 6000 returns the old values, and one at 6001 refreshes.
        long interval = lastOSPssMethodTime + MAX_OS_PSS_INTERVAL_TIME;
        if(0 == lastOSPssMethodTime || interval < System.currentTimeMillis()){
            lastOSPssMethodTime = System.currentTimeMillis();
            boolean flag = false;
            if(externGetCurrentPssMethod == null || clazz == null) {
                // Post-decrement: the lookup runs while the counter is still positive and leaves
                // it at zero or below, so the lookup is never retried.
                if(maxApmTryTimes-- > 0) {
                    try {
                        clazz = Class.forName(new String(APM_CLASS_BYTES));
                        externGetCurrentPssMethod = clazz.getMethod("getCurrentPss");
                    } catch(Exception e) {
                        ELog.debug("reflection apm pss api error:" + e.toString());
                    }
                }
            }
            try {
                if (externGetCurrentPssMethod != null) {
                    // Invoked as a static method, hence the null receiver.
                    Object obj = externGetCurrentPssMethod.invoke(null);
                    if (obj != null) {
                        // APM reports KiB, stored as bytes
                        sMemStat.sCachedPssInBytes = Long.parseLong(obj.toString()) << 10;
                        flag = true;
                    }
                }
            } catch(Exception e) {
                ELog.debug("reflection apm pss api error:" + e.toString());
            }

            if(flag && sMemStat.sCachedPssInBytes > 0) {
                ELog.debug("get pss from apm success: " + sMemStat.sCachedPssInBytes);
            }

            // Falls back to native smaps data whenever the reflected source gave no value. This
            // includes the very first call, because the counter has already dropped to zero. The
            // native reader is initialised once, with the configured interval.
            if(maxApmTryTimes <= 0 && !flag) {
                if(!isGpmProcessInfoInitialized) {
                    sNativeInterface.gpmProcessInfoInitFromNative(gpmProcessInfoIntervals);
                    isGpmProcessInfoInitialized = true;
                }
                // The native value is in KiB and is converted to bytes the same way as the
                // reflected value.
                sMemStat.sCachedPssInBytes = sNativeInterface.gpmProcessInfoGetSmapsMemFromNative() << 10;
                if (isReadOomScore) {
                    // oom_score is read only when enabled; otherwise sOomScore keeps its last
                    // value.
                    sMemStat.sOomScore = sNativeInterface.readOomScoreFromNative();
                }
            }
            System.currentTimeMillis();
            // VSS and free RAM are refreshed on every throttled refresh, whichever PSS source
            // answered.
            sMemStat.sCachedVssInBytes = DeviceInfo.getVssSize();
            sMemStat.sCachedFreeMemInBytes = DeviceInfo.getRamAvailSize();
        }
        // Returns the shared object itself, so callers see later refreshes; its fields hold bytes.
        return sMemStat;
    }

    /**
     * One memory sample plus identifying fields, which addMemStat fills from ComInfoManager;
     * instances are reused as ring slots.
     */
    public static class MemStat {
        String deviceId = "";
        String model = "";
        String osVersion = "";
        String cpuType = "";
        String cpuName = "";
        String userId = "";
        String userSceneTag = "";
        long launchTime = 0L;
        long currentTimestamp = 0L;
        /* Realtime usage of current process' physical memory, unit: byte */
        long sCachedPssInBytes;
        /* Realtime usage of current process' virtual memory, unit: byte */
        long sCachedVssInBytes;
        /* Realtime free memory available for applications, unit: byte */
        long sCachedFreeMemInBytes;
        /* Latest received ComponentCallbacks2 onTrimMemory level by current process */
        int sOsTrimLevel;
        /* Current oom_score value */
        int sOomScore;
        /* Total RAM available on current device, unit: byte */
        static long mTotalRamInBytes;
        static {
            try {
                // Read once when the class loads; a failure leaves it at zero for every sample.
                mTotalRamInBytes = DeviceInfo.getRamTotalSize();
            } catch (Exception error) {
                mTotalRamInBytes = 0;
            }
        }

        public MemStat()
        {
            lastOSPssMethodTime = 0;
            sCachedPssInBytes = 0;
            sCachedVssInBytes = 0;
            sCachedFreeMemInBytes = 0;
            sOsTrimLevel = 0;
        }

        @Override
        public String toString() {
            return String.format(Locale.ENGLISH,
                    "level=%d, totalRam=%d B, pss=%d B, vss=%d B, availRam=%d B",
                    sOsTrimLevel,
                    mTotalRamInBytes,
                    sCachedPssInBytes,
                    sCachedVssInBytes,
                    sCachedFreeMemInBytes
            );
        }
    }

    /**
     * The app, device and user keys come from ComInfoManager at serialisation time, not from the
     * copies stored in memStat. They are added only when ComInfoManager has an instance. M19 is
     * added only for a non-empty page trace, whose entries are joined with no separator. The three
     * uuid keys are added only when the runtime interface exists. If a put throws, the error is
     * logged and the partly filled object is returned.
     */
    private static JSONObject toJsonObject(MemStat memStat){
        JSONObject json = new JSONObject();
        try {
            ComInfoManager comInfoManager = ComInfoManager.getInstance();
            if (comInfoManager != null) {
                json.put("M00", comInfoManager.appVersion);
                json.put("M01", comInfoManager.getDeviceId());
                json.put("M04",comInfoManager.getCpuType());
                json.put("M05", comInfoManager.getCpuName());
                json.put("M06", comInfoManager.getUserId());
                json.put("M07", comInfoManager.getUserSceneTagStr());
                json.put("M08", comInfoManager.getAppLaunchTime());
                if (comInfoManager.pageTracingList != null && !comInfoManager.pageTracingList.isEmpty()) {
                    StringBuilder tracingListStr = new StringBuilder();
                    for (String tracing : comInfoManager.pageTracingList) {
                        tracingListStr.append(tracing);
                    }
                    json.put("M19", tracingListStr.toString());
                }
            }
            json.put("M09", memStat.currentTimestamp);
            json.put("M13", memStat.sOsTrimLevel);
            json.put("M14", MemStat.mTotalRamInBytes);
            json.put("M15", memStat.sCachedPssInBytes);
            json.put("M16", memStat.sCachedVssInBytes);
            json.put("M17", memStat.sCachedFreeMemInBytes);
            json.put("M18", memStat.sOomScore);
            CsRuntimeInterfaceForGpm csRuntimeInterfaceForGpm = CsRuntimeInterfaceForGpm.getInstance();
            if (csRuntimeInterfaceForGpm != null) {
                json.put("M10", csRuntimeInterfaceForGpm.getMatchUuid());
                json.put("M11", csRuntimeInterfaceForGpm.getSessionUuid());
                json.put("M12", csRuntimeInterfaceForGpm.getTraceUuid());
            }
        }catch (Exception e) {
            ELog.error("MemStatMgr toJson error");
            ELog.error(e);
        }
        return json;
    }

    /**
     * An empty list gives an empty JSON array. A null list or any exception is logged, and the
     * method then returns memInfosStr at its initial value.
     */
    public static String toJson(List<MemStat> memInfoList){
        JSONArray memInfoJsonArray = new JSONArray();
        String memInfosStr = "";
        try {
            for (MemStat memInfo : memInfoList) {
                JSONObject memInfoJson = toJsonObject(memInfo);
                memInfoJsonArray.put(memInfoJson);
            }
            memInfosStr = memInfoJsonArray.toString();
        } catch (Exception e) {
            ELog.error("memInfoList toJson error");
            ELog.error(e);
        }
        return memInfosStr;
    }

    public static void addMemStat(List<MemStat> memInfoList, long currentIndex){
        ComInfoManager comInfoManager = ComInfoManager.getInstance();
        // Treats the list as a ring: with four slots, index 9 writes slot 1. The list must be
        // non-empty, because size zero makes the modulo throw ArithmeticException. currentIndex
        // must not be negative, because a negative remainder gives a negative list index.
        MemStatMgr.MemStat memStat = memInfoList.get((int)(currentIndex % memInfoList.size()));
        // A null slot is skipped and nothing is written.
        if(memStat == null){
            return;
        }

        if (comInfoManager != null) {
            memStat.deviceId = comInfoManager.getDeviceId();
            memStat.cpuType = comInfoManager.getCpuType();
            memStat.cpuName = comInfoManager.getCpuName();
            memStat.userId = comInfoManager.getUserId();
            memStat.userSceneTag = comInfoManager.getUserSceneTagStr();
            memStat.launchTime = comInfoManager.getAppLaunchTime();
        }
        memStat.currentTimestamp = System.currentTimeMillis();
        // Copies the values last stored by getInstantMemStatInKiB or setOsTrimLevel; no new
        // reading is taken here.
        memStat.sCachedPssInBytes = MemStatMgr.sMemStat.sCachedPssInBytes;
        memStat.sCachedVssInBytes = MemStatMgr.sMemStat.sCachedVssInBytes;
        memStat.sCachedFreeMemInBytes = MemStatMgr.sMemStat.sCachedFreeMemInBytes;
        memStat.sOsTrimLevel = MemStatMgr.sMemStat.sOsTrimLevel;
        memStat.sOomScore = MemStatMgr.sMemStat.sOomScore;
    }
}
