/*
 * Holds one resolved address, its TTL in seconds and the elapsedRealtime millisecond stamp from
 * when it was fetched.
 */
package app.dns;

public class DnsRecord {
    public String address;
    public int ttl;
    public long timestamp;

    public DnsRecord(String address, int ttl, long timestamp) {
        this.address = address;
        this.ttl = ttl;
        this.timestamp = timestamp;
    }
}
