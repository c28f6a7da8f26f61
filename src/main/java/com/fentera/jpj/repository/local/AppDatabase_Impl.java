/*
 * Backs the abstract AppDatabase with a Room implementation over six tables: users, genealogy,
 * member, search_history, member_relation and friends. Each DAO getter builds its DAO on first
 * use, hands it this database, and returns that same instance afterwards. createOpenHelper wires a
 * RoomOpenHelper whose delegate creates, drops and checks the schema for version 15.
 * createInvalidationTracker registers the same six table names so observers learn of writes.
 * clearAllTables empties every table in one transaction and then compacts the file. The table list
 * is repeated in clearAllTables, createInvalidationTracker, createAllTables, dropAllTables and
 * validateMigration, so adding or renaming a table means changing all five places together.
 */
package com.fentera.jpj.repository.local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Final concrete database whose own state is only the DAO fields below; the open helper,
 * mCallbacks and mDatabase it uses are inherited from its superclass.
 */
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Each DAO field starts null and is set at most once, inside a block synchronized on this
     * database; volatile makes that write visible to threads that read the field without the lock,
     * as the getters do on their fast path.
     */
    private volatile UserDao userDao;
    private volatile GenealogyDao genealogyDao;
    private volatile MemberDao memberDao;
    private volatile SearchHistoryDao searchHistoryDao;
    private volatile MemberRelationDao memberRelationDao;
    private volatile FriendDao friendsDao;

    /**
     * Lazily creates the UserDao with double-checked locking: the unsynchronized null test serves
     * every call after the first, so only the earliest callers ever contend for the lock. Every
     * getter below repeats this pattern.
     */
    @Override
    public UserDao getUserDao() {
        if (userDao != null) {
            return userDao;
        } else {
            // The lock is this database object, shared by all six getters, so first-time creation
            // of one DAO briefly blocks first-time creation of any other.
            synchronized(this) {
                // Second test inside the lock: two threads can both see null at the first test,
                // and without this check the later one would overwrite the DAO the earlier one
                // already returned, leaving two instances in use.
                if(userDao == null) {
                    // The DAO is built around this database instance, so it works against the same
                    // open helper as everything else here.
                    userDao = new UserDaoImpl(this);
                }
                // Returning from inside the block hands back the one stored instance, which is
                // never null at this point.
                return userDao;
            }
        }
    }

    /**
     * Returns the GenealogyDao kept in the genealogyDao field.
     */
    @Override
    public GenealogyDao getGenealogyDao() {
        // Same double-checked pattern as getUserDao; the GenealogyDaoImpl is bound to this
        // database and reused for its lifetime.
        if (genealogyDao != null) {
            return genealogyDao;
        } else {
            synchronized(this) {
                if(genealogyDao == null) {
                    genealogyDao = new GenealogyDaoImpl(this);
                }
                return genealogyDao;
            }
        }
    }

    /**
     * Lazily builds and caches the MemberDao, one instance per database, with the same two null
     * tests around a lock on this.
     */
    @Override
    public MemberDao getMemberDao() {
        if (memberDao != null) {
            return memberDao;
        } else {
            synchronized(this) {
                if(memberDao == null) {
                    memberDao = new MemberDaoImpl(this);
                }
                return memberDao;
            }
        }
    }

    /**
     * Lazily builds and caches the SearchHistoryDao in the same way.
     */
    @Override
    public SearchHistoryDao getSearchHistoryDao() {
        if (searchHistoryDao != null) {
            return searchHistoryDao;
        } else {
            synchronized(this) {
                if(searchHistoryDao == null) {
                    searchHistoryDao = new SearchHistoryDaoImpl(this);
                }
                return searchHistoryDao;
            }
        }
    }

    /**
     * Lazily builds and caches the MemberRelationDao in the same way.
     */
    @Override
    public MemberRelationDao getMemberRelationDao() {
        if (memberRelationDao != null) {
            return memberRelationDao;
        } else {
            synchronized(this) {
                if(memberRelationDao == null) {
                    memberRelationDao = new MemberRelationDaoImpl(this);
                }
                return memberRelationDao;
            }
        }
    }

    /**
     * Lazily builds and caches the FriendDao, kept in the friendsDao field, with the same locking.
     */
    @Override
    public FriendDao getFriendDao() {
        if (friendsDao != null) {
            return friendsDao;
        } else {
            synchronized(this) {
                if(friendsDao == null) {
                    friendsDao = new FriendDaoImpl(this);
                }
                return friendsDao;
            }
        }
    }

    /**
     * Deletes every row from all six tables but keeps the schema, so the file stays at the same
     * version and opens normally afterwards. The deletes share one transaction: if any DELETE
     * throws, setTransactionSuccessful is skipped, endTransaction rolls back so no table is left
     * half cleared, and the exception reaches the caller once the finally block has run.
     */
    @Override
    public void clearAllTables() {
        // Rejects a call on the main thread before any work starts, since the deletes, the
        // checkpoint and the VACUUM below all block on disk I/O.
        super.assertNotMainThread();
        // Getting the writable database may itself create, migrate or validate the file through
        // the helper built in createOpenHelper, so that work can happen here on first use.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction is opened through the superclass rather than on _db directly, so the
            // superclass's own transaction handling stays paired with the endTransaction call in
            // the finally block.
            super.beginTransaction();
            // The order of these DELETEs does not matter: validateMigration expects no foreign
            // keys on any table, so no row here depends on a row in another table.
            _db.execSQL("DELETE FROM `users`");
            _db.execSQL("DELETE FROM `genealogy`");
            _db.execSQL("DELETE FROM `member`");
            _db.execSQL("DELETE FROM `search_history`");
            _db.execSQL("DELETE FROM `member_relation`");
            _db.execSQL("DELETE FROM `friends`");
            // Marks the transaction for commit; it is reached only when all six DELETEs succeeded.
            super.setTransactionSuccessful();
        } finally {
            // Runs whether or not the deletes succeeded, committing when the transaction was
            // marked successful and rolling it back otherwise.
            super.endTransaction();
            // A full write-ahead-log checkpoint moves logged pages back into the main file before
            // the VACUUM; the returned cursor is closed at once because only the side effect is
            // wanted.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside an open transaction, so compaction is skipped whenever
            // this connection is still in one, such as an outer transaction the caller began
            // before calling this method.
            if (!_db.inTransaction()) {
                // VACUUM rebuilds the file so the pages freed by the deletes are given back to the
                // file system instead of staying as free space inside it.
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Builds the tracker that reports which tables changed after a write; it watches the six
     * entity tables and not room_master_table.
     */
    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: no table here has FTS shadow tables and no database views are
        // declared, so each observed name stands only for itself.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These names must match the CREATE TABLE statements below; a table left out here could
        // still be written to, but its observers would never hear of the change.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "users","genealogy","member","search_history","member_relation","friends");
    }

    /**
     * Builds the SQLite open helper from the configuration Room supplies, using its factory,
     * context and file name. The RoomOpenHelper callback decides on first open whether to create
     * the schema, run migrations, or accept an existing file by its version and identity hash.
     */
    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The delegate declares schema version 15; a file at another version goes through the
        // migration path, and validateMigration then checks the result.
        final SupportSQLiteOpenHelper _openHelper = config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
                    // Called when the database file has no schema yet; IF NOT EXISTS keeps each
                    // statement harmless if a table is already present.
                    @Override
                    public void createAllTables(SupportSQLiteDatabase _db) {
                        // users is keyed by guid, and is_current_login_user is its only other NOT
                        // NULL column, so every remaining column accepts null; validateMigration
                        // marks them notNull false to match.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`guid` TEXT NOT NULL, `is_current_login_user` INTEGER NOT NULL, `area_code` INTEGER, `code` TEXT, `authenticate` TEXT, `mobile` TEXT, `password` TEXT, `account` TEXT, `email` TEXT, `id_card_number` TEXT, `image` TEXT, `is_real_name` INTEGER, `last_login_time` TEXT, `name` TEXT, `nick` TEXT, `number` TEXT, `second_name` TEXT, `sex` INTEGER, `state` INTEGER, `surname` TEXT, `im_token` TEXT, `qq` TEXT, `weixin` TEXT, `is_password` INTEGER, `vip_type_guid` TEXT, `vip_expire` TEXT, PRIMARY KEY(`guid`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `genealogy` (`guid` TEXT NOT NULL, `creator_guid` TEXT, `type` INTEGER, `name` TEXT, `surname` TEXT, `image` TEXT, `own_center_member_guid` TEXT, `center_member_guid` TEXT, `center_member_creator_guid` TEXT, `state` INTEGER, `generation` TEXT, `address` TEXT, `descent` TEXT, `introduce` TEXT, `issearch` INTEGER, `isjoin` INTEGER, `iscollection` INTEGER, `is_mobile` INTEGER, `create_time` INTEGER, `is_current_display` INTEGER, `number` TEXT, `contact_name` TEXT, `contacts_mobile` TEXT, `contact_qq` TEXT, `contact_email` TEXT, `im_group_number` TEXT, `patriarch_guid` TEXT, `role` INTEGER, `is_link` INTEGER, PRIMARY KEY(`guid`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `member` (`guid` TEXT NOT NULL, `creator_guid` TEXT, `surname` TEXT, `name` TEXT, `place_of_birth` TEXT, `burial_place` TEXT, `cause_of_death` TEXT, `scene_picture` TEXT, `scene_music` TEXT, `image` TEXT, `second_name` TEXT, `user_guid` TEXT, `genealogy_guids` TEXT, `seniority` INTEGER, `sex` INTEGER, `generation` TEXT, `school` TEXT, `education` TEXT, `address` TEXT, `mobile` TEXT, `descent` TEXT, `introduction` TEXT, `birthday` TEXT, `is_dead` INTEGER, `deadday` TEXT, `create_time` INTEGER, PRIMARY KEY(`guid`))");
                        // search_history is keyed on the search text itself, so it holds at most
                        // one row per distinct text, each with a NOT NULL date.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`text` TEXT NOT NULL, `date` INTEGER NOT NULL, PRIMARY KEY(`text`))");
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `member_relation` (`guid` TEXT NOT NULL, `genealogy_guid` TEXT, `member_guid` TEXT, `member_creator_guid` TEXT, `generation` INTEGER, `gens` INTEGER, `father_guid` TEXT, `father_creator_guid` TEXT, `father_type` INTEGER, `mother_guid` TEXT, `mother_creator_guid` TEXT, `mother_type` INTEGER, `create_time` INTEGER, `father_level` INTEGER, `mother_level` INTEGER, PRIMARY KEY(`guid`))");
                        // friends is keyed on friend_guid, while users, genealogy, member and
                        // member_relation are keyed on guid.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS `friends` (`friend_guid` TEXT NOT NULL, `name` TEXT, `surname` TEXT, `number` TEXT, `sex` INTEGER, `image` TEXT, `remarks` TEXT, PRIMARY KEY(`friend_guid`))");
                        // room_master_table holds the schema identity hash that Room reads back on
                        // later opens to detect a file whose schema differs from this code.
                        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // INSERT OR REPLACE on the fixed id keeps a single row however often this
                        // runs. The hash literal must stay identical to the identity hash passed
                        // to RoomOpenHelper at the end of this method, or reopening the file would
                        // report a schema mismatch.
                        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"34a6de8b1a9afda14e40ca10df04309a\")");
                    }

                    // Removes all six entity tables, and their data, while leaving
                    // room_master_table in place; the helper uses this when it resets the schema
                    // instead of migrating.
                    @Override
                    public void dropAllTables(SupportSQLiteDatabase _db) {
                        // Same six names as createAllTables; a table added there without a
                        // matching DROP here would survive a reset with its old columns.
                        _db.execSQL("DROP TABLE IF EXISTS `users`");
                        _db.execSQL("DROP TABLE IF EXISTS `genealogy`");
                        _db.execSQL("DROP TABLE IF EXISTS `member`");
                        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
                        _db.execSQL("DROP TABLE IF EXISTS `member_relation`");
                        _db.execSQL("DROP TABLE IF EXISTS `friends`");
                    }

                    // Runs once after createAllTables on a fresh file and passes the event to each
                    // callback registered with the database.
                    @Override
                    public void onCreate(SupportSQLiteDatabase _db) {
                        // mCallbacks is null when no callbacks were added, so the guard skips the
                        // loop; an empty list skips it too, and the size is read once before
                        // iterating.
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onCreate(_db);
                            }
                        }
                    }

                    // Runs on every open, after any create or migration step has finished.
                    @Override
                    public void onOpen(SupportSQLiteDatabase _db) {
                        // The opened connection is stored first so that the tracker set up next,
                        // and the callbacks after it, all work on this same database.
                        mDatabase = _db;
                        // The tracker from createInvalidationTracker is bound to the connection
                        // before any callback runs, so it is ready for whatever the callbacks do
                        // on open.
                        internalInitInvalidationTracker(_db);
                        if (mCallbacks != null) {
                            for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                                mCallbacks.get(_i).onOpen(_db);
                            }
                        }
                    }

                    // Nothing needs to run before migrations for this schema.
                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase _db) {
                    }

                    // After migrations, removes any FTS sync triggers still in the file; no table
                    // in this schema uses FTS, as the empty shadow-table map shows.
                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase _db) {
                        DBUtil.dropFtsSyncTriggers(_db);
                    }

                    // Runs after a migration and compares each table with the layout this code
                    // expects, in the order users, genealogy, member, search_history,
                    // member_relation, friends. It throws on the first mismatch, so later tables
                    // go unchecked.
                    @Override
                    public void validateMigration(SupportSQLiteDatabase _db) {
                        // The map's initial capacity is the column count, 26. Each Column takes
                        // the name, declared type, a NOT NULL flag and the column's position in
                        // the primary key, where 0 means it is not part of the key.
                        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(26);
                        // guid is NOT NULL at key position 1, the first and only key column,
                        // matching PRIMARY KEY(`guid`) in createAllTables.
                        _columnsUsers.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
                        // The NOT NULL flag must be true here because the CREATE statement
                        // declares it; TableInfo.equals compares this flag column by column.
                        _columnsUsers.put("is_current_login_user", new TableInfo.Column("is_current_login_user", "INTEGER", true, 0));
                        _columnsUsers.put("area_code", new TableInfo.Column("area_code", "INTEGER", false, 0));
                        _columnsUsers.put("code", new TableInfo.Column("code", "TEXT", false, 0));
                        _columnsUsers.put("authenticate", new TableInfo.Column("authenticate", "TEXT", false, 0));
                        _columnsUsers.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                        _columnsUsers.put("password", new TableInfo.Column("password", "TEXT", false, 0));
                        _columnsUsers.put("account", new TableInfo.Column("account", "TEXT", false, 0));
                        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0));
                        _columnsUsers.put("id_card_number", new TableInfo.Column("id_card_number", "TEXT", false, 0));
                        _columnsUsers.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                        _columnsUsers.put("is_real_name", new TableInfo.Column("is_real_name", "INTEGER", false, 0));
                        _columnsUsers.put("last_login_time", new TableInfo.Column("last_login_time", "TEXT", false, 0));
                        _columnsUsers.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                        _columnsUsers.put("nick", new TableInfo.Column("nick", "TEXT", false, 0));
                        _columnsUsers.put("number", new TableInfo.Column("number", "TEXT", false, 0));
                        _columnsUsers.put("second_name", new TableInfo.Column("second_name", "TEXT", false, 0));
                        _columnsUsers.put("sex", new TableInfo.Column("sex", "INTEGER", false, 0));
                        _columnsUsers.put("state", new TableInfo.Column("state", "INTEGER", false, 0));
                        _columnsUsers.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
                        _columnsUsers.put("im_token", new TableInfo.Column("im_token", "TEXT", false, 0));
                        _columnsUsers.put("qq", new TableInfo.Column("qq", "TEXT", false, 0));
                        _columnsUsers.put("weixin", new TableInfo.Column("weixin", "TEXT", false, 0));
                        _columnsUsers.put("is_password", new TableInfo.Column("is_password", "INTEGER", false, 0));
                        _columnsUsers.put("vip_type_guid", new TableInfo.Column("vip_type_guid", "TEXT", false, 0));
                        _columnsUsers.put("vip_expire", new TableInfo.Column("vip_expire", "TEXT", false, 0));
                        // Empty sets: users declares no foreign keys and no indices, so an
                        // existing table that has either fails the comparison.
                        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
                        // Reads the live table's columns, keys and indices from the opened file.
                        final TableInfo _existingUsers = TableInfo.read(_db, "users");
                        // On a mismatch the message prints both layouts, expected first, so the
                        // differing column can be found by comparing the two.
                        if (! _infoUsers.equals(_existingUsers)) {
                            throw new IllegalStateException("Migration didn't properly handle users(com.fentera.jpj.repository.entity.UserDaoBean).\n"
                                    + " Expected:\n" + _infoUsers + "\n"
                                    + " Found:\n" + _existingUsers);
                        }
                        // genealogy has 29 columns; only guid is NOT NULL, at key position 1, and
                        // flag-like columns such as issearch and isjoin are nullable INTEGER
                        // columns.
                        final HashMap<String, TableInfo.Column> _columnsGenealogy = new HashMap<String, TableInfo.Column>(29);
                        _columnsGenealogy.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
                        _columnsGenealogy.put("creator_guid", new TableInfo.Column("creator_guid", "TEXT", false, 0));
                        _columnsGenealogy.put("type", new TableInfo.Column("type", "INTEGER", false, 0));
                        _columnsGenealogy.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                        _columnsGenealogy.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
                        _columnsGenealogy.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                        _columnsGenealogy.put("own_center_member_guid", new TableInfo.Column("own_center_member_guid", "TEXT", false, 0));
                        _columnsGenealogy.put("center_member_guid", new TableInfo.Column("center_member_guid", "TEXT", false, 0));
                        _columnsGenealogy.put("center_member_creator_guid", new TableInfo.Column("center_member_creator_guid", "TEXT", false, 0));
                        _columnsGenealogy.put("state", new TableInfo.Column("state", "INTEGER", false, 0));
                        _columnsGenealogy.put("generation", new TableInfo.Column("generation", "TEXT", false, 0));
                        _columnsGenealogy.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                        _columnsGenealogy.put("descent", new TableInfo.Column("descent", "TEXT", false, 0));
                        _columnsGenealogy.put("introduce", new TableInfo.Column("introduce", "TEXT", false, 0));
                        _columnsGenealogy.put("issearch", new TableInfo.Column("issearch", "INTEGER", false, 0));
                        _columnsGenealogy.put("isjoin", new TableInfo.Column("isjoin", "INTEGER", false, 0));
                        _columnsGenealogy.put("iscollection", new TableInfo.Column("iscollection", "INTEGER", false, 0));
                        _columnsGenealogy.put("is_mobile", new TableInfo.Column("is_mobile", "INTEGER", false, 0));
                        _columnsGenealogy.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                        _columnsGenealogy.put("is_current_display", new TableInfo.Column("is_current_display", "INTEGER", false, 0));
                        _columnsGenealogy.put("number", new TableInfo.Column("number", "TEXT", false, 0));
                        _columnsGenealogy.put("contact_name", new TableInfo.Column("contact_name", "TEXT", false, 0));
                        _columnsGenealogy.put("contacts_mobile", new TableInfo.Column("contacts_mobile", "TEXT", false, 0));
                        _columnsGenealogy.put("contact_qq", new TableInfo.Column("contact_qq", "TEXT", false, 0));
                        _columnsGenealogy.put("contact_email", new TableInfo.Column("contact_email", "TEXT", false, 0));
                        _columnsGenealogy.put("im_group_number", new TableInfo.Column("im_group_number", "TEXT", false, 0));
                        _columnsGenealogy.put("patriarch_guid", new TableInfo.Column("patriarch_guid", "TEXT", false, 0));
                        _columnsGenealogy.put("role", new TableInfo.Column("role", "INTEGER", false, 0));
                        _columnsGenealogy.put("is_link", new TableInfo.Column("is_link", "INTEGER", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysGenealogy = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesGenealogy = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoGenealogy = new TableInfo("genealogy", _columnsGenealogy, _foreignKeysGenealogy, _indicesGenealogy);
                        final TableInfo _existingGenealogy = TableInfo.read(_db, "genealogy");
                        if (! _infoGenealogy.equals(_existingGenealogy)) {
                            throw new IllegalStateException("Migration didn't properly handle genealogy(com.fentera.jpj.repository.entity.GenealogyDaoBean).\n"
                                    + " Expected:\n" + _infoGenealogy + "\n"
                                    + " Found:\n" + _existingGenealogy);
                        }
                        // member has 26 columns; birthday and deadday are TEXT while create_time
                        // is INTEGER, and the check requires exactly those declared types.
                        final HashMap<String, TableInfo.Column> _columnsMember = new HashMap<String, TableInfo.Column>(26);
                        _columnsMember.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
                        _columnsMember.put("creator_guid", new TableInfo.Column("creator_guid", "TEXT", false, 0));
                        _columnsMember.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
                        _columnsMember.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                        _columnsMember.put("place_of_birth", new TableInfo.Column("place_of_birth", "TEXT", false, 0));
                        _columnsMember.put("burial_place", new TableInfo.Column("burial_place", "TEXT", false, 0));
                        _columnsMember.put("cause_of_death", new TableInfo.Column("cause_of_death", "TEXT", false, 0));
                        _columnsMember.put("scene_picture", new TableInfo.Column("scene_picture", "TEXT", false, 0));
                        _columnsMember.put("scene_music", new TableInfo.Column("scene_music", "TEXT", false, 0));
                        _columnsMember.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                        _columnsMember.put("second_name", new TableInfo.Column("second_name", "TEXT", false, 0));
                        _columnsMember.put("user_guid", new TableInfo.Column("user_guid", "TEXT", false, 0));
                        _columnsMember.put("genealogy_guids", new TableInfo.Column("genealogy_guids", "TEXT", false, 0));
                        _columnsMember.put("seniority", new TableInfo.Column("seniority", "INTEGER", false, 0));
                        _columnsMember.put("sex", new TableInfo.Column("sex", "INTEGER", false, 0));
                        _columnsMember.put("generation", new TableInfo.Column("generation", "TEXT", false, 0));
                        _columnsMember.put("school", new TableInfo.Column("school", "TEXT", false, 0));
                        _columnsMember.put("education", new TableInfo.Column("education", "TEXT", false, 0));
                        _columnsMember.put("address", new TableInfo.Column("address", "TEXT", false, 0));
                        _columnsMember.put("mobile", new TableInfo.Column("mobile", "TEXT", false, 0));
                        _columnsMember.put("descent", new TableInfo.Column("descent", "TEXT", false, 0));
                        _columnsMember.put("introduction", new TableInfo.Column("introduction", "TEXT", false, 0));
                        _columnsMember.put("birthday", new TableInfo.Column("birthday", "TEXT", false, 0));
                        _columnsMember.put("is_dead", new TableInfo.Column("is_dead", "INTEGER", false, 0));
                        _columnsMember.put("deadday", new TableInfo.Column("deadday", "TEXT", false, 0));
                        _columnsMember.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysMember = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesMember = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoMember = new TableInfo("member", _columnsMember, _foreignKeysMember, _indicesMember);
                        final TableInfo _existingMember = TableInfo.read(_db, "member");
                        if (! _infoMember.equals(_existingMember)) {
                            throw new IllegalStateException("Migration didn't properly handle member(com.fentera.jpj.repository.entity.MemberDaoBean).\n"
                                    + " Expected:\n" + _infoMember + "\n"
                                    + " Found:\n" + _existingMember);
                        }
                        // Apart from users, search_history is the only table with a NOT NULL
                        // column outside its key, date.
                        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(2);
                        _columnsSearchHistory.put("text", new TableInfo.Column("text", "TEXT", true, 1));
                        // date is NOT NULL but at key position 0, so it is not part of the key;
                        // two searches for the same text share one row.
                        _columnsSearchHistory.put("date", new TableInfo.Column("date", "INTEGER", true, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
                        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
                        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
                            throw new IllegalStateException("Migration didn't properly handle search_history(com.fentera.jpj.repository.entity.SearchHistoryDaoBean).\n"
                                    + " Expected:\n" + _infoSearchHistory + "\n"
                                    + " Found:\n" + _existingSearchHistory);
                        }
                        // member_relation describes each parent by guid, creator guid, type and
                        // level columns, all nullable, so the schema allows a row with either
                        // parent unset.
                        final HashMap<String, TableInfo.Column> _columnsMemberRelation = new HashMap<String, TableInfo.Column>(15);
                        _columnsMemberRelation.put("guid", new TableInfo.Column("guid", "TEXT", true, 1));
                        _columnsMemberRelation.put("genealogy_guid", new TableInfo.Column("genealogy_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("member_guid", new TableInfo.Column("member_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("member_creator_guid", new TableInfo.Column("member_creator_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("generation", new TableInfo.Column("generation", "INTEGER", false, 0));
                        _columnsMemberRelation.put("gens", new TableInfo.Column("gens", "INTEGER", false, 0));
                        _columnsMemberRelation.put("father_guid", new TableInfo.Column("father_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("father_creator_guid", new TableInfo.Column("father_creator_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("father_type", new TableInfo.Column("father_type", "INTEGER", false, 0));
                        _columnsMemberRelation.put("mother_guid", new TableInfo.Column("mother_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("mother_creator_guid", new TableInfo.Column("mother_creator_guid", "TEXT", false, 0));
                        _columnsMemberRelation.put("mother_type", new TableInfo.Column("mother_type", "INTEGER", false, 0));
                        _columnsMemberRelation.put("create_time", new TableInfo.Column("create_time", "INTEGER", false, 0));
                        _columnsMemberRelation.put("father_level", new TableInfo.Column("father_level", "INTEGER", false, 0));
                        _columnsMemberRelation.put("mother_level", new TableInfo.Column("mother_level", "INTEGER", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysMemberRelation = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesMemberRelation = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoMemberRelation = new TableInfo("member_relation", _columnsMemberRelation, _foreignKeysMemberRelation, _indicesMemberRelation);
                        final TableInfo _existingMemberRelation = TableInfo.read(_db, "member_relation");
                        if (! _infoMemberRelation.equals(_existingMemberRelation)) {
                            throw new IllegalStateException("Migration didn't properly handle member_relation(com.fentera.jpj.repository.entity.MemberRelationDaoBean).\n"
                                    + " Expected:\n" + _infoMemberRelation + "\n"
                                    + " Found:\n" + _existingMemberRelation);
                        }
                        // friends has seven columns and is keyed on friend_guid at position 1.
                        final HashMap<String, TableInfo.Column> _columnsFriends = new HashMap<String, TableInfo.Column>(7);
                        _columnsFriends.put("friend_guid", new TableInfo.Column("friend_guid", "TEXT", true, 1));
                        _columnsFriends.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                        _columnsFriends.put("surname", new TableInfo.Column("surname", "TEXT", false, 0));
                        _columnsFriends.put("number", new TableInfo.Column("number", "TEXT", false, 0));
                        _columnsFriends.put("sex", new TableInfo.Column("sex", "INTEGER", false, 0));
                        _columnsFriends.put("image", new TableInfo.Column("image", "TEXT", false, 0));
                        _columnsFriends.put("remarks", new TableInfo.Column("remarks", "TEXT", false, 0));
                        final HashSet<TableInfo.ForeignKey> _foreignKeysFriends = new HashSet<TableInfo.ForeignKey>(0);
                        final HashSet<TableInfo.Index> _indicesFriends = new HashSet<TableInfo.Index>(0);
                        final TableInfo _infoFriends = new TableInfo("friends", _columnsFriends, _foreignKeysFriends, _indicesFriends);
                        final TableInfo _existingFriends = TableInfo.read(_db, "friends");
                        // The entity class named in this message is in a different package from
                        // the other entities, which is where to look when changing the friends
                        // layout.
                        if (! _infoFriends.equals(_existingFriends)) {
                            throw new IllegalStateException("Migration didn't properly handle friends(com.fentera.jpj.module.user_list.FriendData).\n"
                                    + " Expected:\n" + _infoFriends + "\n"
                                    + " Found:\n" + _existingFriends);
                        }
                    }
                }, "34a6de8b1a9afda14e40ca10df04309a", "87ccc71b2d2aff51df14dc4472324f02"))
                .build());
        // The helper is returned unopened; the file is created, migrated or validated only when a
        // database is first requested from it, for example by getWritableDatabase in
        // clearAllTables.
        return _openHelper;
    }
}
