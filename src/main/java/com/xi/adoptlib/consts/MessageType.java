/*
 * Severity codes for ILogger.LogMessage; ConsoleLogger logs unknown codes as E.
 */
package com.xi.adoptlib.consts;

public class MessageType {
    public static final int I = 0;
    public static final int W = 1;
    public static final int E = 2;
}
