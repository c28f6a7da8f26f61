/*
 * Full-screen dialog that edits one text field of an existing genealogy, identified by guid. The
 * EditType chooses the titles, the input hint, and which GenealogyDaoBean field receives the text.
 * On confirm, the dialog builds a bean that carries the guid and only that one field, and sends it
 * to UIDataHandler.updateGenealogy. The completion block of that call passes the new text to the
 * caller's callback, closes the dialog and broadcasts a genealogy update. The focused EditText is
 * kept in nameInput so that confirm can read it and dismiss can hide the keyboard.
 */
package com.fentera.jpj.module.genealogy.manager.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.fentera.jpj.R
import com.fentera.jpj.module.genealogy.manager.UIDataHandler
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.util.SoftKeyUtil
import com.fentera.jpj.widget.XETextView

import com.fentera.jpj.util.inputText

class GenealogyEditDialog(val type: EditType,
                          val defaultText: String?,
                          val guid: String,
                          val callback: (String) -> Unit) : DialogFragment() {

    // The system recreates a shown dialog through this after a rotation or a process restore; the
    // field and the callback are gone then, so onCreate closes it.
    constructor() : this(EditType.TYPE_EDIT_GENEALOGY_NAME, null, "", {})

    /**
     * englishTitle and chineseTitle fill the two header views, and hideTip becomes the EditText
     * hint.
     */
    enum class EditType(val englishTitle: String, val chineseTitle: String, val hideTip: String) {
        TYPE_EDIT_GENEALOGY_NAME("NAME", "修改家谱名称", "请输入家谱名称"),
        TYPE_EDIT_GENEALOGY_SURNAME("SURNAME", "修改家谱姓氏", "请输入家谱姓氏"),
        TYPE_EDIT_GENEALOGY_SUPER_WHERE("SUPER WHERE", "修改家谱祖籍", "请输入家谱祖籍"),
        TYPE_EDIT_GENEALOGY_NOW_WHERE("NOW WHERE", "修改家谱现籍", "请输入家谱现籍"),
        TYPE_EDIT_GENEALOGY_FAMILY_LEVEL("LEVEL", "修改家谱字辈", "请输入家谱字辈"),
        TYPE_EDIT_GENEALOGY_INTRODUCE("INTRODUCE", "修改家谱简介", "请输入家谱介绍"),
        TYPE_EDIT_GENEALOGY_CONTACT_USER("CONTACT USER", "修改联系人", "请输入联系人"),
        TYPE_EDIT_GENEALOGY_CONTACT_TEL("CONTACT TEL", "修改联系电话", "请输入联系电话"),
        TYPE_EDIT_GENEALOGY_CONTACT_QQ("CONTACT QQ", "修改联系QQ", "请输入QQ号"),
        TYPE_EDIT_GENEALOGY_CONTACT_MAIL("CONTACT E-MAIL", "修改联系邮箱", "请输入邮箱号"),
    }

    /**
     * Set by setupInput only when the layout contains etName; while it is null, confirm does
     * nothing and dismiss skips hiding the keyboard.
     */
    private var nameInput: EditText? = null

    companion object {

        fun newInstance(type: EditType,
                        defaultText: String?,
                        guid: String,
                        callback: (String) -> Unit)
                : GenealogyEditDialog {
            return GenealogyEditDialog(type, defaultText, guid, callback)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ControlDialog_FullScreen)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_genealogy_edit_name, container, false)

        val englishTitle: XETextView = view.findViewById(R.id.englishTitle)
        englishTitle.text = type.englishTitle

        val chineseTitle: TextView = view.findViewById(R.id.chineseTitle)
        chineseTitle.text = type.chineseTitle

        // Clicks on flContent and on imgCancel both close the dialog without saving.
        view.findViewById<View>(R.id.flContent).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.imgCancel).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<EditText>(R.id.etName)?.let {
            setupInput(it)
        }

        view.findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            // A null input ends the click without any update; no other check is made on the text
            // here.
            val input = nameInput?.inputText()
            if (input != null) {
                // Every field except the one chosen by type is null. For example, with
                // TYPE_EDIT_GENEALOGY_SURNAME and input "Li", only surname is "Li", and name,
                // descent, address and the contact fields stay null.
                val dao = GenealogyDaoBean(
                    guid,
                    name = if (type == EditType.TYPE_EDIT_GENEALOGY_NAME) input else null,
                    surname = if (type == EditType.TYPE_EDIT_GENEALOGY_SURNAME) input else null,
                    descent = if (type == EditType.TYPE_EDIT_GENEALOGY_SUPER_WHERE) input else null,
                    address = if (type == EditType.TYPE_EDIT_GENEALOGY_NOW_WHERE) input else null,
                    generation = if (type == EditType.TYPE_EDIT_GENEALOGY_FAMILY_LEVEL) input else null,
                    introduce = if (type == EditType.TYPE_EDIT_GENEALOGY_INTRODUCE) input else null,
                    contactName = if (type == EditType.TYPE_EDIT_GENEALOGY_CONTACT_USER) input else null,
                    contactsMobile = if (type == EditType.TYPE_EDIT_GENEALOGY_CONTACT_TEL) input else null,
                    contactQQ = if (type == EditType.TYPE_EDIT_GENEALOGY_CONTACT_QQ) input else null,
                    contactEmail = if (type == EditType.TYPE_EDIT_GENEALOGY_CONTACT_MAIL) input else null
                )
                // The callback, dismiss and broadcast run only when updateGenealogy invokes this
                // block. The caller therefore learns the new value only after that call reports
                // back, not when the button is pressed.
                UIDataHandler
                    .updateGenealogy(dao) {
                        callback(input)
                        dismiss()
                        GenealogyFragment.broadcastGenealogyUpdate()
                    }
            }
        }
    }

    private fun setupInput(et: EditText) {
        // Only the introduce type becomes multi-line, capped at 100 lines, while other types keep
        // the single-line setting from the layout.
        if (type == EditType.TYPE_EDIT_GENEALOGY_INTRODUCE) {
            et.setSingleLine(false)
            et.setMaxLines(100)
        }
        // The reference is stored before the keyboard opens, so dismiss can always hide the
        // keyboard from this view.
        nameInput = et
        et.hint = type.hideTip
        // A null defaultText leaves the field empty, so only the hint shows.
        et.setText(defaultText)
        et.requestFocus()
        SoftKeyUtil.showKeyboard(activity, et)
    }

    override fun dismiss() {
        // The keyboard is hidden before super.dismiss removes the view that holds focus.
        nameInput?.let {
            SoftKeyUtil.hideKeyboardFromView(it)
        }
        super.dismiss()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
