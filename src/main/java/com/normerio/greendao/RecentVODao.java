package com.normerio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;


import com.normerio.greendao.entry.RecentVO;

/**
 * DAO for table "RECENT_VO", in the form greenDAO's generator emits.
 */
public class RecentVODao extends AbstractDao<RecentVO, Long> {

    public static final String TABLENAME = "RECENT_VO";

    /**
     * Properties of entity RecentVO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property TelCode = new Property(1, String.class, "telCode", false, "TEL_CODE");
        public final static Property Phone = new Property(2, String.class, "phone", false, "PHONE");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property DestCountry = new Property(4, String.class, "destCountry", false, "DEST_COUNTRY");
        public final static Property DisplayInCallDialer = new Property(5, String.class, "displayInCallDialer", false, "DISPLAY_IN_CALL_DIALER");
        public final static Property DuringTime = new Property(6, Long.class, "duringTime", false, "DURING_TIME");
        public final static Property IsOutCalling = new Property(7, Boolean.class, "isOutCalling", false, "IS_OUT_CALLING");
        public final static Property TimeStamp = new Property(8, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property IsRead = new Property(9, Boolean.class, "isRead", false, "IS_READ");
    }


    public RecentVODao(DaoConfig config) {
        super(config);
    }

    public RecentVODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_VO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TEL_CODE\" TEXT ," + // 1: telCode
                "\"PHONE\" TEXT ," + // 2: phone
                "\"NAME\" TEXT ," + // 3: name
                "\"DEST_COUNTRY\" TEXT ," + // 4: destCountry
                "\"DISPLAY_IN_CALL_DIALER\" TEXT ," + // 5: displayInCallDialer
                "\"DURING_TIME\" INTEGER ," + // 6: duringTime
                "\"IS_OUT_CALLING\" INTEGER NOT NULL ," + // 7: isOutCalling
                "\"TIME_STAMP\" INTEGER ," + // 8: timeStamp
                "\"IS_READ\" INTEGER NOT NULL );"); // 9: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentVO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String telCode = entity.getTelCode();
        if (telCode != null) {
            stmt.bindString(2, telCode);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String destCountry = entity.getDestCountry();
        if (destCountry != null) {
            stmt.bindString(5, destCountry);
        }

        String displayInCallDialer = entity.getDisplayInCallDialer();
        if (displayInCallDialer != null) {
            stmt.bindString(6, displayInCallDialer);
        }

        Long duringTime = entity.getDuringTime();
        if (duringTime != null) {
            stmt.bindLong(7, duringTime);
        }
        stmt.bindLong(8, entity.getIsOutCalling() ? 1L: 0L);

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(9, timeStamp);
        }
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentVO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String telCode = entity.getTelCode();
        if (telCode != null) {
            stmt.bindString(2, telCode);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(3, phone);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String destCountry = entity.getDestCountry();
        if (destCountry != null) {
            stmt.bindString(5, destCountry);
        }

        String displayInCallDialer = entity.getDisplayInCallDialer();
        if (displayInCallDialer != null) {
            stmt.bindString(6, displayInCallDialer);
        }

        Long duringTime = entity.getDuringTime();
        if (duringTime != null) {
            stmt.bindLong(7, duringTime);
        }
        stmt.bindLong(8, entity.getIsOutCalling() ? 1L: 0L);

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(9, timeStamp);
        }
        stmt.bindLong(10, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentVO readEntity(Cursor cursor, int offset) {
        RecentVO entity = new RecentVO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // telCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phone
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // destCountry
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // displayInCallDialer
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // duringTime
            cursor.getShort(offset + 7) != 0, // isOutCalling
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // timeStamp
            cursor.getShort(offset + 9) != 0 // isRead
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecentVO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTelCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhone(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDestCountry(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayInCallDialer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDuringTime(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setIsOutCalling(cursor.getShort(offset + 7) != 0);
        entity.setTimeStamp(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setIsRead(cursor.getShort(offset + 9) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(RecentVO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecentVO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentVO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
