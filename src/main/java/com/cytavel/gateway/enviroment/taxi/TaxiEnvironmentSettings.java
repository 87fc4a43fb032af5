package com.cytavel.gateway.enviroment.taxi;

import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * The taxi business's own settings for one build type.
 */
public class TaxiEnvironmentSettings extends EnvironmentSettings {

    public TaxiEnvironmentSettings(String buildType) {
        super(buildType);
    }
}
