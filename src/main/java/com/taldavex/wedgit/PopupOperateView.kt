/*
 * Arranges six icon-and-title items on a circle around a central view and forwards taps on them to
 * a single listener. The constructor inflates the items and the center view, fills each item from
 * parallel icon and title arrays, and wires the click handlers. onSizeChanged fixes the circle's
 * center and radius, which onLayout and both animations read. Items sit at 60-degree steps in
 * child order. Callers can hide, reveal or restyle specific slots by index, after which layout
 * repositions the visible ones.
 */
package com.taldavex.wedgit

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Point
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.taldavex.R

import kotlin.math.cos
import kotlin.math.sin

class PopupOperateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {
    /**
     * Set in onSizeChanged to a third of the shorter side, so it stays zero until the first size
     * pass.
     */
    private var radius = 0
    private val center = Point()
    /**
     * iconRes and titles are parallel: index i of each fills item i, and that index is also the
     * item's child index and its angle slot.
     */
    private val iconRes = intArrayOf(
        R.drawable.to_ico_ser,
        R.drawable.tree_ico,
        R.drawable.add_ico,
        R.drawable.edi_ico,
        R.drawable.inv_ico,
        R.drawable.chat_ico_not
    )
    private val titles = arrayOf("认领",  "查看", "添加",  "编辑", "邀请", "联络")
    /**
     * Declared after iconRes so its size is known when it is created; keeps items by slot so slot
     * 4 or 5 can be reached directly.
     */
    private val itemViews = arrayOfNulls<View>(iconRes.size)
    //主题色（联络有效）
    private val themeColor: Int
    //灰色
    private val grayColor:Int
    /**
     * Holds slot 5 once init finishes; the non-null assertions in updateLastItem rely on that.
     */
    private var lastItem: View? = null

    /**
     * Inflated after all items, so it is the last child and item child indices equal slot indices
     * in onLayout.
     */
    private val centerView: View
    /**
     * Shares the contact label with showContactInactive; only the icon and the theme-versus-gray
     * tint differ.
     */
    fun showContactActive() {
        updateLastItem(R.drawable.chat_ico_nor, "联络", true)
    }

    /**
     * Swaps slot 4's icon and label only; its tap still calls onInvite(null).
     */
    fun showPhoneItem() {
        updateInviteItem(R.drawable.icon_phone, "联系")
    }
    fun showShareItem() {
        updateInviteItem(R.drawable.inv_ico, "分享")
    }

    fun showContactInactive() {
        updateLastItem(R.drawable.chat_ico_not, "联络", false)
    }
    /**
     * Makes slot 5 visible again, since hideSelectedItems may have set it GONE, then restyles it
     * with the theme tint.
     */
    fun showMemoryItem() {
        val inviteItem = itemViews[5]
        inviteItem?.visibility = View.VISIBLE
        updateLastItem(R.drawable.mem_icon, "纪念", true)
    }
    /**
     * Always targets lastItem (slot 5): the tint is themeColor when isHandle is true, otherwise
     * grayColor.
     */
    private fun updateLastItem(
        res: Int,
        text: String,
        isHandle: Boolean
    ) {
        val btnAdd = lastItem!!.findViewById<FloatingActionButton>(R.id.thumb)
        val txtAdd = lastItem!!.findViewById<TextView>(R.id.title)
        if (btnAdd != null) {
            ImageViewCompat.setImageTintList(
                btnAdd,
                ColorStateList.valueOf(if (isHandle) themeColor else grayColor)
            )
        }
        btnAdd.setImageResource(res)
        txtAdd.text = text
    }
    private fun updateInviteItem(res: Int, text:String) {
        val btnAdd = itemViews[4]?.findViewById<FloatingActionButton?>(R.id.thumb)
        val txtAdd = itemViews[4]?.findViewById<TextView?>(R.id.title)
        btnAdd?.setImageResource(res)
        txtAdd?.text =text
    }
    /**
     * Step order matters: the colors are assigned first, then the items are added in slot order,
     * then the center view is added last, and listeners are wired only once every view exists.
     */
    init {


        themeColor = ContextCompat.getColor(context, R.color.circle_theme_color)
        grayColor = 0xFFAAAAAA.toInt()
        for (i in iconRes.indices) {
            val item = LayoutInflater.from(context).inflate(
                R.layout.item_circle,
                this,
                false
            )
            bindItem(item, iconRes[i], titles[i])
            addView(item)
            itemViews[i] = item
            if (i == iconRes.size - 1) {
                lastItem = item
            }
        }
        centerView =
            LayoutInflater.from(context).inflate(R.layout.item_center, this, false)
        addView(centerView)
        setupClickListeners()
    }

