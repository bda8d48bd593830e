package com.normerio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.normerio.greendao.converter.PhoneInfoListConverter;

import com.normerio.greendao.entry.CloudContact;

/**
 * DAO for table "CLOUD_CONTACT", in the form greenDAO's generator emits.
 */
public class CloudContactDao extends AbstractDao<CloudContact, String> {

    public static final String TABLENAME = "CLOUD_CONTACT";

    /**
     * Properties of entity CloudContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "_id", true, "_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PhoneList = new Property(2, String.class, "phoneList", false, "PHONE_LIST");
        public final static Property AccountId = new Property(3, String.class, "accountId", false, "ACCOUNT_ID");
        public final static Property Date = new Property(4, String.class, "date", false, "DATE");
        public final static Property SortKey = new Property(5, String.class, "sortKey", false, "SORT_KEY");
        public final static Property SortName = new Property(6, String.class, "sortName", false, "SORT_NAME");
        public final static Property CompanyName = new Property(7, String.class, "companyName", false, "COMPANY_NAME");
        public final static Property Email = new Property(8, String.class, "email", false, "EMAIL");
        public final static Property Note = new Property(9, String.class, "note", false, "NOTE");
    }

    private final PhoneInfoListConverter phoneListConverter = new PhoneInfoListConverter();

    public CloudContactDao(DaoConfig config) {
        super(config);
    }

    public CloudContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOUD_CONTACT\" (" + //
                "\"_ID\" TEXT PRIMARY KEY ," + // 0: _id
                "\"NAME\" TEXT ," + // 1: name
                "\"PHONE_LIST\" TEXT ," + // 2: phoneList
                "\"ACCOUNT_ID\" TEXT ," + // 3: accountId
                "\"DATE\" TEXT ," + // 4: date
                "\"SORT_KEY\" TEXT ," + // 5: sortKey
                "\"SORT_NAME\" TEXT ," + // 6: sortName
                "\"COMPANY_NAME\" TEXT ," + // 7: companyName
                "\"EMAIL\" TEXT ," + // 8: email
                "\"NOTE\" TEXT );"); // 9: note
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOUD_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CloudContact entity) {
        stmt.clearBindings();

        String id = entity.get_id();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        java.util.List<com.normerio.been.PhoneInfo> phoneList = entity.getPhoneList();
        if (phoneList != null) {
            stmt.bindString(3, phoneListConverter.convertToDatabaseValue(phoneList));
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(4, accountId);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        String sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindString(6, sortKey);
        }

        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(7, sortName);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(8, companyName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(10, note);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CloudContact entity) {
        stmt.clearBindings();

        String id = entity.get_id();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        java.util.List<com.normerio.been.PhoneInfo> phoneList = entity.getPhoneList();
        if (phoneList != null) {
            stmt.bindString(3, phoneListConverter.convertToDatabaseValue(phoneList));
        }

        String accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindString(4, accountId);
        }

        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(5, date);
        }

        String sortKey = entity.getSortKey();
        if (sortKey != null) {
            stmt.bindString(6, sortKey);
        }

        String sortName = entity.getSortName();
        if (sortName != null) {
            stmt.bindString(7, sortName);
        }

        String companyName = entity.getCompanyName();
        if (companyName != null) {
            stmt.bindString(8, companyName);
        }

        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(9, email);
        }

        String note = entity.getNote();
        if (note != null) {
            stmt.bindString(10, note);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public CloudContact readEntity(Cursor cursor, int offset) {
        CloudContact entity = new CloudContact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : phoneListConverter.convertToEntityProperty(cursor.getString(offset + 2)), // phoneList
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // date
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sortKey
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sortName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // companyName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // email
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // note
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CloudContact entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneList(cursor.isNull(offset + 2) ? null : phoneListConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setAccountId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDate(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortKey(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSortName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCompanyName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setEmail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNote(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final String updateKeyAfterInsert(CloudContact entity, long rowId) {
        return entity.get_id();
    }

    @Override
    public String getKey(CloudContact entity) {
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CloudContact entity) {
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
