/*
 * Holds the session's IpModelDao. The constructor clones the master's config for IpModelDao and
 * gives the clone its own identity scope, so sessions do not share cached entities. It then
 * registers the DAO for IpModel.
 */
package com.telvolio.webapp.db;

import com.telvolio.webapp.db.model.IpModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the DAOs (greenDAO generator form).
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig ipModelDaoConfig;
    private final IpModelDao ipModelDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Throws NullPointerException if IpModelDao is missing from the map; DaoMaster's
        // constructor is what registers it.
        ipModelDaoConfig = daoConfigMap.get(IpModelDao.class).clone();
        ipModelDaoConfig.initIdentityScope(type);
        ipModelDao = new IpModelDao(ipModelDaoConfig, this);
        registerDao(IpModel.class, ipModelDao);
    }

    public IpModelDao getIpModelDao() {
        return ipModelDao;
    }
}
