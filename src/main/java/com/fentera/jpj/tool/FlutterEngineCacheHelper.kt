/*
 * Creates one Flutter engine, starts its default Dart entrypoint and stores it in
 * FlutterEngineCache under "my_engine_id", then builds fragments bound to that cached engine.
 * initEngine must run before a fragment from createFragment attaches, or the id will not be found
 * in the cache.
 */
package com.fentera.jpj.tool

import com.fentera.jpj.base.App
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngineCacheHelper private constructor() {
    /**
     * Reading this before initEngine has run throws UninitializedPropertyAccessException.
     */
    lateinit var flutterEngine: FlutterEngine

    fun initEngine() {
        flutterEngine = FlutterEngine(App.instance)
        flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        FlutterEngineCache.getInstance().put("my_engine_id", flutterEngine)
    }

    companion object {
        private var instance: FlutterEngineCacheHelper? = null

        fun getInstance(): FlutterEngineCacheHelper {
            if (FlutterEngineCacheHelper.instance == null) {
                synchronized(FlutterEngineCacheHelper::class.java) {
                    FlutterEngineCacheHelper.instance = FlutterEngineCacheHelper()
                }
            }
            return FlutterEngineCacheHelper.instance!!
        }
    }

    public fun createFragment(): FlutterFragment.CachedEngineFragmentBuilder {
        return FlutterFragment.withCachedEngine("my_engine_id")
    }
}
