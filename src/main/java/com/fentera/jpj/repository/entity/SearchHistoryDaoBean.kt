package com.fentera.jpj.repository.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

/**
 * 搜索历史：每个搜索词一行，date 为最近一次搜索的时间。
 */
@Entity(tableName = "search_history")
class SearchHistoryDaoBean(
    @PrimaryKey
    @ColumnInfo(name = "text")
    var text: String = "",

    @ColumnInfo(name = "date")
    var date: Date = Date()
)
