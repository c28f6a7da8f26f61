package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.MemberDaoBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link MemberDao} over the member table, written the way Room generates DAO code.
 */
public final class MemberDaoImpl implements MemberDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<MemberDaoBean> __insertionAdapterOfMemberDaoBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MemberDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMemberDaoBean = new EntityInsertionAdapter<MemberDaoBean>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `member` (`guid`,`creator_guid`,`surname`,`name`,`place_of_birth`,`burial_place`,`cause_of_death`,`scene_picture`,`scene_music`,`image`,`second_name`,`user_guid`,`genealogy_guids`,`seniority`,`sex`,`generation`,`school`,`education`,`address`,`mobile`,`descent`,`introduction`,`birthday`,`is_dead`,`deadday`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MemberDaoBean entity) {
                statement.bindString(1, entity.getGuid());
                if (entity.getCreatorGuid() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCreatorGuid());
                }
                if (entity.getSurname() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getSurname());
                }
                if (entity.getName() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getName());
                }
                if (entity.getPlaceOfBirth() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPlaceOfBirth());
                }
                if (entity.getBurialPlace() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getBurialPlace());
                }
                if (entity.getCauseOfDeath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getCauseOfDeath());
                }
                if (entity.getScenePicture() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.getScenePicture());
                }
                if (entity.getSceneMusic() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getSceneMusic());
                }
                if (entity.getImage() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getImage());
                }
                if (entity.getSecondName() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getSecondName());
                }
                if (entity.getUserGuid() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getUserGuid());
                }
                if (entity.getGenealogyGuids() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getGenealogyGuids());
                }
                if (entity.getSeniority() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, entity.getSeniority());
                }
                if (entity.getSex() == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindLong(15, entity.getSex());
                }
                if (entity.getGeneration() == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.getGeneration());
                }
                if (entity.getSchool() == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.getSchool());
                }
                if (entity.getEducation() == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.getEducation());
                }
                if (entity.getAddress() == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.getAddress());
                }
                if (entity.getMobile() == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.getMobile());
                }
                if (entity.getDescent() == null) {
                    statement.bindNull(21);
                } else {
                    statement.bindString(21, entity.getDescent());
                }
                if (entity.getIntroduction() == null) {
                    statement.bindNull(22);
                } else {
                    statement.bindString(22, entity.getIntroduction());
                }
                if (entity.getBirthday() == null) {
                    statement.bindNull(23);
                } else {
                    statement.bindString(23, entity.getBirthday());
                }
                if (entity.isDead() == null) {
                    statement.bindNull(24);
                } else {
                    statement.bindLong(24, entity.isDead());
                }
                if (entity.getDeadday() == null) {
                    statement.bindNull(25);
                } else {
                    statement.bindString(25, entity.getDeadday());
                }
                if (entity.getCreateTime() == null) {
                    statement.bindNull(26);
                } else {
                    statement.bindLong(26, entity.getCreateTime().getTime());
                }
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM member";
            }
        };
    }

    @Override
    public void insertAll(final List<MemberDaoBean> members) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfMemberDaoBean.insert(members);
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
    public MemberDaoBean findMember(final String guid) {
        final String _sql = "SELECT * FROM member WHERE guid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, guid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final MemberDaoBean _result;
            if (_cursor.moveToFirst()) {
                _result = __entityCursorConverter_MemberDaoBean(_cursor);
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
        final String _sql = "SELECT COUNT(*) FROM member";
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
    public int queryCount() {
        final String _sql = "SELECT COUNT(*) FROM member";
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
    public List<MemberDaoBean> queryMemberList(final String genealogyGuid) {
        final String _sql = "SELECT * FROM member WHERE genealogy_guids LIKE '%' || ? || '%'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindString(1, genealogyGuid);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<MemberDaoBean> _result = new ArrayList<MemberDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final MemberDaoBean _item = __entityCursorConverter_MemberDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private MemberDaoBean __entityCursorConverter_MemberDaoBean(Cursor cursor) {
        final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(cursor, "guid");
        final int _cursorIndexOfCreatorGuid = CursorUtil.getColumnIndexOrThrow(cursor, "creator_guid");
        final int _cursorIndexOfSurname = CursorUtil.getColumnIndexOrThrow(cursor, "surname");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfPlaceOfBirth = CursorUtil.getColumnIndexOrThrow(cursor, "place_of_birth");
        final int _cursorIndexOfBurialPlace = CursorUtil.getColumnIndexOrThrow(cursor, "burial_place");
        final int _cursorIndexOfCauseOfDeath = CursorUtil.getColumnIndexOrThrow(cursor, "cause_of_death");
        final int _cursorIndexOfScenePicture = CursorUtil.getColumnIndexOrThrow(cursor, "scene_picture");
        final int _cursorIndexOfSceneMusic = CursorUtil.getColumnIndexOrThrow(cursor, "scene_music");
        final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(cursor, "image");
        final int _cursorIndexOfSecondName = CursorUtil.getColumnIndexOrThrow(cursor, "second_name");
        final int _cursorIndexOfUserGuid = CursorUtil.getColumnIndexOrThrow(cursor, "user_guid");
        final int _cursorIndexOfGenealogyGuids = CursorUtil.getColumnIndexOrThrow(cursor, "genealogy_guids");
        final int _cursorIndexOfSeniority = CursorUtil.getColumnIndexOrThrow(cursor, "seniority");
        final int _cursorIndexOfSex = CursorUtil.getColumnIndexOrThrow(cursor, "sex");
        final int _cursorIndexOfGeneration = CursorUtil.getColumnIndexOrThrow(cursor, "generation");
        final int _cursorIndexOfSchool = CursorUtil.getColumnIndexOrThrow(cursor, "school");
        final int _cursorIndexOfEducation = CursorUtil.getColumnIndexOrThrow(cursor, "education");
        final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(cursor, "address");
        final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
        final int _cursorIndexOfDescent = CursorUtil.getColumnIndexOrThrow(cursor, "descent");
        final int _cursorIndexOfIntroduction = CursorUtil.getColumnIndexOrThrow(cursor, "introduction");
        final int _cursorIndexOfBirthday = CursorUtil.getColumnIndexOrThrow(cursor, "birthday");
        final int _cursorIndexOfIsDead = CursorUtil.getColumnIndexOrThrow(cursor, "is_dead");
        final int _cursorIndexOfDeadday = CursorUtil.getColumnIndexOrThrow(cursor, "deadday");
        final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
        final String _tmpGuid;
        _tmpGuid = cursor.getString(_cursorIndexOfGuid);
        final String _tmpCreatorGuid;
        if (cursor.isNull(_cursorIndexOfCreatorGuid)) {
            _tmpCreatorGuid = null;
        } else {
            _tmpCreatorGuid = cursor.getString(_cursorIndexOfCreatorGuid);
        }
        final String _tmpSurname;
        if (cursor.isNull(_cursorIndexOfSurname)) {
            _tmpSurname = null;
        } else {
            _tmpSurname = cursor.getString(_cursorIndexOfSurname);
        }
        final String _tmpName;
        if (cursor.isNull(_cursorIndexOfName)) {
            _tmpName = null;
        } else {
            _tmpName = cursor.getString(_cursorIndexOfName);
        }
        final String _tmpPlaceOfBirth;
        if (cursor.isNull(_cursorIndexOfPlaceOfBirth)) {
            _tmpPlaceOfBirth = null;
        } else {
            _tmpPlaceOfBirth = cursor.getString(_cursorIndexOfPlaceOfBirth);
        }
        final String _tmpBurialPlace;
        if (cursor.isNull(_cursorIndexOfBurialPlace)) {
            _tmpBurialPlace = null;
        } else {
            _tmpBurialPlace = cursor.getString(_cursorIndexOfBurialPlace);
        }
        final String _tmpCauseOfDeath;
        if (cursor.isNull(_cursorIndexOfCauseOfDeath)) {
            _tmpCauseOfDeath = null;
        } else {
            _tmpCauseOfDeath = cursor.getString(_cursorIndexOfCauseOfDeath);
        }
        final String _tmpScenePicture;
        if (cursor.isNull(_cursorIndexOfScenePicture)) {
            _tmpScenePicture = null;
        } else {
            _tmpScenePicture = cursor.getString(_cursorIndexOfScenePicture);
        }
        final String _tmpSceneMusic;
        if (cursor.isNull(_cursorIndexOfSceneMusic)) {
            _tmpSceneMusic = null;
        } else {
            _tmpSceneMusic = cursor.getString(_cursorIndexOfSceneMusic);
        }
        final String _tmpImage;
        if (cursor.isNull(_cursorIndexOfImage)) {
            _tmpImage = null;
        } else {
            _tmpImage = cursor.getString(_cursorIndexOfImage);
        }
        final String _tmpSecondName;
        if (cursor.isNull(_cursorIndexOfSecondName)) {
            _tmpSecondName = null;
        } else {
            _tmpSecondName = cursor.getString(_cursorIndexOfSecondName);
        }
        final String _tmpUserGuid;
        if (cursor.isNull(_cursorIndexOfUserGuid)) {
            _tmpUserGuid = null;
        } else {
            _tmpUserGuid = cursor.getString(_cursorIndexOfUserGuid);
        }
        final String _tmpGenealogyGuids;
        if (cursor.isNull(_cursorIndexOfGenealogyGuids)) {
            _tmpGenealogyGuids = null;
        } else {
            _tmpGenealogyGuids = cursor.getString(_cursorIndexOfGenealogyGuids);
        }
        final Integer _tmpSeniority;
        if (cursor.isNull(_cursorIndexOfSeniority)) {
            _tmpSeniority = null;
        } else {
            _tmpSeniority = cursor.getInt(_cursorIndexOfSeniority);
        }
        final Integer _tmpSex;
        if (cursor.isNull(_cursorIndexOfSex)) {
            _tmpSex = null;
        } else {
            _tmpSex = cursor.getInt(_cursorIndexOfSex);
        }
        final String _tmpGeneration;
        if (cursor.isNull(_cursorIndexOfGeneration)) {
            _tmpGeneration = null;
        } else {
            _tmpGeneration = cursor.getString(_cursorIndexOfGeneration);
        }
        final String _tmpSchool;
        if (cursor.isNull(_cursorIndexOfSchool)) {
            _tmpSchool = null;
        } else {
            _tmpSchool = cursor.getString(_cursorIndexOfSchool);
        }
        final String _tmpEducation;
        if (cursor.isNull(_cursorIndexOfEducation)) {
            _tmpEducation = null;
        } else {
            _tmpEducation = cursor.getString(_cursorIndexOfEducation);
        }
        final String _tmpAddress;
        if (cursor.isNull(_cursorIndexOfAddress)) {
            _tmpAddress = null;
        } else {
            _tmpAddress = cursor.getString(_cursorIndexOfAddress);
        }
        final String _tmpMobile;
        if (cursor.isNull(_cursorIndexOfMobile)) {
            _tmpMobile = null;
        } else {
            _tmpMobile = cursor.getString(_cursorIndexOfMobile);
        }
        final String _tmpDescent;
        if (cursor.isNull(_cursorIndexOfDescent)) {
            _tmpDescent = null;
        } else {
            _tmpDescent = cursor.getString(_cursorIndexOfDescent);
        }
        final String _tmpIntroduction;
        if (cursor.isNull(_cursorIndexOfIntroduction)) {
            _tmpIntroduction = null;
        } else {
            _tmpIntroduction = cursor.getString(_cursorIndexOfIntroduction);
        }
        final String _tmpBirthday;
        if (cursor.isNull(_cursorIndexOfBirthday)) {
            _tmpBirthday = null;
        } else {
            _tmpBirthday = cursor.getString(_cursorIndexOfBirthday);
        }
        final Integer _tmpIsDead;
        if (cursor.isNull(_cursorIndexOfIsDead)) {
            _tmpIsDead = null;
        } else {
            _tmpIsDead = cursor.getInt(_cursorIndexOfIsDead);
        }
        final String _tmpDeadday;
        if (cursor.isNull(_cursorIndexOfDeadday)) {
            _tmpDeadday = null;
        } else {
            _tmpDeadday = cursor.getString(_cursorIndexOfDeadday);
        }
        final Date _tmpCreateTime;
        if (cursor.isNull(_cursorIndexOfCreateTime)) {
            _tmpCreateTime = null;
        } else {
            _tmpCreateTime = new Date(cursor.getLong(_cursorIndexOfCreateTime));
        }
        final MemberDaoBean _entity = new MemberDaoBean();
        _entity.setGuid(_tmpGuid);
        _entity.setCreatorGuid(_tmpCreatorGuid);
        _entity.setSurname(_tmpSurname);
        _entity.setName(_tmpName);
        _entity.setPlaceOfBirth(_tmpPlaceOfBirth);
        _entity.setBurialPlace(_tmpBurialPlace);
        _entity.setCauseOfDeath(_tmpCauseOfDeath);
        _entity.setScenePicture(_tmpScenePicture);
        _entity.setSceneMusic(_tmpSceneMusic);
        _entity.setImage(_tmpImage);
        _entity.setSecondName(_tmpSecondName);
        _entity.setUserGuid(_tmpUserGuid);
        _entity.setGenealogyGuids(_tmpGenealogyGuids);
        _entity.setSeniority(_tmpSeniority);
        _entity.setSex(_tmpSex);
        _entity.setGeneration(_tmpGeneration);
        _entity.setSchool(_tmpSchool);
        _entity.setEducation(_tmpEducation);
        _entity.setAddress(_tmpAddress);
        _entity.setMobile(_tmpMobile);
        _entity.setDescent(_tmpDescent);
        _entity.setIntroduction(_tmpIntroduction);
        _entity.setBirthday(_tmpBirthday);
        _entity.setDead(_tmpIsDead);
        _entity.setDeadday(_tmpDeadday);
        _entity.setCreateTime(_tmpCreateTime);
        return _entity;
    }
}
