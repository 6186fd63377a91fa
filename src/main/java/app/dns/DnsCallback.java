/*
 * Receives the DNS records resolved for a host, as DohQueryTask delivers them.
 */
package app.dns;

import java.util.ArrayList;

public interface DnsCallback {
    /**
     * 回调方法
     */
    void onResult(String host, ArrayList<DnsRecord> records);

}
