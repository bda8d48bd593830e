package com.normerio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;


import com.normerio.greendao.entry.RecordVO;

/**
 * DAO for table "RECORD_VO", in the form greenDAO's generator emits.
 */
public class RecordVODao extends AbstractDao<RecordVO, Long> {

    public static final String TABLENAME = "RECORD_VO";

    /**
     * Properties of entity RecordVO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CallPin = new Property(1, String.class, "callPin", false, "CALL_PIN");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property FileName = new Property(3, String.class, "fileName", false, "FILE_NAME");
        public final static Property FromTelCode = new Property(4, String.class, "fromTelCode", false, "FROM_TEL_CODE");
        public final static Property FromNumber = new Property(5, String.class, "fromNumber", false, "FROM_NUMBER");
        public final static Property ToTelCode = new Property(6, String.class, "toTelCode", false, "TO_TEL_CODE");
        public final static Property ToNumber = new Property(7, String.class, "toNumber", false, "TO_NUMBER");
        public final static Property IsInCall = new Property(8, Boolean.class, "isInCall", false, "IS_IN_CALL");
        public final static Property RecordLong = new Property(9, Long.class, "recordLong", false, "RECORD_LONG");
        public final static Property CreateTime = new Property(10, String.class, "createTime", false, "CREATE_TIME");
    }


    public RecordVODao(DaoConfig config) {
        super(config);
    }

    public RecordVODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_VO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CALL_PIN\" TEXT ," + // 1: callPin
                "\"ROOM_ID\" TEXT ," + // 2: roomId
                "\"FILE_NAME\" TEXT ," + // 3: fileName
                "\"FROM_TEL_CODE\" TEXT ," + // 4: fromTelCode
                "\"FROM_NUMBER\" TEXT ," + // 5: fromNumber
                "\"TO_TEL_CODE\" TEXT ," + // 6: toTelCode
                "\"TO_NUMBER\" TEXT ," + // 7: toNumber
                "\"IS_IN_CALL\" INTEGER NOT NULL ," + // 8: isInCall
                "\"RECORD_LONG\" INTEGER ," + // 9: recordLong
                "\"CREATE_TIME\" TEXT );"); // 10: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordVO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String callPin = entity.getCallPin();
        if (callPin != null) {
            stmt.bindString(2, callPin);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(5, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(6, fromNumber);
        }

        String toTelCode = entity.getToTelCode();
        if (toTelCode != null) {
            stmt.bindString(7, toTelCode);
        }

        String toNumber = entity.getToNumber();
        if (toNumber != null) {
            stmt.bindString(8, toNumber);
        }
        stmt.bindLong(9, entity.getIsInCall() ? 1L: 0L);

        Long recordLong = entity.getRecordLong();
        if (recordLong != null) {
            stmt.bindLong(10, recordLong);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(11, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordVO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String callPin = entity.getCallPin();
        if (callPin != null) {
            stmt.bindString(2, callPin);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(4, fileName);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(5, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(6, fromNumber);
        }

        String toTelCode = entity.getToTelCode();
        if (toTelCode != null) {
            stmt.bindString(7, toTelCode);
        }

        String toNumber = entity.getToNumber();
        if (toNumber != null) {
            stmt.bindString(8, toNumber);
        }
        stmt.bindLong(9, entity.getIsInCall() ? 1L: 0L);

        Long recordLong = entity.getRecordLong();
        if (recordLong != null) {
            stmt.bindLong(10, recordLong);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(11, createTime);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordVO readEntity(Cursor cursor, int offset) {
        RecordVO entity = new RecordVO( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // callPin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fileName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromTelCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toTelCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toNumber
            cursor.getShort(offset + 8) != 0, // isInCall
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // recordLong
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordVO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCallPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFileName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromTelCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToTelCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIsInCall(cursor.getShort(offset + 8) != 0);
        entity.setRecordLong(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
     }

    @Override
    protected final Long updateKeyAfterInsert(RecordVO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(RecordVO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordVO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
