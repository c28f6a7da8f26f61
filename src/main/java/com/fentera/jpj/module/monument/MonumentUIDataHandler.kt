/*
 * Runs the offering and gift panel of a monument screen. It loads a monument's goods catalogue,
 * splits it by goods type into a shop map and a family map, and shows one grid page per type in a
 * ViewPager2 that is linked to a TabLayout. The object holds state that the page adapter, the page
 * holders and the action methods all read: the loaded monument, the current tab, the shop or
 * family mode, the selected unit price and both maps. initMonument must run first, because it
 * builds the tabs and pages and starts loadMonumentData. The buy, send and comment methods then
 * read the checked item of the current tab and the quantity field, and call a Net endpoint.
 */
package com.fentera.jpj.module.monument

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.tabs.TabLayout
import com.hjq.toast.ToastUtils
import com.fentera.jpj.R
import com.fentera.jpj.base.App
import com.fentera.jpj.module.monument.memorialhall.FameGivingGiftBean
import com.fentera.jpj.module.monument.memorialhall.MonumentGoodsBean
import com.fentera.jpj.module.monument.memorialhall.MonumentLogFamilyBean
import com.fentera.jpj.repository.entity.Goods
import com.fentera.jpj.repository.entity.MemberDaoBean
import com.fentera.jpj.repository.entity.MonumentLogBean
import com.fentera.jpj.repository.entity.ResultBean
import com.fentera.jpj.repository.remote.CallbackHandler
import com.fentera.jpj.repository.remote.DataCallbackImp
import com.fentera.jpj.repository.remote.Net
import com.google.android.material.tabs.TabLayoutMediator
import com.fentera.jpj.view_holder.EmptyViewHolder
import com.fentera.jpj.wrapper.LoadMoreWrapper
import com.suke.widget.SwitchButton
import com.fentera.jpj.callback.DataCallback
import com.fentera.jpj.helper.AppImageLoader
import com.fentera.jpj.util.inputText
import java.util.Collections

/**
 * This is a singleton, so its state outlives any one screen. reset has to clear it, because
 * loadMonumentData does nothing while monument is non-null.
 */
object MonumentUIDataHandler {
    /**
     * Set by a successful loadMonumentData. Its goodsTypeList gives the page count and the tab
     * titles.
     */
    var monument: MonumentBean? = null //牌位实体
    var tabMediator: TabLayoutMediator? = null
    /**
     * Key into shopGoods or familyGoods for the visible type. Within this object only reset writes
     * it, and loadMonumentData scrolls the pager back to it after loading.
     */
    var tabIndex: Int = 0 //当前tab
    /**
     * Chooses which map findSelectedGoods, the page binder and onPageSelected read: shopGoods when
     * true, familyGoods when false.
     */
    var shopMode: Boolean = true //牌位商店模式
    /**
     * Keyed by the index of the type in goodsTypeList. Each list holds only goods with display ==
     * 0, in ascending sort order.
     */
    var shopGoods: MutableMap<Int, List<Goods>> = mutableMapOf()
    var familyGoods: MutableMap<Int, List<Goods>> = mutableMapOf()
    /**
     * Money of the last goods item that was clicked or found checked. It is multiplied by the
     * quantity to get the total shown in tvTotalMoney.
     */
    var selectedPrice: Int? = 0 //赠送金额
    /**
     * Holds the isGift argument from the latest initMonument call.
     */
    var giftFlag: String? = "0"
    //current selected goods
    private fun findSelectedGoods(): Goods? {
        val goods = (if (shopMode) shopGoods else familyGoods)[tabIndex] ?: listOf()
        val result = goods.find { it.isChecked }
        if (result == null) ToastUtils.show("请选择供品")
        return result
    }

    /**
     * One pager page: a four-column grid of goods that shares the screen's quantity field and
     * total text. When isGift is "1" the total always shows 0. context must be non-null because
     * the empty view uses it with !!.
     */
    class GiftPresentHolder(inflater: View,
                            tvTotalMoney: TextView?,
                            etNum: EditText,
                            isGift: String? = null,
                            context: Context? = null
        ) :
        RecyclerView.ViewHolder(inflater) {
        val recycler: RecyclerView = inflater.findViewById(R.id.recyclerPresent)
        private val goodsAdapter: GoodsAdapter = GoodsAdapter(isGift)
        /**
         * Exposes the private adapter so the pager's onBindViewHolder can give it each page's
         * list.
         */
        val goodsAdapter1: GoodsAdapter
            get() = goodsAdapter
        init {
            val context2 = inflater.context
            recycler.layoutManager = GridLayoutManager(context2, 4)
            goodsAdapter.setEmptyView(EmptyViewHolder(context!!, R.mipmap.empty_page))
            goodsAdapter.bindToRecyclerView(recycler)
            // Puts "1" into a blank quantity field so the toInt on the next line has a number to
            // parse.
            if(etNum.text?.isBlank() == true){
                etNum.setText("1")
            }
            // The item click listener and the text watcher below share this copy. Each holder
            // keeps its own count, taken from the field when the holder is built and updated on
            // each text change.
            var count = etNum.text.toString().toInt()
            // The watcher is added to the shared field, so each holder that is created adds one
            // more watcher to the same EditText.
            etNum.addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    p2: Int,
                    p3: Int
                ) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, p2: Int, p3: Int) {
                }

