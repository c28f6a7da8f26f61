package com.fentera.jpj.module

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.fentera.jpj.R
import com.fentera.jpj.base.BaseFlutterFragment
import com.fentera.jpj.util.StatusBarUtil

class FlutterNativeActivity : AppCompatActivity() {

    var selectedIndex = 0
    /**
     * Stays null until onCreate builds it, so every forwarding override uses a safe call.
     */
    private var flutterFragment: BaseFlutterFragment? = null

    /**
     * super is not called, so back handling rests entirely with the Flutter fragment.
     */
    override fun onBackPressed() {
        flutterFragment?.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.applyStatusBarStyle(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_flutter_natvie)

        val route = this.intent.getStringExtra("route")
        // A missing or empty route extra throws and crashes the activity. launch() is the shown
        // path that always supplies a route.
        if (route.isNullOrEmpty()) {
            throw RuntimeException("没有传入路由")
        }

        //创建FlutterFragment
        flutterFragment = BaseFlutterFragment.createNewEngineBuilder()
            .initialRoute(route)
            .dartEntrypoint("androidEntryPoint")
            .shouldAttachEngineToActivity(true)
            .build<BaseFlutterFragment>()

        //添加或者替换Fragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.flutterContainer, flutterFragment!!)
            .commitAllowingStateLoss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        flutterFragment?.onNewIntent(intent)
    }

    override fun onPostResume() {
        super.onPostResume()
        flutterFragment?.onPostResume()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        flutterFragment?.onRequestPermissionsResult(
            requestCode, permissions, grantResults
        )
    }

    override fun onTrimMemory(level: Int) {
        flutterFragment?.onTrimMemory(level)
    }

    override fun onUserLeaveHint() {
        flutterFragment?.onUserLeaveHint()
    }

    companion object {
        /**
         * Starts the activity with the route in the "route" extra that onCreate requires to be
         * non-empty.
         */
        fun launch(activity: Activity, route: String) {
            val intent = Intent(activity, FlutterNativeActivity::class.java)
            intent.putExtra("route", route)
            activity.startActivity(intent)
        }
    }
}
