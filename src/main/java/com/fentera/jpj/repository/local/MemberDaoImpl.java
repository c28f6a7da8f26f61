/*
 * Implements the member queries by hand with Room's adapter classes. The constructor builds one
 * insertion adapter and one shared DELETE, and reads pass SQL and the read mapper to RoomRows.
 * bindColumns and read form one mapping between MemberDaoBean and the 26 member columns, so the
 * INSERT column list, the bindColumns arguments and the names in read must change together.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.MemberDaoBean;

import java.util.List;

/**
 * {@link MemberDao} over the member table, written the way Room generates DAO code.
 */
public final class MemberDaoImpl implements MemberDao {
    private final RoomDatabase __db;

    /**
     * Compiled once and reused for every bean of every insertAll call.
     */
    private final EntityInsertionAdapter<MemberDaoBean> __insertionAdapterOfMemberDaoBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public MemberDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfMemberDaoBean = new EntityInsertionAdapter<MemberDaoBean>(__db) {
            @Override
            protected String createQuery() {
                // OR REPLACE deletes a member stored under a conflicting key and inserts the new
                // row. A bean that arrives with fewer genealogy guids therefore overwrites the
                // stored list instead of adding to it.
                return "INSERT OR REPLACE INTO `member` (`guid`,`creator_guid`,`surname`,`name`,`place_of_birth`,`burial_place`,`cause_of_death`,`scene_picture`,`scene_music`,`image`,`second_name`,`user_guid`,`genealogy_guids`,`seniority`,`sex`,`generation`,`school`,`education`,`address`,`mobile`,`descent`,`introduction`,`birthday`,`is_dead`,`deadday`,`create_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MemberDaoBean entity) {
                bindColumns(statement, entity);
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
        // Each member is written with the same compiled statement, and the list goes to
        // RoomRows.inTransaction as a single task.
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfMemberDaoBean.insert(members));
    }

    @Override
    public void deleteAll() {
        RoomRows.execute(__db, __preparedStmtOfDeleteAll);
    }

    @Override
    public MemberDaoBean findMember(final String guid) {
        return RoomRows.queryFirst(__db, "SELECT * FROM member WHERE guid = ?", MemberDaoImpl::read, guid);
    }

    @Override
    public int count() {
        return RoomRows.queryInt(__db, "SELECT COUNT(*) FROM member");
    }

    @Override
    public int queryCount() {
        return RoomRows.queryInt(__db, "SELECT COUNT(*) FROM member");
    }

    @Override
    public List<MemberDaoBean> queryMemberList(final String genealogyGuid) {
        // The argument sits in the middle of the LIKE pattern, so it is matched as a substring of
        // the stored text: a row whose genealogy_guids contains g12 also matches the argument g1.
        // Because it is a LIKE pattern, % or _ inside the argument act as wildcards, and SQLite's
        // LIKE ignores ASCII case by default.
        return RoomRows.queryList(__db, "SELECT * FROM member WHERE genealogy_guids LIKE '%' || ? || '%'",
                MemberDaoImpl::read, genealogyGuid);
    }

    /**
     * The argument order is the INSERT column order: guid first, genealogy_guids 13th, is_dead
     * (from isDead) 24th and create_time last at 26.
     */
    private static void bindColumns(SupportSQLiteStatement statement, MemberDaoBean entity) {
        RoomRows.bindAll(statement, entity.getGuid(), entity.getCreatorGuid(), entity.getSurname(), entity.getName(),
                entity.getPlaceOfBirth(), entity.getBurialPlace(), entity.getCauseOfDeath(), entity.getScenePicture(),
                entity.getSceneMusic(), entity.getImage(), entity.getSecondName(), entity.getUserGuid(),
                entity.getGenealogyGuids(), entity.getSeniority(), entity.getSex(), entity.getGeneration(),
                entity.getSchool(), entity.getEducation(), entity.getAddress(), entity.getMobile(), entity.getDescent(),
                entity.getIntroduction(), entity.getBirthday(), entity.isDead(), entity.getDeadday(),
                entity.getCreateTime());
    }

    /**
     * Reads back by name every column bound in bindColumns. is_dead goes into setDead, the
     * counterpart of isDead.
     */
    private static MemberDaoBean read(Cursor cursor) {
        final MemberDaoBean entity = new MemberDaoBean();
        entity.setGuid(RoomRows.getString(cursor, "guid"));
        entity.setCreatorGuid(RoomRows.getString(cursor, "creator_guid"));
        entity.setSurname(RoomRows.getString(cursor, "surname"));
        entity.setName(RoomRows.getString(cursor, "name"));
        entity.setPlaceOfBirth(RoomRows.getString(cursor, "place_of_birth"));
        entity.setBurialPlace(RoomRows.getString(cursor, "burial_place"));
        entity.setCauseOfDeath(RoomRows.getString(cursor, "cause_of_death"));
        entity.setScenePicture(RoomRows.getString(cursor, "scene_picture"));
        entity.setSceneMusic(RoomRows.getString(cursor, "scene_music"));
        entity.setImage(RoomRows.getString(cursor, "image"));
        entity.setSecondName(RoomRows.getString(cursor, "second_name"));
        entity.setUserGuid(RoomRows.getString(cursor, "user_guid"));
        // Restores the whole genealogy list text as stored, which is the text queryMemberList
        // searches.
        entity.setGenealogyGuids(RoomRows.getString(cursor, "genealogy_guids"));
        entity.setSeniority(RoomRows.getInteger(cursor, "seniority"));
        entity.setSex(RoomRows.getInteger(cursor, "sex"));
        entity.setGeneration(RoomRows.getString(cursor, "generation"));
        entity.setSchool(RoomRows.getString(cursor, "school"));
        entity.setEducation(RoomRows.getString(cursor, "education"));
        entity.setAddress(RoomRows.getString(cursor, "address"));
        entity.setMobile(RoomRows.getString(cursor, "mobile"));
        entity.setDescent(RoomRows.getString(cursor, "descent"));
        entity.setIntroduction(RoomRows.getString(cursor, "introduction"));
        entity.setBirthday(RoomRows.getString(cursor, "birthday"));
        entity.setDead(RoomRows.getInteger(cursor, "is_dead"));
        entity.setDeadday(RoomRows.getString(cursor, "deadday"));
        entity.setCreateTime(RoomRows.getDate(cursor, "create_time"));
        return entity;
    }
}
