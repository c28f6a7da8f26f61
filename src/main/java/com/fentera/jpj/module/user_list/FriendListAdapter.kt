/*
 * Binds one RecyclerView holding generation titles, letter headers and person rows, picking a
 * layout per item type registered in init. The list type stored by setType decides the extras:
 * family and deceased lists show the memorial icon for dead members and the genealogy switch on
 * the first title. Request lists show agree and reject buttons, or the final state once the
 * request is handled. setType only stores the value, so rows already bound change only after the
 * adapter rebinds them.
 */
package com.fentera.jpj.module.user_list

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.fentera.jpj.R
import com.fentera.jpj.helper.AppImageLoader

/**
 * 好友、亲人和申请列表：代数标题（TitleData）、首字母标题（LetterHeaderData）和人员行（FriendData）。
 * 人员行按列表类型显示：亲人的已故成员有纪念馆入口，新的好友和家谱申请有拒绝、同意按钮。
 */
class FriendListAdapter(data: List<MultiItemEntity>) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data.toMutableList()) {

    /**
     * Starts as FRIEND, so neither family nor request extras appear until setType changes it.
     */
    private var type = UserListType.FRIEND

    init {
        addItemType(TitleData.TYPE, R.layout.item_user_list_title)
        addItemType(LetterHeaderData.TYPE, R.layout.item_user_list_letter)
        // Person rows get this layout only while FRIEND_TYPE matches the item type they report.
        addItemType(FRIEND_TYPE, R.layout.item_user_list_friend)
    }

    fun setType(type: UserListType) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (helper == null || item == null) return
        when (item) {
            is TitleData -> {
                helper.setText(R.id.tvTitle, item.title)
                // The genealogy switch sits on the first generation title of the family lists.
                val first = data.indexOf(item) == 0
                helper.setGone(R.id.tvSwitch, first && (type == UserListType.FAMILY || type == UserListType.DECEASED))
                // The click is registered on every title, but only a visible switch can be tapped.
                helper.addOnClickListener(R.id.tvSwitch)
            }
            is LetterHeaderData -> helper.setText(R.id.tvLetter, item.letter)
            is FriendData -> bindFriend(helper, item)
        }
    }

    private fun bindFriend(helper: BaseViewHolder, item: FriendData) {
        AppImageLoader.loadAvatar(helper.getView<ImageView>(R.id.imgHead), item.thumb, item.sex)
        helper.setText(R.id.tvName, item.fullName)
        val subTitle = when (type) {
            // For example, genealogyName X and subTitle hi give 申请加入X：hi. A null part is dropped,
            // so both null give an empty string.
            UserListType.GENEALOGY_APPLY -> listOfNotNull(item.genealogyName?.let { "申请加入$it" }, item.subTitle).joinToString("：")
            else -> item.subTitle.orEmpty()
        }
        helper.setText(R.id.tvSubTitle, subTitle)
        // setGone shows the view when the flag is true and removes it from layout otherwise, so an
        // empty subtitle takes no space.
        helper.setGone(R.id.tvSubTitle, subTitle.isNotEmpty())
        val family = type == UserListType.FAMILY || type == UserListType.DECEASED
        // Only family lists show the icon, and only for members whose dead value is exactly 1.
        helper.setGone(R.id.imgMemorial, family && item.dead == 1)
        helper.addOnClickListener(R.id.imgMemorial)
        val request = type == UserListType.NEW_FRIEND || type == UserListType.GENEALOGY_APPLY
        // A request not handled yet (state 0 or none) offers the agree button, else its outcome.
        val pending = item.state == null || item.state == 0
        helper.setGone(R.id.btnAgree, request && pending)
        helper.addOnClickListener(R.id.btnAgree)
        helper.setGone(R.id.btnReject, request && pending)
        helper.addOnClickListener(R.id.btnReject)
        helper.setGone(R.id.tvState, request && !pending)
        // The text is set even while tvState is hidden; a handled state other than STATE_ADD reads
        // as 已拒绝.
        helper.setText(R.id.tvState, if (item.state == UIDataHandler.STATE_ADD) "已同意" else "已拒绝")
    }

    companion object {
        // FriendData.getItemType()
        const val FRIEND_TYPE = 2
    }
}
