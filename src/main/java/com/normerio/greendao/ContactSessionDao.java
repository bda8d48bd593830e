package com.normerio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;


import com.normerio.greendao.entry.ContactSession;

/**
 * DAO for table "CONTACT_SESSION", in the form greenDAO's generator emits.
 */
public class ContactSessionDao extends AbstractDao<ContactSession, Long> {

    public static final String TABLENAME = "CONTACT_SESSION";

    /**
     * Properties of entity ContactSession.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContactId = new Property(1, String.class, "contactId", false, "CONTACT_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property PhoneType = new Property(4, String.class, "phoneType", false, "PHONE_TYPE");
        public final static Property SortName = new Property(5, String.class, "sortName", false, "SORT_NAME");
    }


    public ContactSessionDao(DaoConfig config) {
        super(config);
    }

    public ContactSessionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONTACT_SESSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CONTACT_ID\" TEXT ," + // 1: contactId
                "\"NAME\" TEXT ," + // 2: name
                "\"PHONE\" TEXT ," + // 3: phone
                "\"PHONE_TYPE\" TEXT ," + // 4: phoneType
                "\"SORT_NAME\" TEXT );"); // 5: sortName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTACT_SESSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ContactSession entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindString(5, phoneType);
        }

        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(6, sortName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ContactSession entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindString(2, contactId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String phoneType = entity.getPhoneType();
        if (phoneType != null) {
            stmt.bindString(5, phoneType);
        }

        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(6, sortName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ContactSession readEntity(Cursor cursor, int offset) {
        ContactSession entity = new ContactSession( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // phone
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // phoneType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // sortName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ContactSession entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPhoneType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(ContactSession entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ContactSession entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ContactSession entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
