/*
 * Builds Android Path objects for connector lines between family-tree nodes, using each node's
 * centerPoint edge points and the sizes in DisplayConfig. buildLinkPath takes up to three nodes:
 * it picks one as the target below, links the other two side by side with directLink, and then
 * draws a line from that side link down to the target with leftLineLink or rightLineLink.
 * directLink records each link in from.children, so a repeated call for the same pair returns
 * null. Its same-row branch also changes rowIndex, columnIndex and depth on both nodes, and those
 * values later shift the y of horizontal lines.
 */
package com.taldavex.tool

import android.graphics.Path
import android.util.Log

import com.taldavex.DisplayConfig
import com.taldavex.model.Node

import kotlin.math.abs

object CloseLine {

    /**
     * Used as the log tag by logMessage and by the direct Log.e calls.
     */
    private val TAG = CloseLine::class.java.simpleName

    private fun logMessage(msg: String) {
        Log.e(TAG, msg)
    }

    fun buildLinkPath(vararg nodes: Node): Path? {

        // Four or more nodes, or none, give null. A single node also ends as null further down,
        // because it becomes the target and leaves no candidates for from1.
        if (nodes.size !in 1..3) return null

        var from1: Node? = null
        var from2: Node? = null
        var to: Node? = null

        // Two nodes are joined directly, with the first as the source.
        if (nodes.size == 2) return directLink(nodes[0], nodes[1])

        // 第一个位于首个节点下方的节点作为 to，找不到时取下标 0
        var toIndex = 0
        // The loop compares each node against nodes[0]: the first node whose top lies below
        // nodes[0]'s bottom becomes the target. For example, tops at y=0, 0 and 200 with bottoms
        // at 100 select index 2. If no node lies below, nodes[0] stays the target.
        for (i in nodes.indices) {
            val findNode = nodes[i]
            to = to ?: findNode
            if (findNode.centerPoint.top.y > to.centerPoint.bottom.y) {
                to = findNode
                toIndex = i
                break
            }
        }

        // 其余两个节点依次作为 from1、from2
        nodes.forEachIndexed { index, node ->
            if (index != toIndex) {
                // With three nodes, the two non-target nodes fill from1 and from2 in array order.
                if (from1 == null) from1 = node else from2 = node
            }
        }

        // Reached with one node, where both stay null. With two nodes the method has already
        // returned.
        if (from1 == null || from2 == null) return null

        // When from2 lies entirely to the right of from1, the pair is linked left to right and the
        // drop line starts from one side of that pair. Otherwise the roles are swapped below.
        if (from2!!.centerPoint.left.x > from1!!.centerPoint.right.x) {
            val dl = directLink(from1!!, from2!!)
            // The side-link path is stored on the left node rather than returned. Only the path to
            // the target is the method's result.
            dl?.let { from1!!.paths.add(dl) }
            logMessage(
                String.format(
                    "from1 = %s, from2 = %s, to = %s", from1!!.person.name,
                    from2!!.person.name, to!!.person.name
                )
            )
            // A primary left node drops from its right side. Otherwise the line drops from the
            // left side of the right node.
            return if (from1!!.person.isPrimary) {
                rightLineLink(from1!!, to!!)
            } else {
                leftLineLink(from2!!, to!!)
            }
        }

        val dl = directLink(from2!!, from1!!)
        dl?.let { from2!!.paths.add(dl) }
        logMessage(
            String.format(
                "from2 = %s, from1 = %s, to = %s", from2!!.person.name,
                from1!!.person.name, to!!.person.name
            )
        )
        return if (from2!!.person.isPrimary) {
            rightLineLink(from2!!, to!!)
        } else {
            leftLineLink(from1!!, to!!)
        }
    }

