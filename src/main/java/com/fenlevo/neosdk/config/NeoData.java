/*
 * Holds process-wide SDK configuration in one lazily created instance: game and operator ids,
 * versions, language, network info, the RSA public key, and a cache of DNS-over-HTTPS results.
 * Callers register urls with addDnsUrl. refreshDns clears the error set and starts one background
 * lookup per registered url, and each lookup's callback stores its records in routerMap, which
 * findDns reads under the same lock. getSecret and getIv produce a new value on every call rather
 * than returning a stored one. Setting the game id, operator id or SDK version also copies the
 * value into CrashReport user data.
 */
package com.fenlevo.neosdk.config;

import android.text.TextUtils;

import com.fenlevo.neosdk.ContextUtil;
import com.fenlevo.neosdk.CoreTool;
import com.fenlevo.neosdk.FoolToolInstances;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.base.baseutils.ThreadUtil;
import com.dravovik.crashsight.crashreport.CrashReport;

import app.dns.DnsCallback;
import app.dns.DnsRecord;
import app.dns.DnsTag;
import app.dns.DnsTagImpl;
import app.dns.DohQueryTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONObject;

public class NeoData {
    /**
     * lookUpDns casts this strategy to DnsTagImpl when building the query task, so any replacement
     * must be that type.
     */
    private DnsTag dnsStrategy = new DnsTagImpl();
    private String discordId;
    private String discordUrl;
    private String gameId;
    private String iv;
    private String languageType = "";
    private static NeoData mNeoData = null;
    private JSONObject neoData;
    private String opId;
    private String publicKey;
    private String sdkResourceVersion;
    private String sdkVersion;
    private String secret;
    /**
     * Maps a host to its most recent resolved records; every read and write in this class locks on
     * the map itself.
     */
    public HashMap<String, ArrayList<DnsRecord>> routerMap = new HashMap();
    public HashSet<String> urls = new HashSet();
    /**
     * Filled by addError and emptied only by refreshDns, so a url marked as failing stays marked
     * until the next refresh.
     */
    public HashSet<String> errorUrls = new HashSet();
    private String networkData = "";
    private int networkType = 0;

    private NeoData() {
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static final NeoData getInstance() {
        if (mNeoData == null) {
            mNeoData = new NeoData();
        }
        return mNeoData;
    }

    public void addDnsUrl(String url) {
        this.urls.add(url);
    }

    public void addError(String url) {
        this.errorUrls.add(url);
    }

    /**
     * Returns null for a host that was never looked up or whose background lookup has not finished
     * yet.
     */
    public ArrayList<DnsRecord> findDns(String host) {
        synchronized (this.routerMap) {
            return this.routerMap.get(host);
        }
    }

    public String getDiscordId() {
        return this.discordId;
    }

    public String getDiscordUrl() {
        // When no url has been set, this logs an error and returns the four-letter string "null",
        // not a null reference, so callers cannot test for null here.
        if (!TextUtils.isEmpty(this.discordUrl)) {
            return this.discordUrl;
        }
        NeoLog.e("discord url miss config");
        return "null";
    }

    public String getGameId() {
        return this.gameId;
    }

    /**
     * Each call makes a new iv: the value of fooTool.method04("") when FoolToolInstances.fooTool
     * is set, otherwise NeoUtils.createRandomCharData(16). The value is stored before it is
     * returned, so a caller that needs the same iv twice must keep the returned string instead of
     * calling again.
     */
    public String getIv() {
        CoreTool fooTool = FoolToolInstances.fooTool;
        if (fooTool != null) {
            this.iv = fooTool.method04("");
        } else {
            this.iv = NeoUtils.createRandomCharData(16);
        }
        getInstance().setIv(this.iv);
        return this.iv;
    }

    public String getLanguageType() {
        return this.languageType;
    }

    public JSONObject getNeoData() {
        return this.neoData;
    }

    public String getNetworkData() {
        return this.networkData;
    }

    public int getNetworkType() {
        return this.networkType;
    }

    public String getOpId() {
        return this.opId;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public String getSdkResourceVersion() {
        return this.sdkResourceVersion;
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    /**
     * Works like getIv but fills the secret field; logHttp calls each of the two once per upload
     * and pairs the results.
     */
    public String getSecret() {
        CoreTool fooTool = FoolToolInstances.fooTool;
        if (fooTool != null) {
            this.secret = fooTool.method04("");
        } else {
            this.secret = NeoUtils.createRandomCharData(16);
        }
        getInstance().setSecret(this.secret);
        return this.secret;
    }

    public boolean isErrorUrl(String url) {
        return this.errorUrls.contains(url);
    }

    /**
     * Returns at once; the query runs on a worker thread, and its callback replaces any list
     * already stored for the host.
     */
    public void lookUpDns(String url) {
        DnsTag dnsTag = this.dnsStrategy;
        if (dnsTag != null) {
            // resolved records are stored per host in routerMap
            DnsCallback callback = (host, records) -> {
                synchronized (this.routerMap) {
                    this.routerMap.put(host, records);
                }
            };
            ThreadUtil.runInSubThread(new DohQueryTask((DnsTagImpl) dnsTag, url, callback));
        }
    }

    /**
     * The first exception thrown while scheduling ends the loop, so urls after it are not looked
     * up in that pass.
     */
    public void refreshDns() {
        this.errorUrls.clear();
        try {
            for (String url : this.urls) {
                lookUpDns(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDiscordId(String discordId) {
        this.discordId = discordId;
    }

    public void setDiscordUrl(String discordUrl) {
        this.discordUrl = discordUrl;
    }

    /**
     * The game id, operator id and SDK version are also sent to CrashReport as user data under the
     * keys shown.
     */
    public void setGameId(String gameId) {
        CrashReport.putUserData(ContextUtil.context, "gameId", gameId);
        this.gameId = gameId;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setNeoData(JSONObject neoData) {
        this.neoData = neoData;
    }

    public void setNetworkData(String networkData) {
        this.networkData = networkData;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public void setOpId(String opId) {
        CrashReport.putUserData(ContextUtil.context, "opId", opId);
        this.opId = opId;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setSdkResourceVersion(String sdkResourceVersion) {
        this.sdkResourceVersion = sdkResourceVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
        CrashReport.putUserData(ContextUtil.context, "sdkVersion", sdkVersion);
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }
}
