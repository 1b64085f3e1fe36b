/*
 * A response envelope whose data holds a single token string.
 */
package com.zenberix.player.bean;

public class TokenData {
    public int code;
    public String msg;
    public Token data;

    public static class Token {
        public String token;
    }
}
