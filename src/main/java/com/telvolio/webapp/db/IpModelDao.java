/*
 * Maps IpModel entities to the IP_MODEL table, whose columns are _id, an autoincrement primary
 * key, and IP text. Writes bind id to parameter 1 and ip to parameter 2, and reads take them from
 * cursor columns offset and offset plus one. Both orders have to match the Properties ordinals and
 * the table definition.
 */
package com.telvolio.webapp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.telvolio.webapp.db.model.IpModel;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "IP_MODEL" (greenDAO generator form).
 */
public class IpModelDao extends AbstractDao<IpModel, Long> {

    public static final String TABLENAME = "IP_MODEL";

    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Ip = new Property(1, String.class, "ip", false, "IP");
    }

    public IpModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS and leaves an
        // existing table alone.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IP_MODEL\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"IP\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IP_MODEL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IpModel entity) {
        // Bindings are cleared first so a null field leaves its parameter unbound, which means
        // NULL, instead of a value from the previous entity. Example: an id of null with ip "x"
        // inserts a row whose _id is assigned by AUTOINCREMENT.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
    }

    /**
     * Same binding for a raw SQLiteStatement; both overloads have to stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, IpModel entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String ip = entity.getIp();
        if (ip != null) {
            stmt.bindString(2, ip);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets the entity's columns start anywhere in the row, and a NULL _id reads as
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public IpModel readEntity(Cursor cursor, int offset) {
        return new IpModel(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public void readEntity(Cursor cursor, IpModel entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIp(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(IpModel entity, long rowId) {
        // Writes the row id SQLite assigned back into the entity, so the entity has a key after
        // insert.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(IpModel entity) {
        // A null entity yields a null key instead of throwing.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(IpModel entity) {
        // A null id marks an entity that has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
