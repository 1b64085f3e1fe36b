/*
 * Holds the MessageDao for one session. The DAO is built from a copy of the master's config, so
 * each session gets its own identity scope.
 */
package com.valravia.hubble.sdk.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * greenDAO session of the Hubble database, in the generator's form.
 */
public class DaoSession extends AbstractDaoSession {

    private final MessageDao messageDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // The config is cloned so that initIdentityScope on it does not change the map shared by
        // every session of the master.
        DaoConfig messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);
        messageDao = new MessageDao(messageDaoConfig, this);
        // Registering under Message.class lets session-level calls such as insert(entity) reach
        // messageDao.
        registerDao(Message.class, messageDao);
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }
}
