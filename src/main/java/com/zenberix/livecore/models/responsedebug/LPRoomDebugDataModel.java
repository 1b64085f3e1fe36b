/*
 * Base of the diagnostics answer payloads; subclasses add fields, and the setter fills the shared
 * command_type.
 */
package com.zenberix.livecore.models.responsedebug;

/**
 * The data of a diagnostics answer; command_type names the answer.
 */
public class LPRoomDebugDataModel {
    public String command_type;

    public void setCommand_type(String command_type) {
        this.command_type = command_type;
    }
}
