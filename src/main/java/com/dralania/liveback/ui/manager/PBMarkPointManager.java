/*
 * Stores, lists and removes user mark points in greenDAO's PBMarkPoint table, through the session
 * owned by the GreenDaoManager singleton. The constructor supplies that singleton's context, and
 * each method then looks up the DAO again. Queries return a video's points ordered by position,
 * and deletions work either by primary key or by any WhereCondition.
 */
package com.dralania.liveback.ui.manager;

import android.content.Context;

import com.dralania.liveback.ui.greendao.gen.DaoSession;
import com.dralania.liveback.ui.greendao.gen.PBMarkPointDao;
import com.dralania.liveback.ui.model.PBMarkPoint;

import java.util.List;

import org.greenrobot.greendao.query.WhereCondition;

/**
 * 标记点的管理
 */
public class PBMarkPointManager {

    /**
     * Must run before the other methods so that the singleton can open its session.
     */
    public PBMarkPointManager(Context context) {
        GreenDaoManager.getInstance().setContext(context);
    }

    /**
     * 保存点
     * @param point
     */
    public void savePoint(PBMarkPoint point) {
        // A null point is silently ignored. greenDAO's save chooses between insert and update
        // depending on whether the entity already has a key.
        if (point != null) {
            DaoSession daoSession = GreenDaoManager.getInstance()
                    .getDaoSession();
            daoSession.getPBMarkPointDao().save(point);
        }
    }

    /**
     * 删除
     * @param id
     */
    public void deletePoint(Long id) {
        DaoSession daoSession = GreenDaoManager.getInstance()
                .getDaoSession();
        // An id with no matching row deletes nothing.
        daoSession.getPBMarkPointDao().deleteByKey(id);
    }

    /**
     * 查询
     * @param videoId
     * @return
     */
    public List<PBMarkPoint> queryPoint(Long videoId) {
        PBMarkPointDao dao = getMarkPointDao();
        // Sorted ascending by Position, so a video's earliest mark comes first. Returns an empty
        // list when the video has no points.
        return dao.queryBuilder().where(PBMarkPointDao.Properties.VideoId.eq(videoId)).orderAsc(PBMarkPointDao.Properties.Position).list();
    }

    /**
     * Queries the rows first, then deletes them in a single transaction. With no match, nothing is
     * removed.
     */
    public void delete(WhereCondition whereCondition){
        PBMarkPointDao markPointDao = GreenDaoManager.getInstance().getDaoSession().getPBMarkPointDao();
        List<PBMarkPoint> list = markPointDao.queryBuilder().where(whereCondition).list();
        markPointDao.deleteInTx(list);
    }

    /**
     * Exposed so callers can build their own queries and conditions.
     */
    public PBMarkPointDao getMarkPointDao() {
        return GreenDaoManager.getInstance()
                .getDaoSession().getPBMarkPointDao();
    }
}
