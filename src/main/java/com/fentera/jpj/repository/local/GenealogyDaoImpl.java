/*
 * Implements the genealogy queries by hand with Room's adapter classes. The constructor builds one
 * statement holder per write against the given database: an insertion adapter, an update adapter,
 * and four shared statements for the fixed DELETE and UPDATE texts. Reads hand their SQL and the
 * read mapper to RoomRows. bindColumns feeds both the insert and the update, so both SQL texts
 * must list the same 29 columns in the same order as its arguments, and read must cover the same
 * columns by name.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.GenealogyDaoBean;

import java.util.List;

/**
 * {@link GenealogyDao} over the genealogy table, written the way Room generates DAO code.
 */
public final class GenealogyDaoImpl implements GenealogyDao {
    private final RoomDatabase __db;

    /**
     * Holds the INSERT OR REPLACE used by insertAll. It is compiled against the database once and
     * reused for each bean.
     */
    private final EntityInsertionAdapter<GenealogyDaoBean> __insertionAdapterOfGenealogyDaoBean;

    private final EntityDeletionOrUpdateAdapter<GenealogyDaoBean> __updateAdapterOfGenealogyDaoBean;

    /**
     * These four hold fixed SQL texts. Each is compiled once and reused by later calls while it is
     * not in use.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByGuid;

    private final SharedSQLiteStatement __preparedStmtOfClearDefault;

    private final SharedSQLiteStatement __preparedStmtOfSetDefault;

    public GenealogyDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfGenealogyDaoBean = new EntityInsertionAdapter<GenealogyDaoBean>(__db) {
            @Override
            protected String createQuery() {
                // When an incoming row conflicts with a stored one, OR REPLACE deletes the stored
                // row first, so its is_current_display flag takes the bean's value too. For
                // example, a default genealogy saved again with currentDisplay 0 loses its default
                // flag.
                return "INSERT OR REPLACE INTO `genealogy` (`guid`,`creator_guid`,`type`,`name`,`surname`,`image`,`own_center_member_guid`,`center_member_guid`,`center_member_creator_guid`,`state`,`generation`,`address`,`descent`,`introduce`,`issearch`,`isjoin`,`iscollection`,`is_mobile`,`create_time`,`is_current_display`,`number`,`contact_name`,`contacts_mobile`,`contact_qq`,`contact_email`,`im_group_number`,`patriarch_guid`,`role`,`is_link`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GenealogyDaoBean entity) {
                bindColumns(statement, entity);
            }
        };
        this.__updateAdapterOfGenealogyDaoBean = new EntityDeletionOrUpdateAdapter<GenealogyDaoBean>(__db) {
            @Override
            protected String createQuery() {
                // With OR ABORT, if the update breaks a constraint, this statement's changes are
                // undone and an error is raised. guid appears both in SET and in WHERE, and both
                // get the bean's guid, so the key is rewritten with the same value.
                return "UPDATE OR ABORT `genealogy` SET `guid` = ?,`creator_guid` = ?,`type` = ?,`name` = ?,`surname` = ?,`image` = ?,`own_center_member_guid` = ?,`center_member_guid` = ?,`center_member_creator_guid` = ?,`state` = ?,`generation` = ?,`address` = ?,`descent` = ?,`introduce` = ?,`issearch` = ?,`isjoin` = ?,`iscollection` = ?,`is_mobile` = ?,`create_time` = ?,`is_current_display` = ?,`number` = ?,`contact_name` = ?,`contacts_mobile` = ?,`contact_qq` = ?,`contact_email` = ?,`im_group_number` = ?,`patriarch_guid` = ?,`role` = ?,`is_link` = ? WHERE `guid` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GenealogyDaoBean entity) {
                bindColumns(statement, entity);
                // Placeholder 30 is the WHERE guid, right after the 29 SET values that bindColumns
                // fills. If a column is added, this index must move to the new column count plus
                // one.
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
        // Each bean in the list is bound and executed on the same compiled statement inside the
        // task given to RoomRows.inTransaction. An empty list writes nothing.
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfGenealogyDaoBean.insert(genealogies));
    }

    @Override
    public void update(final GenealogyDaoBean genealogy) {
        // The changed-row count from handle is not returned. It is 0 when the bean's guid is not
        // stored.
        RoomRows.inTransaction(__db, () -> __updateAdapterOfGenealogyDaoBean.handle(genealogy));
    }

    @Override
    public void deleteAll() {
        RoomRows.execute(__db, __preparedStmtOfDeleteAll);
    }

    @Override
    public void deleteByGuid(final String guid) {
        // A guid that is not stored deletes nothing.
        RoomRows.execute(__db, __preparedStmtOfDeleteByGuid, guid);
    }

    @Override
    public void clearDefault() {
        RoomRows.execute(__db, __preparedStmtOfClearDefault);
    }

    @Override
    public void setDefault(final String guid) {
        // Sets only the matching row. Rows flagged earlier keep their 1 unless clearDefault ran
        // first.
        RoomRows.execute(__db, __preparedStmtOfSetDefault, guid);
    }

    @Override
    public GenealogyDaoBean findByGuid(final String guid) {
        return RoomRows.queryFirst(__db, "SELECT * FROM genealogy WHERE guid = ?", GenealogyDaoImpl::read, guid);
    }

    @Override
    public GenealogyDaoBean queryDefault() {
        // There is no ORDER BY, so if several rows carry is_current_display = 1, which one comes
        // back is not defined. When none does, there is no row to map.
        return RoomRows.queryFirst(__db, "SELECT * FROM genealogy WHERE is_current_display = 1 LIMIT 1",
                GenealogyDaoImpl::read);
    }

    @Override
    public int count() {
        return RoomRows.queryInt(__db, "SELECT COUNT(*) FROM genealogy");
    }

    @Override
    public List<GenealogyDaoBean> queryAll() {
        return RoomRows.queryList(__db, "SELECT * FROM genealogy", GenealogyDaoImpl::read);
    }

    /**
     * The argument order is the column order of both SQL texts: guid first, is_current_display
     * 20th, is_link 29th. Moving one argument shifts every later value into the wrong column.
     */
    private static void bindColumns(SupportSQLiteStatement statement, GenealogyDaoBean entity) {
        RoomRows.bindAll(statement, entity.getGuid(), entity.getCreatorGuid(), entity.getType(), entity.getName(),
                entity.getSurname(), entity.getImage(), entity.getOwnCenterMemberGuid(), entity.getCenterMemberGuid(),
                entity.getCenterMemberCreatorGuid(), entity.getState(), entity.getGeneration(), entity.getAddress(),
                entity.getDescent(), entity.getIntroduce(), entity.getIssearch(), entity.getIsjoin(),
                entity.getIscollection(), entity.getIsmobile(), entity.getCreateTime(), entity.getCurrentDisplay(),
                entity.getNumber(), entity.getContactName(), entity.getContactsMobile(), entity.getContactQQ(),
                entity.getContactEmail(), entity.getImGroupNumber(), entity.getPatriarchGuid(), entity.getRole(),
                entity.getIslink());
    }

