/*
 * Base for request models: each new instance tags itself with the configured server URL, but only
 * when one has been set.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.networking.http.core.BaseApiModel
import com.cytavel.taskcenter.ext.EnvironmentHelper

open class BaseRequest : BaseApiModel(){

    init {
        if(EnvironmentHelper.isServerUrlSet()){
            set__sysTag(EnvironmentHelper.getServerUrl())
        }
    }
}
