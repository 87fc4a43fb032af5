/*
 * Declares an empty class with no members, state or behaviour.
 */
package com.cytavel.userbundle.business.ThirdAuth.base

class ThirdAuthBase
