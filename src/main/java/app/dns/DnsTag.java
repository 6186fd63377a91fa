/*
 * Empty marker interface; DnsTagImpl implements it.
 */
package app.dns;

public interface DnsTag {
}
