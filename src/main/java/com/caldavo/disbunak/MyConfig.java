package com.caldavo.disbunak;

/**
 * Settings of the sync server. url is the base that "sync/data" is appended to; by default it
 * points at a sync server on this machine. userAuth and passAuth are set from the "Login"
 * preferences before each request and sent as HTTP Basic auth when both are set.
 */
public class MyConfig {
    public static String url = "http://127.0.0.1:8080/";
    public static String userAuth;
    public static String passAuth;
}
