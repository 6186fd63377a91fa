/*
 * Resolves host names for OkHttp. It prefers the system resolver and falls back to records cached
 * in NeoData. lookup sends hosts that NeoData.isErrorUrl flags straight to lookupFallback. For
 * other hosts it first asks NeoData to refresh an expired cached record, then tries the system
 * resolver, and uses the cache only after an UnknownHostException. lookupFallback converts cached
 * addresses and ends in the system resolver when none of them is usable.
 */
package app.dns;

import android.os.SystemClock;

import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.config.NeoData;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Dns;

/**
 * DNS解析器
 */
public class DnsResolver implements Dns {

    /**
     * 实现DNS IP的解析方式
     */
    public final List<InetAddress> lookupFallback(String hostname) throws UnknownHostException {

        try {
            ArrayList<DnsRecord> dnsRecords = NeoData.getInstance().findDns(hostname);

            // Records that fail to convert are skipped one at a time; the system resolver takes
            // over only when none of them yields an address.
            if (dnsRecords != null && dnsRecords.size() > 0) {
                ArrayList<InetAddress> inetAddresses = new ArrayList<InetAddress>();

                for (int i = 0; i < dnsRecords.size(); i++) {
                    try {
                        inetAddresses.add(InetAddress.getByName(dnsRecords.get(i).address));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (inetAddresses.size() > 0) {
                    return inetAddresses;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Dns.SYSTEM.lookup(hostname);
    }

    /**
     * DNS 解析
     */
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {

        if (NeoData.getInstance().isErrorUrl(hostname)) {
            //使用备用解析
            return lookupFallback(hostname);
        }

        //默认优先用系统
        try {
            ArrayList<DnsRecord> dnsRecords = NeoData.getInstance().findDns(hostname);
            if (dnsRecords != null && dnsRecords.size() > 0) {
                DnsRecord dnsRecord = dnsRecords.get(0);
                // Only the first record is checked, and ttl is scaled to milliseconds to match the
                // elapsedRealtime stamp; for example, ttl 300 stamped at 10000 goes stale once
                // elapsedRealtime exceeds 310000.
                if ((SystemClock.elapsedRealtime() - dnsRecord.timestamp) > (dnsRecord.ttl * 1000)) {
                    NeoData.getInstance().lookUpDns(hostname);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Any other exception from the system resolver propagates to the caller.
            return Dns.SYSTEM.lookup(hostname);
        } catch (UnknownHostException e) {
            NeoLog.d("默认dns解析异常，使用neodns");
            return lookupFallback(hostname);
        }
    }


}
