/*
 * Builds the two DAOs for one database from the configs the master registered. Each config is
 * cloned and given its own identity scope, so two sessions never share cached entities.
 * Registering each DAO under its entity class lets the session's generic methods find the right
 * DAO for a LiveBackHistory or a PBMarkPoint.
 */
package com.dralania.liveback.ui.greendao.gen;

import com.dralania.liveback.ui.model.LiveBackHistory;
import com.dralania.liveback.ui.model.PBMarkPoint;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The replay's DAOs on one database (greenDAO form).
 */
public class DaoSession extends AbstractDaoSession {

    private final LiveBackHistoryDao liveBackHistoryDao;
    private final PBMarkPointDao pBMarkPointDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloned so that the identity scope set next belongs to this session alone; a DAO class
        // the master never registered gives null here and fails on clone.
        DaoConfig historyConfig = daoConfigMap.get(LiveBackHistoryDao.class).clone();
        historyConfig.initIdentityScope(type);
        DaoConfig pointConfig = daoConfigMap.get(PBMarkPointDao.class).clone();
        pointConfig.initIdentityScope(type);
        liveBackHistoryDao = new LiveBackHistoryDao(historyConfig, this);
        pBMarkPointDao = new PBMarkPointDao(pointConfig, this);
        registerDao(LiveBackHistory.class, liveBackHistoryDao);
        registerDao(PBMarkPoint.class, pBMarkPointDao);
    }

    public LiveBackHistoryDao getLiveBackHistoryDao() {
        return liveBackHistoryDao;
    }

    public PBMarkPointDao getPBMarkPointDao() {
        return pBMarkPointDao;
    }
}
