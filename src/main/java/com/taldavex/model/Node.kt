/*
 * Models one person in the genealogy tree as a positioned box that computes its own geometry and
 * draws itself onto a Canvas. The constructor fixes its position and avatar along with the node
 * width and height read from DisplayConfig at that moment. layout() must run before draw() or
 * updateAvatar(), since both use the shadow rectangle or avatar matrix it creates. draw() relies
 * on the shared textBaseline and displayMode in the companion object and on a name-keyed text size
 * cache, and it leaves borderPaint in a state the next node's first rectangle uses.
 */
package com.taldavex.model

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.taldavex.DisplayConfig
import com.taldavex.R
import com.taldavex.wedgit.GenealogyTreeView


/**
 * 家谱树中一个成员的节点，负责自身的定位与绘制。
 */
class Node(x: Float, y: Float, thumbBitmap: Bitmap, val person: GenealogyPerson) {
    /**
     * 节点间连线需要的四个点
     */
    class Anchors(val left: PointF, val top: PointF, val right: PointF, val bottom: PointF)

    /**
     * Captured once; later DisplayConfig changes do not reach an existing node.
     */
    private val nodeWidth: Float = DisplayConfig.nodeWidth.toFloat()

    private val nodeHeight: Float = DisplayConfig.nodeHeight.toFloat()
    var scale = DisplayConfig.defaultScale

    lateinit var centerPoint: Anchors

    var top: Float
    var left: Float

    val paths: MutableList<Path> = ArrayList()
    val children: MutableList<Node> = ArrayList()
    /**
     * Computed once at construction from the person's flags.
     */
    var isRoot = person.isAncestor && person.isTopLevel
    var relatives: HashSet<Node> = HashSet()
    val bounds = RectF() // 只保存节点成员自身的范围，既不包括亲人的，也不包括连线
    val textArea: RectF // 文本区域，同样只存该成员自己，注意，会变化的
    private var shadowRect: RectF? = null // 阴影区域

    var avatarBitmap: Bitmap

    private var matrix: Matrix? = null // 头像的缩放矩阵

    var isHighlighted: Boolean = false

    var rowIndex: Int = 0

    var isExpanded: Boolean = false

    var isVisited: Boolean = false

    // 是否为所在行的第一个节点，由 RelationFactory 布局时标记
    var rowStart: Boolean = false

    var columnIndex: Int = 0

    var generation: Int = 0

    var depth: Int = 0

    var unreadCount: Int = 0

    var father: Node? = null
    var mother: Node? = null
    var spouse: Node? = null
    var firstChild: Node? = null
    var prevSibling: Node? = null
    var nextSibling: Node? = null

    init {
        left = x
        top = y
        avatarBitmap = thumbBitmap
        textArea = RectF()
    }

    /**
     * Finds a name size, starting from nameTextSize, whose layout at nodeInnerWidth is shorter
     * than nodeInnerHeight: each failed try lowers the cached size by 2px and recurses, e.g. 14,
     * then 12, then 10. The size is stored per name, so later draws and other nodes with the same
     * name start from the reduced size and never grow back; textPaint's size is left set as a side
     * effect.
     */
    private fun buildTextLayout(textPaint: TextPaint): StaticLayout {
        if (!textSizeCache.containsKey(person.name)) {
            textSizeCache[person.name] = DisplayConfig.nameTextSize * 1f
        }
        textPaint.textSize = textSizeCache[person.name]!!
        val layout = StaticLayout(
            person.name,
            textPaint, //文本画笔，用来显示文字的一些设置项
            DisplayConfig.nodeInnerWidth,
            Layout.Alignment.ALIGN_CENTER,
            1.0f, //行间距乘数
            0.0f, //额外的行间距
            true
        )
        if (layout.height < DisplayConfig.nodeInnerHeight) {
            return layout // 如果字号已经无需再缩小，直接返回
        } else {
            textSizeCache[person.name] = textPaint.textSize - 2f
            return buildTextLayout(textPaint) // 否则递归调用继续缩小直到满足条件
        }
    }

