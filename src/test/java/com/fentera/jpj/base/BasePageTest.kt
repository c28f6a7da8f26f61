package com.fentera.jpj.base

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fentera.jpj.R
import com.fentera.jpj.module.feedback.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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

    @Test
    fun pageAnnotationSetsLayoutTitleAndCloseButton() {
        // @Page(haveToolbarCloseBtn, haveToolbarRightBtn, layoutId = activity_feedback, title = "意见反馈", toolbarRightBtnTitle = "提交")
        val intent = Intent(RuntimeEnvironment.getApplication(), FeedbackActivity::class.java).putExtra("type", "feedback")
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

        // The layout comes from layoutId, and initView ran on it after handleIntentArguments.
        assertEquals("请输入反馈内容：", activity.findViewById<EditText>(R.id.etContent).hint.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.etEmail).visibility)

        // With a toolbar close button the title goes to the centred title view.
        val title = activity.findViewById<TextView>(R.id.tvToolbarTitle)
        assertEquals(View.VISIBLE, title.visibility)
        assertEquals("意见反馈", title.text.toString())
        assertEquals("提交", activity.findViewById<Button>(R.id.btnToolbarRight).text.toString())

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
