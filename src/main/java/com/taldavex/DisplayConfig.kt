/*
 * Holds the pixel sizes, colours, scale limits and strings shared by the genealogy tree drawing as
 * one process-wide object, with most sizes converted from dp through dpToPx. Property initialisers
 * run in declaration order on first access, so GenealogyTreeView.CONTEXT must already hold a
 * context then; otherwise every dp value becomes 0 and the vals keep it. Node sizes are mutable:
 * applyFamilyStyle recomputes the whole related set and also resets Node's shared text baseline
 * and display mode, while the single setters change one value and leave the derived ones
 * untouched.
 */
package com.taldavex

import com.taldavex.model.Node
import com.taldavex.wedgit.GenealogyTreeView

/**
 * 以单例的方式控制绘制的元素布局信息。
 */
object DisplayConfig {

    private var TEXT_COLOR: Int = -1
    // 默认用布局一/family_show_style_1/
    private var LAYOUT_STYLE: Int = 1
    private var NODE_WIDTH: Int = dpToPx(85.5f)
    /**
     * Derived sizes are computed once here from NODE_WIDTH and NODE_HEIGHT; at density 1 the width
     * rounds to 86, so padding is 86/16 = 5 by integer division, half padding 2, inner width 81
     * and half width 43.
     */
    private var NODE_PADDING: Int = NODE_WIDTH / 16
    private var NODE_PADDING_HALF: Int = NODE_PADDING / 2
    private var NODE_INNER_WIDTH: Int = NODE_WIDTH - NODE_PADDING
    private var NODE_HALF_WIDTH: Int = NODE_WIDTH / 2
    private var NODE_HEIGHT: Int = dpToPx(119.7f)
    /**
     * Height of the text band: the part of the node below a square of node width, minus an eighth
     * of that part. At density 1, 120 - 86 = 34 and 34/8 = 4, giving 30. Node.buildTextLayout
     * shrinks the name until it fits under this.
     */
    private var NODE_INNER_HEIGHT: Int = NODE_HEIGHT - NODE_WIDTH - (NODE_HEIGHT - NODE_WIDTH) / 8
    /**
     * Read by scaledNodeWidth and scaledNodeHeight; as a public var it can be changed at runtime
     * by any caller.
     */
    var currentScale = 1.05f // 当前缩放比例
    // 默认用布局一/family_show_style_1/
    private var FAMILY_SHOW_STYLE: Int = 1
    private var NODE_HALF_HEIGHT: Int = NODE_HEIGHT / 2

    // 功能
    private val BORDER_WIDTH = dpToPx(1f)
    private val BORDER_WIDTH_THICK = dpToPx(2f)
    /**
     * Node.draw assigns this to the border paint after each node, so it is also the fill the next
     * node's first rectangle gets.
     */
    private var NO_COLOR: Int = -1
    private val BORDER_LINE: Int = dpToPx(1f)
    private val DRAG_THRESHOLD = 2.5f
    private var NAME_TEXT_SIZE = dpToPx(14f)


    // 线条
    private val LINE_STROKE = dpToPx(2f)
    private val LINE_STROKE_HALF = LINE_STROKE / 2
    /**
     * Integer halvings: at density 1 the 2px stroke gives a half of 1 and a quarter of 0.
     */
    private val LINE_STROKE_QUARTER = LINE_STROKE_HALF / 2
    private val LINE_GAP = dpToPx(2f)
    private val LINE_COLOR = -0x555556 // 类似 #AAAAAA
    private val LINE_COLOR_LIGHT = -11184811 // #555555
    private var RELATION_LINE_WIDTH = dpToPx(1.8f)


    // 头像
    private val AVATAR_SIZE = dpToPx(30f)
    private val AVATAR_RADIUS = AVATAR_SIZE / 2
    private val AVATAR_OFFSET = AVATAR_SIZE / 3
    private val SHADOW_WIDTH = dpToPx(1f)


    // 图标
    private val ICON_SIZE = dpToPx(20f)
    val iconSize: Int
        get() = ICON_SIZE

    val iconRadius: Int
        get() = ICON_SIZE / 2

    val iconGap: Int = dpToPx(6f)

    // 文字
    private val TEXT_GAP_BELOW = iconSize + iconGap

    val textGapBelow: Int
        get() = TEXT_GAP_BELOW


    // 中心点
    private val CIRCLE_RADIUS = dpToPx(3.5f)
    private val CIRCLE_RADIUS_HALF = CIRCLE_RADIUS / 2
    private val CIRCLE_BORDER = dpToPx(5f)

    // 阴影
    private val SHADOW_COLOR = -0x6e6e6f // 类似 #919191

