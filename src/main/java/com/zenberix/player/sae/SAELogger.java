/*
 * Sends each message at INFO level to the java.util.logging logger named SAEngine, turning null
 * into an empty string.
 */
package com.zenberix.player.sae;

import java.util.logging.Logger;

public class SAELogger {

    private static Logger getLogger() {
        return Logger.getLogger("SAEngine");
    }

    public static void log(String msg) {
        if (msg == null) {
            msg = "";
        }
        getLogger().info(msg);
    }
}
