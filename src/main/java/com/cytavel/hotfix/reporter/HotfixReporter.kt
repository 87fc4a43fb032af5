package com.cytavel.hotfix.reporter

/**
 * The reporters the patch loader reports its load and patch results through; the app's start
 * delegate hands them out (App.getHelloTinkerReporters).
 */
open class HotfixReporter
