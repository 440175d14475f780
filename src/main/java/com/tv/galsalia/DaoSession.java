/*
 * A greenDAO session that gives out one DAO for each of three entity types. The constructor takes
 * each DAO's config from the map and clones it, so this session keeps its own identity scope of
 * the given type. It then builds the DAOs on those configs and registers each one under its entity
 * class. clear() empties the three identity scopes, which drops cached entity objects but leaves
 * the database rows untouched.
 */
package com.tv.galsalia;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final BaoDingCaiDao baoDingCaiDao;
    private final DownLoadMusicSpecialDBDao downLoadMusicSpecialDBDao;
    private final DownLoadMusicDBDao downLoadMusicDBDao;

    private final DaoConfig baoDingCaiDaoConfig;
    private final DaoConfig downLoadMusicSpecialDBDaoConfig;
    private final DaoConfig downLoadMusicDBDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each of the three DAO classes; a missing one makes get
        // return null and the clone fails.
        baoDingCaiDaoConfig = daoConfigMap.get(BaoDingCaiDao.class).clone();
        baoDingCaiDaoConfig.initIdentityScope(type);

        downLoadMusicSpecialDBDaoConfig = daoConfigMap.get(DownLoadMusicSpecialDBDao.class).clone();
        downLoadMusicSpecialDBDaoConfig.initIdentityScope(type);

        downLoadMusicDBDaoConfig = daoConfigMap.get(DownLoadMusicDBDao.class).clone();
        downLoadMusicDBDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have their identity scopes set up, so each
        // DAO takes over the scope it will use.
        baoDingCaiDao = new BaoDingCaiDao(baoDingCaiDaoConfig, this);
        downLoadMusicSpecialDBDao = new DownLoadMusicSpecialDBDao(downLoadMusicSpecialDBDaoConfig, this);
        downLoadMusicDBDao = new DownLoadMusicDBDao(downLoadMusicDBDaoConfig, this);

        // registerDao links each entity class to its DAO, so the session's generic entity methods
        // can find the right DAO.
        registerDao(BaoDingCai.class, baoDingCaiDao);
        registerDao(DownLoadMusicSpecialDB.class, downLoadMusicSpecialDBDao);
        registerDao(DownLoadMusicDB.class, downLoadMusicDBDao);
    }
    
    public void clear() {
        baoDingCaiDaoConfig.getIdentityScope().clear();
        downLoadMusicSpecialDBDaoConfig.getIdentityScope().clear();
        downLoadMusicDBDaoConfig.getIdentityScope().clear();
    }

    public BaoDingCaiDao getBaoDingCaiDao() {
        return baoDingCaiDao;
    }

    public DownLoadMusicSpecialDBDao getDownLoadMusicSpecialDBDao() {
        return downLoadMusicSpecialDBDao;
    }

    public DownLoadMusicDBDao getDownLoadMusicDBDao() {
        return downLoadMusicDBDao;
    }

}
