/*
 * Static helpers that the hand-written DAO classes route their SQLite work through. Values are
 * bound to 1-based placeholders by their Java type. Rows are read by column name, with SQL NULL
 * kept as null. Writes run inside inTransaction. Each query takes a pooled RoomSQLiteQuery, hands
 * the open cursor to a RowReader, and then closes the cursor and releases the query in finally, so
 * callers never hold a cursor.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Binding, cursor reading, query and statement helpers shared by the XxxDaoImpl classes.
 */
final class RoomRows {
    /**
     * The private query path passes the whole cursor here, while queryFirst and queryList pass it
     * positioned on one row; query closes the cursor after read returns.
     */
    interface RowReader<T> {
        T read(Cursor cursor);
    }

    private RoomRows() {
    }

    /**
     * Picks the bind call by runtime type: null binds NULL, String binds text, Integer binds a
     * long, and anything else is cast to Date and stored as epoch milliseconds, so any other type
     * throws ClassCastException. Example: new Date(1500) binds the long 1500.
     */
    static void bind(SupportSQLiteProgram program, int index, Object value) {
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof String) {
            program.bindString(index, (String) value);
        } else if (value instanceof Integer) {
            program.bindLong(index, (Integer) value);
        } else {
            program.bindLong(index, ((Date) value).getTime());
        }
    }

    static void bindAll(SupportSQLiteProgram program, Object... values) {
        // Placeholders are 1-based, so values[0] goes to ?1; an empty array binds nothing.
        for (int i = 0; i < values.length; i++) {
            bind(program, i + 1, values[i]);
        }
    }

    static String getString(Cursor cursor, String column) {
        // Throws when the column is missing from the result; a NULL column is returned as null
        // rather than a default value.
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    static Integer getInteger(Cursor cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getInt(index);
    }

    static Date getDate(Cursor cursor, String column) {
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        // The inverse of bind's Date branch: a stored 1500 becomes new Date(1500).
        return cursor.isNull(index) ? null : new Date(cursor.getLong(index));
    }

    /**
     * setTransactionSuccessful is reached only if work returns normally; if work throws,
     * endTransaction in finally rolls the work back and the exception propagates.
     */
    static void inTransaction(RoomDatabase db, Runnable work) {
        db.assertNotSuspendingTransaction();
        db.beginTransaction();
        try {
            work.run();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    static void execute(RoomDatabase db, SharedSQLiteStatement shared, Object... args) {
        // The shared statement is reused across calls, so it is bound, run and then released in
        // finally even when the update throws.
        final SupportSQLiteStatement statement = shared.acquire();
        try {
            bindAll(statement, args);
            inTransaction(db, statement::executeUpdateDelete);
        } finally {
            shared.release(statement);
        }
    }

    static <T> T queryFirst(RoomDatabase db, String sql, RowReader<T> reader, Object... args) {
        return query(db, sql, args, cursor -> cursor.moveToFirst() ? reader.read(cursor) : null);
    }

    static <T> List<T> queryList(RoomDatabase db, String sql, RowReader<T> reader, Object... args) {
        return query(db, sql, args, cursor -> {
            // Pre-sized from the row count; moveToNext starts before the first row, so rows come
            // in cursor order and an empty result yields an empty list, never null.
            final List<T> rows = new ArrayList<T>(cursor.getCount());
            while (cursor.moveToNext()) {
                rows.add(reader.read(cursor));
            }
            return rows;
        });
    }

    static int queryInt(RoomDatabase db, String sql, Object... args) {
        // Reads column 0 of the first row; with no row it returns 0.
        return query(db, sql, args, cursor -> cursor.moveToFirst() ? cursor.getInt(0) : 0);
    }

    private static <R> R query(RoomDatabase db, String sql, Object[] args, RowReader<R> result) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, args.length);
        bindAll(statement, args);
        db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(db, statement, false, null);
        try {
            return result.read(cursor);
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
