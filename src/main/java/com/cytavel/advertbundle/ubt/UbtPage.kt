package com.cytavel.advertbundle.ubt

/**
 * The page an operation dialog is tracked on.
 */
class UbtPage(val pageId: String, val category: String, val name: String)
