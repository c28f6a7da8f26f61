/*
 * Shows the same profile form as ImproveActivity inside a non-cancelable DialogFragment and
 * submits it. onViewCreated labels the six field blocks and lets the confirm button follow the two
 * name fields. It then hands every editor, plus the sex and ownership radio buttons, to
 * UIImproveUserHandler.bindGenealogyConfirm. When that handler reports a result, the parent
 * GenealogyFragment reloads its genealogy and the dialog closes. The close icon dismisses without
 * submitting, and the question icon opens an explanation dialog from UIDataHandler.
 */
package com.fentera.jpj.module.login_register

import android.app.Dialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.DialogFragment

import com.fentera.jpj.R
import com.fentera.jpj.module.genealogy.manager.UIDataHandler
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.ui_handler.UIImproveUserHandler
import com.fentera.jpj.ui_handler.UIRelationChangeHandler

import com.fentera.jpj.callback.DataCallback

/**
 * 修改基础信息弹窗
 */
class ImproveUserInfoDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuses the activity's layout. attachToRoot is false because the fragment manager adds
        // the returned view to the container itself.
        return inflater.inflate(R.layout.n_activity_improve, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView is valid here because onCreateView has already returned a view. Only the two
        // name blocks get tvMain made visible.
        arrayOf(
            requireView().findViewById<View>(R.id.includeSupName),
            requireView().findViewById<View>(R.id.includeSubName)
        ).forEach {
            it.findViewById<TextView>(R.id.tvMain).setVisibility(View.VISIBLE)
        }

        // Each Triple pairs a title and a hint with its block. The blocks share the ids tvTitle
        // and et, so one loop labels all six.
        arrayOf(
            Triple("姓氏", "敢问贵姓", requireView().findViewById<View>(R.id.includeSupName)),
            Triple("名字", "久仰大名", requireView().findViewById<View>(R.id.includeSubName)),
            Triple("祖籍", "例：四川", requireView().findViewById<View>(R.id.includeSuperParentWhere)),
            Triple("现籍", "例：重庆", requireView().findViewById<View>(R.id.includeNowWhere)),
            Triple("字辈列表", "请输入字辈，若无请留空", requireView().findViewById<View>(R.id.includeFamilyLevel)),
            Triple("家谱简介", "家谱简介（0~150）", requireView().findViewById<View>(R.id.includeFamilyIntro))
        ).forEach {
            it.third.findViewById<TextView>(R.id.tvTitle).text = it.first
            it.third.findViewById<AppCompatEditText>(R.id.et).hint = it.second
        }

        requireView().findViewById<View>(R.id.includeFamilyIntro).run {
            findViewById<AppCompatEditText>(R.id.et).apply {
                // The introduction editor is switched from single-line to multi-line so it can
                // grow to as many as 300 lines.
                isSingleLine = false
                maxLines = 300
            }
        }

        UIRelationChangeHandler.bindTextWatchers(
            requireView().findViewById<Button>(R.id.btnConfirm),
            arrayOf(
                requireView().findViewById<View>(R.id.includeSupName).findViewById<AppCompatEditText>(R.id.et),
                requireView().findViewById<View>(R.id.includeSubName).findViewById<AppCompatEditText>(R.id.et)
            ),
            true
        )

        // The arguments follow bindGenealogyConfirm's parameter order, so swapping two editors
        // would submit one field's text as another's.
        UIImproveUserHandler.bindGenealogyConfirm(
            requireView().findViewById<Button>(R.id.btnConfirm),
            requireView().findViewById<View>(R.id.includeSupName).findViewById<AppCompatEditText>(R.id.et),
            requireView().findViewById<View>(R.id.includeSubName).findViewById<AppCompatEditText>(R.id.et),
            requireView().findViewById<View>(R.id.includeSuperParentWhere).findViewById<AppCompatEditText>(R.id.et),
            requireView().findViewById<View>(R.id.includeNowWhere).findViewById<AppCompatEditText>(R.id.et),
            requireView().findViewById<View>(R.id.includeFamilyLevel).findViewById<AppCompatEditText>(R.id.et),
            requireView().findViewById<View>(R.id.includeFamilyIntro).findViewById<AppCompatEditText>(R.id.et),
            requireView().findViewById<RadioButton>(R.id.rbSexMan),
            requireView().findViewById<RadioButton>(R.id.rbGenealogyForOwn),
            object : DataCallback<Any> {
                override fun onResult(t: Any?) {
                    (parentFragment as GenealogyFragment).refreshGenealogy()
                    dismiss()
                }
            }
        )

        requireView().findViewById<ImageView>(R.id.btnCloseDialog).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<ImageView>(R.id.btnGenealogyQuestion).setOnClickListener {
            // activity!! throws if the dialog is no longer attached when the icon is tapped.
            UIDataHandler.showPrivateIntroduceDialog(activity!!)
        }
    }

    /**
     * The DialogActivity style is applied to the dialog window this fragment creates.
     */
    override fun getTheme(): Int {
        return R.style.DialogActivity
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        //不可取消，并拦截返回键
        dialog.apply {
            setCancelable(false)
            // Returning true for KEYCODE_BACK consumes the key. Together with
            // setCancelable(false), this means neither back nor an outside tap closes the dialog;
            // within this class, only the close icon and a confirmed result dismiss it.
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