    /**
     * Each handler reads itemClickListener at tap time, so a listener set after construction still
     * takes effect, and taps made before one is set do nothing.
     */
    private fun setupClickListeners() {
        centerView.setOnClickListener { view ->
            itemClickListener?.onCenterClick()
        }
        if (itemViews[0] != null) {
            val thumb: View? = itemViews[0]!!.findViewById(R.id.thumb)
            thumb?.setOnClickListener { view ->
                if (itemClickListener != null) itemClickListener!!.onClaim(false)
            }
        }

        val rl_view: View? = itemViews[1]?.findViewById(R.id.thumb)
        val rl_add: View? = itemViews[2]?.findViewById(R.id.thumb)
        val rl_edit: View? = itemViews[3]?.findViewById(R.id.thumb)
        val rl_invite: View? = itemViews[4]?.findViewById(R.id.thumb)
        val rl_contact: View? = itemViews[5]?.findViewById(R.id.thumb)

        rl_view?.setOnClickListener { view ->
            if (itemClickListener != null) itemClickListener!!.onView()
        }
        rl_add?.setOnClickListener { view ->
            if (itemClickListener != null) itemClickListener!!.onAdd()
        }
        rl_edit?.setOnClickListener { view ->
            if (itemClickListener != null) itemClickListener!!.onEdit()
        }
        rl_invite?.setOnClickListener { view ->
            if (itemClickListener != null) itemClickListener!!.onInvite(null)
        }
        rl_contact?.setOnClickListener { view ->
            if (itemClickListener != null) itemClickListener!!.onContact()
        }
    }


    /**
     * titleVisible is read only here, so setTitleVisible affects items of views constructed
     * afterwards; INVISIBLE hides the title but keeps its space.
     */
    private fun bindItem(view: View, imgRes: Int, title: String) {
        val txtTitle = view.findViewById<TextView>(R.id.title)
        val mFabView = view.findViewById<ImageView>(R.id.thumb)
        txtTitle.text = title
        txtTitle.visibility = if (titleVisible) VISIBLE else INVISIBLE
        mFabView.setImageResource(imgRes)
    }

