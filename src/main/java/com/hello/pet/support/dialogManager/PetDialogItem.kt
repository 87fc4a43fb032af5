/*
 * Describes one dialog request: identity, level, host activity, policy, mode, callback, payload
 * and scene, all nullable and null by default. The activity is held weakly, so it may come back
 * null; unknown JSON fields are ignored.
 */
package com.hello.pet.support.dialogManager

import android.app.Activity
import java.lang.ref.WeakReference
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PetDialogItem {
        var id: String? = null          //弹框id
        var name: String? = null        //名称
        var level: Int? = null         //级别
        var acty: WeakReference<Activity>? = null            //弹框的载体
        var policy: PetDialogPolicy? = null    //策略
        var modeType: PetDialogModeType? = null  //同步异步
        var dialogCallBack: PetDialogCallBack? = null
        var dialogObj :Any ?=null
        var scene :String ?=null     //哪里调用，用的什么弹框
    }
