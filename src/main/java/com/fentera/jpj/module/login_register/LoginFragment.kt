/*
 * Login screen that works in one of three modes set by its arguments: phone with password, phone
 * with verification code, or email with password. The bundle built by newInstance is read by
 * handleArguments into pwdLogin and emailLogin, and initView and bindListeners then use those
 * flags to choose hints, input types, visible buttons and the login handler. In phone password
 * mode, the more-users button loads saved accounts and shows them in a popup built by
 * showUserList. Picking an account stores it in user, which the password login click reads when
 * tapped; editing the password clears it.
 */
package com.fentera.jpj.module.login_register

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fentera.jpj.annotation.Page
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.base.BaseFragment
import com.fentera.jpj.module.login.country.CountryPageActivity
import com.fentera.jpj.repository.entity.UserDaoBean
import com.fentera.jpj.tool.BroadcastTool
import com.fentera.jpj.tool.UISizeTool
import com.fentera.jpj.ui_handler.UILoginRegisterHandler
import com.fentera.jpj.ui_handler.UIRelationChangeHandler

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.helper.EditTextExt

@Page(layoutId = R.layout.n_fragment_login)
class LoginFragment : BaseFragment() {
    /**
     * Null until handleArguments runs; every check compares it with true, so null behaves like
     * code login.
     */
    private var pwdLogin: Boolean? = null
    /**
     * Email mode also uses a password, so most branches test pwdLogin == true || emailLogin
     * together.
     */
    private var emailLogin: Boolean = false


    /**
     * Puts the code returned by the country picker on the country button, so a returned "60" is
     * shown as "+60"; a missing intent is ignored.
     */
    override fun onResultOk(requestCode: Int, data: Intent?) {
        // Request code 1 is the country code picker
        if (requestCode == 1 && data != null) {
            val code = data.getStringExtra("code")
            requireView().findViewById<Button>(R.id.btnCountryCode).text = String.format("+%s", code)
        }
    }