    /**
     * Returns null if this link is already recorded. Otherwise it returns a path; the path is
     * empty when no branch below matches, but the pair is still recorded.
     */
    fun directLink(from: Node, to: Node): Path? {
        if (from.children.contains(to)) return null
        val path = Path()

        // Nodes count as the same row when their top y values differ by less than 1 pixel.
        if (from.centerPoint.right.x < to.centerPoint.left.x
            && abs(from.centerPoint.top.y - to.centerPoint.top.y) < 1
        ) {
            Log.e(TAG, "'from' right link 'to' left")
            // Sets to.rowIndex to from's old columnIndex, then increments from.columnIndex. Next,
            // from.rowIndex takes minus to's old depth, and to.depth is incremented. Example:
            // columnIndex 2 and depth 1 give to.rowIndex=2, from.rowIndex=-1 and a line raised by
            // circleBorder*1.
            from.columnIndex = from.columnIndex.also { to.rowIndex = it } + 1
            from.rowIndex = -to.depth.also { to.depth = to.depth + 1 }
            path.moveTo(
                from.centerPoint.right.x,
                from.centerPoint.right.y
                        - DisplayConfig.circleBorder * to.rowIndex
                        - DisplayConfig.circleBorder * from.rowIndex
            )
            path.lineTo(
                to.centerPoint.left.x + DisplayConfig.iconGap,
                to.centerPoint.left.y
                        - DisplayConfig.circleBorder * to.rowIndex
                        - DisplayConfig.circleBorder * from.rowIndex
            )
        } else if (to.centerPoint.right.x < from.centerPoint.left.x
            && abs(to.centerPoint.top.y - from.centerPoint.top.y) < 1
        ) {
            Log.e(TAG, "'from' left link 'to' right")
            path.moveTo(to.centerPoint.right.x, to.centerPoint.right.y)
            path.lineTo(
                from.centerPoint.left.x + DisplayConfig.iconGap,
                from.centerPoint.left.y
            )
        } else if (from.centerPoint.bottom.y < to.centerPoint.top.y
            && abs(from.centerPoint.bottom.x - to.centerPoint.top.x) < 1
        ) {
            Log.e(TAG, "'from' bottom link 'to' top")
            path.moveTo(from.centerPoint.bottom.x, from.centerPoint.bottom.y)
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y + DisplayConfig.iconGap
            )
        } else if (to.centerPoint.bottom.y < from.centerPoint.top.y
            && abs(to.centerPoint.bottom.x - from.centerPoint.top.x) < 1
        ) {
            Log.e(TAG, "'from' top link 'to' bottom")
            path.moveTo(to.centerPoint.bottom.x, to.centerPoint.bottom.y)
            path.lineTo(
                from.centerPoint.top.x,
                from.centerPoint.top.y + DisplayConfig.iconGap
            )
        } else if (from.centerPoint.bottom.y < to.centerPoint.top.y) {
            Log.e(TAG, "'from' top link 'to' bottom left right")
            path.moveTo(from.centerPoint.bottom.x, from.centerPoint.bottom.y)
            path.lineTo(
                from.centerPoint.bottom.x,
                from.centerPoint.bottom.y + DisplayConfig.avatarOffset * 2
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y - DisplayConfig.avatarOffset
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y + DisplayConfig.iconGap
            )
        }
        // Recorded even when the returned path is empty.
        from.children.add(to)

        return path
    }

    /**
     * The start point sits iconRadius left of from's left edge, raised by
     * circleBorder*from.rowIndex so it meets the side line drawn by directLink. If to is not below
     * from, the returned path is empty.
     */
    fun leftLineLink(from: Node, to: Node): Path {
        val path = Path()
        // 从 from 左侧的线连接到 to 的顶部
        if (to.centerPoint.top.y > from.centerPoint.bottom.y
            && abs(from.centerPoint.left.x - DisplayConfig.iconRadius - to.centerPoint.top.x) < 1
        ) {
            Log.e(TAG, "`from left line` center link `to` top ")
            path.moveTo(
                from.centerPoint.left.x - DisplayConfig.iconRadius,
                from.centerPoint.left.y - DisplayConfig.circleBorder * from.rowIndex
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y + DisplayConfig.iconGap
            )
        } else if (to.centerPoint.top.y > from.centerPoint.bottom.y) {
            Log.e(TAG, "`from left line center` link `to top`, `to` on left or right.")
            path.moveTo(
                from.centerPoint.left.x - DisplayConfig.iconRadius,
                from.centerPoint.left.y - DisplayConfig.circleBorder * from.rowIndex
            )
            path.lineTo(
                from.centerPoint.left.x - DisplayConfig.iconRadius,
                from.centerPoint.bottom.y + DisplayConfig.avatarOffset * 2
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y - DisplayConfig.avatarOffset
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y + DisplayConfig.iconGap
            )
        }
        return path
    }

    /**
     * Mirrors leftLineLink on the right side, starting iconRadius past from's right edge. The path
     * is empty when to is not below from.
     */
    fun rightLineLink(from: Node, to: Node): Path {

        logMessage(
            String.format(
                "rightLineLink method: from is %s, to is %s",
                from.person.name, to.person.name
            )
        )

        val path = Path()
        if (to.centerPoint.top.y > from.centerPoint.bottom.y
            && abs(from.centerPoint.right.x + DisplayConfig.iconRadius - to.centerPoint.top.x) < 1
        ) {
            path.moveTo(
                from.centerPoint.right.x + DisplayConfig.iconRadius,
                from.centerPoint.right.y - DisplayConfig.circleBorder * from.rowIndex
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y + DisplayConfig.iconGap
            )
        } else if (to.centerPoint.top.y > from.centerPoint.bottom.y) {
            path.moveTo(
                from.centerPoint.right.x + DisplayConfig.iconRadius,
                from.centerPoint.left.y - DisplayConfig.circleBorder * from.rowIndex
            )
            path.lineTo(
                from.centerPoint.right.x + DisplayConfig.iconRadius,
                from.centerPoint.bottom.y + DisplayConfig.avatarOffset * 2
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y - DisplayConfig.avatarOffset
            )
            path.lineTo(
                to.centerPoint.top.x,
                to.centerPoint.top.y + DisplayConfig.iconGap
            )
        }
        return path
    }

}
