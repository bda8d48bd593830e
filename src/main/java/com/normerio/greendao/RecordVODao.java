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
        public final static Property RoomId = new Property(1, String.class, "roomId", false, "ROOM_ID");
        public final static Property FileName = new Property(2, String.class, "fileName", false, "FILE_NAME");
        public final static Property FromTelCode = new Property(3, String.class, "fromTelCode", false, "FROM_TEL_CODE");
        public final static Property FromNumber = new Property(4, String.class, "fromNumber", false, "FROM_NUMBER");
        public final static Property IsInCall = new Property(5, Boolean.class, "isInCall", false, "IS_IN_CALL");
        public final static Property RecordLong = new Property(6, Long.class, "recordLong", false, "RECORD_LONG");
        public final static Property CreateTime = new Property(7, String.class, "createTime", false, "CREATE_TIME");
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
                "\"ROOM_ID\" TEXT ," + // 1: roomId
                "\"FILE_NAME\" TEXT ," + // 2: fileName
                "\"FROM_TEL_CODE\" TEXT ," + // 3: fromTelCode
                "\"FROM_NUMBER\" TEXT ," + // 4: fromNumber
                "\"IS_IN_CALL\" INTEGER NOT NULL ," + // 5: isInCall
                "\"RECORD_LONG\" INTEGER ," + // 6: recordLong
                "\"CREATE_TIME\" TEXT );"); // 7: createTime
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

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(4, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(5, fromNumber);
        }
        stmt.bindLong(6, entity.getIsInCall() ? 1L: 0L);

        Long recordLong = entity.getRecordLong();
        if (recordLong != null) {
            stmt.bindLong(7, recordLong);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordVO entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(3, fileName);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(4, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(5, fromNumber);
        }
        stmt.bindLong(6, entity.getIsInCall() ? 1L: 0L);

        Long recordLong = entity.getRecordLong();
        if (recordLong != null) {
            stmt.bindLong(7, recordLong);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(8, createTime);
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
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // fileName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromTelCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromNumber
            cursor.getShort(offset + 5) != 0, // isInCall
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // recordLong
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // createTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, RecordVO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRoomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromTelCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsInCall(cursor.getShort(offset + 5) != 0);
        entity.setRecordLong(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setCreateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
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
