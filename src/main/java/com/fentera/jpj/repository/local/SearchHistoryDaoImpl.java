package com.fentera.jpj.repository.local;

import android.database.Cursor;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fentera.jpj.repository.entity.SearchHistoryDaoBean;

import java.util.ArrayList;
import java.util.Date;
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
                return "INSERT OR REPLACE INTO `search_history` (`text`,`date`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, SearchHistoryDaoBean entity) {
                statement.bindString(1, entity.getText());
                statement.bindLong(2, entity.getDate().getTime());
            }
        };
    }

    @Override
    public void insert(final SearchHistoryDaoBean history) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchHistoryDaoBean.insert(history);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SearchHistoryDaoBean> queryAll() {
        final String _sql = "SELECT * FROM search_history ORDER BY date DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<SearchHistoryDaoBean> _result = new ArrayList<SearchHistoryDaoBean>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SearchHistoryDaoBean _item = __entityCursorConverter_SearchHistoryDaoBean(_cursor);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    private SearchHistoryDaoBean __entityCursorConverter_SearchHistoryDaoBean(Cursor cursor) {
        final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(cursor, "text");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
        final String _tmpText;
        _tmpText = cursor.getString(_cursorIndexOfText);
        final Date _tmpDate;
        _tmpDate = new Date(cursor.getLong(_cursorIndexOfDate));
        final SearchHistoryDaoBean _entity = new SearchHistoryDaoBean();
        _entity.setText(_tmpText);
        _entity.setDate(_tmpDate);
        return _entity;
    }
}
