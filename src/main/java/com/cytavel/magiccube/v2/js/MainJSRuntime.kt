/*
 * Runs a card's logic script in QuickJS and forwards lifecycle events and data changes to it.
 * setLogic only stores the source and initial data. The script object, called main, is built
 * lazily by createMain when getMain or asyncExecVoidFunc needs it: executeObjectScript evaluates
 * the source in a context from a cached context manager, and initMain then injects a "wk" object
 * of bridge functions and string params plus a "data" map. While main is unset, most lifecycle
 * calls return at once; otherwise they post work to the JS thread and call a script function only
 * if the script defines it. release notifies bridges and hands the JS context back to the manager.
 */
package com.cytavel.magiccube.v2.js

import android.content.Context
import com.cytavel.magiccube.share.ContextCache
import com.cytavel.magiccube.share.IWKJSContextManager
import com.cytavel.magiccube.share.WKJSContextManagerV2
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.v2.js.bridges.widgetkit.BridgeContext
import com.cytavel.magiccube.v2.js.bridges.widgetkit.IWKBridge
import com.cytavel.magiccube.v2.js.bridges.widgetkit.IWKVoidBridge
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost
import com.quickjs.JSObject
import java.util.concurrent.ConcurrentHashMap

class MainJSRuntime(private val context: Context) :
    IMainJSRuntime {

    /**
     * Null until createMain succeeds, and reset to null if creation throws.
     */
    private var mainObject: JSBridgeHost? = null
    private var logicSource: String? = null
    /**
     * Becomes the script's "data" map in initMain.
     */
    private var initialData: HashMap<String, Any?>? = null

    /**
     * Set during script evaluation and used only by release to return the JS context.
     */
    private var contextManager: IWKJSContextManager? = null

    private val dispatcher = ExecutorHolder.getInstance()
    /**
     * Keyed by bridge name, so registering a second bridge with the same name replaces the first.
     * initMain reads this map, so bridges registered after main exists are not exposed to the
     * script.
     */
    private val voidBridges = ConcurrentHashMap<String, IWKVoidBridge>()

    /**
     * Accumulates across calls; a later value for the same key overwrites the earlier one.
     */
    private val injectedWKParams: HashMap<String, String> by lazy { HashMap() }

    override fun getVoidBridges(): Map<String, IWKVoidBridge> {
        return voidBridges
    }

    override fun registerVoidBridge(wkBridge: IWKVoidBridge) {
        voidBridges[wkBridge.getBridgeName()] = wkBridge
    }

    override fun isMainReleased(): Boolean {
        // Reports true both before main is created and after it is closed.
        return mainObject?.isClosed() ?: true
    }

    /**
     * Does not rebuild an existing main, because createMain evaluates logic only while mainObject
     * is null.
     */
    override fun setLogic(logicSource: String?, initialData: HashMap<String, Any?>?) {
        this.logicSource = logicSource
        this.initialData = initialData
    }

    override fun registerWKParams(params: Map<String, String>) {
        // Stored first so a main created later still receives these params. If main already
        // exists, the whole accumulated set is written again into its "wk" object, not only the
        // new entries.
        injectedWKParams.putAll(params)
        ThreadUtils.safeRun {
            val injectedIaSon = mainObject?.getObject("wk")
            if(injectedIaSon != null) {
                injectedWKParams.forEach{
                    injectedIaSon.putString(it.key, it.value)
                }
            }
        }
    }

    override fun asyncExecVoidFunc(descriptor: IVoidFuncDescriptor) {
        // With a live main the descriptor runs directly on the executor. Otherwise asyncExecMain
        // first creates main on the executor, and creation failures also reach onError.
        val main = mainObject
        if (main != null) {
            ExecutorHolder.execute {
                try {
                    descriptor.execute(main)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    descriptor.onError(e)
                }
            }
        } else {
            asyncExecMain({
                descriptor.execute(it)
            }, {
                descriptor.onError(it)
            })
        }
    }

    override fun getMain(): JSBridgeHost {
        // Each call runs createMain, and createMain runs initMain even on an existing main. So
        // "wk" is rebuilt and "data" is reset to initialData on every call.
        return createMain()
    }

    private fun asyncExecMain(block: ((JSBridgeHost) -> Unit)?, errHandler: ((Throwable) -> Unit)?) {
        // Exceptions from creating main and from the block both reach errHandler; either lambda
        // may be null.
        ExecutorHolder.execute {
            try {
                val main = getMain()
                block?.invoke(main)
            } catch (e: Throwable) {
                e.printStackTrace()
                errHandler?.let {
                    it.invoke(e)
                }
            }
        }
    }

    override fun callBeforeCreate(): HashMap<String, Any?> {
        // Unlike the other lifecycle calls, this runs synchronously on the caller's thread and
        // throws if main is unset. It returns the "data" the script holds after beforeCreate, or
        // an empty map when the function or data is absent.
        val main = mainObject ?: throw RuntimeException("beforeCreate 无法执行！main 对象还没有初始化")
        if (main.hasFunction("beforeCreate")) {
            main.callFunction("beforeCreate", null)
            return main.getMap("data") ?: HashMap()
        }
        return HashMap()
    }

    override fun callOnCreated() {
        val main = mainObject ?: return

        main.runOnJSThread {
            ThreadUtils.safeRun {
                // Bridges receive onCreate only when the script defines onCreated.
                if (main.hasFunction("onCreated")) {
                    voidBridges.forEach {
                        it.value.onCreate()
                    }
                    main.callFunction("onCreated", null)
                }
            }
        }
    }

    override fun callDidAppear() {
        val main = mainObject ?: return
        main.runOnJSThread {
            ThreadUtils.safeRun {
                if (main.hasFunction("didAppear")) {
                    main.callFunction("didAppear", null)
                }
            }
        }
    }

    override fun callDidDisappear() {
        val main = mainObject ?: return
        main.runOnJSThread {
            ThreadUtils.safeRun {
                if (main.hasFunction("didDisappear")) {
                    main.callFunction("didDisappear", null)
                }
            }
        }
    }

    override fun callOnUpdated() {
        val main = mainObject ?: return

        main.runOnJSThread {
            ThreadUtils.safeRun {
                // As in callOnCreated, bridges get onResume only if the script defines onUpdated.
                if (main.hasFunction("onUpdated")) {
                    voidBridges.forEach {
                        it.value.onResume()
                    }
                    main.callFunction("onUpdated", null)
                }
            }
        }
    }

    override fun release() {
        val main = mainObject ?: return

        // Bridges are destroyed before the context is released. mainObject is not cleared, so
        // isMainReleased relies on main reporting itself closed.
        main.runOnJSThread {
            try {
                voidBridges.forEach {
                    it.value.onDestroy()
                }
                val contextBridges = contextManager
                if(contextBridges != null){
                    contextBridges.release(main.getJsContext())
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    override fun replaceData(map: HashMap<String, Any?>) {
        val main = mainObject ?: return
        main.runOnJSThread {
            ThreadUtils.safeRun {
                // Replaces the whole data object rather than merging into it.
                main.putMap("data", map)
            }
        }
    }

    override fun updateDataValue(keyPath: String, value: Any) {
        val main = mainObject ?: return
        main.runOnJSThread {
            ThreadUtils.safeRun {
                // Does nothing silently when the script has no "data" object.
                val data = main.getObject("data") ?: return@safeRun
                JsObjectPaths.setValueAtPath(data.jsValue(), keyPath, value)
            }
        }
    }

    override fun callOnDestroyed() {
        val main = mainObject ?: return
        main.runOnJSThread {
            ThreadUtils.safeRun {
                if (main.hasFunction("onDestroyed")) {
                    main.callFunction("onDestroyed", null)
                }
            }
        }
    }

    private fun executeObjectScript(logic: String): JSObject {
        // One manager is cached under a fixed key, and every main created through it obtains its
        // JS context from that manager.
        val jsWKJSContextManager = ContextCache.getOrCreate(
            context,
            "jsContext_WKJSContextManagerV2"
        ) { WKJSContextManagerV2(it) }
        // Identical sources get the same file name for evaluation.
        val fileName = Md5Utils.md5(logic) + ".js"
        val jsContext = jsWKJSContextManager.getContext()
        contextManager = jsWKJSContextManager
        // The script must evaluate to an object; that object becomes main.
        val main: JSObject = jsContext.executeObjectScript(
            logic,
            fileName
        )
        return main
    }

    private fun createMain(): JSBridgeHost {
        val logic = logicSource
        var main = mainObject
        try {
            // The script is evaluated only once; later calls reuse the existing main.
            if (main == null) {
                if (!logic.isNullOrBlank()) {
                    main = JSBridgeHost(executeObjectScript(logic))
                }
            }
            if (main != null) {
                initMain(main, initialData)
            }
            mainObject = main
        } catch (e: Throwable) {
            // Clearing mainObject lets the next call retry evaluation; the exception still
            // propagates.
            e.printStackTrace()
            mainObject = null
            throw e
        }
        // Reached when logic is null or blank and no main exists yet.
        if (main == null) {
            throw RuntimeException("load logic 失败！main == null")
        }
        return main
    }

    // Exposes the bridges and injected params to the script as its "wk" object.
    private fun initMain(main: JSBridgeHost, data: HashMap<String, Any?>?) {
        // A fresh object in main's JS context, so script code can call the registered functions
        // directly.
        val injectObject = JSBridgeHost(main.getJsContext())
        voidBridges.forEach {
            val name = it.key
            val bridge = it.value
            // IWKBridge results are returned to the script; all other bridges are registered as
            // void functions.
            if(bridge is IWKBridge){
                injectObject.registerFunction(name) { jsObject, jsArray ->
                    try {
                        // The closure can outlive release, so it checks the context before
                        // touching the bridge and returns null once main is closed.
                        if (main.isClosed()) {
                            CardLogger.debug("JSContext 已经被释放!")
                            null
                        } else {
                            CardLogger.debug("[${Thread.currentThread().name}] $name invoke...")
                            bridge.invoke(BridgeContext(main), jsObject, jsArray)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                }
            } else {
                injectObject.registerVoidFunction(name) { jsObject, jsArray ->
                    ThreadUtils.safeRun {
                        if (main.isClosed()) {
                            CardLogger.debug("JSContext 已经被释放!")
                        } else {
                            CardLogger.debug("[${Thread.currentThread().name}] $name invoke...")
                            bridge.call(BridgeContext(main), jsObject, jsArray)
                        }

                    }
                }
            }
        }
        injectedWKParams.forEach {
            injectObject.putString(it.key, it.value)
        }
        main.putObject("wk", injectObject)
        // data may be null here when setLogic was given none.
        main.putMap("data", data)
    }
}
