package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.UserDaoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link UserDao} over the users table, written the way Room generates DAO code.
 */
public final class UserDaoImpl implements UserDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserDaoBean> __insertionAdapterOfUserDaoBean;

    private final EntityDeletionOrUpdateAdapter<UserDaoBean> __updateAdapterOfUserDaoBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserDaoBean = new EntityInsertionAdapter<UserDaoBean>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `users` (`guid`,`is_current_login_user`,`area_code`,`code`,`authenticate`,`mobile`,`password`,`account`,`email`,`id_card_number`,`image`,`is_real_name`,`last_login_time`,`name`,`nick`,`number`,`second_name`,`sex`,`state`,`surname`,`im_token`,`qq`,`weixin`,`is_password`,`vip_type_guid`,`vip_expire`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserDaoBean entity) {
                statement.bindString(1, entity.getGuid());
                statement.bindLong(2, entity.getCurrentLoginUser());
                if (entity.getAreaCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getAreaCode());
                }
                if (entity.getCode() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCode());
                }
                if (entity.getAuthenticate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAuthenticate());
                }
                if (entity.getMobile() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMobile());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPassword());
                }
                if (entity.getAccount() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAccount());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getEmail());
                }
                if (entity.getIdCardNumber() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getIdCardNumber());
                }
                if (entity.getImage() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getImage());
                }
                if (entity.isRealName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.isRealName());
                }
                if (entity.getLastLoginTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getLastLoginTime());
                }
                if (entity.getName() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getName());
                }
                if (entity.getNick() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getNick());
                }
                if (entity.getNumber() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getNumber());
                }
                if (entity.getSecondName() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSecondName());
                }
                if (entity.getSex() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getSex());
                }
                if (entity.getState() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getState());
                }
                if (entity.getSurname() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getSurname());
                }
                if (entity.getImToken() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getImToken());
                }
                if (entity.getQq() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getQq());
                }
                if (entity.getWeixin() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getWeixin());
                }
                if (entity.isPassword() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, entity.isPassword());
                }
                if (entity.getVipTypeGuid() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getVipTypeGuid());
                }
                if (entity.getVipExpire() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getVipExpire());
                }
            }
        };
        this.__updateAdapterOfUserDaoBean = new EntityDeletionOrUpdateAdapter<UserDaoBean>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `users` SET `guid` = ?,`is_current_login_user` = ?,`area_code` = ?,`code` = ?,`authenticate` = ?,`mobile` = ?,`password` = ?,`account` = ?,`email` = ?,`id_card_number` = ?,`image` = ?,`is_real_name` = ?,`last_login_time` = ?,`name` = ?,`nick` = ?,`number` = ?,`second_name` = ?,`sex` = ?,`state` = ?,`surname` = ?,`im_token` = ?,`qq` = ?,`weixin` = ?,`is_password` = ?,`vip_type_guid` = ?,`vip_expire` = ? WHERE `guid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserDaoBean entity) {
                statement.bindString(1, entity.getGuid());
                statement.bindLong(2, entity.getCurrentLoginUser());
                if (entity.getAreaCode() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getAreaCode());
                }
                if (entity.getCode() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getCode());
                }
                if (entity.getAuthenticate() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getAuthenticate());
                }
                if (entity.getMobile() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getMobile());
                }
                if (entity.getPassword() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPassword());
                }
                if (entity.getAccount() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getAccount());
                }
                if (entity.getEmail() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getEmail());
                }
                if (entity.getIdCardNumber() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getIdCardNumber());
                }
                if (entity.getImage() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getImage());
                }
                if (entity.isRealName() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.isRealName());
                }
                if (entity.getLastLoginTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getLastLoginTime());
                }
                if (entity.getName() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getName());
                }
                if (entity.getNick() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.getNick());
                }
                if (entity.getNumber() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getNumber());
                }
                if (entity.getSecondName() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSecondName());
                }
                if (entity.getSex() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getSex());
                }
                if (entity.getState() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getState());
                }
                if (entity.getSurname() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getSurname());
                }
                if (entity.getImToken() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getImToken());
                }
                if (entity.getQq() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getQq());
                }
                if (entity.getWeixin() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getWeixin());
                }
                if (entity.isPassword() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, entity.isPassword());
                }
                if (entity.getVipTypeGuid() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getVipTypeGuid());
                }
                if (entity.getVipExpire() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getVipExpire());
                }
                statement.bindString(27, entity.getGuid());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM users";
            }
        };
    }

    @Override
    public void insert(final UserDaoBean user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserDaoBean.insert(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final UserDaoBean... users) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfUserDaoBean.insert(users);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final UserDaoBean user) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfUserDaoBean.handle(user);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String guid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM users WHERE guid = ?");
        _stmt.bindString(1, guid);
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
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
    public List<UserDaoBean> queryAll() {
        final String _sql = "SELECT * FROM users";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<UserDaoBean> _result = new ArrayList<UserDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final UserDaoBean _item = __entityCursorConverter_UserDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public UserDaoBean queryCurrent() {
        final String _sql = "SELECT * FROM users WHERE is_current_login_user = 1 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final UserDaoBean _result;
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_UserDaoBean(_cursor);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private UserDaoBean __entityCursorConverter_UserDaoBean(Cursor cursor) {
        final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
        final int _cursorIndexOfIsCurrentLoginUser = CursorUtil.getColumnIndexOrThrow(cursor, "is_current_login_user");
        final int _cursorIndexOfAreaCode = CursorUtil.getColumnIndexOrThrow(cursor, "area_code");
        final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(cursor, "code");
        final int _cursorIndexOfAuthenticate = CursorUtil.getColumnIndexOrThrow(cursor, "authenticate");
        final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
        final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(cursor, "password");
        final int _cursorIndexOfAccount = CursorUtil.getColumnIndexOrThrow(cursor, "account");
        final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(cursor, "email");
        final int _cursorIndexOfIdCardNumber = CursorUtil.getColumnIndexOrThrow(cursor, "id_card_number");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
        final int _cursorIndexOfIsRealName = CursorUtil.getColumnIndexOrThrow(cursor, "is_real_name");
        final int _cursorIndexOfLastLoginTime = CursorUtil.getColumnIndexOrThrow(cursor, "last_login_time");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfNick = CursorUtil.getColumnIndexOrThrow(cursor, "nick");
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(cursor, "second_name");
        final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
        final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
        final int _cursorIndexOfImToken = CursorUtil.getColumnIndexOrThrow(cursor, "im_token");
        final int _cursorIndexOfQq = CursorUtil.getColumnIndexOrThrow(cursor, "qq");
        final int _cursorIndexOfWeixin = CursorUtil.getColumnIndexOrThrow(cursor, "weixin");
        final int _cursorIndexOfIsPassword = CursorUtil.getColumnIndexOrThrow(cursor, "is_password");
        final int _cursorIndexOfVipTypeGuid = CursorUtil.getColumnIndexOrThrow(cursor, "vip_type_guid");
        final int _cursorIndexOfVipExpire = CursorUtil.getColumnIndexOrThrow(cursor, "vip_expire");
        final String _tmpGuid;
        _tmpGuid = cursor.getString(_cursorIndexOfGuid);
        final int _tmpIsCurrentLoginUser;
        _tmpIsCurrentLoginUser = cursor.getInt(_cursorIndexOfIsCurrentLoginUser);
        final Integer _tmpAreaCode;
        if (cursor.isNull(_cursorIndexOfAreaCode)) {
            _tmpAreaCode = null;
        } else {
            _tmpAreaCode = cursor.getInt(_cursorIndexOfAreaCode);
        }
        final String _tmpCode;
        if (cursor.isNull(_cursorIndexOfCode)) {
            _tmpCode = null;
        } else {
            _tmpCode = cursor.getString(_cursorIndexOfCode);
        }
        final String _tmpAuthenticate;
        if (cursor.isNull(_cursorIndexOfAuthenticate)) {
            _tmpAuthenticate = null;
        } else {
            _tmpAuthenticate = cursor.getString(_cursorIndexOfAuthenticate);
        }
        final String _tmpMobile;
        if (cursor.isNull(_cursorIndexOfMobile)) {
            _tmpMobile = null;
        } else {
            _tmpMobile = cursor.getString(_cursorIndexOfMobile);
        }
        final String _tmpPassword;
        if (cursor.isNull(_cursorIndexOfPassword)) {
            _tmpPassword = null;
        } else {
            _tmpPassword = cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpAccount;
        if (cursor.isNull(_cursorIndexOfAccount)) {
            _tmpAccount = null;
        } else {
            _tmpAccount = cursor.getString(_cursorIndexOfAccount);
        }
        final String _tmpEmail;
        if (cursor.isNull(_cursorIndexOfEmail)) {
            _tmpEmail = null;
        } else {
            _tmpEmail = cursor.getString(_cursorIndexOfEmail);
        }
        final String _tmpIdCardNumber;
        if (cursor.isNull(_cursorIndexOfIdCardNumber)) {
            _tmpIdCardNumber = null;
        } else {
            _tmpIdCardNumber = cursor.getString(_cursorIndexOfIdCardNumber);
        }
        final String _tmpImage;
        if (cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
        } else {
            _tmpImage = cursor.getString(_cursorIndexOfImage);
        }
        final Integer _tmpIsRealName;
        if (cursor.isNull(_cursorIndexOfIsRealName)) {
            _tmpIsRealName = null;
        } else {
            _tmpIsRealName = cursor.getInt(_cursorIndexOfIsRealName);
        }
        final String _tmpLastLoginTime;
        if (cursor.isNull(_cursorIndexOfLastLoginTime)) {
            _tmpLastLoginTime = null;
        } else {
            _tmpLastLoginTime = cursor.getString(_cursorIndexOfLastLoginTime);
        }
        final String _tmpName;
        if (cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final String _tmpNick;
        if (cursor.isNull(_cursorIndexOfNick)) {
            _tmpNick = null;
        } else {
            _tmpNick = cursor.getString(_cursorIndexOfNick);
        }
        final String _tmpNumber;
        if (cursor.isNull(_cursorIndexOfNumber)) {
            _tmpNumber = null;
        } else {
            _tmpNumber = cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpSecondName;
        if (cursor.isNull(_cursorIndexOfSecondName)) {
            _tmpSecondName = null;
        } else {
            _tmpSecondName = cursor.getString(_cursorIndexOfSecondName);
        }
        final Integer _tmpSex;
        if (cursor.isNull(_cursorIndexOfSex)) {
            _tmpSex = null;
        } else {
            _tmpSex = cursor.getInt(_cursorIndexOfSex);
        }
        final Integer _tmpState;
        if (cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
        } else {
            _tmpState = cursor.getInt(_cursorIndexOfState);
        }
        final String _tmpSurname;
        if (cursor.isNull(_cursorIndexOfSurname)) {
            _tmpSurname = null;
        } else {
            _tmpSurname = cursor.getString(_cursorIndexOfSurname);
        }
        final String _tmpImToken;
        if (cursor.isNull(_cursorIndexOfImToken)) {
            _tmpImToken = null;
        } else {
            _tmpImToken = cursor.getString(_cursorIndexOfImToken);
        }
        final String _tmpQq;
        if (cursor.isNull(_cursorIndexOfQq)) {
            _tmpQq = null;
        } else {
            _tmpQq = cursor.getString(_cursorIndexOfQq);
        }
        final String _tmpWeixin;
        if (cursor.isNull(_cursorIndexOfWeixin)) {
            _tmpWeixin = null;
        } else {
            _tmpWeixin = cursor.getString(_cursorIndexOfWeixin);
        }
        final Integer _tmpIsPassword;
        if (cursor.isNull(_cursorIndexOfIsPassword)) {
            _tmpIsPassword = null;
        } else {
            _tmpIsPassword = cursor.getInt(_cursorIndexOfIsPassword);
        }
        final String _tmpVipTypeGuid;
        if (cursor.isNull(_cursorIndexOfVipTypeGuid)) {
            _tmpVipTypeGuid = null;
        } else {
            _tmpVipTypeGuid = cursor.getString(_cursorIndexOfVipTypeGuid);
        }
        final String _tmpVipExpire;
        if (cursor.isNull(_cursorIndexOfVipExpire)) {
            _tmpVipExpire = null;
        } else {
            _tmpVipExpire = cursor.getString(_cursorIndexOfVipExpire);
        }
        final UserDaoBean _entity = new UserDaoBean();
        _entity.setGuid(_tmpGuid);
        _entity.setCurrentLoginUser(_tmpIsCurrentLoginUser);
        _entity.setAreaCode(_tmpAreaCode);
        _entity.setCode(_tmpCode);
        _entity.setAuthenticate(_tmpAuthenticate);
        _entity.setMobile(_tmpMobile);
        _entity.setPassword(_tmpPassword);
        _entity.setAccount(_tmpAccount);
        _entity.setEmail(_tmpEmail);
        _entity.setIdCardNumber(_tmpIdCardNumber);
        _entity.setImage(_tmpImage);
        _entity.setRealName(_tmpIsRealName);
        _entity.setLastLoginTime(_tmpLastLoginTime);
        _entity.setName(_tmpName);
        _entity.setNick(_tmpNick);
        _entity.setNumber(_tmpNumber);
        _entity.setSecondName(_tmpSecondName);
        _entity.setSex(_tmpSex);
        _entity.setState(_tmpState);
        _entity.setSurname(_tmpSurname);
        _entity.setImToken(_tmpImToken);
        _entity.setQq(_tmpQq);
        _entity.setWeixin(_tmpWeixin);
        _entity.setPassword(_tmpIsPassword);
        _entity.setVipTypeGuid(_tmpVipTypeGuid);
        _entity.setVipExpire(_tmpVipExpire);
        return _entity;
    }
}
