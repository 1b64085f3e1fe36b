/*
 * A plain holder of a cli value, an array of DNS entries and a proxy.
 */
package com.zenberix.player.bean;

public class DNSInfo {
    public String cli;
    public String[] dns;
    public String proxy;
}