    /**
     * 计算节点范围、阴影区域、文字区域、四个连线点和头像矩阵。
     */
    fun layout() {
        bounds.set(RectF(left, top, left + nodeWidth, top + nodeHeight)) // 只保存节点成员自身的范围，既不包括亲人的，也不包括连线
        shadowRect = RectF(
            left + DisplayConfig.lineGap, top + DisplayConfig.lineGap,
            left + nodeWidth + DisplayConfig.lineGap, top + nodeHeight + DisplayConfig.lineGap
        )
        // bounds height equals the node height, so this is the inner text height in node units; at
        // 120 high with inner height 30 the text area starts 90px below the top.
        val realTextHeight = bounds.height() * (DisplayConfig.nodeInnerHeight * 1.0f / DisplayConfig.nodeHeight) // 真实文字占的高度
        val textTop = bounds.top + (bounds.height() - realTextHeight)
        // Indexed assignment calls RectF.set(left, top, right, bottom); the bottom is pulled up by
        // half a border width, e.g. 0.5px at density 1.
        textArea[bounds.left, textTop, bounds.right] = bounds.bottom - DisplayConfig.borderWidth / 2f // 只存该成员自己
        // 四个中心点
        centerPoint = Anchors(
            PointF(bounds.left, bounds.top + bounds.height() / 2),
            PointF(bounds.left + bounds.width() / 2, bounds.top),
            PointF(bounds.right, bounds.top + bounds.height() / 2),
            PointF(bounds.left + bounds.width() / 2, bounds.bottom)
        )
        //修正位图缩放和偏移，自适应宽度
        matrix = Matrix()
        // Scales the avatar to the full node width and places it at the node's top-left corner.
        val widthScale = nodeWidth / avatarBitmap.width.toFloat() //计算放大比例
        matrix?.setScale(widthScale, widthScale)
        //平移
        matrix?.postTranslate(left, top)
        // Only the first layout after a reset computes the shared baseline, from this node's
        // avatar; every other node reuses it. Mode 1 example: a 100x100 avatar in an 86x120 node
        // scales by 0.86 to 86 high, and 86 + (120 - 86) / 2 gives 103.
        if (textBaseline == 0) {
            textBaseline = when (displayMode) {
                1 -> {
                    val scaledImageHeight = avatarBitmap.height * widthScale
                    (scaledImageHeight + (nodeHeight - scaledImageHeight) / 2).toInt()
                }
                2 -> (nodeHeight / 2).toInt()
                else -> 0
            }
        }
    }

