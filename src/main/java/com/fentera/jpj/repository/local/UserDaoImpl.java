/*
 * Implements the users DAO with Room statement holders and RoomRows. Inserts and updates share
 * bindColumns, which fills placeholders 1 to 26 in the column order of both SQL strings; the
 * update binds guid once more at 27 for its WHERE clause. Each write runs in a RoomRows
 * transaction, and each read maps rows back through read.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.UserDaoBean;

import java.io.IOException;
import java.util.List;

/**
 * {@link UserDao} over the users table, written the way Room generates DAO code.
 */
public final class UserDaoImpl implements UserDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<UserDaoBean> __insertionAdapterOfUserDaoBean;

    private final EntityDeletionOrUpdateAdapter<UserDaoBean> __updateAdapterOfUserDaoBean;

    /**
     * Reused across deleteAll calls; RoomRows.execute acquires it and releases it around each run.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public UserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfUserDaoBean = new EntityInsertionAdapter<UserDaoBean>(__db) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE deletes any row that clashes on a key or unique column before
                // inserting, so the stored row holds only the values bound now.
                return "INSERT OR REPLACE INTO `users` (`guid`,`is_current_login_user`,`area_code`,`code`,`authenticate`,`mobile`,`password`,`account`,`email`,`id_card_number`,`image`,`is_real_name`,`last_login_time`,`name`,`nick`,`number`,`second_name`,`sex`,`state`,`surname`,`im_token`,`qq`,`weixin`,`is_password`,`vip_type_guid`,`vip_expire`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserDaoBean entity) {
                bindColumns(statement, entity);
            }
        };
        this.__updateAdapterOfUserDaoBean = new EntityDeletionOrUpdateAdapter<UserDaoBean>(__db) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation fail the statement and throw.
                return "UPDATE OR ABORT `users` SET `guid` = ?,`is_current_login_user` = ?,`area_code` = ?,`code` = ?,`authenticate` = ?,`mobile` = ?,`password` = ?,`account` = ?,`email` = ?,`id_card_number` = ?,`image` = ?,`is_real_name` = ?,`last_login_time` = ?,`name` = ?,`nick` = ?,`number` = ?,`second_name` = ?,`sex` = ?,`state` = ?,`surname` = ?,`im_token` = ?,`qq` = ?,`weixin` = ?,`is_password` = ?,`vip_type_guid` = ?,`vip_expire` = ? WHERE `guid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, UserDaoBean entity) {
                bindColumns(statement, entity);
                // bindColumns puts guid at 1 and vip_expire at 26, so the WHERE guid must go to
                // 27; the row is found by the entity's own guid.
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
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfUserDaoBean.insert(user));
    }

    @Override
    public void insertAll(final UserDaoBean... users) {
        // The adapter inserts the users one after another inside a single transaction, so a
        // failure partway rolls back those already inserted.
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfUserDaoBean.insert(users));
    }

    @Override
    public void update(final UserDaoBean user) {
        // The changed-row count returned by handle is dropped; a guid with no stored row updates
        // nothing and raises no error.
        RoomRows.inTransaction(__db, () -> __updateAdapterOfUserDaoBean.handle(user));
    }

    @Override
    public void delete(final String guid) {
        // Compiled fresh on each call instead of shared, and closed in finally whether the delete
        // succeeds or throws.
        final SupportSQLiteStatement _stmt = __db.compileStatement("DELETE FROM users WHERE guid = ?");
        try {
            _stmt.bindString(1, guid);
            RoomRows.inTransaction(__db, _stmt::executeUpdateDelete);
        } finally {
            try {
                // An IOException from close is ignored, so the method ends normally once the
                // delete has run.
                _stmt.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void deleteAll() {
        // Passes no arguments, so nothing is bound to the shared DELETE.
        RoomRows.execute(__db, __preparedStmtOfDeleteAll);
    }

    @Override
    public List<UserDaoBean> queryAll() {
        return RoomRows.queryList(__db, "SELECT * FROM users", UserDaoImpl::read);
    }

    @Override
    public UserDaoBean queryCurrent() {
        // LIMIT 1 with queryFirst gives the first flagged row, or null when no user has
        // is_current_login_user = 1.
        return RoomRows.queryFirst(__db, "SELECT * FROM users WHERE is_current_login_user = 1 LIMIT 1",
                UserDaoImpl::read);
    }

    private static void bindColumns(SupportSQLiteStatement statement, UserDaoBean entity) {
        // The argument order is the column order of the INSERT and the UPDATE; a new column has to
        // go in the same position in both createQuery strings and here, and be added to read.
        RoomRows.bindAll(statement, entity.getGuid(), entity.getCurrentLoginUser(), entity.getAreaCode(),
                entity.getCode(), entity.getAuthenticate(), entity.getMobile(), entity.getPassword(),
                entity.getAccount(), entity.getEmail(), entity.getIdCardNumber(), entity.getImage(),
                entity.isRealName(), entity.getLastLoginTime(), entity.getName(), entity.getNick(), entity.getNumber(),
                entity.getSecondName(), entity.getSex(), entity.getState(), entity.getSurname(), entity.getImToken(),
                entity.getQq(), entity.getWeixin(), entity.isPassword(), entity.getVipTypeGuid(),
                entity.getVipExpire());
    }

    /**
     * Columns are looked up by name, so SELECT * column order does not matter.
     */
    private static UserDaoBean read(Cursor cursor) {
        final UserDaoBean entity = new UserDaoBean();
        entity.setGuid(RoomRows.getString(cursor, "guid"));
        // Integer columns use getInteger so a NULL stays null instead of becoming 0.
        entity.setCurrentLoginUser(RoomRows.getInteger(cursor, "is_current_login_user"));
        entity.setAreaCode(RoomRows.getInteger(cursor, "area_code"));
        entity.setCode(RoomRows.getString(cursor, "code"));
        entity.setAuthenticate(RoomRows.getString(cursor, "authenticate"));
        entity.setMobile(RoomRows.getString(cursor, "mobile"));
        entity.setPassword(RoomRows.getString(cursor, "password"));
        entity.setAccount(RoomRows.getString(cursor, "account"));
        entity.setEmail(RoomRows.getString(cursor, "email"));
        entity.setIdCardNumber(RoomRows.getString(cursor, "id_card_number"));
        entity.setImage(RoomRows.getString(cursor, "image"));
        entity.setRealName(RoomRows.getInteger(cursor, "is_real_name"));
        entity.setLastLoginTime(RoomRows.getString(cursor, "last_login_time"));
        entity.setName(RoomRows.getString(cursor, "name"));
        entity.setNick(RoomRows.getString(cursor, "nick"));
        entity.setNumber(RoomRows.getString(cursor, "number"));
        entity.setSecondName(RoomRows.getString(cursor, "second_name"));
        entity.setSex(RoomRows.getInteger(cursor, "sex"));
        entity.setState(RoomRows.getInteger(cursor, "state"));
        entity.setSurname(RoomRows.getString(cursor, "surname"));
        entity.setImToken(RoomRows.getString(cursor, "im_token"));
        entity.setQq(RoomRows.getString(cursor, "qq"));
        entity.setWeixin(RoomRows.getString(cursor, "weixin"));
        entity.setPassword(RoomRows.getInteger(cursor, "is_password"));
        entity.setVipTypeGuid(RoomRows.getString(cursor, "vip_type_guid"));
        entity.setVipExpire(RoomRows.getString(cursor, "vip_expire"));
        return entity;
    }
}
