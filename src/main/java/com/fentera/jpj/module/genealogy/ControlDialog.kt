/*
 * Shows a full-screen action menu around one genealogy member and runs what the user picks:
 * contact or chat, open the memorial hall, edit, add a relative, share an invite or QR code, or
 * link and unlink an account. A caller hands in the member node and its genealogy through
 * bindNode, and optionally the member list through loadMemberGuids. View creation then fills the
 * PopupOperateView, which sends item taps to PopupActionHandler. The handler reads the dialog's
 * private fields directly and makes requests through Net. The success callbacks broadcast a
 * genealogy refresh and close the dialog. The lock state is read only while the view is created,
 * so bindNode has to run before the dialog is shown for locked genealogies to hide their items.
 */
package com.fentera.jpj.module.genealogy

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.constant.QR
import com.fentera.jpj.module.home.genealogy.GenealogyFragment
import com.fentera.jpj.module.member_manager.MemberAddActivity
import com.fentera.jpj.module.member_manager.MemberEditActivity
import com.fentera.jpj.module.monument.memorialhall.halloffamedetails.HallDetailsActivity
import com.fentera.jpj.repository.entity.AddRequestModel
import com.fentera.jpj.repository.entity.ClaimModel
import com.fentera.jpj.repository.entity.GenealogyDaoBean
import com.fentera.jpj.repository.entity.InviteEntity
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.fentera.jpj.tool.BitmapTool
import com.fentera.jpj.tool.UIShareTool
import com.netease.nim.uikit.api.NimUIKit
import com.taldavex.DisplayConfig
import com.taldavex.model.Node
import com.taldavex.tool.CloseLine
import com.taldavex.wedgit.GenealogyTreeView
import com.taldavex.wedgit.PopupOperateView

import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.module.member_manager.AddMemberType
import com.fentera.jpj.repository.entity.GenealogyInfo
import com.taldavex.model.GenealogyPerson

import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Full-screen DialogFragment that carries the bound member, the genealogy and the views. The
 * nested handler and callbacks reach all of them through this instance.
 */
class ControlDialog : DialogFragment() {

    /**
     * Set only by bindNode. The handler reads its members list in findMyMemberName.
     */
    private var familyTreeBean: GenealogyInfo? = null
    /**
     * The member the menu is about. Most handler paths use `!!` on it, so they throw if bindNode
     * never ran.
     */
    private var node: Node? = null
    private lateinit var popupView: PopupOperateView
    private lateinit var treeView: GenealogyTreeView
    /**
     * Set by setOnDismissListener and invoked only from the handler's onView.
     */
    private var dismissListener: DismissListener? = null
    private val memberGuids: ArrayList<String> = arrayListOf()
    /**
     * Filled by loadMemberGuids and used as the cover list for the memorial hall screen.
     */
    private val deceasedMemberGuids: ArrayList<String> = arrayListOf()
    private lateinit var rootLayout: RelativeLayout
    private lateinit var certificationLayout: View
    private lateinit var tipText: TextView
    private lateinit var nameText: TextView
    private lateinit var qrImage: ImageView
    private lateinit var shareButton: Button
    private lateinit var linkButton: Button
    /**
     * Copied from familyTreeBean.genealogy in bindNode. It supplies the lock type, the creator
     * guid, the name and the guid.
     */
    private var genealogyBean: GenealogyDaoBean? = null

    // 为 true 时不允许添加兄弟姐妹
    private var slotsFull = false

    /**
     * Callback fired after the dialog is dismissed through the "view" item.
     */
    interface DismissListener {
        fun onClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the dialog is created, which is why it is in onCreate
        // and not in onCreateView.
        setStyle(STYLE_NORMAL, R.style.ControlDialog_FullScreen)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflate = inflater.inflate(R.layout.fragment_control_dialog, container, false)
        popupView = inflate.findViewById(R.id.controlView)