    /**
     * Draws in a fixed order: optional shadow, filled bounds, avatar, text band, outline, badge,
     * then the name. borderPaint and textPaint belong to the caller; strokeWidth and textSize are
     * reset before returning, and borderPaint ends as FILL with noColor.
     */
    fun draw(
        genealogyTreeView: GenealogyTreeView,
        canvas: Canvas,
        textShaderPaint: Paint,
        textPaint: TextPaint,
        borderPaint: Paint,
        bgPaint: Paint
    ) {
        canvas.save()
        if (scale != DisplayConfig.defaultScale) {// 非默认比例时以节点中心缩放
            canvas.scale(scale, scale, bounds.left + DisplayConfig.nodeHalfWidth, bounds.top + DisplayConfig.nodeHalfHeight)
        }
        if (isRoot) {
            // shadowRect is created by layout(), so this needs layout() to have run.
            canvas.drawRect(shadowRect!!, bgPaint)
        }
        //边框
        if (person.isVirtual) {
            borderPaint.color = DisplayConfig.colorLightGray
        }
        // borderPaint still has the style and colour it arrived with (noColor and FILL after a
        // previous node), so this fills the node background; a virtual person gets light gray
        // instead.
        canvas.drawRect(bounds, borderPaint)
        // The colour chosen here is for the outline drawn later, not for the rectangle above.
        if (person.sex == 1) {
            borderPaint.color = DisplayConfig.getColorDarkGray()
        } else {
            borderPaint.color = DisplayConfig.getColorMidGray()
        }

        // 空心画笔
        borderPaint.style = Paint.Style.STROKE
        if (displayMode == 1) {
            //头像
            canvas.drawBitmap(avatarBitmap, matrix!!, null)
        }
        // Highlight overrides the sex colour and thickens the stroke; the width is reset after the
        // badge.
        if (isHighlighted) {
            borderPaint.color = DisplayConfig.getColorCream()
            borderPaint.strokeWidth = DisplayConfig.getBorderWidthThick().toFloat() // 高亮边框
        }

        //绘制文字区域
        canvas.save()
        canvas.translate(textArea.left, textArea.top) // 绘制文字位置
        canvas.drawRect(0F, 0F, textArea.width(), textArea.height(), textShaderPaint)
        canvas.restore()
        if (!person.isVirtual) {
            canvas.drawRect(bounds, borderPaint)
        }
        //绘制右上角标记
        if (person.userGuid?.isEmpty() == false  || unreadCount != 0) {
            var badgeBitmap: Bitmap
            if (unreadCount != 0) {
                val tempSize = textPaint.textSize
                // The decoded resource is copied as a mutable ARGB_8888 bitmap so text can be
                // drawn onto it.
                badgeBitmap = BitmapFactory.decodeResource(genealogyTreeView.resources, R.drawable.unread)
                    .copy(Bitmap.Config.ARGB_8888, true)
                // Two characters, e.g. 12 shown as "9+", use half the badge width as text size, a
                // single digit three quarters; negative counts show 0.
                textPaint.textSize = badgeBitmap.width * if (unreadCount > 9) 0.5f else 0.75f
                // This local canvas shadows the parameter only inside this block; the drawBitmap
                // below uses the tree canvas again.
                val canvas = Canvas(badgeBitmap)
                val text = "${if (unreadCount >= 0) (if (unreadCount > 9) 9 else unreadCount) else 0}${if (unreadCount > 9) "+" else ""}"
                // Centres the text: x subtracts half the measured width, and y subtracts the mean
                // of descent and the negative ascent from the middle.
                canvas.drawText(
                    text,
                    (canvas.width / 2 - textPaint.measureText(text) / 2).toInt().toFloat(),
                    (canvas.height / 2 - (textPaint.descent() + textPaint.ascent()) / 2).toInt().toFloat(),
                    textPaint
                )
                textPaint.textSize = tempSize
            } else {
                var iconId = R.drawable.rel_ico
                if (person.isSelf) iconId = R.drawable.me_ico
                // Later checks win, so VIP beats self, which beats the default relative icon.
                if (person.isVip) iconId = R.drawable.vip_ico
                badgeBitmap = BitmapFactory.decodeResource(genealogyTreeView.resources, iconId)
            }
            val badgeMatrix = Matrix()
            // The badge is scaled to a fifth of node width and centred on the top-right corner:
            // width 86 gives 17.2px, shifted 8.6px left and up from that corner.
            val buttonSize = nodeWidth / 5f
            val widthScale = buttonSize / badgeBitmap.width.toFloat() //计算放大比例
            badgeMatrix.setScale(widthScale, widthScale)
            badgeMatrix.postTranslate(this.left + nodeWidth - buttonSize / 2, top - buttonSize / 2)
            badgeMatrix.let {
                canvas.drawBitmap(
                    badgeBitmap,
                    it,
                    null
                )
            }
        }
        borderPaint.strokeWidth = DisplayConfig.borderWidth.toFloat()
        //绘制文字
        borderPaint.color = DisplayConfig.getNoColor()
        borderPaint.style = Paint.Style.FILL
        val staticLayout = buildTextLayout(textPaint)
        canvas.save()
        // Centres the name layout vertically on the shared baseline; with layout width
        // nodeInnerWidth, the half padding leaves e.g. 2px on the left and 3px on the right in an
        // 86px node.
        canvas.translate(
            left + DisplayConfig.nodePaddingHalf,
            top + textBaseline - staticLayout.height / 2f
        )
        staticLayout.draw(canvas)
        canvas.restore() // 恢复画布的状态


        // Matches the first save, undoing the per-node scale.
        canvas.restore()
    }

    /**
     * 更新头像
     */
    fun updateAvatar(bitmap: Bitmap) {
        //修正位图缩放和偏移，自适应宽度
        val widthScale = (nodeWidth - DisplayConfig.lineStrokeHalf) / bitmap.width.toFloat() //计算放大比例
        // matrix is created by layout(), so layout() must come first. Here the avatar fills the
        // width minus half a line stroke and is inset by a quarter stroke; at density 2, with a
        // 4px stroke, that is width minus 2 and a 1px offset.
        matrix!!.setScale(widthScale, widthScale)
        //平移
        matrix!!.postTranslate(
            left + DisplayConfig.lineStrokeQuarter,
            top + DisplayConfig.lineStrokeQuarter
        )
        // textBaseline is not reset, so a bitmap with another aspect ratio keeps the baseline
        // computed earlier.
        avatarBitmap = bitmap
    }

    /**
     * Shared by all nodes; DisplayConfig.applyFamilyStyle writes textBaseline and displayMode
     * here.
     */
    companion object {
        /**
         * 节点内文字中线相对节点顶部的偏移，所有节点共用；为0时在 layout() 中按显示模式重新计算。
         */
        var textBaseline = 0
        // 按姓名缓存的文字大小。
        val textSizeCache: MutableMap<String, Float> = HashMap()

        /**
         * 显示模式：1是布局1（绘制头像），2是布局2。
         */
        var displayMode = 1

    }
}