    // 缩放
    private val ZOOM_MIN = 1.5f
    private val MIN_SCALE_STEP = 0.5f
    private val SCALE_EPSILON = 0.1f
    private val DEFAULT_SCALE = 1f

    private val TOOLBAR_HEIGHT = dpToPx(32f).toFloat()
    private val TOOLBAR_HALF_HEIGHT = TOOLBAR_HEIGHT / 2

    private val MAX_CANVAS_SIZE = dpToPx(400f).toFloat()
    private val MAX_CANVAS_HALF = MAX_CANVAS_SIZE / 2
    private val MIN_CANVAS_SIZE = dpToPx(64f).toFloat()

    // 颜色
    private val COLOR_GRAY = -0x555556 // 灰色
    private val COLOR_DARK_GRAY = -0x814233
    private val COLOR_MID_GRAY = -0x396545
    private val COLOR_CREAM = -0x33b2
    private val COLOR_LIGHT_GRAY = -0x242425

    private val ROW_HEIGHT = dpToPx(54f).toFloat()


    // 宣传语
    private val SLOGAN : String = "记载你我他，传承每个家"
    private val TITLE : String = "家谱纪"

    /**
     * Each setter below writes only its own field; changing nodeWidth does not update padding,
     * inner width or half width, so callers must set those as well or use applyFamilyStyle.
     */
    var nodeWidth: Int
        get() = NODE_WIDTH
        set(width) {
            NODE_WIDTH = width
        }

    var nodeInnerWidth: Int
        get() = NODE_INNER_WIDTH
        set(_w) {
            NODE_INNER_WIDTH = _w

        }
    var nodeHalfWidth: Int
        get() = NODE_HALF_WIDTH
        set(_halfw) {
            NODE_HALF_WIDTH = _halfw

        }
    var layoutStyle: Int
        get() = LAYOUT_STYLE
        set(style) {
            LAYOUT_STYLE = style

        }
    var familyShowStyle: Int
        get() = FAMILY_SHOW_STYLE
        set(style) {
            FAMILY_SHOW_STYLE = style

        }

    var nodeHeight: Int
        get() = NODE_HEIGHT
        set(height) {
            NODE_HEIGHT = height
        }

    var nodeInnerHeight: Int
        get() = NODE_INNER_HEIGHT
        set(height) {
            NODE_INNER_HEIGHT = height

        }
    var nodeHalfHeight: Int
        get() = NODE_HALF_HEIGHT
        set(half) {
            NODE_HALF_HEIGHT = half

        }
    var textColor: Int
        get() = TEXT_COLOR
        set(color) {
            TEXT_COLOR = color
        }
    var  relationLineWidth: Int
        get() = RELATION_LINE_WIDTH
        set(_width) {
            RELATION_LINE_WIDTH = _width
        }

    /**
     * Integer division: a 2px relation line width gives 0.
     */
    val relationLineWidthThird: Int
        get() = RELATION_LINE_WIDTH/3

    var nameTextSize: Int
        get() = NAME_TEXT_SIZE
        set(size) {
            NAME_TEXT_SIZE = size
        }

    /**
     * Example at density 1: width 86 at scale 1.05 gives 86 * 0.05 = 4.3, plus the 2px relation
     * line, so 6.3.
     */
    val scaledNodeWidth: Float // 节点宽度缩放后的增量加上连线宽度
        get() = NODE_WIDTH * (currentScale - DEFAULT_SCALE) + RELATION_LINE_WIDTH

    val scaledNodeHeight: Float // 节点高度缩放后的增量加上连线宽度
        get() = NODE_HEIGHT * (currentScale - DEFAULT_SCALE) + RELATION_LINE_WIDTH

    var nodePadding: Int
        get() = NODE_PADDING
        set(padding) {
            NODE_PADDING = padding
        }

    var nodePaddingHalf: Int
        get() = NODE_PADDING_HALF
        set(paddingHalf) {
            NODE_PADDING_HALF = paddingHalf
        }

    val avatarSize: Int
        get() = AVATAR_SIZE

    val avatarOffset: Int
        get() = AVATAR_OFFSET

    val lineGap: Int
        get() = LINE_GAP

    val shadowWidth: Int
        get() = SHADOW_WIDTH

    val lineColor: Int
        get() = LINE_COLOR

    val lineColorLight: Int
        get() = LINE_COLOR_LIGHT

    fun getNoColor(): Int {
        return NO_COLOR
    }

    fun setNoColor(color: Int) {
        DisplayConfig.NO_COLOR = color
    }


    val shadowColor: Int
        get() = SHADOW_COLOR

    val colorGray: Int
        get() = COLOR_GRAY

    fun getColorDarkGray(): Int {
        return COLOR_DARK_GRAY
    }

