package com.fentera.jpj.base

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fentera.jpj.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * BaseActivity applies a page's @Page annotation: its layout, the toolbar title and the toolbar
 * close button, then runs the page's own hooks (argument handling before view setup).
 */
@RunWith(RobolectricTestRunner::class)
class BasePageTest {

    /**
     * FeedbackActivity joins the build with the network layer (Net, TextUtil); it is looked up by
     * name so this test compiles before that and is skipped until the class is there.
     */
    @Suppress("UNCHECKED_CAST")
    private val feedbackActivity = try {
        Class.forName("com.fentera.jpj.module.feedback.FeedbackActivity") as Class<out Activity>
    } catch (e: ClassNotFoundException) {
        null
    }

    @Test
    fun pageAnnotationSetsLayoutTitleAndCloseButton() {
        assumeTrue("FeedbackActivity is not in the build yet", feedbackActivity != null)
        // @Page(haveToolbarCloseBtn, haveToolbarRightBtn, layoutId = activity_feedback, title = "意见反馈", toolbarRightBtnTitle = "提交")
        val intent = Intent(RuntimeEnvironment.getApplication(), feedbackActivity)
            .putExtra("type", "feedback")
        val activity = Robolectric.buildActivity(feedbackActivity!!, intent).setup().get()

        // The layout comes from layoutId, and initView ran on it after handleIntentArguments.
        val content = activity.findViewById<EditText>(R.id.etContent)
        assertNotNull(content)
        assertEquals("请输入反馈内容：", content.hint.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.etEmail).visibility)

        // With a toolbar close button the title goes to the centred title view.
        val title = activity.findViewById<TextView>(R.id.tvToolbarTitle)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("意见反馈", title.text.toString())
        val right = activity.findViewById<Button>(R.id.btnToolbarRight)
        assertEquals(View.VISIBLE, right.visibility)
        assertEquals("提交", right.text.toString())

        // The toolbar's navigation button finishes the page.
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        val navigation = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .filterIsInstance<ImageButton>()
            .single { it.drawable === toolbar.navigationIcon }
        assertFalse(activity.isFinishing)
        navigation.performClick()
        assertTrue(activity.isFinishing)
    }
}
