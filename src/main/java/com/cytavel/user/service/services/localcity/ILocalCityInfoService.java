package com.cytavel.user.service.services.localcity;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

/**
 * The city the user chose, or else the located one.
 */
public interface ILocalCityInfoService {
    LocalCityInfo getLocalCityInfo(Context context);

    void saveLocalCityInfo(Context context, Map<?, ?> kv);

    void saveLocalCity(Context context, LocalCityInfo localCity, Bundle bundle);
}
