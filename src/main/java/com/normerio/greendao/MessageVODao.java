package com.normerio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;


import com.normerio.greendao.entry.MessageVO;

/**
 * DAO for table "MESSAGE_VO", in the form greenDAO's generator emits.
 */
public class MessageVODao extends AbstractDao<MessageVO, String> {

    public static final String TABLENAME = "MESSAGE_VO";

    /**
     * Properties of entity MessageVO.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "_id");
        public final static Property RoomId = new Property(1, String.class, "roomId", false, "ROOM_ID");
        public final static Property MsgType = new Property(2, String.class, "msgType", false, "MSG_TYPE");
        public final static Property FromTelCode = new Property(3, String.class, "fromTelCode", false, "FROM_TEL_CODE");
        public final static Property FromNumber = new Property(4, String.class, "fromNumber", false, "FROM_NUMBER");
        public final static Property OtherFullNumber = new Property(5, String.class, "otherFullNumber", false, "OTHER_FULL_NUMBER");
        public final static Property ToTelCode = new Property(6, String.class, "toTelCode", false, "TO_TEL_CODE");
        public final static Property ToNumber = new Property(7, String.class, "toNumber", false, "TO_NUMBER");
        public final static Property OwnFullNumber = new Property(8, String.class, "ownFullNumber", false, "OWN_FULL_NUMBER");
        public final static Property TimeStamp = new Property(9, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Content = new Property(10, String.class, "content", false, "CONTENT");
        public final static Property Media = new Property(11, String.class, "media", false, "MEDIA");
        public final static Property MediaLocal = new Property(12, String.class, "mediaLocal", false, "MEDIA_LOCAL");
        public final static Property UnKnownMedia = new Property(13, String.class, "unKnownMedia", false, "UN_KNOWN_MEDIA");
        public final static Property Voice = new Property(14, String.class, "voice", false, "VOICE");
        public final static Property Speech = new Property(15, String.class, "speech", false, "SPEECH");
        public final static Property IsFree = new Property(16, Boolean.class, "isFree", false, "IS_FREE");
        public final static Property IsMySelf = new Property(17, Boolean.class, "isMySelf", false, "IS_MY_SELF");
        public final static Property Status = new Property(18, Integer.class, "status", false, "STATUS");
        public final static Property IsFromSystem = new Property(19, Boolean.class, "isFromSystem", false, "IS_FROM_SYSTEM");
        public final static Property IsVoiceMail = new Property(20, Boolean.class, "isVoiceMail", false, "IS_VOICE_MAIL");
        public final static Property DisplayType = new Property(21, String.class, "displayType", false, "DISPLAY_TYPE");
    }


    public MessageVODao(DaoConfig config) {
        super(config);
    }

    public MessageVODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_VO\" (" + //
                "\"_id\" TEXT PRIMARY KEY ," + // 0: id
                "\"ROOM_ID\" TEXT ," + // 1: roomId
                "\"MSG_TYPE\" TEXT ," + // 2: msgType
                "\"FROM_TEL_CODE\" TEXT ," + // 3: fromTelCode
                "\"FROM_NUMBER\" TEXT ," + // 4: fromNumber
                "\"OTHER_FULL_NUMBER\" TEXT ," + // 5: otherFullNumber
                "\"TO_TEL_CODE\" TEXT ," + // 6: toTelCode
                "\"TO_NUMBER\" TEXT ," + // 7: toNumber
                "\"OWN_FULL_NUMBER\" TEXT ," + // 8: ownFullNumber
                "\"TIME_STAMP\" INTEGER ," + // 9: timeStamp
                "\"CONTENT\" TEXT ," + // 10: content
                "\"MEDIA\" TEXT ," + // 11: media
                "\"MEDIA_LOCAL\" TEXT ," + // 12: mediaLocal
                "\"UN_KNOWN_MEDIA\" TEXT ," + // 13: unKnownMedia
                "\"VOICE\" TEXT ," + // 14: voice
                "\"SPEECH\" TEXT ," + // 15: speech
                "\"IS_FREE\" INTEGER NOT NULL ," + // 16: isFree
                "\"IS_MY_SELF\" INTEGER NOT NULL ," + // 17: isMySelf
                "\"STATUS\" INTEGER NOT NULL ," + // 18: status
                "\"IS_FROM_SYSTEM\" INTEGER NOT NULL ," + // 19: isFromSystem
                "\"IS_VOICE_MAIL\" INTEGER NOT NULL ," + // 20: isVoiceMail
                "\"DISPLAY_TYPE\" TEXT );"); // 21: displayType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_VO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageVO entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(3, msgType);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(4, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(5, fromNumber);
        }

        String otherFullNumber = entity.getOtherFullNumber();
        if (otherFullNumber != null) {
            stmt.bindString(6, otherFullNumber);
        }

        String toTelCode = entity.getToTelCode();
        if (toTelCode != null) {
            stmt.bindString(7, toTelCode);
        }

        String toNumber = entity.getToNumber();
        if (toNumber != null) {
            stmt.bindString(8, toNumber);
        }

        String ownFullNumber = entity.getOwnFullNumber();
        if (ownFullNumber != null) {
            stmt.bindString(9, ownFullNumber);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(10, timeStamp);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }

        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(12, media);
        }

        String mediaLocal = entity.getMediaLocal();
        if (mediaLocal != null) {
            stmt.bindString(13, mediaLocal);
        }

        String unKnownMedia = entity.getUnKnownMedia();
        if (unKnownMedia != null) {
            stmt.bindString(14, unKnownMedia);
        }

        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(15, voice);
        }

        String speech = entity.getSpeech();
        if (speech != null) {
            stmt.bindString(16, speech);
        }
        stmt.bindLong(17, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsMySelf() ? 1L: 0L);
        stmt.bindLong(19, entity.getStatus());
        stmt.bindLong(20, entity.getIsFromSystem() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsVoiceMail() ? 1L: 0L);

        String displayType = entity.getDisplayType();
        if (displayType != null) {
            stmt.bindString(22, displayType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageVO entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(2, roomId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(3, msgType);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(4, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(5, fromNumber);
        }

        String otherFullNumber = entity.getOtherFullNumber();
        if (otherFullNumber != null) {
            stmt.bindString(6, otherFullNumber);
        }

        String toTelCode = entity.getToTelCode();
        if (toTelCode != null) {
            stmt.bindString(7, toTelCode);
        }

        String toNumber = entity.getToNumber();
        if (toNumber != null) {
            stmt.bindString(8, toNumber);
        }

        String ownFullNumber = entity.getOwnFullNumber();
        if (ownFullNumber != null) {
            stmt.bindString(9, ownFullNumber);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(10, timeStamp);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(11, content);
        }

        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(12, media);
        }

        String mediaLocal = entity.getMediaLocal();
        if (mediaLocal != null) {
            stmt.bindString(13, mediaLocal);
        }

        String unKnownMedia = entity.getUnKnownMedia();
        if (unKnownMedia != null) {
            stmt.bindString(14, unKnownMedia);
        }

        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(15, voice);
        }

        String speech = entity.getSpeech();
        if (speech != null) {
            stmt.bindString(16, speech);
        }
        stmt.bindLong(17, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(18, entity.getIsMySelf() ? 1L: 0L);
        stmt.bindLong(19, entity.getStatus());
        stmt.bindLong(20, entity.getIsFromSystem() ? 1L: 0L);
        stmt.bindLong(21, entity.getIsVoiceMail() ? 1L: 0L);

        String displayType = entity.getDisplayType();
        if (displayType != null) {
            stmt.bindString(22, displayType);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public MessageVO readEntity(Cursor cursor, int offset) {
        MessageVO entity = new MessageVO( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // roomId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // msgType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromTelCode
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromNumber
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // otherFullNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // toTelCode
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toNumber
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ownFullNumber
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timeStamp
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // media
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // mediaLocal
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // unKnownMedia
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // voice
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // speech
            cursor.getShort(offset + 16) != 0, // isFree
            cursor.getShort(offset + 17) != 0, // isMySelf
            cursor.getInt(offset + 18), // status
            cursor.getShort(offset + 19) != 0, // isFromSystem
            cursor.getShort(offset + 20) != 0, // isVoiceMail
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // displayType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageVO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setRoomId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromTelCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromNumber(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOtherFullNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setToTelCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToNumber(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setOwnFullNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTimeStamp(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setContent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMedia(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMediaLocal(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUnKnownMedia(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVoice(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSpeech(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setIsFree(cursor.getShort(offset + 16) != 0);
        entity.setIsMySelf(cursor.getShort(offset + 17) != 0);
        entity.setStatus(cursor.getInt(offset + 18));
        entity.setIsFromSystem(cursor.getShort(offset + 19) != 0);
        entity.setIsVoiceMail(cursor.getShort(offset + 20) != 0);
        entity.setDisplayType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
     }

    @Override
    protected final String updateKeyAfterInsert(MessageVO entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(MessageVO entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MessageVO entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
