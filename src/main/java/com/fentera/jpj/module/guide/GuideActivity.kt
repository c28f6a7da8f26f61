/*
 * Builds a three-page intro screen entirely in code: a ViewPager of asset images, a row of page
 * dots and a start button, layered in a FrameLayout. createContentView creates these views and
 * fills the lateinit fields, so it must run before initView and bindListeners, which use them.
 * Selecting a page moves the highlighted dot, and on the last page the dots hide and the start
 * button appears. The button opens MainActivity and closes this screen.
 */
package com.fentera.jpj.module.guide

import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager.widget.ViewPager
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.module.home.MainActivity
import com.fentera.jpj.tool.UISizeTool

/**
 * 引导页
 */
@Page(statusTextLightMode = true, statusTransparent = true)
class GuideActivity : BaseActivity() {
    /**
     * Page count must match the three dots created below, because onPageSelected indexes dotArr by
     * page position.
     */
    private val guideImages = listOf(
        "file:///android_asset/guide/guide_1.jpg",
        "file:///android_asset/guide/guide_2.jpg",
        "file:///android_asset/guide/guide_3.jpg"
    )
    private val dotSelectedRes = R.drawable.n_guide_dot_select
    private val dotNormalRes = R.drawable.n_guide_dot_normal

    private lateinit var viewPager: ViewPager
    private lateinit var dotArr: Array<View>
    private lateinit var linearLayout: LinearLayoutCompat
    private lateinit var btnConfirm: AppCompatButton

    override fun initView() {
        super.initView()
        val adapter = GuidePagerAdapter(guideImages)
        viewPager.adapter = adapter
    }

    override fun createContentView(): View? {
        val wrapper = FrameLayout(this)

        viewPager = ViewPager(this)
        linearLayout = LinearLayoutCompat(this)
        linearLayout.orientation = LinearLayoutCompat.HORIZONTAL

        // One dot per guide page.
        dotArr = Array(3) { View(this) }
        val paddingDp = UISizeTool.dpToPx(this, 8f)
        dotArr.forEach {
            // Integer arithmetic multiplies before dividing: if 8 dp is 24 px, each dot is 32 px
            // square with 24 px margins.
            val paramsDotSize = paddingDp * 4 / 3
            val paramsDot =
                LinearLayoutCompat.LayoutParams(paramsDotSize, paramsDotSize)
            paramsDot.setMargins(
                paddingDp,
                paddingDp,
                paddingDp,
                paddingDp
            )
            it.layoutParams = paramsDot
            linearLayout.addView(it)
            it.setBackgroundResource(dotNormalRes)
        }
        // The first page starts selected, because onPageSelected is not called for the initial
        // page.
        dotArr[0].setBackgroundResource(dotSelectedRes)
        btnConfirm = AppCompatButton(this).apply {
            text = "立即开始"
            textSize = 12f
            setBackgroundResource(R.drawable.n_btn_corner_all_bg)
            setTextColor(Color.WHITE)
            setOnClickListener {
                goToMain()
            }
            // Hidden until the last page is selected.
            visibility = View.GONE
        }
        // Width is 18 × 8 dp, which is 144 dp, and the bottom margin is 6 × 8 dp, which is 48 dp.
        val mLayoutParamsLoginOut = FrameLayout.LayoutParams((paddingDp * 18f).toInt(),
            ViewGroup.LayoutParams.WRAP_CONTENT)
        mLayoutParamsLoginOut.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        mLayoutParamsLoginOut.bottomMargin = (paddingDp * 6f).toInt()
        wrapper.addView(btnConfirm, mLayoutParamsLoginOut)

        wrapper.addView(viewPager)
        val mLayoutParamsLayout =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLayoutParamsLayout.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
        mLayoutParamsLayout.bottomMargin = (paddingDp * 6f).toInt()
        // The dot row is added after the pager, so it is drawn above the images.
        wrapper.addView(linearLayout, mLayoutParamsLayout)
        return wrapper
    }

    override fun bindListeners() {
        super.bindListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                dotArr.forEach {
                    it.setBackgroundResource(dotNormalRes)
                }
                dotArr[position].setBackgroundResource(dotSelectedRes)
                // On the last page (index 2), the dots give way to the start button.
                linearLayout.visibility = if (position == dotArr.size - 1) View.GONE else View.VISIBLE
                btnConfirm.visibility = if (position == dotArr.size - 1) View.VISIBLE else View.GONE
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun goToMain() {
        startActivity(Intent(this@GuideActivity, MainActivity::class.java))
        // Finishing removes the guide from the back stack, so Back from MainActivity does not
        // return here.
        finish()
    }
}