    val colorLightGray: Int
        get() = COLOR_LIGHT_GRAY

    fun getColorMidGray(): Int {
        return COLOR_MID_GRAY
    }

    fun getColorCream(): Int {
        return COLOR_CREAM
    }

    val borderWidth: Int
        get() = BORDER_WIDTH

    fun getBorderWidthThick(): Int {
        return BORDER_WIDTH_THICK
    }

    fun getBorderLine(): Int {
        return BORDER_LINE
    }

    val avatarRadius: Int
        get() = AVATAR_RADIUS

    val lineStroke: Int
        get() = LINE_STROKE

    val lineStrokeHalf: Int
        get() = LINE_STROKE_HALF

    val lineStrokeQuarter: Int
        get() = LINE_STROKE_QUARTER

    val rowHeight: Float
        get() = ROW_HEIGHT

    /**
     * 相邻两代的纵向间距：加上头像尺寸即为一代所占的高度，也就是节点高度再留出一行连线的空间。
     * Example at density 1: node height 120, row height 54 and avatar 30 give 144, so the rows
     * start 174px apart.
     */
    val rowGap: Float
        get() = NODE_HEIGHT + ROW_HEIGHT - AVATAR_SIZE

    /**
     * 添加成员面板中，上下两行占位节点与中间节点之间留出的距离。
     */
    val iconOffset: Int
        get() = ICON_SIZE + iconGap

    val circleRadius: Int
        get() = CIRCLE_RADIUS

    val circleRadiusHalf: Int
        get() = CIRCLE_RADIUS_HALF

    val circleBorder: Int
        get() = CIRCLE_BORDER

    val zoomMin: Float
        get() = ZOOM_MIN

    val defaultScale: Float
        get() = DEFAULT_SCALE

    fun getMinScaleStep(): Float {
        return MIN_SCALE_STEP
    }

    val maxCanvasSize: Float
        get() = MAX_CANVAS_SIZE

    val maxCanvasHalf: Float
        get() = MAX_CANVAS_HALF

    val minCanvasSize: Float
        get() = MIN_CANVAS_SIZE

    val toolbarHeight: Float
        get() = TOOLBAR_HEIGHT

    val toolbarHalfHeight: Float
        get() = TOOLBAR_HALF_HEIGHT


    fun getSCALE_EPSILON(): Float {
        return SCALE_EPSILON
    }

    fun getSLOGAN(): String {
        return SLOGAN
    }

    fun getTITLE(): String {
        return TITLE
    }

    fun getDRAG_THRESHOLD(): Float {
        return DRAG_THRESHOLD
    }


    /**
     * 根据家族显示风格应用对应的布局参数
     */
    fun applyFamilyStyle(size: Float, familyShowStyle: Int) {
        // Styles 1 and 2 set the node height; any other value keeps the current height, but the
        // width and all derived values below are still recomputed from size.
        when (familyShowStyle) {
            1 -> NODE_HEIGHT = dpToPx(114f)
            2 -> {
                // 风格二：纯文本（高度较矮）
                NODE_HEIGHT = dpToPx(80f)
            }
        }

        // 回绑尺寸相关变量（因为NODE_HEIGHT变化了）
        NODE_WIDTH = dpToPx(size)
        // Example, style 2 with size 60 at density 1: height 80, width 60, padding 3, half padding
        // 1, inner width 57, half width 30, inner height 20 - 20/8 = 18, half height 40.
        NODE_PADDING = NODE_WIDTH / 16
        NODE_PADDING_HALF = NODE_PADDING / 2
        NODE_INNER_WIDTH = NODE_WIDTH - NODE_PADDING
        NODE_HALF_WIDTH = NODE_WIDTH / 2
        NODE_INNER_HEIGHT = (NODE_HEIGHT - NODE_WIDTH) - (NODE_HEIGHT - NODE_WIDTH) / 8
        NODE_HALF_HEIGHT = NODE_HEIGHT / 2

        // Node recomputes its shared baseline in layout() only when it is 0, so it is cleared
        // here; existing Node instances keep the width and height captured at construction, so
        // they need rebuilding and a new layout() to pick up these sizes.
        Node.textBaseline = 0 // 强制触发重新计算
        Node.displayMode = familyShowStyle
    }

    fun dpToPx(dp: Float): Int {
        // Returns 0 when GenealogyTreeView.CONTEXT holds no context, which is why the initialisers
        // above depend on it being set first.
        val context = GenealogyTreeView.CONTEXT?.get() ?: return 0
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds positive input to the nearest pixel: 14dp at density
        // 2.75 is 38.5, plus 0.5 is 39.
        return (dp * scale + 0.5f).toInt()
    }

}
