/*
 * Router paths for the user list, the account-deletion select and rule pages, and the certificate
 * result page.
 */
package com.cytavel.userbundle.config

object RoutePaths {

    const val userListPath: String = "/user_list"
    const val deleteAccountSelectPath: String = "/user_list/delete_account_select"
    const val deleteAccountRulePath: String = "/user_list/delete_account_rule"

    const val certificateResultPath: String = "/user_bundle/business/certificate_result"
}
