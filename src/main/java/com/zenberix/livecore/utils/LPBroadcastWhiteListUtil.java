/*
 * Supplies the broadcast keys, as key and value pairs, that the room passes on beyond its own.
 */
package com.zenberix.livecore.utils;

import com.zenberix.livecore.models.LPKVModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The broadcast keys, besides the ones the room state handles itself, that are handed on to the
 * room UI and restored from the broadcast cache on entering.
 */
public class LPBroadcastWhiteListUtil {

    public static List<LPKVModel> getList() {
        // A new list is built on every call, so callers may add to or change it freely; every
        // value starts as null.
        List<LPKVModel> list = new ArrayList<>();
        // sent by WsRoomServer.sendClassTime
        list.add(new LPKVModel("class_time", null));
        return list;
    }
}
