/*
 * Logging contract: write a message at a MessageType severity, or switch output on or off.
 */
package com.xi.adoptlib.logging;

public interface ILogger {
    void LogMessage(String message, int messageType);
    void SetEnabled(boolean isEnabled);
}
