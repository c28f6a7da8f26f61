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

import com.fentera.jpj.repository.entity.GenealogyDaoBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link GenealogyDao} over the genealogy table, written the way Room generates DAO code.
 */
public final class GenealogyDaoImpl implements GenealogyDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<GenealogyDaoBean> __insertionAdapterOfGenealogyDaoBean;

    private final EntityDeletionOrUpdateAdapter<GenealogyDaoBean> __updateAdapterOfGenealogyDaoBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByGuid;

    private final SharedSQLiteStatement __preparedStmtOfClearDefault;

    private final SharedSQLiteStatement __preparedStmtOfSetDefault;

    public GenealogyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGenealogyDaoBean = new EntityInsertionAdapter<GenealogyDaoBean>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `genealogy` (`guid`,`creator_guid`,`type`,`name`,`surname`,`image`,`own_center_member_guid`,`center_member_guid`,`center_member_creator_guid`,`state`,`generation`,`address`,`descent`,`introduce`,`issearch`,`isjoin`,`iscollection`,`is_mobile`,`create_time`,`is_current_display`,`number`,`contact_name`,`contacts_mobile`,`contact_qq`,`contact_email`,`im_group_number`,`patriarch_guid`,`role`,`is_link`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GenealogyDaoBean entity) {
                statement.bindString(1, entity.getGuid());
                if (entity.getCreatorGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCreatorGuid());
                }
                if (entity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getType());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getSurname() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSurname());
                }
                if (entity.getImage() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getImage());
                }
                if (entity.getOwnCenterMemberGuid() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOwnCenterMemberGuid());
                }
                if (entity.getCenterMemberGuid() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getCenterMemberGuid());
                }
                if (entity.getCenterMemberCreatorGuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getCenterMemberCreatorGuid());
                }
                if (entity.getState() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getState());
                }
                if (entity.getGeneration() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getGeneration());
                }
                if (entity.getAddress() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getAddress());
                }
                if (entity.getDescent() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDescent());
                }
                if (entity.getIntroduce() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getIntroduce());
                }
                if (entity.getIssearch() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getIssearch());
                }
                if (entity.getIsjoin() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getIsjoin());
                }
                if (entity.getIscollection() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, entity.getIscollection());
                }
                if (entity.getIsmobile() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getIsmobile());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getCreateTime().getTime());
                }
                if (entity.getCurrentDisplay() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, entity.getCurrentDisplay());
                }
                if (entity.getNumber() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getNumber());
                }
                if (entity.getContactName() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getContactName());
                }
                if (entity.getContactsMobile() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getContactsMobile());
                }
                if (entity.getContactQQ() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getContactQQ());
                }
                if (entity.getContactEmail() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getContactEmail());
                }
                if (entity.getImGroupNumber() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getImGroupNumber());
                }
                if (entity.getPatriarchGuid() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getPatriarchGuid());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindLong(28, entity.getRole());
                }
                if (entity.getIslink() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getIslink());
                }
            }
        };
        this.__updateAdapterOfGenealogyDaoBean = new EntityDeletionOrUpdateAdapter<GenealogyDaoBean>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `genealogy` SET `guid` = ?,`creator_guid` = ?,`type` = ?,`name` = ?,`surname` = ?,`image` = ?,`own_center_member_guid` = ?,`center_member_guid` = ?,`center_member_creator_guid` = ?,`state` = ?,`generation` = ?,`address` = ?,`descent` = ?,`introduce` = ?,`issearch` = ?,`isjoin` = ?,`iscollection` = ?,`is_mobile` = ?,`create_time` = ?,`is_current_display` = ?,`number` = ?,`contact_name` = ?,`contacts_mobile` = ?,`contact_qq` = ?,`contact_email` = ?,`im_group_number` = ?,`patriarch_guid` = ?,`role` = ?,`is_link` = ? WHERE `guid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GenealogyDaoBean entity) {
                statement.bindString(1, entity.getGuid());
                if (entity.getCreatorGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCreatorGuid());
                }
                if (entity.getType() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.getType());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getSurname() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getSurname());
                }
                if (entity.getImage() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getImage());
                }
                if (entity.getOwnCenterMemberGuid() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getOwnCenterMemberGuid());
                }
                if (entity.getCenterMemberGuid() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getCenterMemberGuid());
                }
                if (entity.getCenterMemberCreatorGuid() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getCenterMemberCreatorGuid());
                }
                if (entity.getState() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindLong(10, entity.getState());
                }
                if (entity.getGeneration() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getGeneration());
                }
                if (entity.getAddress() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getAddress());
                }
                if (entity.getDescent() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getDescent());
                }
                if (entity.getIntroduce() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.getIntroduce());
                }
                if (entity.getIssearch() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getIssearch());
                }
                if (entity.getIsjoin() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindLong(16, entity.getIsjoin());
                }
                if (entity.getIscollection() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindLong(17, entity.getIscollection());
                }
                if (entity.getIsmobile() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindLong(18, entity.getIsmobile());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindLong(19, entity.getCreateTime().getTime());
                }
                if (entity.getCurrentDisplay() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindLong(20, entity.getCurrentDisplay());
                }
                if (entity.getNumber() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getNumber());
                }
                if (entity.getContactName() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getContactName());
                }
                if (entity.getContactsMobile() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getContactsMobile());
                }
                if (entity.getContactQQ() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindString(24, entity.getContactQQ());
                }
                if (entity.getContactEmail() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getContactEmail());
                }
                if (entity.getImGroupNumber() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindString(26, entity.getImGroupNumber());
                }
                if (entity.getPatriarchGuid() == null) {
                    statement.bindNull(27);
                } else {
                    statement.bindString(27, entity.getPatriarchGuid());
                }
                if (entity.getRole() == null) {
                    statement.bindNull(28);
                } else {
                    statement.bindLong(28, entity.getRole());
                }
                if (entity.getIslink() == null) {
                    statement.bindNull(29);
                } else {
                    statement.bindLong(29, entity.getIslink());
                }
                statement.bindString(30, entity.getGuid());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM genealogy";
            }
        };
        this.__preparedStmtOfDeleteByGuid = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM genealogy WHERE guid = ?";
            }
        };
        this.__preparedStmtOfClearDefault = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE genealogy SET is_current_display = 0";
            }
        };
        this.__preparedStmtOfSetDefault = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE genealogy SET is_current_display = 1 WHERE guid = ?";
            }
        };
    }

    @Override
    public void insertAll(final List<? extends GenealogyDaoBean> genealogies) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfGenealogyDaoBean.insert(genealogies);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final GenealogyDaoBean genealogy) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapterOfGenealogyDaoBean.handle(genealogy);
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
    public void deleteByGuid(final String guid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByGuid.acquire();
        _stmt.bindString(1, guid);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfDeleteByGuid.release(_stmt);
        }
    }

    @Override
    public void clearDefault() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearDefault.acquire();
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfClearDefault.release(_stmt);
        }
    }

    @Override
    public void setDefault(final String guid) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfSetDefault.acquire();
        _stmt.bindString(1, guid);
        try {
            __db.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                __db.setTransactionSuccessful();
            } finally {
                __db.endTransaction();
            }
        } finally {
            __preparedStmtOfSetDefault.release(_stmt);
        }
    }

    @Override
    public GenealogyDaoBean findByGuid(final String guid) {
        final String _sql = "SELECT * FROM genealogy WHERE guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, guid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final GenealogyDaoBean _result;
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_GenealogyDaoBean(_cursor);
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
    public GenealogyDaoBean queryDefault() {
        final String _sql = "SELECT * FROM genealogy WHERE is_current_display = 1 LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final GenealogyDaoBean _result;
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_GenealogyDaoBean(_cursor);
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
        final String _sql = "SELECT COUNT(*) FROM genealogy";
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
    public List<GenealogyDaoBean> queryAll() {
        final String _sql = "SELECT * FROM genealogy";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<GenealogyDaoBean> _result = new ArrayList<GenealogyDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final GenealogyDaoBean _item = __entityCursorConverter_GenealogyDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private GenealogyDaoBean __entityCursorConverter_GenealogyDaoBean(Cursor cursor) {
        final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
        final int _cursorIndexOfCreatorGuid = CursorUtil.getColumnIndexOrThrow(cursor, "creator_guid");
        final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
        final int _cursorIndexOfOwnCenterMemberGuid = CursorUtil.getColumnIndexOrThrow(cursor, "own_center_member_guid");
        final int _cursorIndexOfCenterMemberGuid = CursorUtil.getColumnIndexOrThrow(cursor, "center_member_guid");
        final int _cursorIndexOfCenterMemberCreatorGuid = CursorUtil.getColumnIndexOrThrow(cursor, "center_member_creator_guid");
        final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(cursor, "state");
        final int _cursorIndexOfGeneration = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
        final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(cursor, "descent");
        final int _cursorIndexOfIntroduce = CursorUtil.getColumnIndexOrThrow(cursor, "introduce");
        final int _cursorIndexOfIssearch = CursorUtil.getColumnIndexOrThrow(cursor, "issearch");
        final int _cursorIndexOfIsjoin = CursorUtil.getColumnIndexOrThrow(cursor, "isjoin");
        final int _cursorIndexOfIscollection = CursorUtil.getColumnIndexOrThrow(cursor, "iscollection");
        final int _cursorIndexOfIsMobile = CursorUtil.getColumnIndexOrThrow(cursor, "is_mobile");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final int _cursorIndexOfIsCurrentDisplay = CursorUtil.getColumnIndexOrThrow(cursor, "is_current_display");
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfContactName = CursorUtil.getColumnIndexOrThrow(cursor, "contact_name");
        final int _cursorIndexOfContactsMobile = CursorUtil.getColumnIndexOrThrow(cursor, "contacts_mobile");
        final int _cursorIndexOfContactQq = CursorUtil.getColumnIndexOrThrow(cursor, "contact_qq");
        final int _cursorIndexOfContactEmail = CursorUtil.getColumnIndexOrThrow(cursor, "contact_email");
        final int _cursorIndexOfImGroupNumber = CursorUtil.getColumnIndexOrThrow(cursor, "im_group_number");
        final int _cursorIndexOfPatriarchGuid = CursorUtil.getColumnIndexOrThrow(cursor, "patriarch_guid");
        final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(cursor, "role");
        final int _cursorIndexOfIsLink = CursorUtil.getColumnIndexOrThrow(cursor, "is_link");
        final String _tmpGuid;
        _tmpGuid = cursor.getString(_cursorIndexOfGuid);
        final String _tmpCreatorGuid;
        if (cursor.isNull(_cursorIndexOfCreatorGuid)) {
            _tmpCreatorGuid = null;
        } else {
            _tmpCreatorGuid = cursor.getString(_cursorIndexOfCreatorGuid);
        }
        final Integer _tmpType;
        if (cursor.isNull(_cursorIndexOfType)) {
            _tmpType = null;
        } else {
            _tmpType = cursor.getInt(_cursorIndexOfType);
        }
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
        final String _tmpImage;
        if (cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
        } else {
            _tmpImage = cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpOwnCenterMemberGuid;
        if (cursor.isNull(_cursorIndexOfOwnCenterMemberGuid)) {
            _tmpOwnCenterMemberGuid = null;
        } else {
            _tmpOwnCenterMemberGuid = cursor.getString(_cursorIndexOfOwnCenterMemberGuid);
        }
        final String _tmpCenterMemberGuid;
        if (cursor.isNull(_cursorIndexOfCenterMemberGuid)) {
            _tmpCenterMemberGuid = null;
        } else {
            _tmpCenterMemberGuid = cursor.getString(_cursorIndexOfCenterMemberGuid);
        }
        final String _tmpCenterMemberCreatorGuid;
        if (cursor.isNull(_cursorIndexOfCenterMemberCreatorGuid)) {
            _tmpCenterMemberCreatorGuid = null;
        } else {
            _tmpCenterMemberCreatorGuid = cursor.getString(_cursorIndexOfCenterMemberCreatorGuid);
        }
        final Integer _tmpState;
        if (cursor.isNull(_cursorIndexOfState)) {
            _tmpState = null;
        } else {
            _tmpState = cursor.getInt(_cursorIndexOfState);
        }
        final String _tmpGeneration;
        if (cursor.isNull(_cursorIndexOfGeneration)) {
            _tmpGeneration = null;
        } else {
            _tmpGeneration = cursor.getString(_cursorIndexOfGeneration);
        }
        final String _tmpAddress;
        if (cursor.isNull(_cursorIndexOfAddress)) {
            _tmpAddress = null;
        } else {
            _tmpAddress = cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpDescent;
        if (cursor.isNull(_cursorIndexOfDescent)) {
            _tmpDescent = null;
        } else {
            _tmpDescent = cursor.getString(_cursorIndexOfDescent);
        }
        final String _tmpIntroduce;
        if (cursor.isNull(_cursorIndexOfIntroduce)) {
            _tmpIntroduce = null;
        } else {
            _tmpIntroduce = cursor.getString(_cursorIndexOfIntroduce);
        }
        final Integer _tmpIssearch;
        if (cursor.isNull(_cursorIndexOfIssearch)) {
            _tmpIssearch = null;
        } else {
            _tmpIssearch = cursor.getInt(_cursorIndexOfIssearch);
        }
        final Integer _tmpIsjoin;
        if (cursor.isNull(_cursorIndexOfIsjoin)) {
            _tmpIsjoin = null;
        } else {
            _tmpIsjoin = cursor.getInt(_cursorIndexOfIsjoin);
        }
        final Integer _tmpIscollection;
        if (cursor.isNull(_cursorIndexOfIscollection)) {
            _tmpIscollection = null;
        } else {
            _tmpIscollection = cursor.getInt(_cursorIndexOfIscollection);
        }
        final Integer _tmpIsMobile;
        if (cursor.isNull(_cursorIndexOfIsMobile)) {
            _tmpIsMobile = null;
        } else {
            _tmpIsMobile = cursor.getInt(_cursorIndexOfIsMobile);
        }
        final Date _tmpCreateTime;
        if (cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
        } else {
            _tmpCreateTime = new Date(cursor.getLong(_cursorIndexOfCreateTime));
        }
        final Integer _tmpIsCurrentDisplay;
        if (cursor.isNull(_cursorIndexOfIsCurrentDisplay)) {
            _tmpIsCurrentDisplay = null;
        } else {
            _tmpIsCurrentDisplay = cursor.getInt(_cursorIndexOfIsCurrentDisplay);
        }
        final String _tmpNumber;
        if (cursor.isNull(_cursorIndexOfNumber)) {
            _tmpNumber = null;
        } else {
            _tmpNumber = cursor.getString(_cursorIndexOfNumber);
        }
        final String _tmpContactName;
        if (cursor.isNull(_cursorIndexOfContactName)) {
            _tmpContactName = null;
        } else {
            _tmpContactName = cursor.getString(_cursorIndexOfContactName);
        }
        final String _tmpContactsMobile;
        if (cursor.isNull(_cursorIndexOfContactsMobile)) {
            _tmpContactsMobile = null;
        } else {
            _tmpContactsMobile = cursor.getString(_cursorIndexOfContactsMobile);
        }
        final String _tmpContactQq;
        if (cursor.isNull(_cursorIndexOfContactQq)) {
            _tmpContactQq = null;
        } else {
            _tmpContactQq = cursor.getString(_cursorIndexOfContactQq);
        }
        final String _tmpContactEmail;
        if (cursor.isNull(_cursorIndexOfContactEmail)) {
            _tmpContactEmail = null;
        } else {
            _tmpContactEmail = cursor.getString(_cursorIndexOfContactEmail);
        }
        final String _tmpImGroupNumber;
        if (cursor.isNull(_cursorIndexOfImGroupNumber)) {
            _tmpImGroupNumber = null;
        } else {
            _tmpImGroupNumber = cursor.getString(_cursorIndexOfImGroupNumber);
        }
        final String _tmpPatriarchGuid;
        if (cursor.isNull(_cursorIndexOfPatriarchGuid)) {
            _tmpPatriarchGuid = null;
        } else {
            _tmpPatriarchGuid = cursor.getString(_cursorIndexOfPatriarchGuid);
        }
        final Integer _tmpRole;
        if (cursor.isNull(_cursorIndexOfRole)) {
            _tmpRole = null;
        } else {
            _tmpRole = cursor.getInt(_cursorIndexOfRole);
        }
        final Integer _tmpIsLink;
        if (cursor.isNull(_cursorIndexOfIsLink)) {
            _tmpIsLink = null;
        } else {
            _tmpIsLink = cursor.getInt(_cursorIndexOfIsLink);
        }
        final GenealogyDaoBean _entity = new GenealogyDaoBean();
        _entity.setGuid(_tmpGuid);
        _entity.setCreatorGuid(_tmpCreatorGuid);
        _entity.setType(_tmpType);
        _entity.setName(_tmpName);
        _entity.setSurname(_tmpSurname);
        _entity.setImage(_tmpImage);
        _entity.setOwnCenterMemberGuid(_tmpOwnCenterMemberGuid);
        _entity.setCenterMemberGuid(_tmpCenterMemberGuid);
        _entity.setCenterMemberCreatorGuid(_tmpCenterMemberCreatorGuid);
        _entity.setState(_tmpState);
        _entity.setGeneration(_tmpGeneration);
        _entity.setAddress(_tmpAddress);
        _entity.setDescent(_tmpDescent);
        _entity.setIntroduce(_tmpIntroduce);
        _entity.setIssearch(_tmpIssearch);
        _entity.setIsjoin(_tmpIsjoin);
        _entity.setIscollection(_tmpIscollection);
        _entity.setIsmobile(_tmpIsMobile);
        _entity.setCreateTime(_tmpCreateTime);
        _entity.setCurrentDisplay(_tmpIsCurrentDisplay);
        _entity.setNumber(_tmpNumber);
        _entity.setContactName(_tmpContactName);
        _entity.setContactsMobile(_tmpContactsMobile);
        _entity.setContactQQ(_tmpContactQq);
        _entity.setContactEmail(_tmpContactEmail);
        _entity.setImGroupNumber(_tmpImGroupNumber);
        _entity.setPatriarchGuid(_tmpPatriarchGuid);
        _entity.setRole(_tmpRole);
        _entity.setIslink(_tmpIsLink);
        return _entity;
    }
}
