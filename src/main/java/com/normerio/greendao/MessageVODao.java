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
        public final static Property CallPin = new Property(1, String.class, "callPin", false, "CALL_PIN");
        public final static Property RoomId = new Property(2, String.class, "roomId", false, "ROOM_ID");
        public final static Property MsgType = new Property(3, String.class, "msgType", false, "MSG_TYPE");
        public final static Property FromTelCode = new Property(4, String.class, "fromTelCode", false, "FROM_TEL_CODE");
        public final static Property FromNumber = new Property(5, String.class, "fromNumber", false, "FROM_NUMBER");
        public final static Property OtherFullNumber = new Property(6, String.class, "otherFullNumber", false, "OTHER_FULL_NUMBER");
        public final static Property ToTelCode = new Property(7, String.class, "toTelCode", false, "TO_TEL_CODE");
        public final static Property ToNumber = new Property(8, String.class, "toNumber", false, "TO_NUMBER");
        public final static Property OwnFullNumber = new Property(9, String.class, "ownFullNumber", false, "OWN_FULL_NUMBER");
        public final static Property TimeStamp = new Property(10, Long.class, "timeStamp", false, "TIME_STAMP");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property Media = new Property(12, String.class, "media", false, "MEDIA");
        public final static Property MediaLocal = new Property(13, String.class, "mediaLocal", false, "MEDIA_LOCAL");
        public final static Property UnKnownMedia = new Property(14, String.class, "unKnownMedia", false, "UN_KNOWN_MEDIA");
        public final static Property Voice = new Property(15, String.class, "voice", false, "VOICE");
        public final static Property Speech = new Property(16, String.class, "speech", false, "SPEECH");
        public final static Property IsFree = new Property(17, Boolean.class, "isFree", false, "IS_FREE");
        public final static Property IsMySelf = new Property(18, Boolean.class, "isMySelf", false, "IS_MY_SELF");
        public final static Property Status = new Property(19, Integer.class, "status", false, "STATUS");
        public final static Property IsFromSystem = new Property(20, Boolean.class, "isFromSystem", false, "IS_FROM_SYSTEM");
        public final static Property IsVoiceMail = new Property(21, Boolean.class, "isVoiceMail", false, "IS_VOICE_MAIL");
        public final static Property DisplayType = new Property(22, String.class, "displayType", false, "DISPLAY_TYPE");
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
                "\"CALL_PIN\" TEXT ," + // 1: callPin
                "\"ROOM_ID\" TEXT ," + // 2: roomId
                "\"MSG_TYPE\" TEXT ," + // 3: msgType
                "\"FROM_TEL_CODE\" TEXT ," + // 4: fromTelCode
                "\"FROM_NUMBER\" TEXT ," + // 5: fromNumber
                "\"OTHER_FULL_NUMBER\" TEXT ," + // 6: otherFullNumber
                "\"TO_TEL_CODE\" TEXT ," + // 7: toTelCode
                "\"TO_NUMBER\" TEXT ," + // 8: toNumber
                "\"OWN_FULL_NUMBER\" TEXT ," + // 9: ownFullNumber
                "\"TIME_STAMP\" INTEGER ," + // 10: timeStamp
                "\"CONTENT\" TEXT ," + // 11: content
                "\"MEDIA\" TEXT ," + // 12: media
                "\"MEDIA_LOCAL\" TEXT ," + // 13: mediaLocal
                "\"UN_KNOWN_MEDIA\" TEXT ," + // 14: unKnownMedia
                "\"VOICE\" TEXT ," + // 15: voice
                "\"SPEECH\" TEXT ," + // 16: speech
                "\"IS_FREE\" INTEGER NOT NULL ," + // 17: isFree
                "\"IS_MY_SELF\" INTEGER NOT NULL ," + // 18: isMySelf
                "\"STATUS\" INTEGER NOT NULL ," + // 19: status
                "\"IS_FROM_SYSTEM\" INTEGER NOT NULL ," + // 20: isFromSystem
                "\"IS_VOICE_MAIL\" INTEGER NOT NULL ," + // 21: isVoiceMail
                "\"DISPLAY_TYPE\" TEXT );"); // 22: displayType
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

        String callPin = entity.getCallPin();
        if (callPin != null) {
            stmt.bindString(2, callPin);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(4, msgType);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(5, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(6, fromNumber);
        }

        String otherFullNumber = entity.getOtherFullNumber();
        if (otherFullNumber != null) {
            stmt.bindString(7, otherFullNumber);
        }

        String toTelCode = entity.getToTelCode();
        if (toTelCode != null) {
            stmt.bindString(8, toTelCode);
        }

        String toNumber = entity.getToNumber();
        if (toNumber != null) {
            stmt.bindString(9, toNumber);
        }

        String ownFullNumber = entity.getOwnFullNumber();
        if (ownFullNumber != null) {
            stmt.bindString(10, ownFullNumber);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(11, timeStamp);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }

        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(13, media);
        }

        String mediaLocal = entity.getMediaLocal();
        if (mediaLocal != null) {
            stmt.bindString(14, mediaLocal);
        }

        String unKnownMedia = entity.getUnKnownMedia();
        if (unKnownMedia != null) {
            stmt.bindString(15, unKnownMedia);
        }

        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(16, voice);
        }

        String speech = entity.getSpeech();
        if (speech != null) {
            stmt.bindString(17, speech);
        }
        stmt.bindLong(18, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMySelf() ? 1L: 0L);
        stmt.bindLong(20, entity.getStatus());
        stmt.bindLong(21, entity.getIsFromSystem() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsVoiceMail() ? 1L: 0L);

        String displayType = entity.getDisplayType();
        if (displayType != null) {
            stmt.bindString(23, displayType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageVO entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String callPin = entity.getCallPin();
        if (callPin != null) {
            stmt.bindString(2, callPin);
        }

        String roomId = entity.getRoomId();
        if (roomId != null) {
            stmt.bindString(3, roomId);
        }

        String msgType = entity.getMsgType();
        if (msgType != null) {
            stmt.bindString(4, msgType);
        }

        String fromTelCode = entity.getFromTelCode();
        if (fromTelCode != null) {
            stmt.bindString(5, fromTelCode);
        }

        String fromNumber = entity.getFromNumber();
        if (fromNumber != null) {
            stmt.bindString(6, fromNumber);
        }

        String otherFullNumber = entity.getOtherFullNumber();
        if (otherFullNumber != null) {
            stmt.bindString(7, otherFullNumber);
        }

        String toTelCode = entity.getToTelCode();
        if (toTelCode != null) {
            stmt.bindString(8, toTelCode);
        }

        String toNumber = entity.getToNumber();
        if (toNumber != null) {
            stmt.bindString(9, toNumber);
        }

        String ownFullNumber = entity.getOwnFullNumber();
        if (ownFullNumber != null) {
            stmt.bindString(10, ownFullNumber);
        }

        Long timeStamp = entity.getTimeStamp();
        if (timeStamp != null) {
            stmt.bindLong(11, timeStamp);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }

        String media = entity.getMedia();
        if (media != null) {
            stmt.bindString(13, media);
        }

        String mediaLocal = entity.getMediaLocal();
        if (mediaLocal != null) {
            stmt.bindString(14, mediaLocal);
        }

        String unKnownMedia = entity.getUnKnownMedia();
        if (unKnownMedia != null) {
            stmt.bindString(15, unKnownMedia);
        }

        String voice = entity.getVoice();
        if (voice != null) {
            stmt.bindString(16, voice);
        }

        String speech = entity.getSpeech();
        if (speech != null) {
            stmt.bindString(17, speech);
        }
        stmt.bindLong(18, entity.getIsFree() ? 1L: 0L);
        stmt.bindLong(19, entity.getIsMySelf() ? 1L: 0L);
        stmt.bindLong(20, entity.getStatus());
        stmt.bindLong(21, entity.getIsFromSystem() ? 1L: 0L);
        stmt.bindLong(22, entity.getIsVoiceMail() ? 1L: 0L);

        String displayType = entity.getDisplayType();
        if (displayType != null) {
            stmt.bindString(23, displayType);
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
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // callPin
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // roomId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // msgType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // fromTelCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // fromNumber
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // otherFullNumber
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // toTelCode
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // toNumber
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ownFullNumber
            cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // timeStamp
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // media
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // mediaLocal
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // unKnownMedia
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // voice
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // speech
            cursor.getShort(offset + 17) != 0, // isFree
            cursor.getShort(offset + 18) != 0, // isMySelf
            cursor.getInt(offset + 19), // status
            cursor.getShort(offset + 20) != 0, // isFromSystem
            cursor.getShort(offset + 21) != 0, // isVoiceMail
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22) // displayType
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MessageVO entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCallPin(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRoomId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMsgType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFromTelCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFromNumber(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOtherFullNumber(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setToTelCode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setToNumber(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setOwnFullNumber(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setTimeStamp(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMedia(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMediaLocal(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUnKnownMedia(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setVoice(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSpeech(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setIsFree(cursor.getShort(offset + 17) != 0);
        entity.setIsMySelf(cursor.getShort(offset + 18) != 0);
        entity.setStatus(cursor.getInt(offset + 19));
        entity.setIsFromSystem(cursor.getShort(offset + 20) != 0);
        entity.setIsVoiceMail(cursor.getShort(offset + 21) != 0);
        entity.setDisplayType(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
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