    override fun initView() {
        // In email mode the country button and its divider are hidden and both paddings are zero;
        // in phone mode they are 84dp left and 40dp right.
        val strMarginLeft = if (emailLogin) 0 else UISizeTool.dpToPx(activity!!, 84f)
        val strMarginRight = if (emailLogin) 0 else UISizeTool.dpToPx(activity!!, 40f)
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).setPadding(strMarginLeft, 0, strMarginRight, 0)
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).hint = if (emailLogin) "请输入邮箱账号" else "请输入手机号码"

        // Both password modes ask for a password; only code mode asks for a verification code.
        requireView().findViewById<TextView>(R.id.tvCurrentInputTitle).setText(if (pwdLogin == true || emailLogin) R.string.login_password else R.string.code_check)
        requireView().findViewById<AppCompatEditText>(R.id.etPwd).setHint(if (pwdLogin == true || emailLogin) R.string.please_input_login_password else R.string.please_input_code)

        requireView().findViewById<Button>(R.id.btnCountryCode).visibility =  if (emailLogin) View.GONE else View.VISIBLE
        requireView().findViewById<View>(R.id.lineV).visibility = if (emailLogin) View.GONE else View.VISIBLE
        // Caps input at 30 characters for an email and at 11 for a phone number.
        requireView().findViewById<AppCompatEditText>(R.id.etPhone).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(if(emailLogin) 30 else 11))
        if (emailLogin) {
            EditTextExt.applyEmailInput(requireView().findViewById<AppCompatEditText>(R.id.etPhone))
        } else {
            EditTextExt.applyCodeInput(requireView().findViewById<AppCompatEditText>(R.id.etPhone))
        }

        if (pwdLogin == true || emailLogin) {
            EditTextExt.applyPasswordInput(requireView().findViewById<AppCompatEditText>(R.id.etPwd))
        } else {
            EditTextExt.applyCodeInput(requireView().findViewById<AppCompatEditText>(R.id.etPwd))
        }

        // The forget-password and saved-accounts buttons appear only in phone password mode, the
        // eye switch in both password modes, and the send-code button only in code mode.
        requireView().findViewById<Button>(R.id.btnForgetPwd).visibility = if (pwdLogin == true) View.VISIBLE else View.GONE
        requireView().findViewById<ImageButton>(R.id.imgEyeSwitch).visibility = if (pwdLogin == true || emailLogin) View.VISIBLE else View.GONE
        requireView().findViewById<Button>(R.id.btnRetrievePhoneCode).visibility = if (pwdLogin == true || emailLogin) View.GONE else View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.btnMoreLogonUser).visibility = if (pwdLogin == true) View.VISIBLE else View.GONE
        // Only phone password mode registers for this broadcast; a non-null intent's phone_number
        // extra replaces the phone field text.
        if (pwdLogin == true) {
            BroadcastTool.register(activity!!, "filter.LOGIN_PHONE_FILL", object : DataCallback<Intent?> {
                override fun onResult(t: Intent?) {
                    if (t != null) {
                        requireView().findViewById<AppCompatEditText>(R.id.etPhone).setText(t.getStringExtra("phone_number"))
                    }
                }
            })
        }
    }

    /**
     * Unregisters under the same filter name used in initView, so the callback cannot call
     * requireView after the view is gone, which would throw.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        BroadcastTool.unregister(activity!!, "filter.LOGIN_PHONE_FILL")
    }

    /**
     * getBoolean returns false for a missing key, so after this call pwdLogin is never null;
     * without arguments the fragment runs as code login.
     */
    override fun handleArguments(arguments: Bundle) {
        pwdLogin = arguments.getBoolean("is_pwd_login")
        emailLogin = arguments.getBoolean("is_email_login")
    }

    /**
     * Account picked from the saved list; the password login click reads it, and the password
     * watcher resets it to null.
     */
    private var user : UserDaoBean? = null


    override fun bindListeners() {
        super.bindListeners()
        val etPhone = requireView().findViewById<AppCompatEditText>(R.id.etPhone)
        val etPwd = requireView().findViewById<AppCompatEditText>(R.id.etPwd)
        val btnCountryCode = requireView().findViewById<Button>(R.id.btnCountryCode)
        val imgEyeSwitch = requireView().findViewById<ImageButton>(R.id.imgEyeSwitch)
        UIRelationChangeHandler.bindEyeToggle(imgEyeSwitch, etPwd)


        // Reuses RegisterActivity with is_register set to false as the password recovery screen.
        requireView().findViewById<Button>(R.id.btnForgetPwd).setOnClickListener {
            context?.let {
                val intent = Intent(it, RegisterActivity::class.java)
                intent.putExtra("is_register", false)
                it.startActivity(intent)
            }
        }

        btnCountryCode.setOnClickListener {
            val intent = Intent(context, CountryPageActivity::class.java)
            // Request code 1 must match the check in onResultOk, or the picked code is
            // never shown.
            startActivityForResult(intent, 1)
        }

        val btnLogin = requireView().findViewById<Button>(R.id.btnLogin)
        UIRelationChangeHandler.bindTextWatchers(btnLogin, arrayOf<EditText>(etPhone, etPwd))


        val btnRetrievePhoneCode = requireView().findViewById<Button>(R.id.btnRetrievePhoneCode)

        UIRelationChangeHandler.bindSendCodeClick(btnRetrievePhoneCode, btnCountryCode, etPhone)


        requireView().findViewById<ImageButton>(R.id.btnMoreLogonUser).let {
            it.setOnClickListener {
                // The saved accounts load through a callback; a null list is ignored, and
                // showUserList returns early on an empty one.
                App.instance.dbRepository().loadUsers(object : DataCallback<List<UserDaoBean>> {
                    override fun onResult(t: List<UserDaoBean>?) {
                        if (t ==null) {
                            return
                        }
                        // The title, password row, login and forget buttons in the array are
                        // hidden while the popup is open and shown again when it is dismissed.
                        LoginFragment.showUserList(
                            requireView().findViewById<FrameLayout>(R.id.layoutPhone), requireView().findViewById<ImageButton>(R.id.btnMoreLogonUser), requireView().findViewById<AppCompatEditText>(R.id.etPhone), requireView().findViewById<AppCompatEditText>(R.id.etPwd), t,
                            arrayOf(
                                requireView().findViewById<TextView>(R.id.tvCurrentInputTitle), requireView().findViewById<LinearLayout>(R.id.layoutPwd), requireView().findViewById<Button>(R.id.btnLogin),
                                requireView().findViewById<Button>(R.id.btnForgetPwd)
                            )
                            , {
                                // Clicks the eye switch only while the password is hidden, so a
                                // password that is already visible is not toggled back.
                                if (!EditTextExt.isPasswordVisible(requireView().findViewById<AppCompatEditText>(R.id.etPwd))) {
                                    requireView().findViewById<ImageButton>(R.id.imgEyeSwitch).performClick()
                                }
                                // Stored so the login click, which reads user through a lambda,
                                // sees the account picked from the list; stored after the eye
                                // toggle, whose text refresh the password watcher takes for an edit.
                                user = it
                            }
                        )
                    }
                })
            }
        }

        // Passes user as a lambda, so the click sees the account chosen most recently, not the
        // null value present at binding time.
        if (pwdLogin == true || emailLogin) {
            UILoginRegisterHandler.bindLoginClick(btnLogin, etPhone, btnCountryCode, etPwd, emailLogin, { user })

            etPwd.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // The setText("") below fires this callback again, but user is already null by
                // then, so it does not loop.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Editing the password drops the user picked from the saved list
                    if (user != null) {
                        user = null
                        requireView().findViewById<AppCompatEditText>(R.id.etPwd).setText("")
                    }
                }
            })

        } else {
            // Code mode has no saved-account handling; the login click is wired only to the phone,
            // country and code fields.
            UILoginRegisterHandler.bindCodeLoginClick(btnLogin, etPhone, btnCountryCode, etPwd)

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(isLogin: Boolean, isEmail: Boolean = false): LoginFragment {
            val fragment = LoginFragment()
            val args = Bundle()
            args.putBoolean("is_pwd_login", isLogin)
            args.putBoolean("is_email_login", isEmail)
            fragment.arguments = args
            return fragment
        }

        /**
         * Shows entities in a drop-down under anchorView with the same width; an empty list
         * returns before any view is changed or a window is created.
         */
        private fun showUserList(anchorView: View, clickedView: ImageButton, etPhone: EditText, etPwd: EditText, entities: List<UserDaoBean>, views: Array<View>,callback: (UserDaoBean)->Unit) {
            if (entities.size == 0) {
                return
            }
            // The themed arrow marks the open list; PopupDismissListener swaps it back on dismiss.
            clickedView.setImageResource(R.mipmap.ic_down_more_theme)
            anchorView.requestFocus()
            for (view in views) {
                view.visibility = View.INVISIBLE
            }
            val recyclerView = RecyclerView(anchorView.context)
            val window = PopupWindow(recyclerView, anchorView.width, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Outside touches close the popup, and each close runs PopupDismissListener.
            window.isOutsideTouchable = true
            window.isFocusable = true
            window.setOnDismissListener(PopupDismissListener(clickedView, views))
            recyclerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            recyclerView.setBackgroundColor(ContextCompat.getColor(anchorView.context, R.color.black_60))
            recyclerView.layoutManager = LinearLayoutManager(anchorView.context)
            val userListAdapter = UserListAdapter(R.layout.n_item_login_user_list)
            userListAdapter.setOnItemChildClickListener(DeleteClickListener(userListAdapter, window))
            userListAdapter.setOnItemClickListener(ItemSelectListener(window, etPhone, userListAdapter, etPwd, callback))
            recyclerView.adapter = userListAdapter
            // Rows go straight into the adapter's list without a notify call; the list has not
            // been laid out yet, so it reads all rows when the window is shown.
            userListAdapter.data.addAll(entities)
            window.showAsDropDown(anchorView)
        }
    }
}
