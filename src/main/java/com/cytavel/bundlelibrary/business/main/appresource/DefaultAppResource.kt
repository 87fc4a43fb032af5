/*
 * Fallback IAppResource that supplies the default_launcher drawable as the icon.
 */
package com.cytavel.bundlelibrary.business.main.appresource

import com.hello.pet.R

class DefaultAppResource : IAppResource {

    override fun getIconResId(): Int {
        return R.drawable.default_launcher
    }
}
