/*
 * Builds the bridge sets handed to the script engine. Fixed bridges are created directly.
 * Name-to-class tables are wrapped in KeyedCardBridge or KeyedCard2Bridge, so each named class is
 * only instantiated on first use. Global bridges are a separate name map, built fresh on each
 * call.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

object BridgeRegistry {

    /**
     * Keys are the script-facing bridge names. Each class is built by reflection inside
     * KeyedCardBridge, so it needs an accessible no-argument constructor.
     */
    private val bridgeClasses: HashMap<String, Class<out ICardJSBridge>> by lazy {
        hashMapOf<String, Class<out ICardJSBridge>>().apply {
            this["copyText"] = CopyTextBridge::class.java
            this["getDatePickerSelectOption"] = GetDatePickerSelectOptionBridge::class.java
            this["focus"] = FocusBridge::class.java
            this["unFocus"] = UnFocusBridge::class.java
            this["getNodeAttrById"] = GetNodeAttrBridge::class.java
            this[CallComponentBridge.NAME] = CallComponentBridge::class.java
            this["callNativePro"] = CallNativeProBridge::class.java
            this["payAndSign"] = PayAndSignBridge::class.java
            this["callMethod"] = CallMethodBridge::class.java
        }
    }


    /**
     * Classes listed here go through KeyedCard2Bridge, which returns handleProto's value to the
     * script instead of nothing.
     */
    private val bridgeClasses2: HashMap<String, Class<out ICardJSBridge2>> by lazy {
        hashMapOf<String, Class<out ICardJSBridge2>>().apply {
            this["getResString"] = GetResStringBridge::class.java
            this["getResImage"] = GetResImageBridge::class.java
        }
    }


    /**
     * Each call returns new bridge instances, so callers share no bridge state; the two lazy class
     * maps are built once and then reused.
     */
    fun getBridges(): List<IWKVoidBridge> {
        val result = mutableListOf<IWKVoidBridge>()

        result.add(AjaxBridge())
        result.add(HideLoadingBridge())
        result.add(ShowLoadingBridge())
        result.add(SetStateBridge())
        result.add(CallNativeBridge())
        result.add(AlertBridge())
        result.add(PaymentBridge())
        result.add(ShareBridge())
        result.add(SetTimeoutBridge())
        result.add(ClearTimeoutBridge())
        result.add(DismissBridge())
        result.add(CloseAndRouterBridge())

        // HashMap iteration order is unspecified, so the keyed bridges follow the fixed ones in no
        // set order.
        bridgeClasses.forEach { (key, clz) ->
            result.add(KeyedCardBridge(key, clz))
        }
        bridgeClasses2.forEach { (key, clz) ->
            result.add(KeyedCard2Bridge(key, clz))
        }
        return result
    }


    /**
     * Returns a new map holding new instances on each call, and the caller is free to mutate it.
     */
    fun getGlobalBridges(): MutableMap<String, IWKGlobalCustomJSBridge> = hashMapOf<String, IWKGlobalCustomJSBridge>().apply {
        this["getABTestResult"] = GetABTestResultBridge()
        this["getABTestCacheResult"] = GetABTestCacheResultBridge()
        this["playLottie"] = PlayLottieBridge()
        this["startPropertyAnimator"] = StartPropertyAnimatorBridge()
        this["startKeyframeAnimator"] = StartKeyframeAnimatorBridge()
        this["removeAllAnimation"] = RemoveAllAnimationBridge()
        this["removeAnimationByKey"] = RemoveAnimationByKeyBridge()
    }


}
