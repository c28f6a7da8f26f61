/*
 * Implements the friend queries by hand on Room's adapter classes. The constructor builds one
 * insertion adapter and one shared DELETE statement against the same database, and reads pass SQL
 * text and a row mapper to RoomRows. bindColumns and read are the two ends of one mapping between
 * FriendData and the seven columns, so a field added to one needs adding to the other and to the
 * INSERT column list.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.module.user_list.FriendData;

import java.util.List;

/**
 * {@link FriendDao} over the friends table, written the way Room generates DAO code.
 */
public final class FriendDaoImpl implements FriendDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<FriendData> __insertionAdapterOfFriendData;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public FriendDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfFriendData = new EntityInsertionAdapter<FriendData>(__db) {
            @Override
            protected String createQuery() {
                // The seven values from bindColumns fill these placeholders in order. OR REPLACE
                // deletes a conflicting stored row before inserting, so every column of it takes
                // the new values.
                return "INSERT OR REPLACE INTO `friends` (`friend_guid`,`name`,`surname`,`number`,`sex`,`image`,`remarks`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FriendData entity) {
                bindColumns(statement, entity);
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM friends";
            }
        };
    }

    @Override
    public void insertAll(final List<FriendData> friends) {
        // The whole list goes to RoomRows.inTransaction as one task. The adapter compiles its
        // statement once, then binds and executes it for each friend. An empty list inserts
        // nothing.
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfFriendData.insert(friends));
    }

    @Override
    public void deleteAll() {
        RoomRows.execute(__db, __preparedStmtOfDeleteAll);
    }

    @Override
    public List<FriendData> getAll() {
        return RoomRows.queryList(__db, "SELECT * FROM friends", FriendDaoImpl::read);
    }

    @Override
    public FriendData findFriend(final String userId) {
        return RoomRows.queryFirst(__db, "SELECT * FROM friends WHERE friend_guid = ?", FriendDaoImpl::read, userId);
    }

    @Override
    public int count() {
        return RoomRows.queryInt(__db, "SELECT COUNT(*) FROM friends");
    }

    @Override
    public int countFriend(final String userId) {
        return RoomRows.queryInt(__db, "SELECT COUNT(*) FROM friends WHERE friend_guid = ?", userId);
    }

    @Override
    public List<String> queryFriendIds() {
        // Reads column 0 only. A row whose friend_guid is NULL adds a null element instead of
        // being skipped.
        return RoomRows.queryList(__db, "SELECT friend_guid FROM friends",
                cursor -> cursor.isNull(0) ? null : cursor.getString(0));
    }

    /**
     * FriendData's thumb goes into the image column and subTitle into remarks, and read maps them
     * back the same way.
     */
    private static void bindColumns(SupportSQLiteStatement statement, FriendData entity) {
        RoomRows.bindAll(statement, entity.getFriend_guid(), entity.getName(), entity.getSurname(), entity.getNumber(),
                entity.getSex(), entity.getThumb(), entity.getSubTitle());
    }

    private static FriendData read(Cursor cursor) {
        final FriendData entity = new FriendData();
        entity.setFriend_guid(RoomRows.getString(cursor, "friend_guid"));
        entity.setName(RoomRows.getString(cursor, "name"));
        entity.setSurname(RoomRows.getString(cursor, "surname"));
        entity.setNumber(RoomRows.getString(cursor, "number"));
        entity.setSex(RoomRows.getInteger(cursor, "sex"));
        entity.setThumb(RoomRows.getString(cursor, "image"));
        entity.setSubTitle(RoomRows.getString(cursor, "remarks"));
        return entity;
    }
}