    /**
     * Moves every visible item from its circle position to the center while fading it out, and
     * fades the center view too. All animators run together for 400 ms with deceleration. It needs
     * a completed layout, because it reads left, top and center.
     */
    fun animateExpand(animatorListener: Animator.AnimatorListener?) {
        val set = AnimatorSet()
        val size = childCount
        var i = 0
        while (i < size) {
            val view = getChildAt(i)
            if (view.visibility == GONE) {
                i++
                continue
            }
            if (view === centerView) {
                i++
                continue
            }
            // Offset that puts the item's center on the view's center, e.g. center.x 540, left
            // 700, width 100 gives 540 - 700 - 50 = -210.
            val tx: ObjectAnimator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_X, 0f, (center.x - view.left - view.measuredWidth.toFloat() / 2).toFloat()
            )
            val ty: ObjectAnimator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y, 0f, (center.y - view.top - view.measuredHeight.toFloat() / 2).toFloat()
            )
            val alpha: ObjectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1F, 0F)
            // A separate fade of the center view is created for each item, and all of them run in
            // parallel from 1 to 0.
            val alpha2: ObjectAnimator = ObjectAnimator.ofFloat(centerView, View.ALPHA, 1F, 0F)
            set.play(tx).with(ty).with(alpha).with(alpha2)
            i++
        }
        set.interpolator = DecelerateInterpolator()
        if (animatorListener != null) {
            set.addListener(animatorListener)
        }
        set.duration = 400
        set.start()
    }


    /**
     * The center view is centered on center; every other visible child is centered on a point of
     * the circle.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            val cl = child.measuredWidth
            val ct = child.measuredHeight
            if (child === centerView) {
                child.layout(
                    center.x - cl / 2,
                    center.y - ct / 2,
                    center.x + cl / 2,
                    center.y + ct / 2
                )
                continue
            }

            // The angle in degrees comes from the child index. When slot 0 is GONE, every slot
            // shifts back 30 degrees, so after hideSelectedItems slots 1, 2 and 3 sit at 30, 90
            // and 150.
            val base = 0 + 60 * i + if (itemViews[0] != null && itemViews[0]!!.visibility == GONE) -30 else 0
            // Example: w 1080 and h 1920 give radius 360 and center (540, 960); slot 1 at 60
            // degrees lands at (720, 1271).
            val p = rotateAround(radius, center, base.toFloat())
            child.layout(p.x - cl / 2, p.y - ct / 2, p.x + cl / 2, p.y + ct / 2)
        }
    }

    /**
     * Measures each child against this view's specs, then measures it again exactly at that size;
     * super sets this view's own size by the default View rule.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == GONE) {
                continue
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            child.measure(
                MeasureSpec.makeMeasureSpec(child.measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
            )
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The shorter side decides, e.g. 1080 by 1920 gives 360.
        radius = if (h > w) w / 3 else h / 3
        center.set(w / 2, h / 2)
    }

    /**
     * Reverses animateExpand: each visible item starts at the center offset and returns to its
     * circle position while fading in, over 400 ms with no end listener.
     */
    fun animateCollapse() {
        val set = AnimatorSet()
        val size = childCount
        var i = 0
        while (i < size) {
            val view = getChildAt(i)
            if (view.visibility == GONE) {
                i++
                continue
            }
            if (view === centerView) {
                i++
                continue
            }
            val tx: ObjectAnimator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_X, (center.x - view.left - view.measuredWidth.toFloat() / 2).toFloat(), 0f
            )
            val ty: ObjectAnimator = ObjectAnimator.ofFloat(
                view,
                View.TRANSLATION_Y, (center.y - view.top - view.measuredHeight.toFloat() / 2).toFloat(), 0f
            )
            val alpha: ObjectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0F, 1F)
            set.play(tx).with(ty).with(alpha)
            i++
        }
        set.interpolator = DecelerateInterpolator()
        set.duration = 400
        set.start()
    }


    /**
     * Each slot's tap calls one method and the center view calls onCenterClick; claim always
     * passes false and invite passes null.
     */
    interface ItemClickListener {
        fun onAdd()
        fun onCenterClick()
        fun onClaim(share: Boolean)
        fun onView()
        fun onEdit()
        fun onInvite(code: String?)
        fun onSelected()
        fun onContact() //联络功能
    }

    private var itemClickListener: ItemClickListener? = null


    /**
     * Hides slots 0, 4 and 5; because slot 0 becomes GONE, onLayout shifts the remaining items by
     * -30 degrees.
     */
    fun hideSelectedItems(){
        itemViews[0]?.visibility = GONE
        itemViews[4]?.visibility = GONE
        itemViews[5]?.visibility = GONE
    }

    fun setCenterInfo(name: String, thumb: Bitmap) {
        val imageView = centerView.findViewById<ImageView>(R.id.imageView)
        val textView = centerView.findViewById<TextView>(R.id.textView)
        imageView.setImageBitmap(thumb)
        textView.text = name
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setOnClickItemListener(l: ItemClickListener) {
        this.itemClickListener = l
    }

    companion object {
        /**
         * Static, so one value is shared by every instance of this view.
         */
        private var titleVisible = true

        /**
         * @param radius 半径
         * @param pCenter 圆心
         * @param angle   角度
         * @return point
         */
        private fun rotateAround(radius: Int, pCenter: Point, angle: Float): Point {
            // Starts radius to the right of the center and applies the standard 2D rotation. With
            // y growing downward, positive angles turn clockwise on screen: 0 is right and 90 is
            // below. toInt truncates the result.
            val p = Point(pCenter.x + radius, pCenter.y)
            val appendAngle = Math.PI * angle / 180
            val cos = cos(appendAngle)
            val sin = sin(appendAngle)
            return Point(
                (((p.x - pCenter.x) * cos - (p.y - pCenter.y) * sin) + pCenter.x).toInt(),
                (((p.x - pCenter.x) * sin + (p.y - pCenter.y) * cos) + pCenter.y).toInt()
            )
        }

        fun isTitleVisible(): Boolean {
            return titleVisible
        }

        /**
         * Changes only views built later; titles already bound keep their visibility.
         */
        fun setTitleVisible(titleVisible: Boolean) {
            PopupOperateView.titleVisible = titleVisible
        }
    }
}
