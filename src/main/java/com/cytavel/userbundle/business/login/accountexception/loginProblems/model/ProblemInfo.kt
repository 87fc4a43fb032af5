package com.cytavel.userbundle.business.login.accountexception.loginProblems.model

/**
 * A login problem the user may have, and the page that helps with it.
 */
class ProblemInfo {
    var title: String = ""
    var url: String = ""
}
