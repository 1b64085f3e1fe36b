/*
 * Adds runtime info, written under runtime_info, to the diagnostics answer; both it and
 * command_type are set through setters.
 */
package com.zenberix.livecore.models.responsedebug;

import com.google.gson.annotations.SerializedName;

/**
 * Diagnostics answer with the runtime info of this client.
 */
public class LPRoomDebugDataRuntimeInfoModel extends LPRoomDebugDataModel {
    @SerializedName("runtime_info")
    public LPRuntimeInfoModel runtimeInfo;

    public void setRuntimeInfo(LPRuntimeInfoModel runtimeInfo) {
        this.runtimeInfo = runtimeInfo;
    }
}
