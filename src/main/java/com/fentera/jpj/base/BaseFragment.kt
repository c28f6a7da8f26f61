/*
 * Gives fragments a shared lifecycle. onCreate hands the arguments to handleArguments, and the
 * view comes from contentView or from the layout registered for the class. onViewCreated sets up
 * the toolbar from the Page annotation, then calls initView, bindListeners and initData in that
 * order. Loading is put off until onResume, which calls loadData when a load is pending or a
 * refresh was forced and then clears both flags. Activity results reach onResultOk only when they
 * are RESULT_OK.
 */
package com.fentera.jpj.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.fentera.jpj.R
import com.fentera.jpj.annotation.Page
import com.fentera.jpj.annotation.PageHandler
import com.fentera.jpj.tool.UITool

/**
 * 基础Fragment.
 */
abstract class BaseFragment : Fragment(), PageContract {
    //: 是否在下次显示的时候强制刷新数据.
    private var forceRefresh = false
    //: 是否在下次显示的时候正常加载.
    private var pendingLoad = true
    
    /**
     * This stays true only until the next onResume that loads data.
     */
    override val isForceRefresh get() = forceRefresh
    
    /**
     * 下次显示的时候是否强制刷新.
     * 如果需要强制刷新，应该调用这个方法。
     */
    override fun setForceRefresh(force: Boolean) {
        // The flag is used up by the next onResume, so setting it while the fragment is already
        // resumed takes effect only after it pauses and resumes.
        this.forceRefresh = force
    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled and custom result codes are dropped, so onResultOk only ever sees RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            onResultOk(requestCode, data)
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            handleArguments(it)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A non-null contentView takes priority over the layout lookup. The view returned is the
        // one from the second call.
        if (contentView() != null) return contentView()
        // Without a custom view and without a layout id for this class, view creation fails.
        val res = PageHandler.getLayoutId(javaClass) ?: throw RuntimeException("this fragment not a layout view")
        return inflater.inflate(res, container, false)
    }
    
    override fun onResume() {
        super.onResume()
        // For example, the first resume after onViewCreated finds pendingLoad true and loads.
        // Later resumes skip loading unless setForceRefresh(true) was called in between.
        if (forceRefresh || pendingLoad) {
            loadData()
            pendingLoad = false
            forceRefresh = false
        }
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val page = javaClass.getAnnotation(Page::class.java)
        if (page != null) {
            // With a close button the title goes into tvToolbarTitle; otherwise it becomes the
            // Toolbar's own title in the left-aligned style. The layout must contain whichever id
            // is used.
            if (page.title.isNotEmpty()) {
                if (page.haveToolbarCloseBtn) {
                    (requireView().findViewById<TextView>(R.id.tvToolbarTitle)).apply {
                        visibility = View.VISIBLE
                        text = page.title
                    }
                } else {
                    val toolbar = requireView().findViewById<Toolbar>(R.id.toolbar)
                    toolbar.setTitleTextAppearance(context, R.style.AppTheme_Toolbar_Title_Left)
                    toolbar.title = page.title
                }
            }
            // This is independent of the title, so even an untitled page gets the back icon, which
            // finishes the host activity.
            if (page.haveToolbarCloseBtn) {
                requireView().findViewById<Toolbar>(R.id.toolbar).apply {
                    setNavigationIcon(R.mipmap.ic_default_back)
                    setNavigationOnClickListener {
                        activity?.finish()
                    }
                }
            }
            // This needs topBarHeightView in the layout, and it is sized to the status bar height.
            if (page.topStatusBarFull) {
                UITool.adjustHeightForStatusBar(context, requireView().findViewById(R.id.topBarHeightView))
            }
        }
        // The flag is set again on every view creation, so a recreated view loads again at the
        // next onResume.
        pendingLoad = true
        initView()
        bindListeners()
        initData()
    }
    
    override fun loadData() {
        // do nothing.
    }
    
    override fun initView() {
        // do nothing.
    }

    /**
     * 设置监听，在 initView 之后、initData 之前调用.
     */
    open fun bindListeners() {
        // do nothing.
    }
    
    /**
     * 处理被创建时得到的参数.
     */
    open fun handleArguments(arguments: Bundle) {
    
    }
    
    override fun contentView(): View? {
        return null
    }
    /**
     * 初始化数据.
     */
    override fun initData() {
        // do nothing.
    }
    
    /**
     * This is true between onViewCreated and the next onResume.
     */
    override val isPendingLoad: Boolean get() = pendingLoad
    
    /**
     * 是否懒加载数据，默认返回`false`。
     */
    open fun shouldLoadLazily() = false
    
    //: 回调从Activity而来的结果.
    override fun onResultOk(requestCode: Int, data: Intent?) {
    
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
