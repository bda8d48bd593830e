package com.normerio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;


import com.normerio.greendao.entry.UserSession;

/**
 * DAO for table "USER_SESSION", in the form greenDAO's generator emits.
 */
public class UserSessionDao extends AbstractDao<UserSession, String> {

    public static final String TABLENAME = "USER_SESSION";

    /**
     * Properties of entity UserSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "ID", true, "ID");
        public final static Property Phone = new Property(1, String.class, "PHONE", false, "PHONE");
        public final static Property Email = new Property(2, String.class, "EMAIL", false, "EMAIL");
        public final static Property Callpin = new Property(3, String.class, "CALLPIN", false, "CALLPIN");
        public final static Property TeleCode = new Property(4, String.class, "TELE_CODE", false, "TELE_CODE");
        public final static Property NativePhone = new Property(5, String.class, "NATIVE_PHONE", false, "NATIVE_PHONE");
        public final static Property State = new Property(6, String.class, "STATE", false, "STATE");
        public final static Property NativeBalance = new Property(7, String.class, "nativeBalance", false, "NATIVE_BALANCE");
    }


    public UserSessionDao(DaoConfig config) {
        super(config);
    }

    public UserSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SESSION\" (" + //
                "\"ID\" TEXT PRIMARY KEY ," + // 0: ID
                "\"PHONE\" TEXT ," + // 1: PHONE
                "\"EMAIL\" TEXT ," + // 2: EMAIL
                "\"CALLPIN\" TEXT ," + // 3: CALLPIN
                "\"TELE_CODE\" TEXT ," + // 4: TELE_CODE
                "\"NATIVE_PHONE\" TEXT ," + // 5: NATIVE_PHONE
                "\"STATE\" TEXT ," + // 6: STATE
                "\"NATIVE_BALANCE\" TEXT );"); // 7: nativeBalance
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSession entity) {
        stmt.clearBindings();

        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }

        String PHONE = entity.getPHONE();
        if (PHONE != null) {
            stmt.bindString(2, PHONE);
        }

        String EMAIL = entity.getEMAIL();
        if (EMAIL != null) {
            stmt.bindString(3, EMAIL);
        }

        String CALLPIN = entity.getCALLPIN();
        if (CALLPIN != null) {
            stmt.bindString(4, CALLPIN);
        }

        String TELE_CODE = entity.getTELE_CODE();
        if (TELE_CODE != null) {
            stmt.bindString(5, TELE_CODE);
        }

        String NATIVE_PHONE = entity.getNATIVE_PHONE();
        if (NATIVE_PHONE != null) {
            stmt.bindString(6, NATIVE_PHONE);
        }

        String STATE = entity.getSTATE();
        if (STATE != null) {
            stmt.bindString(7, STATE);
        }

        String nativeBalance = entity.getNativeBalance();
        if (nativeBalance != null) {
            stmt.bindString(8, nativeBalance);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSession entity) {
        stmt.clearBindings();

        String ID = entity.getID();
        if (ID != null) {
            stmt.bindString(1, ID);
        }

        String PHONE = entity.getPHONE();
        if (PHONE != null) {
            stmt.bindString(2, PHONE);
        }

        String EMAIL = entity.getEMAIL();
        if (EMAIL != null) {
            stmt.bindString(3, EMAIL);
        }

        String CALLPIN = entity.getCALLPIN();
        if (CALLPIN != null) {
            stmt.bindString(4, CALLPIN);
        }

        String TELE_CODE = entity.getTELE_CODE();
        if (TELE_CODE != null) {
            stmt.bindString(5, TELE_CODE);
        }

        String NATIVE_PHONE = entity.getNATIVE_PHONE();
        if (NATIVE_PHONE != null) {
            stmt.bindString(6, NATIVE_PHONE);
        }

        String STATE = entity.getSTATE();
        if (STATE != null) {
            stmt.bindString(7, STATE);
        }

        String nativeBalance = entity.getNativeBalance();
        if (nativeBalance != null) {
            stmt.bindString(8, nativeBalance);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UserSession readEntity(Cursor cursor, int offset) {
        UserSession entity = new UserSession( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // PHONE
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // EMAIL
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // CALLPIN
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // TELE_CODE
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // NATIVE_PHONE
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // STATE
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // nativeBalance
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserSession entity, int offset) {
        entity.setID(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPHONE(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setEMAIL(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCALLPIN(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTELE_CODE(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNATIVE_PHONE(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSTATE(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNativeBalance(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }

    @Override
    protected final String updateKeyAfterInsert(UserSession entity, long rowId) {
        return entity.getID();
    }

    @Override
    public String getKey(UserSession entity) {
        if(entity != null) {
            return entity.getID();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSession entity) {
        return entity.getID() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
