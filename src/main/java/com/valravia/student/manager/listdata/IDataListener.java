/*
 * One callback carries every event: the type code, a message, the manager that raised it, the HTTP
 * response and any extra data in a Bundle.
 */
package com.valravia.student.manager.listdata;

import android.os.Bundle;

import com.common.lib.http.HttpResponse;
import com.valravia.student.common.store.db.base.DBDataModel;

/**
 * Events of a ListDataManager: 0 no more pages, 1 a page arrived, 2 the request failed,
 * 3 refreshed, 4 the list changed locally, 5 busy with another request.
 */
public interface IDataListener<T extends DBDataModel> {

    void onEvent(int type, String message, ListDataManager<T> manager, HttpResponse response, Bundle bundle);
}
