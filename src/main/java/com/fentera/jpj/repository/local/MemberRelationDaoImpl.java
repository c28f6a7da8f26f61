/*
 * Implements the relation queries by hand with Room's adapter classes. The constructor builds one
 * insertion adapter and one shared DELETE, and each read passes SQL, the read mapper and its
 * arguments to RoomRows. Positional ? placeholders each need their own argument, so a query that
 * names one value twice receives it twice.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.MemberRelationDaoBean;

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
                // OR REPLACE removes a stored row that conflicts with the incoming one before
                // inserting. The 15 placeholders take bindColumns' values in column order.
                return "INSERT OR REPLACE INTO `member_relation` (`guid`,`genealogy_guid`,`member_guid`,`member_creator_guid`,`generation`,`gens`,`father_guid`,`father_creator_guid`,`father_type`,`mother_guid`,`mother_creator_guid`,`mother_type`,`create_time`,`father_level`,`mother_level`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, MemberRelationDaoBean entity) {
                bindColumns(statement, entity);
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
        // Every relation in the list is written with the same compiled statement, in a single task
        // passed to RoomRows.inTransaction.
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfMemberRelationDaoBean.insert(relations));
    }

    @Override
    public void deleteAll() {
        RoomRows.execute(__db, __preparedStmtOfDeleteAll);
    }

    @Override
    public List<MemberRelationDaoBean> queryCouple(final String id) {
        // id is passed twice, once for the father_guid placeholder and once for mother_guid.
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE father_guid = ? OR mother_guid = ?",
                MemberRelationDaoImpl::read, id, id);
    }

    @Override
    public List<MemberRelationDaoBean> queryChildren(final String parentId) {
        // Uses the same SQL and arguments as queryCouple, so both return the same rows for the
        // same guid.
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE father_guid = ? OR mother_guid = ?",
                MemberRelationDaoImpl::read, parentId, parentId);
    }

    @Override
    public List<MemberRelationDaoBean> queryMember(final String guid) {
        // Also returns the same rows as queryCouple and queryChildren for the same guid.
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE father_guid = ? OR mother_guid = ?",
                MemberRelationDaoImpl::read, guid, guid);
    }

    @Override
    public MemberRelationDaoBean queryFirstByMember(final String memberGuid) {
        return RoomRows.queryFirst(__db, "SELECT * FROM member_relation WHERE member_guid = ? LIMIT 1",
                MemberRelationDaoImpl::read, memberGuid);
    }

    @Override
    public List<MemberRelationDaoBean> queryByParents(final String mother, final String father) {
        // The arguments follow the SQL order, mother then father; swapping them at a call site
        // would look for the couple with roles reversed. A NULL parent column never equals a bound
        // value, so rows missing either parent are not returned.
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE mother_guid = ? AND father_guid = ?",
                MemberRelationDaoImpl::read, mother, father);
    }

    @Override
    public List<MemberRelationDaoBean> queryByMother(final String mother) {
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE mother_guid = ?",
                MemberRelationDaoImpl::read, mother);
    }

    @Override
    public List<MemberRelationDaoBean> queryByFather(final String father) {
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE father_guid = ?",
                MemberRelationDaoImpl::read, father);
    }

    @Override
    public List<MemberRelationDaoBean> queryByChild(final String childId) {
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE member_guid = ?",
                MemberRelationDaoImpl::read, childId);
    }

    @Override
    public List<MemberRelationDaoBean> queryByGenealogy(final String genealogyGuid) {
        return RoomRows.queryList(__db, "SELECT * FROM member_relation WHERE genealogy_guid = ?",
                MemberRelationDaoImpl::read, genealogyGuid);
    }

    /**
     * The argument order is the INSERT column order: member_guid 3rd, father_guid 7th, mother_guid
     * 10th, create_time 13th, and the two levels last.
     */
    private static void bindColumns(SupportSQLiteStatement statement, MemberRelationDaoBean entity) {
        RoomRows.bindAll(statement, entity.getGuid(), entity.getGenealogyGuid(), entity.getMemberGuid(),
                entity.getMemberCreatorGuid(), entity.getGeneration(), entity.getGens(), entity.getFatherGuid(),
                entity.getFatherCreatorGuid(), entity.getFatherType(), entity.getMotherGuid(),
                entity.getMotherCreatorGuid(), entity.getMotherType(), entity.getCreateTime(), entity.getFatherLevel(),
                entity.getMotherLevel());
    }

    /**
     * Each value is fetched by column name but handed to the constructor by position. The 15 calls
     * here must therefore follow the constructor's parameter order, not the table's.
     */
    private static MemberRelationDaoBean read(Cursor cursor) {
        return new MemberRelationDaoBean(RoomRows.getString(cursor, "guid"),
                RoomRows.getString(cursor, "genealogy_guid"),
                RoomRows.getString(cursor, "member_guid"),
                RoomRows.getString(cursor, "member_creator_guid"),
                RoomRows.getInteger(cursor, "generation"),
                RoomRows.getInteger(cursor, "gens"),
                RoomRows.getString(cursor, "father_guid"),
                RoomRows.getString(cursor, "father_creator_guid"),
                RoomRows.getInteger(cursor, "father_type"),
                RoomRows.getString(cursor, "mother_guid"),
                RoomRows.getString(cursor, "mother_creator_guid"),
                RoomRows.getInteger(cursor, "mother_type"),
                RoomRows.getDate(cursor, "create_time"),
                RoomRows.getInteger(cursor, "father_level"),
                RoomRows.getInteger(cursor, "mother_level"));
    }
}
