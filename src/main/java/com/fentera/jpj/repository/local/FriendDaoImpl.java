package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.module.user_list.FriendData;

import java.util.ArrayList;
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
                return "INSERT OR REPLACE INTO `friends` (`friend_guid`,`name`,`surname`,`number`,`sex`,`image`,`remarks`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FriendData entity) {
                statement.bindString(1, entity.getFriend_guid());
                if (entity.getName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getName());
                }
                if (entity.getSurname() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSurname());
                }
                if (entity.getNumber() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getNumber());
                }
                if (entity.getSex() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getSex());
                }
                if (entity.getThumb() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getThumb());
                }
                if (entity.getSubTitle() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getSubTitle());
                }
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
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfFriendData.insert(friends);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<FriendData> getAll() {
        final String _sql = "SELECT * FROM friends";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<FriendData> _result = new ArrayList<FriendData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final FriendData _item = __entityCursorConverter_FriendData(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public FriendData findFriend(final String userId) {
        final String _sql = "SELECT * FROM friends WHERE friend_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final FriendData _result;
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_FriendData(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) FROM friends";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countFriend(final String userId) {
        final String _sql = "SELECT COUNT(*) FROM friends WHERE friend_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, userId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> queryFriendIds() {
        final String _sql = "SELECT friend_guid FROM friends";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final String _item;
                if (_cursor.isNull(0)) {
                    _item = null;
                } else {
                    _item = _cursor.getString(0);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private FriendData __entityCursorConverter_FriendData(Cursor cursor) {
        final int _cursorIndexOfFriendGuid = CursorUtil.getColumnIndexOrThrow(cursor, "friend_guid");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
        final int _cursorIndexOfRemarks = CursorUtil.getColumnIndexOrThrow(cursor, "remarks");
        final String _tmpFriendGuid;
        _tmpFriendGuid = cursor.getString(_cursorIndexOfFriendGuid);
        final String _tmpName;
        if (cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final String _tmpSurname;
        if (cursor.isNull(_cursorIndexOfSurname)) {
            _tmpSurname = null;
        } else {
            _tmpSurname = cursor.getString(_cursorIndexOfSurname);
        }
        final String _tmpNumber;
        if (cursor.isNull(_cursorIndexOfNumber)) {
            _tmpNumber = null;
        } else {
            _tmpNumber = cursor.getString(_cursorIndexOfNumber);
        }
        final Integer _tmpSex;
        if (cursor.isNull(_cursorIndexOfSex)) {
            _tmpSex = null;
        } else {
            _tmpSex = cursor.getInt(_cursorIndexOfSex);
        }
        final String _tmpImage;
        if (cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
        } else {
            _tmpImage = cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpRemarks;
        if (cursor.isNull(_cursorIndexOfRemarks)) {
            _tmpRemarks = null;
        } else {
            _tmpRemarks = cursor.getString(_cursorIndexOfRemarks);
        }
        final FriendData _entity = new FriendData();
        _entity.setFriend_guid(_tmpFriendGuid);
        _entity.setName(_tmpName);
        _entity.setSurname(_tmpSurname);
        _entity.setNumber(_tmpNumber);
        _entity.setSex(_tmpSex);
        _entity.setThumb(_tmpImage);
        _entity.setSubTitle(_tmpRemarks);
        return _entity;
    }
}
