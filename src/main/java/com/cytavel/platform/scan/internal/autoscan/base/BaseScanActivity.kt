package com.cytavel.platform.scan.internal.autoscan.base

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.platform.scan.kernal.intes.IAutoScanView

/**
 * The base scan page of the scan component, which routed pages reach through
 * [com.cytavel.platform.scan.kernal.utils.ScanCodeAdapter].
 */
abstract class BaseScanActivity : BaseActivity(), IAutoScanView
