/*
 * Implements the search-history DAO on top of RoomRows. Inserts go through a Room insertion
 * adapter whose INSERT OR REPLACE binds text, then date. Each read maps one row back by column
 * name.
 */
package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.SearchHistoryDaoBean;

import java.util.List;

/**
 * {@link SearchHistoryDao} over the search_history table, written the way Room generates DAO code.
 */
public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SearchHistoryDaoBean> __insertionAdapterOfSearchHistoryDaoBean;

    public SearchHistoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchHistoryDaoBean = new EntityInsertionAdapter<SearchHistoryDaoBean>(__db) {
            @Override
            protected String createQuery() {
                // The column order here must match bindColumns: text is ?1 and date is ?2.
                return "INSERT OR REPLACE INTO `search_history` (`text`,`date`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SearchHistoryDaoBean entity) {
                bindColumns(statement, entity);
            }
        };
    }

    @Override
    public void insert(final SearchHistoryDaoBean history) {
        RoomRows.inTransaction(__db, () -> __insertionAdapterOfSearchHistoryDaoBean.insert(history));
    }

    @Override
    public List<SearchHistoryDaoBean> queryAll() {
        // Always returns a list, empty when nothing is stored, even though the DAO signature
        // allows null.
        return RoomRows.queryList(__db, "SELECT * FROM search_history ORDER BY date DESC", SearchHistoryDaoImpl::read);
    }

    private static void bindColumns(SupportSQLiteStatement statement, SearchHistoryDaoBean entity) {
        // The date binds as epoch milliseconds through RoomRows.bind, so ORDER BY date DESC puts
        // the latest search first.
        RoomRows.bindAll(statement, entity.getText(), entity.getDate());
    }

    private static SearchHistoryDaoBean read(Cursor cursor) {
        final SearchHistoryDaoBean entity = new SearchHistoryDaoBean();
        entity.setText(RoomRows.getString(cursor, "text"));
        entity.setDate(RoomRows.getDate(cursor, "date"));
        return entity;
    }
}
