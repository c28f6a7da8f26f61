/*
 * Lists a fixed set of country names with dialing codes. The same list feeds the adapter and the
 * click handler, so a clicked position maps straight to its code; the activity then returns that
 * code and finishes.
 */
package com.fentera.jpj.module.login.country

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity

/**
 * 选择国家/地区区号：点选一行后以 RESULT_OK 返回，extra "code" 为不带“+”的区号.
 */
@Page(layoutId = R.layout.activity_country_page, title = "选择国家和地区", haveToolbarCloseBtn = true)
class CountryPageActivity : BaseActivity() {

    /**
     * Each pair is a display name and a code without "+". The United States and Canada both map to
     * 1, so either row returns the same code.
     */
    private val countries = listOf(
        "中国大陆" to "86", "中国香港" to "852", "中国澳门" to "853", "中国台湾" to "886",
        "美国" to "1", "加拿大" to "1", "英国" to "44", "法国" to "33", "德国" to "49",
        "意大利" to "39", "西班牙" to "34", "俄罗斯" to "7", "日本" to "81", "韩国" to "82",
        "新加坡" to "65", "马来西亚" to "60", "泰国" to "66", "越南" to "84", "菲律宾" to "63",
        "印度尼西亚" to "62", "印度" to "91", "澳大利亚" to "61", "新西兰" to "64", "巴西" to "55"
    )

    override fun initView() {
        super.initView()
        val recycler = findViewById<RecyclerView>(R.id.recyclerCountry)
        recycler.layoutManager = LinearLayoutManager(this)
        val adapter = CountryAdapter()
        adapter.bindToRecyclerView(recycler)
        adapter.setNewData(countries)
        adapter.setOnItemClickListener { _, _, position ->
            setResult(Activity.RESULT_OK, Intent().putExtra("code", countries[position].second))
            finish()
        }
    }

    private class CountryAdapter : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_country_code) {
        override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
            helper.setText(R.id.tvCountryName, item.first)
            // The "+" is added for display only.
            helper.setText(R.id.tvCountryCode, "+" + item.second)
        }
    }
}
