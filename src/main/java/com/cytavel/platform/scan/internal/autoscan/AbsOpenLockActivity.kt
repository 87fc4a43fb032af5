package com.cytavel.platform.scan.internal.autoscan

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.platform.scan.kernal.intes.IAutoScanView

/**
 * A scan page that [com.cytavel.platform.scan.kernal.ScanLauncher] can open for a task: it reads the
 * task's id from "scan_id_k" and hands its codes to the task.
 */
abstract class AbsOpenLockActivity : BaseActivity(), IAutoScanView