                override fun afterTextChanged(p0: Editable?) {
                    // Empty text is skipped, so clearing the field leaves count and the total as
                    // they were until a digit is typed. With price 5, typing "3" shows "15".
                    if(etNum.text.isNotEmpty()){
                        if(etNum.text.isBlank()){
                            etNum.setText("1")
                        }
                        count = etNum.text.toString().toInt()
                        if(isGift=="1"){
                            tvTotalMoney?.setText("0")
                        }else{
                            tvTotalMoney?.setText((selectedPrice?.times(count)).toString())
                        }

                    }
                }

            })
            // Single selection: every item is unchecked, the price of the clicked item is stored,
            // and only that item is checked before the grid redraws. With price 20 and count 2 the
            // total shows "40".
            goodsAdapter.setOnItemClickListener(object :BaseQuickAdapter.OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                    goodsAdapter.data.forEach {
                        it.isChecked = false
                    }
                    // An item with null money counts as price 0.
                    selectedPrice = goodsAdapter.data[position]!!.money ?: 0
                    if(isGift=="1"){
                        tvTotalMoney?.setText("0")
                    }else{
                        tvTotalMoney?.setText((count * selectedPrice!!).toString())
                    }
                    goodsAdapter.data[position]!!.isChecked = true
                    goodsAdapter.notifyDataSetChanged()
                }

            })
        }

    }

    // init all other
    fun initMonument(
        memberGuid: String,
        tabLayout: TabLayout,
        viewPager2: ViewPager2,
        type: Int,
        tvTotalMoney: TextView? = null,
        etNum:EditText,
        isGift: String? = null,
        context: Context? = null
    ) {
        giftFlag = isGift
        // The third argument turns on auto refresh, so the tabs are rebuilt when the adapter's
        // data changes. Tab titles come from the goods type names at the same position.
        tabMediator = TabLayoutMediator(
            tabLayout,
            viewPager2,
            true,
            object :
                TabLayoutMediator.TabConfigurationStrategy {
                override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                    tab.text = monument?.goodsTypeList?.get(position)?.name
                }
            })
        // Pages are built for the current goodsTypeList. Every holder gets the same quantity
        // field, total view and isGift flag.
        viewPager2.setAdapter(object : RecyclerView.Adapter<GiftPresentHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                GiftPresentHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.layout_viewpager_present, parent, false),tvTotalMoney,etNum,isGift,context
                )

            override fun onBindViewHolder(
                holder: GiftPresentHolder,
                position: Int
            ) {
                // The page position is also the map key. A type with no entry in the current map
                // passes null to setNewData.
                holder.goodsAdapter1.setNewData((if (shopMode) shopGoods else familyGoods)[position])
            }

            override fun getItemCount(): Int {
                // There are no pages until a monument has loaded.
                return monument?.goodsTypeList?.size ?: 0
            }

        })
        // Recomputes the total when the page changes. It scans the list for tabIndex, not for the
        // new position. If no item there is checked, selectedPrice keeps its earlier value. With
        // price 10 and a field holding "3", the total shows "30".
        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                for (goods in (if (shopMode) shopGoods else familyGoods)[tabIndex] ?: listOf()) {
                    if (goods.isChecked) {
                        selectedPrice = goods.money
                    }
                }
                if(selectedPrice==null||selectedPrice==0){
                    tvTotalMoney?.setText("0")
                }else if(isGift=="1"){
                    tvTotalMoney?.setText("0")
                }else{
                    // A quantity field that does not hold an integer counts as 0.
                    tvTotalMoney?.setText(((etNum.text.toString().toIntOrNull() ?: 0) * selectedPrice!!).toString())
                }

            }
        })
        // Called after the adapter is set, because TabLayoutMediator.attach throws if the
        // ViewPager2 has no adapter.
        tabMediator?.attach()
        // Does nothing if a monument is already held from an earlier load.
        loadMonumentData(memberGuid, viewPager2, type)
    }

    /**
     * Clears the loaded data so the next loadMonumentData fetches again. With andPosition false,
     * the tab index and the attached mediator are kept, which is how purchaseGoods uses it.
     */
    fun reset(andPosition: Boolean = true) {
        monument = null
        shopMode = true
        if (andPosition) {
            tabIndex = 0
            tabMediator?.detach()
            tabMediator = null
        }
        shopGoods.clear()
        familyGoods.clear()
    }

    /**
     * Rebinding every page makes each grid show the other map's list for its type.
     */
    fun switchShopMode(isShop: Boolean, viewPager2: ViewPager2) {
        shopMode = isShop
        viewPager2.adapter?.notifyDataSetChanged()
    }

    /**
     * Buys the checked goods item for the current user. A null from inputText stops without any
     * message. A quantity below 1, or no checked item, shows a toast and sends nothing.
     */
    fun purchaseGoods(tvNum: EditText, callback: DataCallback<Any>) {
        val num = tvNum.inputText()?.toInt() ?: return
        if (num < 1) {
            ToastUtils.show("数量必须大于1"); return
        }
        val selectedGoods = findSelectedGoods() ?: return
        //pay for goods
        Net.instance.buyGoods(
            MonumentLogBean(count = num, goodsGuid = selectedGoods.guid, goodsTypeGuid = selectedGoods.goodsTypeGuid, userGuid = App.instance.currentUser()?.guid),
            CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {

                // Sets the quantity field back to "1" after the request ends.
                override fun complete() {
                    super.complete()
                    tvNum.setText("1")//reset
                }

                // reset(false) drops the monument and both maps but keeps the tab. The callback is
                // then told to refresh, and that refresh can load again because monument is null.
                override fun success(result: ResultBean<Any>?) {
                    super.success(result)
                    //reset all states
                    reset(false)
                    callback.onResult(null)
                }
            }, true)
        )
    }

    /**
     * Buys the checked item and gives it away. When isFamily is true it goes to the member by
     * memberGuid. Otherwise memberGuid is sent as fameGuid. The request uses the item's own guid,
     * while the stock-based methods send goodsGuid. After success, giftNum 4 becomes 5, both in
     * the callback and in tvGiftNumber. A null giftNum shows the text "null".
     */
    fun sendGiftToMember(
        giftNum: Int?,
        tvGiftNumber: TextView,
        memberGuid: String,
        tvNum: EditText,
        isFamily: Boolean,
        callback: DataCallback<Any>
    ) {
        val num = tvNum.inputText()?.toInt() ?: return
        if (num < 1) {
            ToastUtils.show("数量必须大于1")
            return
        }
        val selectedGoods = findSelectedGoods() ?: return
        if (isFamily) {
            Net.instance.buyGoodsForMember(
                MonumentGoodsBean(count = num, goodsGuid = selectedGoods.guid, memberGuid = memberGuid),
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
                    override fun complete() {
                        super.complete()
                        tvNum.setText("1") //reset
                        // Callers receive onResult only from success.
                    }

                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        callback.onResult(giftNum?.plus(1))
                        tvGiftNumber.setText((giftNum?.plus(1)).toString())
                    }
                }, true)
            )
        } else {//送礼物给祠堂
            Net.instance.buyFameGift(
                FameGivingGiftBean(fameGuid = memberGuid, giftCount = num, giftGuid = selectedGoods.guid),
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>(isShowErrMsg = true) {
                    override fun complete() {
                        super.complete()
                        tvNum.setText("1") //reset
                    }

                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        callback.onResult(giftNum?.plus(1))
                        tvGiftNumber.setText((giftNum?.plus(1)).toString())
                    }
                }, true)
            )
        }
    }

    /**
     * Reads the member from the local database. A missing member leaves the avatar and title
     * unchanged.
     */
    fun loadMemberHead(memberId: String, imgMemberHead: ImageView, tvTitle: TextView) {
        App.instance.dbRepository().loadMember(memberId) { t ->
                if (t == null) return@loadMember

                AppImageLoader.loadAvatar(imgMemberHead, t.image,t.sex)
                tvTitle.text = t.fullName
        }
    }

    /**
     * type 0 fetches the goods for one member's monument, and any other value fetches the general
     * list. Both branches group the goods by matching each item's goodsTypeGuid to the guid of a
     * type.
     */
    fun loadMonumentData(memberGuid: String, viewPager2: ViewPager2, type: Int) {
        if (monument != null) return
        if(type==0){
            Net.instance.getMemberMonumentGoods( memberGuid,
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<MonumentBean>>(isShowErrMsg = true) {
                    override fun success(result: ResultBean<MonumentBean>?) {
                        super.success(result)

                        result?.data?.apply {
                            monument = this
                            // Runs once per goods type. The type's index becomes the key in both
                            // maps.
                            monument?.goodsTypeList?.withIndex()?.forEach {

                                val shopGoodsValue = mutableListOf<Goods>()
                                val familyGoodsValue = mutableListOf<Goods>()
                                (monument?.shopGoodsList ?: listOf()).forEach { g ->
                                    if (it.value.guid == g.goodsTypeGuid) {
                                        shopGoodsValue.add(g)
                                    }
                                }

                                (monument?.familyGoodsList ?: listOf()).forEach { g ->
                                    if (it.value.guid == g.goodsTypeGuid) {
                                        familyGoodsValue.add(g)
                                    }
                                }


                                // A type with no shop goods stores this empty list. Otherwise only
                                // display == 0 items are kept and bubble sorted by sort, which
                                // must not be null. For example, sorts [3,1,2] become [1,3,2] and
                                // then [1,2,3] in the first pass.
                                var goodsList: List<Goods> = shopGoodsValue
                                if (shopGoodsValue.size != 0) {
                                    goodsList = shopGoodsValue.filter {g->(g.display==0)}.toMutableList()
                                    //按sort升序冒泡排序
                                    var i = 0
                                    var n = 0
                                    // The outer pass i leaves the largest remaining sort at the
                                    // end of the list, so the inner loop stops one position
                                    // earlier after each pass.
                                    while (i < goodsList.size - 1) {
                                        while (n < goodsList.size - 1 - i) {

                                            if (goodsList[n].sort!! > goodsList[n + 1].sort!!) {
                                                Collections.swap(goodsList, n, n + 1)
                                            }

                                            n++
                                        }
                                        i++
                                        n = 0
                                    }
                                }
                                shopGoods[it.index] =goodsList

                                // Family goods are stored unfiltered and in server order.
                                familyGoods[it.index] = familyGoodsValue
                            }
                            // The pages are rebound first, and then the pager goes back to
                            // tabIndex without animation.
                            viewPager2.adapter?.notifyDataSetChanged()
                            viewPager2.setCurrentItem(tabIndex, false)
                        }
                    }
                })
            )
        }else{
            // The grouping matches the type 0 branch, except that a type with no shop goods gets
            // no shopGoods entry, so its page binds null.
            Net.instance.getMonumentGoods(
                CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<MonumentBean>>(isShowErrMsg = true) {
                    override fun success(result: ResultBean<MonumentBean>?) {
                        super.success(result)
                        result?.data?.apply {
                            monument = this
                            monument?.goodsTypeList?.withIndex()?.forEach {

                                val shopGoodsValue = mutableListOf<Goods>()
                                val familyGoodsValue = mutableListOf<Goods>()
                                (monument?.shopGoodsList ?: listOf()).forEach { g ->
                                    if (it.value.guid == g.goodsTypeGuid ) {
                                        shopGoodsValue.add(g)
                                    }
                                }

                                (monument?.familyGoodsList ?: listOf()).forEach { g ->
                                    if (it.value.guid == g.goodsTypeGuid ) {
                                        familyGoodsValue.add(g)
                                    }
                                }


                                if (shopGoodsValue.size != 0) {
                                    var goodsList = shopGoodsValue.filter {g->g.display==0}.toMutableList()
                                    var i = 0
                                    var n = 0
                                    while (i < goodsList.size - 1) {
                                        while (n < goodsList.size - 1 - i) {

                                            if (goodsList[n].sort!! > goodsList[n + 1].sort!!) {
                                                //交换两个数的位置
                                                Collections.swap(goodsList, n, n + 1)
                                            }

                                            n++
                                        }
                                        i++
                                        n = 0
                                    }
                                    // Only types that have shop goods reach this line.
                                    shopGoods[it.index] = goodsList
                                }

                                familyGoods[it.index] = familyGoodsValue
                            }
                            viewPager2.adapter?.notifyDataSetChanged()
                            viewPager2.setCurrentItem(tabIndex, false)
                        }
                    }
                })
            )
        }
    }

    /**
     * Posts a comment on the member's monument. state is 1 when the switch is on and 2 when it is
     * off. currentUser() is asserted non-null. When the request completes, the wrapper's list
     * refreshes.
     */
    fun sendComment(
        sbCommentState: SwitchButton,
        memberGuid: String,
        etComment: EditText,
        wrapper: LoadMoreWrapper<MonumentLogBean>
    ) {
        // Nothing is sent when inputText gives null. The field is cleared before the request is
        // made.
        etComment.inputText()?.run {
            // The field is emptied before the request starts.
            etComment.setText("")
            Net.instance.sendMonumentComment(
                MonumentLogBean(
                    memberGuid = memberGuid,
                    userGuid = App.instance.currentUser()!!.guid,
                    state = if (sbCommentState.isChecked) 1 else 2,
                    content = this
                ), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                    override fun complete() {
                        super.complete()
                        wrapper.startRefresh()
                    }
                }, true)
            )
        }
    }

    /**
     * Sends a gift from the user's own stock, identified by goodsGuid. It sends nothing when the
     * quantity is below 1 or greater than the item's count, where a null count counts as 0. For
     * example, count 3 and quantity 5 shows a toast.
     */
    fun sendGiftLog(
        memberGuid: String,
        tvNum: EditText,
        wrapper: LoadMoreWrapper<MonumentLogBean>,
        callback: DataCallback<Any>
    ) {
        val num = tvNum.inputText()?.toInt() ?: return
        if (num < 1) {
            ToastUtils.show("数量必须大于1"); return
        }
        val selectedGoods = findSelectedGoods() ?: return
        if (num > (selectedGoods.count ?: 0)) {
            ToastUtils.show("当前没有那么多礼品哦");return
        }

        Net.instance.sendMonumentGift(
            MonumentLogBean(
                memberGuid = memberGuid,
                userGuid = App.instance.currentUser()?.guid,
                state = 1,
                goodsGuid = selectedGoods.goodsGuid,
                count = num,
                goodsTypeGuid = selectedGoods.goodsTypeGuid
            ), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                // Refreshes the log list and notifies the caller after the request ends.
                override fun complete() {
                    super.complete()
                    wrapper.startRefresh()
                    callback.onResult(null)
                }

                // Keeps the shown stock in step without reloading. Count 3 minus a sent quantity
                // of 2 leaves 1.
                override fun success(result: ResultBean<Any>?) {
                    super.success(result)
                    selectedGoods.count = selectedGoods.count!! - num
                }
            })
        )
    }

    /**
     * Gives a gift from stock rather than buying it. It uses the same quantity and stock checks as
     * sendGiftLog, and the same giftNum + 1 callback as sendGiftToMember.
     */
    fun sendGiftFromStock(
        giftNum: Int?,
        tvGiftNumber: TextView,
        memberGuid: String,
        tvNum: EditText,
        isFamily: Boolean,
        callback: DataCallback<Any>
    ) {
        val num = tvNum.inputText()?.toInt() ?: return
        if (num < 1) {
            ToastUtils.show("数量必须大于1") ;return
        }
        val selectedGoods = findSelectedGoods() ?: return
        if (num > (selectedGoods.count ?: 0)) {
            ToastUtils.show("当前没有那么多礼品哦"); return }
        //send gift
        if (isFamily) {//送给成员
            // Family members get a MonumentLogFamilyBean with state 1.
            Net.instance.sendFamilyGift(
                MonumentLogFamilyBean(
                    count = num,
                    goodsGuid = selectedGoods.goodsGuid,
                    memberGuid = memberGuid,
                    state = 1
                ), CallbackHandler.createCallback(object : DataCallbackImp<ResultBean<Any>>() {
                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        // Only success lowers the local stock and calls back, as in
                        // sendGiftToMember. After a failure the count stays as it was.
                        selectedGoods.count = selectedGoods.count!! - num
                        tvGiftNumber.setText((giftNum?.plus(1)).toString())
                        callback.onResult(giftNum?.plus(1))
                    }
                })
            )
        } else {
            // Otherwise memberGuid is sent as the fameGuid of the gift.
            Net.instance.sendFameGift(
                FameGivingGiftBean(fameGuid = memberGuid, giftCount = num, giftGuid = selectedGoods.goodsGuid),
                CallbackHandler.createCallback(object :
                    DataCallbackImp<ResultBean<Any>>() {
                    override fun success(result: ResultBean<Any>?) {
                        super.success(result)
                        selectedGoods.count = selectedGoods.count!! - num
                        tvGiftNumber.setText((giftNum?.plus(1)).toString())
                        callback.onResult(giftNum?.plus(1))
                    }
                })
            )
        }
    }
}