    /**
     * Fetches each column by name rather than by position. Every column bound in bindColumns is
     * read back here.
     */
    private static GenealogyDaoBean read(Cursor cursor) {
        final GenealogyDaoBean entity = new GenealogyDaoBean();
        entity.setGuid(RoomRows.getString(cursor, "guid"));
        entity.setCreatorGuid(RoomRows.getString(cursor, "creator_guid"));
        entity.setType(RoomRows.getInteger(cursor, "type"));
        entity.setName(RoomRows.getString(cursor, "name"));
        entity.setSurname(RoomRows.getString(cursor, "surname"));
        entity.setImage(RoomRows.getString(cursor, "image"));
        entity.setOwnCenterMemberGuid(RoomRows.getString(cursor, "own_center_member_guid"));
        entity.setCenterMemberGuid(RoomRows.getString(cursor, "center_member_guid"));
        entity.setCenterMemberCreatorGuid(RoomRows.getString(cursor, "center_member_creator_guid"));
        entity.setState(RoomRows.getInteger(cursor, "state"));
        entity.setGeneration(RoomRows.getString(cursor, "generation"));
        entity.setAddress(RoomRows.getString(cursor, "address"));
        entity.setDescent(RoomRows.getString(cursor, "descent"));
        entity.setIntroduce(RoomRows.getString(cursor, "introduce"));
        entity.setIssearch(RoomRows.getInteger(cursor, "issearch"));
        entity.setIsjoin(RoomRows.getInteger(cursor, "isjoin"));
        entity.setIscollection(RoomRows.getInteger(cursor, "iscollection"));
        entity.setIsmobile(RoomRows.getInteger(cursor, "is_mobile"));
        entity.setCreateTime(RoomRows.getDate(cursor, "create_time"));
        entity.setCurrentDisplay(RoomRows.getInteger(cursor, "is_current_display"));
        entity.setNumber(RoomRows.getString(cursor, "number"));
        entity.setContactName(RoomRows.getString(cursor, "contact_name"));
        entity.setContactsMobile(RoomRows.getString(cursor, "contacts_mobile"));
        entity.setContactQQ(RoomRows.getString(cursor, "contact_qq"));
        entity.setContactEmail(RoomRows.getString(cursor, "contact_email"));
        entity.setImGroupNumber(RoomRows.getString(cursor, "im_group_number"));
        entity.setPatriarchGuid(RoomRows.getString(cursor, "patriarch_guid"));
        entity.setRole(RoomRows.getInteger(cursor, "role"));
        entity.setIslink(RoomRows.getInteger(cursor, "is_link"));
        return entity;
    }
}
