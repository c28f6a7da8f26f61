/*
 * Full-screen dialog that collects a recipient account ID and a 孝心值 amount, then hands both to
 * TransActivity. Cancel and confirm both leave through the overridden dismiss, which hides the
 * soft keyboard first. The input fields are captured in onCreateView and read only when confirm is
 * tapped.
 */
package com.fentera.jpj.module.wallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.util.SoftKeyUtil

class IntegralTransDialog : DialogFragment() {
    /**
     * Null until onCreateView runs; also the view the keyboard is hidden from.
     */
    private var toUserIdInput: EditText? = null
    private var integralInput: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ControlDialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_integral_trans, container, false)
        view.findViewById<View>(R.id.btnCancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btnConfirm).setOnClickListener { submitTransfer() }
        toUserIdInput = view.findViewById(R.id.etTransToUserId)
        integralInput = view.findViewById(R.id.etIntegral)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun submitTransfer() {
        val toUserId = toUserIdInput?.text.toString().trim()
        val integral = integralInput?.text.toString().trim()
        // Only emptiness after trimming is checked, and the text goes on as a string, so "  12 "
        // is passed as "12".
        if (toUserId.isEmpty()) {
            ToastUtils.show("请输入对方账号ID")
            return
        }
        if (integral.isEmpty()) {
            ToastUtils.show("请输入孝心值")
            return
        }
        // The dialog closes and hides the keyboard before the transfer screen opens; a failed
        // check above returns early and keeps the dialog open.
        dismiss()
        TransActivity.start(requireActivity(), toUserId, integral)
    }

    override fun dismiss() {
        toUserIdInput?.apply {
            SoftKeyUtil.hideKeyboardFromView(this)
        }
        super.dismiss()
    }
}
