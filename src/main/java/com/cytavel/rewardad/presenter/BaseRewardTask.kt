package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.loader.BaseLifecycle

/**
 * Base of a reward task bound to its activity's lifecycle.
 */
open class BaseRewardTask(activity: Activity) : BaseLifecycle(activity)