        // 检查家谱是否锁定
        if (checkLocked()) {
            // Lock state is checked only here. A bindNode call that comes after view creation does
            // not hide the items.
            popupView.hideSelectedItems()
        }
        rootLayout = inflate.findViewById(R.id.controlRootView)
        certificationLayout = inflate.findViewById(R.id.layoutCertification)
        tipText = inflate.findViewById(R.id.tipScan)
        nameText = inflate.findViewById(io.flutter.fentera.R.id.tvName)
        qrImage = inflate.findViewById(R.id.qrImg)
        shareButton = inflate.findViewById(R.id.btnShare)
        linkButton = inflate.findViewById(R.id.btnLink)
        treeView = inflate.findViewById(R.id.treeView)
        inflate.findViewById<View>(R.id.back).setOnClickListener {
            dismiss()
        }
        // Does nothing if no node is bound yet. bindNode refreshes again once the views exist.
        refreshNodeInfo()
        bindPopupListener()
        return inflate
    }

    // 检查家谱是否被锁定
    private fun checkLocked(): Boolean {
        // True only when the genealogy type is 0. A null genealogyBean gives false, so the
        // genealogy counts as unlocked.
        return genealogyBean?.type == 0
    }

    override fun onResume() {
        super.onResume()
        // 初始化动画效果
        if (::popupView.isInitialized) {
            // post queues the collapse on the view's message queue instead of running it inside
            // onResume. It replays on every resume.
            popupView.post {
                popupView.animateCollapse()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 点击后执行收起动画再关闭dialog
        popupView.setOnClickListener {
            startDismissAnimation()
        }
    }

    private val gson: Gson = Gson()

    // 回调接口
    interface ValueCallback {
        fun onSuccess(value: String)
    }

    /**
     * When the number is not a global phone number, nothing happens and the dialog stays open.
     */
    fun sendSms(phoneNumber: String, message: String) {
        // 原生系统短信
        if (PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)) {
            val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
            intent.putExtra("sms_body", message)
            startActivity(intent)
            dismiss()
        }
    }

    fun callPhone(phoneNum: String) {
        // ACTION_CALL dials at once instead of opening the dialer, and the dialog closes right
        // after the activity starts.
        val intent = Intent(Intent.ACTION_CALL)
        intent.data = Uri.parse("tel:$phoneNum")
        startActivity(intent)
        dismiss()
    }

    private fun startDismissAnimation() {
        // Focus and clicks come back only when the expand finishes, just before dismiss.
        popupView.isFocusable = false
        popupView.isClickable = false
        popupView.animateExpand(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                popupView.isFocusable = true
                popupView.isClickable = true
                dismiss()
            }
        })
    }

    fun setOnDismissListener(l: DismissListener) {
        this.dismissListener = l
    }

    /**
     * A null list leaves both lists untouched. Only memberGuids is cleared. Guids whose isDead is
     * exactly 1 also go to deceasedMemberGuids, which openHallDetails uses as the cover list; a null
     * isDead counts as not 1.
     */
    fun loadMemberGuids(genealogyNodeManagerBeans: List<MemberDaoBean>?) {
        if (genealogyNodeManagerBeans != null) {
            memberGuids.clear()
            for (bean in genealogyNodeManagerBeans) {
                memberGuids.add(bean.guid)
                if (bean.isDead != null && bean.isDead == 1) {
                    deceasedMemberGuids.add(bean.guid)
                }
            }
        } else {
            return
        }
    }

    /**
     * Safe to call before or after view creation. The views are refreshed only once popupView is
     * initialized.
     */
    fun bindNode(
        node: Node,
        familyTreeBean: GenealogyInfo
    ) {
        this.node = node
        this.familyTreeBean = familyTreeBean
        this.genealogyBean = familyTreeBean.genealogy
        if (::popupView.isInitialized) {
            // showQrCode hides the popup, so binding a node shows it again.
            if (popupView.visibility == View.GONE) {
                popupView.visibility = View.VISIBLE
            }
        }
        if (::popupView.isInitialized) {
            refreshNodeInfo()
        }
    }

    /**
     * Relies on popupView and linkButton both being assigned. onCreateView assigns them before the
     * first call, and bindNode calls it only once popupView is initialized.
     */
    private fun refreshNodeInfo() {
        if (node == null) return
        popupView.setCenterInfo(node!!.person.name, node!!.avatarBitmap)
        // An unlinked member offers "link", and a linked one offers "unlink". LinkClickListener
        // uses the same userGuid test to choose the action.
        linkButton.setText(
            if (node!!.person.userGuid.isNullOrEmpty()) R.string.link_mine else R.string.unlink_mine
        )
        // 人员状态，在世，逝世
        if (node!!.person.isDead) {
            // 纪念
            popupView.showMemoryItem()
        } else if (node!!.person.userGuid.isNullOrEmpty()) {
            // 认领
            popupView.showContactInactive()
        } else {
            // 已关联，可联系
            popupView.showContactActive()
        }
        // Deceased members get neither a phone item nor a share item. A living member gets phone
        // when a mobile exists and share otherwise.
        if (!node!!.person.isDead) {
            if (!TextUtils.isEmpty(node!!.person.mobile)) {
                popupView.showPhoneItem()
            } else {
                // 短信邀请
                popupView.showShareItem()
            }
        }

    }

    private fun bindPopupListener() {
        // One handler instance serves every popup item for the life of this view.
        popupView.setOnClickItemListener(PopupActionHandler(this))
    }

    /**
     * Turns popup item taps into actions on the bound member. It reads and changes the outer
     * dialog's fields through its dialog reference.
     */
    class PopupActionHandler(private val dialog: ControlDialog) :
        PopupOperateView.ItemClickListener {
        /**
         * Deceased member: opens the memorial hall. Living member linked to someone else: opens a
         * chat. Self-chat and unlinked members only get a toast and keep the dialog open.
         */
        override fun onContact() {
            if (item.isDead) {
                openHallDetails()
                dialog.dismiss()
            } else {
                // 已关联
                if (!item.userGuid.isNullOrEmpty()) {
                    if (item.userGuid != App.instance.currentUser()?.guid) {
                        startChat()
                    } else {
                        ToastUtils.show("不能与自己聊天哦！")
                    }
                } else {
                    ToastUtils.show("成员还未关联，暂无法联络！")
                }
            }
        }


        /**
         * Read fresh on every access, so it follows the latest bindNode. It throws when no node is
         * bound.
         */
        private val item: GenealogyPerson
            get() {
                return dialog.node!!.person
            }

        override fun onCenterClick() {
        }

        /**
         * Dismisses first, then tells the listener.
         */
        override fun onView() {
            dialog.dismiss()
            dialog.dismissListener?.onClick()
        }

        /**
         * Sharing is chosen when the QR layout is already showing or the member has no mobile.
         * Otherwise the tap goes to onSelected. A null code fetches one through onClaim(true), and
         * InviteCallback then calls back into this method.
         */
        override fun onInvite(code: String?) {
            // 已显示二维码界面，或成员没有手机号时分享邀请
            if (dialog.certificationLayout.visibility == View.VISIBLE || TextUtils.isEmpty(item.mobile)) {
                if (code != null) {
                    // 已经有邀请码，直接分享
                    shareQrInvite(code)
                } else {
                    // 没有邀请码，重新请求邀请码
                    onClaim(true)
                }
            } else {
                onSelected()
            }
        }

        // 编辑成员
        override fun onEdit() {
            // genealogyBean?.guid!! throws when no genealogy is bound. The dialog is dismissed
            // even when there is no activity.
            if (dialog.activity != null) {
                MemberEditActivity.start(
                    dialog.activity!!,
                    dialog.node!!.person.id,
                    dialog.genealogyBean?.guid!!
                )
            }
            dialog.dismiss()
        }

        // 添加成员
        override fun onAdd() {
            // Adding is refused only when the genealogy is locked and the current user is not its
            // creator. For example, locked with a creator other than the current user gives false,
            // and unlocked gives true for anyone.
            val hasPermission =
                !(dialog.checkLocked()
                        && dialog.genealogyBean?.creatorGuid != App.instance.currentUser()?.guid)
            if (!hasPermission) {
                handleNoOp()
                return
            }
            // The man and woman bitmaps are shared by the spouse, son, daughter, father and mother
            // placeholders.
            val menBitmap = BitmapFactory.decodeResource(dialog.resources, R.drawable.man)
            val womenBitmap = BitmapFactory.decodeResource(dialog.resources, R.drawable.woman)
            val nodes: MutableList<Node> = ArrayList()

            // The centre node keeps the member's own avatar and person. Its top-left is the
            // popup's centre minus half a node, so it sits in the middle of popupView.
            dialog.treeView.visibility = View.VISIBLE

            // 中间选中的成员
            val centerContainer =
                Node(
                    dialog.popupView.width / 2f - DisplayConfig.nodeHalfWidth,
                    dialog.popupView.height / 2f - DisplayConfig.nodeHalfHeight,
                    dialog.node!!.avatarBitmap,
                    dialog.node!!.person
                )

            // 左边 兄弟姐妹
            val brother = Node(
                centerContainer.left - DisplayConfig.nodeWidth - DisplayConfig.iconSize,
                centerContainer.top,
                BitmapFactory.decodeResource(dialog.resources, R.drawable.brother),
                GenealogyPerson(
                    "", "", null, Date(), "兄弟姐妹", "", 2, 0, 0, false
                )
            )
            // 右边 配偶
            val gender =
                if (dialog.node!!.person.sex == 1) womenBitmap else menBitmap
            // Spouse placeholder takes the opposite sex: a member with sex 1 gets a woman bitmap
            // and 2. Any other sex gets a man bitmap and 1.
            val gender_ = if (dialog.node!!.person.sex == 1) 2 else 1
            // Brother and spouse sit one node width plus iconSize to the left and right of the
            // centre, on the same row.
            val marry = Node(
                centerContainer.left + DisplayConfig.nodeWidth + DisplayConfig.iconSize,
                centerContainer.top,
                gender,
                GenealogyPerson("", "", null, Date(), "配偶", "", gender_, 0, 0, false)
            )

            // 下 子女 儿子 女儿
            val son = Node(
                centerContainer.left - DisplayConfig.nodeHalfWidth - DisplayConfig.iconRadius,
                centerContainer.top + DisplayConfig.nodeHeight + DisplayConfig.iconOffset,
                menBitmap,
                GenealogyPerson("", "", null, Date(), "儿子", "", 1, 0, 0, false)
            )
            // Daughter is one node width plus iconSize to the right of the son, on the row below
            // the centre.
            val daughter = Node(
                son.left + DisplayConfig.nodeWidth + DisplayConfig.iconSize,
                son.top,
                womenBitmap,
                GenealogyPerson("", "", null, Date(), "女儿", "", 2, 0, 0, false)
            )
            // 上 父母
            val father = Node(
                centerContainer.left - DisplayConfig.nodeHalfWidth - DisplayConfig.iconRadius,
                centerContainer.top - DisplayConfig.nodeHeight - DisplayConfig.iconOffset,
                menBitmap,
                GenealogyPerson("", "", null, Date(), "父亲", "", 1, 0, 0, false)
            )
            // Father and mother are offset by nodeHalfWidth plus iconRadius on either side of the
            // centre's left edge. For example, with 50 and 10 and a centre at x, the father sits
            // at x−60 and the mother at x+60.
            val mother = Node(
                centerContainer.left + DisplayConfig.nodeHalfWidth + DisplayConfig.iconRadius,
                father.top,
                womenBitmap,
                GenealogyPerson("", "", null, Date(), "母亲", "", 2, 0, 0, false)
            )

            // The six placeholders go in first and the centre node last.
            nodes.add(brother)
            nodes.add(marry)
            nodes.add(son)
            nodes.add(daughter)
            nodes.add(father)
            nodes.add(mother)
            nodes.add(centerContainer)
            // layout() runs on all seven nodes before any directLink call.
            for (node in nodes) {
                node.layout()
            }

            // A line is attached only when directLink returns non-null. Lines to the brother,
            // father and mother are stored on those nodes.
            var line = CloseLine.directLink(brother, centerContainer)
            if (line != null) {
                brother.paths.add(line)
            }
            line = CloseLine.directLink(father, centerContainer)
            if (line != null) {
                father.paths.add(line)
            }
            line = CloseLine.directLink(mother, centerContainer)
            if (line != null) {
                mother.paths.add(line)
            }
            // Spouse, son and daughter lines are all stored on the centre node, so it can carry up
            // to three paths.
            line = CloseLine.directLink(marry, centerContainer)
            if (line != null) {
                centerContainer.paths.add(line)
            }
            line = CloseLine.directLink(centerContainer, son)
            if (line != null) {
                centerContainer.paths.add(line)
            }
            line = CloseLine.directLink(centerContainer, daughter)
            if (line != null) {
                centerContainer.paths.add(line)
            }

            // Recomputed on every onAdd. No parents at all counts as full, and otherwise it is
            // full only when both parents are placeholders. While it is true, tapping the
            // sibling placeholder shows a toast instead of opening the add screen.
            dialog.slotsFull = false
            if (dialog.node!!.person.parents.size == 0) {
                dialog.slotsFull = true
            } else {
                // Counts placeholder parents. For example, [virtual, virtual] gives 2 and is full,
                // while [virtual, real] gives 1 and is not.
                var occupied = 0
                for (relative in dialog.node!!.person.parents) {
                    if (relative.isVirtual) {
                        occupied++
                    }
                }
                if (occupied == 2) {
                    dialog.slotsFull = true
                }
            }

            // Parent placeholders are dropped when that slot holds a real parent. With two
            // parents, index 0 decides the father and index 1 the mother. With one parent, sex
            // 1 decides the father and any other sex the mother. Their lines to the centre were
            // attached earlier, so removal happens after linking.
            if (dialog.node!!.person.parents.size == 2) {
                // For example, with [real, virtual] only the father placeholder goes, so only the
                // mother can still be added.
                if (!dialog.node!!.person.parents[0].isVirtual) {
                    nodes.remove(father)
                }

                if (!dialog.node!!.person.parents[1].isVirtual) {
                    nodes.remove(mother)
                }
            } else if (dialog.node!!.person.parents.size == 1) {
                // With one real parent of sex 2, the mother placeholder goes. A single virtual
                // parent removes nothing.
                if (dialog.node!!.person.parents[0].sex == 1 && !dialog.node!!.person.parents[0].isVirtual) {
                    nodes.remove(father)
                } else if (!dialog.node!!.person.parents[0].isVirtual) {
                    nodes.remove(mother)
                }
            }

            // Called with no listener, so the dialog stays open while the add tree is shown in
            // place of the menu.
            dialog.popupView.animateExpand(null)
            dialog.treeView.setLinePaintColor(Color.WHITE)
            // Placeholders are drawn with white lines and without bitmap drawing, on top of the
            // dialog.
            dialog.treeView.useBitmapDraw = false
            dialog.treeView.setNodeDatas(nodes)
            // The listener captures the local placeholder nodes, so it matches taps against this
            // call's instances.
            dialog.treeView.setOnNodeClickListener(object : GenealogyTreeView.NodeClickListener {

                override fun onNodeClick(node: Node) {
                    // 未添加父母时不可添加兄弟姐妹
                    if (node == brother && dialog.slotsFull) {
                        // Returns before dismiss, so the dialog and the tree stay open after the
                        // toast.
                        ToastUtils.show("请先为当前成员添加父母，再添加兄弟姐妹")
                        return
                    }
                    dialog.activity?.let {
                        // The relation type comes from which placeholder was tapped. It is passed
                        // to MemberAddActivity with the member id.
                        val type =
                            if (node == marry) AddMemberType.COUPLE
                            else if (node == brother) AddMemberType.BROTHER
                            else if (node == son) AddMemberType.SON
                            else if (node == daughter) AddMemberType.DAUGHTER
                            else if (node == father) AddMemberType.FATHER
                            else AddMemberType.MOTHER
                        // The last argument is the opposite of the member's sex: 2 when it is 1,
                        // and 1 otherwise.
                        MemberAddActivity.start(
                            it,
                            type,
                            dialog.node!!.person.id,
                            if (dialog.node!!.person.sex == 1) 2 else 1
                        )
                    }
                    // Runs even when there is no activity to start from.
                    dialog.dismiss()
                }

                override fun onNodeDoubleClick(node: Node?) {
                }

                // A tap on empty space closes the whole dialog, not only the tree.
                override fun onBlankClick() {
                    dialog.dismiss()
                }

                override fun onDrag() {
                }

                override fun onUp() {
                }
            })
        }

        /**
         * Asks the server for an invite code. InviteCallback then either shares it (share true) or
         * shows the QR screen (share false).
         */
        override fun onClaim(share: Boolean) {
            Net.instance
                .createInvite(CallbackHandler.createCallback(InviteCallback(this, share, true)))
        }

        /**
         * Only a toast reaches the user. The mobile check's result is not used.
         */
        override fun onSelected() {
            ToastUtils.show("敬请期待！")
            if (dialog.node != null) {
                TextUtils.isEmpty(dialog.node!!.person.mobile)
            }
        }

        // 显示成员的关联二维码
        private fun showQrCode(code: String) {
            // Swaps the menu for the certification layout. onInvite treats that layout being
            // visible as the signal to share.
            dialog.popupView.visibility = View.GONE
            dialog.certificationLayout.visibility = View.VISIBLE
            dialog.tipText.text = "扫一扫，关联认领" + dialog.node!!.person.name
            dialog.nameText.text = dialog.node!!.person.name
            // 在子线程中生成二维码
            QrCodeThread(this, code).start()
            // Because the certification layout is now visible, a share tap goes straight to
            // shareQrInvite with this code.
            dialog.shareButton.setOnClickListener(ShareClickListener(this, code))
            dialog.linkButton.setOnClickListener(LinkClickListener(this))
        }

        // 分享家谱二维码给他人
        private fun shareQrInvite(code: String) {
            // Null genealogy or member fields pass through as nulls to QR.buildContent.
            val genealogyName = dialog.genealogyBean?.name
            val genealogyGuid = dialog.genealogyBean?.guid
            val memberName = dialog.node?.person?.name
            val memberGuid = dialog.node?.person?.id
            // Same arguments QrCodeThread uses, so the shared payload matches the QR drawn on
            // screen for this code.
            val shareData = QR.buildContent(genealogyName, genealogyGuid, memberName, memberGuid, code)
            val invite =
                "${App.instance.currentUser()?.fullName}邀请您关联${dialog.node?.person?.name}"
            // activity!! throws if the dialog is no longer attached.
            UIShareTool.share(
                dialog.activity!!,
                dialog.rootLayout,
                UIShareTool.ShareData(
                    "关联家谱成员", invite, shareData,
                    dialog.node?.person?.image
                )
            )
        }

        private fun onUnlinkClicked() {
            // Unlinking is allowed for the user linked to this member or for the genealogy's
            // creator. Anyone else gets a toast.
            if (dialog.node?.person?.userGuid == App.instance.currentUser()?.guid ||
                App.instance.currentUser()?.guid == dialog.genealogyBean?.creatorGuid
            ) {
                requestUnlink()
            } else {
                ToastUtils.show("没有权限解除关联！")
            }
        }

        /**
         * Returns the fullName of the member linked to the current user (its userGuid), or null if
         * there is none. Empty guids are skipped. Throws if familyTreeBean was never bound.
         */
        private fun findMyMemberName(): String? {
            // familyTreeBean!! throws when bindNode never ran.
            for (nodeMember in dialog.familyTreeBean!!.members) {
                // 找到已关联当前用户的成员
                if (!nodeMember.userGuid.isNullOrEmpty() && nodeMember.userGuid == App.instance.currentUser()?.guid) {
                    return nodeMember.fullName
                }
            }
            return null
        }

        /**
         * Deceased members cannot be claimed, and a user already linked to any member of this
         * genealogy is told which one. Only when neither holds is a claim sent.
         */
        private fun onLinkClicked() {
            val linkedMemberName = findMyMemberName()
            if (dialog.node!!.person.isDead) {
                Toast.makeText(
                    dialog.activity,
                    "当前成员处于不在世状态无法进行认领",
                    Toast.LENGTH_SHORT
                )
                    .show()

            } else if (linkedMemberName != null) {
                Toast.makeText(
                    dialog.activity, String.format(
                        "您已关联当前家谱中的 %s 记录，可在家谱详情中修改",
                        linkedMemberName
                    ), Toast.LENGTH_SHORT
                ).show()
            } else {
                requestClaim()
            }
            // Runs in every branch, without waiting for the claim request to finish.
            dialog.dismiss()
        }

        private fun openHallDetails() {
            // When the member is missing from deceasedMemberGuids, for example because
            // loadMemberGuids was never called, indexOf gives −1 as the position.
            HallDetailsActivity.instance.start(
                dialog.activity!!,
                listGuid = dialog.deceasedMemberGuids,
                position = dialog.deceasedMemberGuids.indexOf(dialog.node!!.person.id),
                type = "familyMuseum"
            )
        }

        /** 与已关联的成员发起单聊 */
        private fun startChat() {
            // Opens a one-to-one chat keyed by the member's linked user guid.
            NimUIKit.startP2PSession(dialog.context, dialog.node?.person?.userGuid)
        }

        /**
         * Does nothing, so a refused add leaves the menu open with no message.
         */
        private fun handleNoOp() {
        }

        private fun handleUnusedCallback(
            isResetResult: AtomicBoolean,
            genealogyPerson: GenealogyPerson,
            fldUserId: Long,
            selectedFldMemberIds: List<String>
        ) {
        }

        // 申请认领
        private fun requestClaim() {
            // The request names the member, the genealogy and the current user, with a remark
            // built from the member's name.
            val addRequestModel = AddRequestModel(
                memberGuid = dialog.node?.person?.id,
                genealogyGuid = dialog.genealogyBean?.guid,
                remarks = "申请认领${dialog.node?.person?.name}",
                userGuid = App.instance.currentUser()?.guid
            )
            // AddRequestCallback broadcasts the refresh and dismisses on success.
            Net.instance.addRequest(
                addRequestModel,
                CallbackHandler.createCallback(AddRequestCallback(this, true), true)
            )
        }

        // 解除关联
        private fun requestUnlink() {
            // Unlinking goes through submitClaim with the same three guids that a claim request
            // uses.
            val claimModel = ClaimModel(
                genealogyGuid = dialog.genealogyBean?.guid,
                memberGuid = dialog.node?.person?.id,
                userGuid = App.instance.currentUser()?.guid
            )
            Net.instance.submitClaim(
                claimModel,
                CallbackHandler.createCallback(ClaimCallback(this, true), true)
            )
        }

        /** 申请认领成功 */
        class AddRequestCallback(
            private val dialog: PopupActionHandler,
            isAnimText: Boolean
        ) : DataCallbackImp<ResultBean<Any>>(isShowWait = isAnimText) {
            /**
             * After the base handling, every genealogy view is told to refresh, then the outer
             * dialog closes.
             */
            override fun success(response: ResultBean<Any>?) {
                super.success(response)
                // 通知家谱页面刷新
                GenealogyFragment.broadcastGenealogyUpdate()
                dialog.dialog.dismiss()
            }
        }

        /** 解除认领成功 */
        class ClaimCallback(
            private val dialog: PopupActionHandler,
            isAnimText: Boolean
        ) : DataCallbackImp<ResultBean<Any>>(isShowWait = isAnimText) {
            /**
             * Same refresh-and-close sequence as AddRequestCallback, run after an unlink succeeds.
             */
            override fun success(response: ResultBean<Any>?) {
                super.success(response)
                // 通知家谱页面刷新
                GenealogyFragment.broadcastGenealogyUpdate()
                dialog.dialog.dismiss()
            }
        }

        /** 邀请好友分享 */
        class ShareClickListener(
            private val dialog: PopupActionHandler,
            private val code: String
        ) : View.OnClickListener {
            /**
             * Goes back through onInvite. While the QR layout is visible, that path ends in
             * shareQrInvite.
             */
            override fun onClick(view: View) {
                dialog.onInvite(code)
            }
        }

        /** 关联或解除关联 */
        class LinkClickListener(private val dialog: PopupActionHandler) : View.OnClickListener {
            /**
             * Chooses unlink or link from whether the member has a userGuid, the same test that
             * set the button's text.
             */
            override fun onClick(view: View) {
                if (!dialog.dialog.node!!.person.userGuid.isNullOrEmpty()) {
                    dialog.onUnlinkClicked()
                } else {
                    dialog.onLinkClicked()
                }
            }
        }

        /** 绘制二维码 */
        class QrCodeThread(private val dialog: PopupActionHandler, private val code: String) :
            Thread() {

            /**
             * Puts the finished QR bitmap into qrImage. A null bitmap clears the image.
             */
            class QrBitmapCallback(private val thread: QrCodeThread) : DataCallback<Bitmap> {
                override fun onResult(bitmap: Bitmap?) {
                    thread.dialog.dialog.qrImage.setImageBitmap(bitmap)
                }
            }

            /**
             * Builds the QR content off the calling thread and hands drawing to BitmapTool with
             * the member's avatar. node!! throws if no node is bound.
             */
            override fun run() {
                val shareContent = QR.buildContent(
                    dialog.dialog.genealogyBean?.name,
                    dialog.dialog.genealogyBean?.guid,
                    dialog.dialog.node?.person?.name,
                    dialog.dialog.node?.person?.id,
                    code
                )
                BitmapTool.createQrCodeAsync(shareContent, QrBitmapCallback(this), dialog.dialog.node!!.avatarBitmap)
            }
        }

        /** 获取邀请码后分享或显示二维码 */
        class InviteCallback(
            private val dialog: PopupActionHandler,
            private val isShare: Boolean,
            isAnimText: Boolean
        ) : DataCallbackImp<ResultBean<InviteEntity>>(isShowWait = isAnimText) {
            /**
             * Does nothing past the base handling when the response or its data is null. With
             * share on it goes back to onInvite; otherwise it shows the QR with the code, or an
             * empty string if the code is null.
             */
            override fun success(response: ResultBean<InviteEntity>?) {
                super.success(response)
                if (response == null) return
                val data = response.data ?: return
                if (isShare) {
                    dialog.onInvite(data.code)
                } else {
                    dialog.showQrCode(data.code.orEmpty())
                }
            }
        }
    }
}
