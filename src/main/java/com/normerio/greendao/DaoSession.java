package com.normerio.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.normerio.greendao.entry.UserSession;
import com.normerio.greendao.entry.SipSession;
import com.normerio.greendao.entry.MessageVO;
import com.normerio.greendao.entry.RecentVO;
import com.normerio.greendao.entry.RecordVO;
import com.normerio.greendao.entry.ContactSession;
import com.normerio.greendao.entry.CacheVO;
import com.normerio.greendao.entry.CloudContact;

/**
 * {@inheritDoc}
 *
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userSessionDaoConfig;
    private final DaoConfig sipSessionDaoConfig;
    private final DaoConfig messageVODaoConfig;
    private final DaoConfig recentVODaoConfig;
    private final DaoConfig recordVODaoConfig;
    private final DaoConfig contactSessionDaoConfig;
    private final DaoConfig cacheVODaoConfig;
    private final DaoConfig cloudContactDaoConfig;

    private final UserSessionDao userSessionDao;
    private final SipSessionDao sipSessionDao;
    private final MessageVODao messageVODao;
    private final RecentVODao recentVODao;
    private final RecordVODao recordVODao;
    private final ContactSessionDao contactSessionDao;
    private final CacheVODao cacheVODao;
    private final CloudContactDao cloudContactDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        userSessionDaoConfig = daoConfigMap.get(UserSessionDao.class).clone();
        userSessionDaoConfig.initIdentityScope(type);

        sipSessionDaoConfig = daoConfigMap.get(SipSessionDao.class).clone();
        sipSessionDaoConfig.initIdentityScope(type);

        messageVODaoConfig = daoConfigMap.get(MessageVODao.class).clone();
        messageVODaoConfig.initIdentityScope(type);

        recentVODaoConfig = daoConfigMap.get(RecentVODao.class).clone();
        recentVODaoConfig.initIdentityScope(type);

        recordVODaoConfig = daoConfigMap.get(RecordVODao.class).clone();
        recordVODaoConfig.initIdentityScope(type);

        contactSessionDaoConfig = daoConfigMap.get(ContactSessionDao.class).clone();
        contactSessionDaoConfig.initIdentityScope(type);

        cacheVODaoConfig = daoConfigMap.get(CacheVODao.class).clone();
        cacheVODaoConfig.initIdentityScope(type);

        cloudContactDaoConfig = daoConfigMap.get(CloudContactDao.class).clone();
        cloudContactDaoConfig.initIdentityScope(type);


        userSessionDao = new UserSessionDao(userSessionDaoConfig, this);
        sipSessionDao = new SipSessionDao(sipSessionDaoConfig, this);
        messageVODao = new MessageVODao(messageVODaoConfig, this);
        recentVODao = new RecentVODao(recentVODaoConfig, this);
        recordVODao = new RecordVODao(recordVODaoConfig, this);
        contactSessionDao = new ContactSessionDao(contactSessionDaoConfig, this);
        cacheVODao = new CacheVODao(cacheVODaoConfig, this);
        cloudContactDao = new CloudContactDao(cloudContactDaoConfig, this);


        registerDao(UserSession.class, userSessionDao);
        registerDao(SipSession.class, sipSessionDao);
        registerDao(MessageVO.class, messageVODao);
        registerDao(RecentVO.class, recentVODao);
        registerDao(RecordVO.class, recordVODao);
        registerDao(ContactSession.class, contactSessionDao);
        registerDao(CacheVO.class, cacheVODao);
        registerDao(CloudContact.class, cloudContactDao);
    }

    public void clear() {
        userSessionDaoConfig.clearIdentityScope();
        sipSessionDaoConfig.clearIdentityScope();
        messageVODaoConfig.clearIdentityScope();
        recentVODaoConfig.clearIdentityScope();
        recordVODaoConfig.clearIdentityScope();
        contactSessionDaoConfig.clearIdentityScope();
        cacheVODaoConfig.clearIdentityScope();
        cloudContactDaoConfig.clearIdentityScope();
    }

    public UserSessionDao getUserSessionDao() {
        return userSessionDao;
    }

    public SipSessionDao getSipSessionDao() {
        return sipSessionDao;
    }

    public MessageVODao getMessageVODao() {
        return messageVODao;
    }

    public RecentVODao getRecentVODao() {
        return recentVODao;
    }

    public RecordVODao getRecordVODao() {
        return recordVODao;
    }

    public ContactSessionDao getContactSessionDao() {
        return contactSessionDao;
    }

    public CacheVODao getCacheVODao() {
        return cacheVODao;
    }

    public CloudContactDao getCloudContactDao() {
        return cloudContactDao;
    }

}
