/*
 * Runs a kinship-term calculator screen: relation buttons push terms such as 的爸爸 onto a stack, and
 * every change rebuilds the chain shown after 我 and asks a JavaScript callRelationship function in
 * a WebView page for the matching form of address. The answer comes back as a JSON string, which
 * has its brackets and quotes stripped and its commas turned into slashes. The selected sex sets
 * the sex flag sent to the script and decides whether the spouse button adds 妻子 or 丈夫. A result
 * must be confirmed with the result button before the switch button can ask for the reverse form.
 */
package com.fentera.jpj.module.relationship

import android.graphics.Color
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.base.BaseActivity
import com.fentera.jpj.tool.LogTool
import kotlinx.android.synthetic.main.activity_relationship_cal.*
import kotlinx.android.synthetic.main.layout_toolbar.*
import java.util.LinkedList

@Page(title = "称呼计算器", topStatusBarFull = true, statusTransparent = true, statusTextLightMode = true,
    layoutId = R.layout.activity_relationship_cal, haveToolbarCloseBtn = true)
class RelationshipCalActivity : BaseActivity() {

    private lateinit var fatherBtn: View
    private lateinit var motherBtn: View
    private lateinit var wifeBtn: TextView
    private lateinit var bigBrotherBtn: View
    private lateinit var bigSisterBtn: View
    private lateinit var littleBrotherBtn: View
    private lateinit var littleSisterBtn: View
    private lateinit var sonBtn: View
    private lateinit var daughterBtn: View

    private lateinit var manBtn: ImageView
    private lateinit var womanBtn: ImageView

    private lateinit var delAllBtn: View
    private lateinit var backDelBtn: View
    private lateinit var switchBtn: View
    private lateinit var calResultBtn: View

    /**
     * Confirmed result text, set only by the result button and cleared by every refresh, so the
     * reverse query works only after a confirm.
     */
    private var relationText: String? = null

    /**
     * Button-to-term map; the spouse button's entry is rewritten by updateWifeLabel, and click
     * handlers read it at click time.
     */
    private val btnTextMap = HashMap<View, String>()

    // 1 = man, 2 = woman
    private var sex = 1

    /**
     * Chain of terms from me outward, each starting with 的; capped at 11 entries by the relation
     * buttons.
     */
    private var inputStack = LinkedList<String>()

    // male relations: after one of these the spouse button means wife
    private val kinTerms = "的爸爸的哥哥的弟弟的儿子的丈夫"

    /**
     * When the chain starts with a spouse term, that term is flipped to match the new sex and the
     * display is recomputed; other terms are left alone.
     */
    private fun setSex(isMan: Boolean) {
        if (isMan) {
            sex = 1
            // a leading spouse term follows the selected sex
            if (inputStack.isNotEmpty() && inputStack.first() == "的丈夫") {
                inputStack[0] = "的妻子"
                refreshDisplay()
            }
            manBtn.setColorFilter(Color.WHITE)
            womanBtn.setColorFilter(Color.BLACK)
            womanBtn.setBackgroundResource(R.drawable.selector_cal_item)
            manBtn.setBackgroundResource(R.drawable.cal_sex_man_color)
        }
        else {
            sex = 2
            // a leading spouse term follows the selected sex
            if (inputStack.isNotEmpty() && inputStack.first() == "的妻子") {
                inputStack[0] = "的丈夫"
                refreshDisplay()
            }
            womanBtn.setColorFilter(Color.WHITE)
            manBtn.setColorFilter(Color.BLACK)
            manBtn.setBackgroundResource(R.drawable.selector_cal_item)
            womanBtn.setBackgroundResource(R.drawable.cal_sex_woman_color)
        }
        updateWifeLabel()
    }

    private fun queryReverseRelation() {
        val text = relationText ?: return
        // A man is sent as 1 and a woman as 0.
        val sexStr = if (sex != 1) 0 else 1
        val jsCode = "javascript:callRelationship({text:'$text', sex:$sexStr, reverse: true})"
        webView.evaluateJavascript(jsCode) {
            // Strips brackets and quotes from the JSON reply, so ["a","b"] becomes a,b and then
            // a/b; an empty reply leaves the result blank rather than showing the fallback
            // message.
            val replacedIt = it.replace("[\\]\\[\"]".toRegex(), "")
            tvInput.text = "对方称呼我为"
            tvResult.text = if (replacedIt.isNotEmpty()) replacedIt.replace(",", "/") else ""
        }
    }

