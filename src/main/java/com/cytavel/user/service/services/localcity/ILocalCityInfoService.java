package com.cytavel.user.service.services.localcity;

import android.content.Context;

import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

/**
 * Router service of the user's city: the one chosen by hand, else the located one.
 */
public interface ILocalCityInfoService {
    LocalCityInfo getLocalCityInfo(Context context);
}
