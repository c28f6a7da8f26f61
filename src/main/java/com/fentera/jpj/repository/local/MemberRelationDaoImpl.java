package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.MemberRelationDaoBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link MemberRelationDao} over the member_relation table, written the way Room generates DAO code.
 */
public final class MemberRelationDaoImpl implements MemberRelationDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MemberRelationDaoBean> __insertionAdapterOfMemberRelationDaoBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MemberRelationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMemberRelationDaoBean = new EntityInsertionAdapter<MemberRelationDaoBean>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `member_relation` (`guid`,`genealogy_guid`,`member_guid`,`member_creator_guid`,`generation`,`gens`,`father_guid`,`father_creator_guid`,`father_type`,`mother_guid`,`mother_creator_guid`,`mother_type`,`create_time`,`father_level`,`mother_level`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MemberRelationDaoBean entity) {
                statement.bindString(1, entity.getGuid());
                if (entity.getGenealogyGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getGenealogyGuid());
                }
                if (entity.getMemberGuid() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getMemberGuid());
                }
                if (entity.getMemberCreatorGuid() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getMemberCreatorGuid());
                }
                if (entity.getGeneration() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, entity.getGeneration());
                }
                if (entity.getGens() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, entity.getGens());
                }
                if (entity.getFatherGuid() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getFatherGuid());
                }
                if (entity.getFatherCreatorGuid() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getFatherCreatorGuid());
                }
                if (entity.getFatherType() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getFatherType());
                }
                if (entity.getMotherGuid() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getMotherGuid());
                }
                if (entity.getMotherCreatorGuid() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getMotherCreatorGuid());
                }
                if (entity.getMotherType() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindLong(12, entity.getMotherType());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, entity.getCreateTime().getTime());
                }
                if (entity.getFatherLevel() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getFatherLevel());
                }
                if (entity.getMotherLevel() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getMotherLevel());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM member_relation";
            }
        };
    }

    @Override
    public void insertAll(final List<MemberRelationDaoBean> relations) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMemberRelationDaoBean.insert(relations);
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
    public List<MemberRelationDaoBean> queryCouple(final String id) {
        final String _sql = "SELECT * FROM member_relation WHERE father_guid = ? OR mother_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, id);
        _statement.bindString(2, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MemberRelationDaoBean> queryChildren(final String parentId) {
        final String _sql = "SELECT * FROM member_relation WHERE father_guid = ? OR mother_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, parentId);
        _statement.bindString(2, parentId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MemberRelationDaoBean> queryMember(final String guid) {
        final String _sql = "SELECT * FROM member_relation WHERE father_guid = ? OR mother_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, guid);
        _statement.bindString(2, guid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public MemberRelationDaoBean queryFirstByMember(final String memberGuid) {
        final String _sql = "SELECT * FROM member_relation WHERE member_guid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, memberGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final MemberRelationDaoBean _result;
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_MemberRelationDaoBean(_cursor);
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
    public List<MemberRelationDaoBean> queryByParents(final String mother, final String father) {
        final String _sql = "SELECT * FROM member_relation WHERE mother_guid = ? AND father_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindString(1, mother);
        _statement.bindString(2, father);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MemberRelationDaoBean> queryByMother(final String mother) {
        final String _sql = "SELECT * FROM member_relation WHERE mother_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, mother);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MemberRelationDaoBean> queryByFather(final String father) {
        final String _sql = "SELECT * FROM member_relation WHERE father_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, father);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MemberRelationDaoBean> queryByChild(final String childId) {
        final String _sql = "SELECT * FROM member_relation WHERE member_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, childId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<MemberRelationDaoBean> queryByGenealogy(final String genealogyGuid) {
        final String _sql = "SELECT * FROM member_relation WHERE genealogy_guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, genealogyGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberRelationDaoBean> _result = new ArrayList<MemberRelationDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberRelationDaoBean _item = __entityCursorConverter_MemberRelationDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private MemberRelationDaoBean __entityCursorConverter_MemberRelationDaoBean(Cursor cursor) {
        final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
        final int _cursorIndexOfGenealogyGuid = CursorUtil.getColumnIndexOrThrow(cursor, "genealogy_guid");
        final int _cursorIndexOfMemberGuid = CursorUtil.getColumnIndexOrThrow(cursor, "member_guid");
        final int _cursorIndexOfMemberCreatorGuid = CursorUtil.getColumnIndexOrThrow(cursor, "member_creator_guid");
        final int _cursorIndexOfGeneration = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
        final int _cursorIndexOfGens = CursorUtil.getColumnIndexOrThrow(cursor, "gens");
        final int _cursorIndexOfFatherGuid = CursorUtil.getColumnIndexOrThrow(cursor, "father_guid");
        final int _cursorIndexOfFatherCreatorGuid = CursorUtil.getColumnIndexOrThrow(cursor, "father_creator_guid");
        final int _cursorIndexOfFatherType = CursorUtil.getColumnIndexOrThrow(cursor, "father_type");
        final int _cursorIndexOfMotherGuid = CursorUtil.getColumnIndexOrThrow(cursor, "mother_guid");
        final int _cursorIndexOfMotherCreatorGuid = CursorUtil.getColumnIndexOrThrow(cursor, "mother_creator_guid");
        final int _cursorIndexOfMotherType = CursorUtil.getColumnIndexOrThrow(cursor, "mother_type");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final int _cursorIndexOfFatherLevel = CursorUtil.getColumnIndexOrThrow(cursor, "father_level");
        final int _cursorIndexOfMotherLevel = CursorUtil.getColumnIndexOrThrow(cursor, "mother_level");
        final String _tmpGuid;
        _tmpGuid = cursor.getString(_cursorIndexOfGuid);
        final String _tmpGenealogyGuid;
        if (cursor.isNull(_cursorIndexOfGenealogyGuid)) {
            _tmpGenealogyGuid = null;
        } else {
            _tmpGenealogyGuid = cursor.getString(_cursorIndexOfGenealogyGuid);
        }
        final String _tmpMemberGuid;
        if (cursor.isNull(_cursorIndexOfMemberGuid)) {
            _tmpMemberGuid = null;
        } else {
            _tmpMemberGuid = cursor.getString(_cursorIndexOfMemberGuid);
        }
        final String _tmpMemberCreatorGuid;
        if (cursor.isNull(_cursorIndexOfMemberCreatorGuid)) {
            _tmpMemberCreatorGuid = null;
        } else {
            _tmpMemberCreatorGuid = cursor.getString(_cursorIndexOfMemberCreatorGuid);
        }
        final Integer _tmpGeneration;
        if (cursor.isNull(_cursorIndexOfGeneration)) {
            _tmpGeneration = null;
        } else {
            _tmpGeneration = cursor.getInt(_cursorIndexOfGeneration);
        }
        final Integer _tmpGens;
        if (cursor.isNull(_cursorIndexOfGens)) {
            _tmpGens = null;
        } else {
            _tmpGens = cursor.getInt(_cursorIndexOfGens);
        }
        final String _tmpFatherGuid;
        if (cursor.isNull(_cursorIndexOfFatherGuid)) {
            _tmpFatherGuid = null;
        } else {
            _tmpFatherGuid = cursor.getString(_cursorIndexOfFatherGuid);
        }
        final String _tmpFatherCreatorGuid;
        if (cursor.isNull(_cursorIndexOfFatherCreatorGuid)) {
            _tmpFatherCreatorGuid = null;
        } else {
            _tmpFatherCreatorGuid = cursor.getString(_cursorIndexOfFatherCreatorGuid);
        }
        final Integer _tmpFatherType;
        if (cursor.isNull(_cursorIndexOfFatherType)) {
            _tmpFatherType = null;
        } else {
            _tmpFatherType = cursor.getInt(_cursorIndexOfFatherType);
        }
        final String _tmpMotherGuid;
        if (cursor.isNull(_cursorIndexOfMotherGuid)) {
            _tmpMotherGuid = null;
        } else {
            _tmpMotherGuid = cursor.getString(_cursorIndexOfMotherGuid);
        }
        final String _tmpMotherCreatorGuid;
        if (cursor.isNull(_cursorIndexOfMotherCreatorGuid)) {
            _tmpMotherCreatorGuid = null;
        } else {
            _tmpMotherCreatorGuid = cursor.getString(_cursorIndexOfMotherCreatorGuid);
        }
        final Integer _tmpMotherType;
        if (cursor.isNull(_cursorIndexOfMotherType)) {
            _tmpMotherType = null;
        } else {
            _tmpMotherType = cursor.getInt(_cursorIndexOfMotherType);
        }
        final Date _tmpCreateTime;
        if (cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
        } else {
            _tmpCreateTime = new Date(cursor.getLong(_cursorIndexOfCreateTime));
        }
        final Integer _tmpFatherLevel;
        if (cursor.isNull(_cursorIndexOfFatherLevel)) {
            _tmpFatherLevel = null;
        } else {
            _tmpFatherLevel = cursor.getInt(_cursorIndexOfFatherLevel);
        }
        final Integer _tmpMotherLevel;
        if (cursor.isNull(_cursorIndexOfMotherLevel)) {
            _tmpMotherLevel = null;
        } else {
            _tmpMotherLevel = cursor.getInt(_cursorIndexOfMotherLevel);
        }
        final MemberRelationDaoBean _entity = new MemberRelationDaoBean(_tmpGuid, _tmpGenealogyGuid, _tmpMemberGuid, _tmpMemberCreatorGuid, _tmpGeneration, _tmpGens, _tmpFatherGuid, _tmpFatherCreatorGuid, _tmpFatherType, _tmpMotherGuid, _tmpMotherCreatorGuid, _tmpMotherType, _tmpCreateTime, _tmpFatherLevel, _tmpMotherLevel);
        return _entity;
    }
}
