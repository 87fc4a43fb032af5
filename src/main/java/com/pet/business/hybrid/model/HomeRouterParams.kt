package com.pet.business.hybrid.model

/**
 * The business a page asks the home page to open on.
 */
class HomeRouterParams {
    var businessType: String? = null
}
