package com.cytavel.userbundle.business.login.model.entity

/**
 * Which login page is shown: DEFAULT and QUICK the carrier's one-tap page, NORMAL the mobile and
 * code page.
 */
enum class LoginStrategy {
    DEFAULT, NORMAL, QUICK
}
