/*
 * Resolves one host over DNS-over-HTTPS with a JSON GET request and hands the first matching
 * address record to a DnsCallback. run strips any http or https scheme, port and path from the
 * host. It then picks an AAAA or A query from NeoUtils.getIPtype, reads the whole response body,
 * and parses its Status and Answer fields. The callback is called only when the query succeeds and
 * returns a record of the wanted type. Every failure is printed and dropped, so in that case the
 * callback is simply never called.
 */
package app.dns;

import android.os.SystemClock;
import android.text.TextUtils;

import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.baseutils.NeoLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DoH 解析
 */
public class DohQueryTask implements Runnable {
    public final String host;
    public final DnsCallback callback;

    public DohQueryTask(DnsTagImpl it, String host, DnsCallback callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {

        HttpURLConnection conn = null;

        ArrayList<DnsRecord> result = null;
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        int status = 0;
        try {
            String domain = host;
            if (!TextUtils.isEmpty(domain)) {
                if (domain.startsWith("https://")) {
                    domain = domain.replace("https://", "");
                } else if (domain.startsWith("http://")) {
                    domain = domain.replace("http://", "");
                }
                // Only the bare host is queried and stored, as DnsResolver looks it up.
                domain = domain.split("[:/]")[0];
            }

            String type;
            try {
                // An IP type of 6 queries AAAA records and any other value queries A records; if
                // the check throws, run ends with no query and no callback.
                int ipType = NeoUtils.getIPtype();
                if (6 == ipType) {
                    type = "AAAA";
                } else {
                    type = "A";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            try {
                URL url = null;
                if ("AAAA".equals(type)) {
                    // The neo.doh_url system property overrides the endpoint, and the domain is
                    // appended without URL encoding.
                    url = new URL(System.getProperty("neo.doh_url", "https://[2606:4700:4700::1111]/dns-query") + "?name=" + domain + "&type=" + type);
                } else {
                    url = new URL(System.getProperty("neo.doh_url", "https://1.1.1.1/dns-query") + "?name=" + domain + "&type=" + type);
                }
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestProperty("accept", "application/dns-json");
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                final StringBuffer json = new StringBuffer();

                // A status of 300 or more is thrown and handled by the catch below, which
                // disconnects and skips the callback.
                if (conn.getResponseCode() >= 300) {
                    NeoLog.e("HTTP Request is not success, Response code is " + conn.getResponseCode());
                    throw new Exception("HTTP Request is not success, Response code is " + conn.getResponseCode());
                }


                try {
                    is = conn.getInputStream();
                    isr = new InputStreamReader(is);
                    br = new BufferedReader(isr);

                    String inputLine;
                    while ((inputLine = br.readLine()) != null) {
                        json.append(inputLine);
                    }
                } catch (Exception e) {
                    NeoLog.e("HTTP Request is not success, Exception is " + conn.getResponseCode());
                    throw new Exception("HTTP Request is not success, Exception  is " + e.getMessage());
                } finally {
                    if (br != null) {
                        br.close();
                    }
                    if (isr != null) {
                        isr.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                    // The connection is closed here, before parsing, because the body has already
                    // been read in full into json.
                    conn.disconnect();
                }
                JSONObject rootData = new JSONObject(json.toString());

                status = rootData.optInt("Status");

                // Status 0 is the DNS no-error code; a missing Status also reads as 0 through
                // optInt, and a missing Answer array then throws on length and ends in the catch
                // below.
                if (status == 0) {
                    JSONArray jsonArray = rootData.optJSONArray("Answer");
                    result = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject answer = jsonArray.getJSONObject(i);
                        // type 1 为 A 记录，28 为 AAAA 记录，只取第一条
                        int answerType = answer.getInt("type");
                        if (answerType == ("AAAA".equals(type) ? 28 : 1)) {
                            // The stamp uses elapsedRealtime so DnsResolver can compare it against
                            // the same clock when it checks the TTL.
                            DnsRecord dnsRecord = new DnsRecord(answer.optString("data"), answer.optInt("TTL"), SystemClock.elapsedRealtime());
                            result.add(dnsRecord);
                            break;
                        }
                    }

                    if (result.size() > 0) {
                        // The callback receives the stripped domain, not the original host string.
                        callback.onResult(domain, result);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

}
