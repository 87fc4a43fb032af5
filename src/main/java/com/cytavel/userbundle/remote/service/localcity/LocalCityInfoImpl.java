/*
 * Saves the user's chosen city to a private SharedPreferences file and reads it back. When no city
 * is saved, the reader falls back to the current location. Both save methods write the same seven
 * keys, then send a LocalCityInfo in a local broadcast under one action, so receivers can react.
 * Reads and saves are synchronized on the instance, so a read never interleaves with a save on the
 * same object.
 */
package com.cytavel.userbundle.remote.service.localcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.location.Location;
import com.cytavel.android.component.logger.core.HLog;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.user.service.services.localcity.ILocalCityInfoService;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

public class LocalCityInfoImpl implements ILocalCityInfoService {

    private static final String LOCAL_CITY_SP_FILE_NAME = "LocalCitySP";
    private Boolean grayHit = null;

    @Override
    public LocalCityInfo getLocalCityInfo(Context context) {
        return createLocalCity(context);
    }

    /**
     * A saved record counts only when cityCode is non-empty. The other fields then fall back to ""
     * and sourceType to 0 if missing. For example, a file holding cityName but an empty cityCode
     * still takes the location fallback.
     */
    private synchronized LocalCityInfo createLocalCity(Context context) {
        LocalCityInfo info = new LocalCityInfo();

        // Both branches return grayHit true; save also builds its broadcast object with true.
        info.setGrayHit(true);

        SharedPreferences sp;
        if (context != null && (sp = getSp(context)) != null) {
            String cityCode = getString(sp, "cityCode", "");
            if (!TextUtils.isEmpty(cityCode)) {
                info.setCityCode(cityCode);
                info.setAdCode(getString(sp, "adCode", ""));
                info.setCityName(getString(sp, "cityName", ""));
                info.setAdName(getString(sp, "adName", ""));
                info.setLatitude(getString(sp, "latitude", ""));
                info.setLongitude(getString(sp, "longitude", ""));
                info.setSourceType(getInt(sp, "sourceType", 0));
                return info;
            }
        }

        // 没有保存的城市时使用定位结果
        LocationManager manager = LocationManager.getInstance();
        info.setCityCode(manager.getCityCode());
        info.setAdCode(manager.getAdCode());
        info.setCityName(manager.getCityName());
        info.setAdName(manager.getAdName());
        Location location = manager.getCurrentLatLng();
        if (location != null) {
            info.setLatitude(String.valueOf(location.getLatitude()));
            info.setLongitude(String.valueOf(location.getLongitude()));
        }
        info.setSourceType(1);
        return info;
    }

    private SharedPreferences getSp(Context context) {
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(LOCAL_CITY_SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the default when sp is null or the read throws, for example the ClassCastException
     * that SharedPreferences raises when the key holds a non-string; the error is logged.
     */
    private String getString(SharedPreferences sp, String key, String defaultValue) {
        if (sp == null) {
            return defaultValue;
        }

        try {
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            HLog.e(e.toString());
        }

        return defaultValue;
    }

    /**
     * Same guard as getString, for int values.
     */
    private Integer getInt(SharedPreferences sp, String key, Integer defaultValue) {
        if (sp == null) {
            return defaultValue;
        }

        try {
            return sp.getInt(key, defaultValue);
        } catch (Exception e) {
            HLog.e(e.toString());
        }

        return defaultValue;
    }

    @Override
    public synchronized void saveLocalCityInfo(Context context, Map<?, ?> kv) {

        // A null context returns here, before kv is read. Past this point kv must be non-null,
        // since kv.get is called on it.
        SharedPreferences sp = getSp(context);

        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }

        // Values come from an untyped map. Missing or empty entries become "", and sourceType
        // falls back to 0, so every key is always written.
        String cityCode = safeToString(kv.get("cityCode"));
        String adCode = safeToString(kv.get("adCode"));
        String cityName = safeToString(kv.get("cityName"));
        String adName = safeToString(kv.get("adName"));
        String latitude = safeToString(kv.get("latitude"));
        String longitude = safeToString(kv.get("longitude"));
        int sourceType = safeToInt(kv.get("sourceType"));
        editor.putString("cityCode", cityCode);
        editor.putString("adCode", adCode);
        editor.putString("cityName", cityName);
        editor.putString("adName", adName);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putInt("sourceType", sourceType);
        // apply updates the in-memory preferences at once and writes to disk in the background. So
        // a receiver that calls getLocalCityInfo on this broadcast already sees the new values.
        editor.apply();

        LocalCityInfo localCity = new LocalCityInfo(
                cityCode,
                adCode,
                cityName,
                adName,
                latitude,
                longitude,
                sourceType,
                true);

        sendBroadCast(context, localCity);
    }

    /**
     * Parses the value's toString. For example, "2" gives 2, while a Double 2.0 gives "2.0", which
     * fails to parse and so gives 0. null, empty and non-numeric text also give 0.
     */
    private Integer safeToInt(Object value) {
        if (value == null) {
            return 0;
        }

        String text = value.toString();
        if (TextUtils.isEmpty(text)) {
            return 0;
        }

        try {
            return Integer.parseInt(text);
        }catch (Exception ignore) {
            return 0;
        }
    }

    private void sendBroadCast(Context context, LocalCityInfo localCity) {
        sendBroadCast(context, localCity, null);
    }

    /**
     * putExtras is applied after the localCity extra, so a bundle entry keyed "localCity" would
     * replace the city object.
     */
    private void sendBroadCast(Context context, LocalCityInfo localCity, Bundle bundle) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent("com.cytavel.userbundle.local_city");
        intent.putExtra("localCity", localCity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * localCity must be non-null. Null or empty strings are stored as "". The broadcast carries
     * the caller's object as given, plus any bundle extras.
     */
    @Override
    public synchronized void saveLocalCity(Context context, LocalCityInfo localCity, Bundle bundle) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        editor.putString("cityCode", safeString(localCity.getCityCode()));
        editor.putString("adCode", safeString(localCity.getAdCode()));
        editor.putString("cityName", safeString(localCity.getCityName()));
        editor.putString("adName", safeString(localCity.getAdName()));
        editor.putString("latitude", safeString(localCity.getLatitude()));
        editor.putString("longitude", safeString(localCity.getLongitude()));
        editor.putInt("sourceType", localCity.getSourceType());
        editor.apply();

        sendBroadCast(context, localCity, bundle);
    }

    /**
     * null gives "", otherwise toString(); an empty result also gives "".
     */
    private String safeToString(Object value) {
        return safeString(value == null ? "" : value.toString());
    }

    private String safeString(String text) {
        return TextUtils.isEmpty(text) ? "" : text;
    }
}
