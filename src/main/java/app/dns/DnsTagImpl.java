/*
 * Empty DnsTag implementation, the type of DohQueryTask's first constructor parameter.
 */
package app.dns;

public class DnsTagImpl implements DnsTag {
}
