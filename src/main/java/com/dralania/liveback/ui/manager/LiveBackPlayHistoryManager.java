/*
 * Keeps one playback-progress record per room in greenDAO's LiveBackHistory table. The constructor
 * hands the context to the GreenDaoManager singleton, and every operation then fetches the DAO
 * from its shared session. Saving only moves a record forward when the new playTime is larger.
 * Deleting can clear all rows, or remove the rows matching a course number or a room number.
 */
package com.dralania.liveback.ui.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dralania.liveback.ui.greendao.gen.LiveBackHistoryDao;
import com.dralania.liveback.ui.model.LiveBackHistory;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 回放播放记录管理
 */
public class LiveBackPlayHistoryManager {

    /**
     * The singleton needs this context before getDao can open a session, so build a manager before
     * calling any other method.
     */
    public LiveBackPlayHistoryManager(Context context) {
        GreenDaoManager.getInstance().setContext(context);
    }

    public void saveOrUpload(LiveBackHistory liveBackHistory) {
        if (liveBackHistory != null) {
            LiveBackHistoryDao dao = getDao();
            // Only the first row for the room is considered. If duplicate rows exist, the others
            // are left untouched.
            LiveBackHistory oriData = query(liveBackHistory.roomNo);
            if (oriData == null) {
                dao.save(liveBackHistory);
            } else {
                // Example: stored playTime is 100. An incoming value of 90 or 100 changes nothing,
                // while 120 copies playTime, position and duration onto the stored row and updates
                // it. Other fields of the incoming object are never copied.
                if (liveBackHistory.playTime > oriData.playTime) {
                    oriData.playTime = liveBackHistory.playTime;
                    oriData.position = liveBackHistory.position;
                    oriData.duration = liveBackHistory.duration;

                    dao.update(oriData);
                }
            }
        }
    }

    /**
     * Returns the first row whose RoomNo equals roomNo, or null when no row matches.
     */
    public LiveBackHistory query(String roomNo) {
        LiveBackHistoryDao dao = getDao();
        List<LiveBackHistory> li = dao.queryBuilder()
                                      .where(LiveBackHistoryDao.Properties.RoomNo.eq(roomNo))
                                      .list();

        return (li != null && li.size() > 0 ? li.get(0) : null);
    }

    /**
     * For All, the number is ignored. For the two other types, a null or empty number is only
     * logged and nothing is deleted. A null deleteType throws NullPointerException at the switch
     * instead of reaching default.
     */
    public void delete(PlayHistoryDeleteType deleteType, String number) {
        switch (deleteType) {
            case All:
                getDao().deleteAll();
                break;
            case ByCourseNumber:
                if (TextUtils.isEmpty(number)) {
                    Log.e("LiveBackSdk", "delete history failed! deleteType=" + deleteType + ", number is null");
                } else {
                    delete(LiveBackHistoryDao.Properties.CourseNo.eq(number));
                }
                break;
            case ByRoomNumber:
                if (TextUtils.isEmpty(number)) {
                    Log.e("LiveBackSdk", "delete history failed! deleteType=" + deleteType + ", number is null");
                } else {
                    delete(LiveBackHistoryDao.Properties.RoomNo.eq(number));
                }
                break;
            default:
                Log.e("LiveBackSdk", "delete history failed! deleteType=" + deleteType + ", number=" + number);
                break;
        }
    }

    /**
     * Loads the matching rows first, then removes them in one transaction. When nothing matches,
     * nothing is deleted.
     */
    private void delete(WhereCondition whereCondition) {
        LiveBackHistoryDao dao = getDao();
        List<LiveBackHistory> list = dao.queryBuilder().where(whereCondition).list();
        dao.deleteInTx(list);
    }

    /**
     * Fetched fresh on each call from the shared session rather than cached in a field.
     */
    private LiveBackHistoryDao getDao(){
        return GreenDaoManager.getInstance()
                              .getDaoSession()
                              .getLiveBackHistoryDao();
    }

    public enum PlayHistoryDeleteType{
        All, ByCourseNumber, ByRoomNumber
    }
}
