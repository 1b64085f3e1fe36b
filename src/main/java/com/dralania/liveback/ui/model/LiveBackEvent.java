/*
 * Event object carrying an integer ID plus an untyped key-value payload.
 */
package com.dralania.liveback.ui.model;

import java.util.HashMap;

public class LiveBackEvent
{
    /**
     * Created empty in the constructor and never replaced, so putData and getData always work. A
     * missing key returns null, and putting an existing key overwrites its value.
     */
    private HashMap<String, Object> mDataMap;
    private int mEventId;

    public LiveBackEvent(int eventId)
    {
        mEventId = eventId;
        mDataMap = new HashMap<>();
    }

    public int getEventId()
    {
        return mEventId;
    }

    public void putData(String key, Object value)
    {
        mDataMap.put(key, value);
    }

    public Object getData(String key)
    {
        return mDataMap.get(key);
    }
}
