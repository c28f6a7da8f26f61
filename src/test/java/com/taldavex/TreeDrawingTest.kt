/*
 * Tests the genealogy tree drawing under Robolectric, with a GenealogyTreeView laid out at 1080 by
 * 1920 in a bare activity. The node helper places nodes on a grid whose step is a node's size plus
 * its icon or avatar size, so columns and rows never overlap. The tap helper sends a down and an
 * up 50 ms apart, then runs the main looper forward 500 ms so that messages posted in that time
 * have run before any assertion. One test links two parents to a child through CloseLine; the
 * other checks which listener calls taps produce and that an export bitmap can be made.
 */
package com.taldavex

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.taldavex.model.GenealogyPerson
import com.taldavex.model.Node
import com.taldavex.tool.CloseLine
import com.taldavex.wedgit.GenealogyTreeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TreeDrawingTest {
    private lateinit var treeView: GenealogyTreeView

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        treeView = GenealogyTreeView(activity)
        activity.setContentView(treeView)
        // Plain numbers used as measure specs carry the UNSPECIFIED mode; the layout call below
        // fixes the bounds, whose centre (540, 960) the tap test aims at.
        treeView.measure(1080, 1920)
        treeView.layout(0, 0, 1080, 1920)
    }

    private fun node(name: String, sex: Int, column: Int, row: Int): Node {
        val person = GenealogyPerson(null, name, null, Date(), name, null, sex, 1, isDead = false)
        // For column 2 the left edge is 2 × (nodeWidth + iconSize).
        val x = (DisplayConfig.nodeWidth + DisplayConfig.iconSize) * column.toFloat()
        val y = (DisplayConfig.nodeHeight + DisplayConfig.avatarSize) * row.toFloat()
        return Node(x, y, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), person).apply { layout() }
    }

    private fun tap(x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        treeView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        treeView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // Robolectric's main looper does not run on its own here; idleFor moves its clock on and
        // runs every message due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    @Test
    fun parentsAreJoinedAndTheirLineDropsToTheChild() {
        val father = node("父", 1, 0, 0)
        val mother = node("母", 2, 2, 0)
        // The child sits in column 1, between the father in column 0 and the mother in column 2,
        // one row lower.
        val child = node("子", 1, 1, 1)

        val drop = CloseLine.buildLinkPath(father, mother, child)

        assertNotNull(drop)
        assertTrue(father.children.contains(mother))
        assertEquals(1, father.paths.size)
        // A couple already joined is not joined a second time.
        assertNull(CloseLine.directLink(father, mother))
    }

    @Test
    fun tappingANodeOrTheBlankReachesTheListener() {
        val father = node("父", 1, 0, 0)
        val child = node("子", 1, 0, 1).apply { isHighlighted = true }
        // For a pair not yet joined, directLink gives a path, unlike the joined couple in the test
        // above.
        father.paths.add(CloseLine.directLink(father, child)!!)
        val clicked = mutableListOf<String>()
        treeView.setNodeDatas(listOf(father, child))
        treeView.setOnNodeClickListener(object : GenealogyTreeView.NodeClickListener {
            override fun onNodeClick(node: Node) { clicked.add(node.person.name) }
            override fun onNodeDoubleClick(node: Node?) {}
            override fun onBlankClick() { clicked.add("blank") }
            override fun onDrag() {}
            override fun onUp() {}
        })

        // The highlighted node is put in the middle of the view.
        tap(540f, 960f)
        // The corner at (5, 5) lies away from the centred node, so this tap hits the blank.
        tap(5f, 5f)

        // The order shows each tap was reported before the next one was sent.
        assertEquals(listOf("子", "blank"), clicked)
        assertNotNull(treeView.getExportBitmap(Bitmap.CompressFormat.PNG))
    }
}