    private fun refreshDisplay() {
        // Any change to the chain drops the confirmed result and its larger, primary-colour
        // styling.
        relationText = null
        tvResult.setTextColor(ContextCompat.getColor(this, R.color.textColorSecondary))
        tvResult.textSize = 20f
        // The terms are concatenated after 我, so [的爸爸, 的妈妈] shows as 我的爸爸的妈妈.
        tvInput.text = String.format("我%s", inputStack.fold("", { acc, s -> acc + s }))
        updateWifeLabel()
        if (inputStack.isEmpty()) {
            tvResult.text = ""
            return
        }
        // skip the leading "我的" of the displayed input
        val jsCode = "javascript:callRelationship({text:\'" + tvInput.text.subSequence(
                2,
                tvInput.text.length) + "\',sex:" + (if (sex != 1) 0 else 1) + "})"
        webView.evaluateJavascript(jsCode) {
            val regex = Regex("[\\]\\[\"]")
            // An empty reply is replaced by a message ending in ！, which the result button checks
            // for so it cannot be confirmed.
            tvResult.text = it.replace(regex, "").let {
                it.ifEmpty { "貌似他/她跟你不是很熟哦！" }
            }.replace(",", "/")
        }
    }

    private fun updateWifeLabel() {
        // && binds before ||: with an empty chain the sex decides, otherwise only the last term
        // does. For example, after 的妈妈 the button shows 夫, and after 的哥哥 it shows 妻. The check is
        // a substring test against kinTerms.
        if (inputStack.size == 0 && sex == 1 || inputStack.size > 0 && kinTerms.contains(
                        inputStack.last())) {
            wifeBtn.text = "妻"
            btnTextMap[wifeBtn] = "的妻子"
        }
        else {
            wifeBtn.text = "夫"
            btnTextMap[wifeBtn] = "的丈夫"
        }
    }

    private fun mapButtonTexts() {
        btnTextMap[fatherBtn] = "的爸爸"
        btnTextMap[motherBtn] = "的妈妈"
        // Starting value matches the default sex 1 with an empty chain; updateWifeLabel overwrites
        // it on later refreshes.
        btnTextMap[wifeBtn] = "的妻子"
        btnTextMap[bigBrotherBtn] = "的哥哥"
        btnTextMap[bigSisterBtn] = "的姐姐"
        btnTextMap[littleBrotherBtn] = "的弟弟"
        btnTextMap[littleSisterBtn] = "的妹妹"
        btnTextMap[sonBtn] = "的儿子"
        btnTextMap[daughterBtn] = "的女儿"
    }

    override fun initView() {
        super.initView()
        fatherBtn = btnFather
        motherBtn = btnMother
        wifeBtn = btnWife
        bigBrotherBtn = btnBigBrother
        bigSisterBtn = btnBigSister
        littleBrotherBtn = btnLittleBrother
        littleSisterBtn = btnLittleSister
        sonBtn = btnSon
        daughterBtn = btnDaughter

        manBtn = btnMan
        womanBtn = btnWoman
        delAllBtn = btnDel
        backDelBtn = btnBackDel
        switchBtn = btnSwitch
        calResultBtn = btnCalResult

        topBarHeightView.setBackgroundColor(Color.TRANSPARENT)

        webView.settings.defaultTextEncodingName = "utf-8"
        webView.settings.javaScriptEnabled = true

        webView.webViewClient = object : WebViewClient() {

            // Runs a fixed sample query after the page loads and only logs its reply.
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                LogTool.log("onPageFinished: 方法被调用")
                webView.evaluateJavascript(
                        "javascript:callRelationship({text:'爸爸的妈妈的妈妈',sex:1})") {
                    LogTool.i(it)
                }
            }
        }
        webView.loadUrl("file:///android_asset/cal/index.html")
    }

    override fun bindListeners() {
        super.bindListeners()

        manBtn.setOnClickListener { setSex(true) }
        womanBtn.setOnClickListener { setSex(false) }

        backDelBtn.setOnClickListener {
            // The guard avoids removeLast throwing on an empty list.
            if (inputStack.isNotEmpty()) inputStack.removeLast()
            refreshDisplay()
        }
        delAllBtn.setOnClickListener {
            inputStack.clear()
            refreshDisplay()
        }
        calResultBtn.setOnClickListener {
            // Skips the fallback message and an empty result; otherwise it confirms the current
            // result and enlarges it.
            if (tvResult.text.toString().contains("！")) {
                return@setOnClickListener
            }
            if (tvResult.text.toString().isEmpty()) return@setOnClickListener
            tvResult.setTextColor(ContextCompat.getColor(this, R.color.textColorPrimary))
            tvResult.textSize = 30f
            relationText = tvResult.text.toString()
        }
        switchBtn.setOnClickListener {
            queryReverseRelation()
        }

        // The relation buttons get their terms before their listeners (initData would come too late).
        mapButtonTexts()
        // Every mapped button shares one handler; the lookup happens per click, so the spouse
        // button adds whichever term its label currently stands for.
        btnTextMap.keys.forEach { v ->
            v.setOnClickListener {
                // Presses beyond 11 terms are ignored.
                if (inputStack.size >= 11) return@setOnClickListener
                inputStack.add(btnTextMap[v] ?: return@setOnClickListener)
                refreshDisplay()
            }
        }
    }
}
