package com.cytavel.gateway.enviroment;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Where a biz type is served: a path on the gateway, or a full URL of its own.
 */
public final class BizUrlUtils {

    /**
     * Full URLs of the biz types that have no gateway path, by biz type; the app's start sets them.
     */
    public static final Map<String, String> BIZ_URLS = new ConcurrentHashMap<>();

    /**
     * The biz types served through the gateway; their path segment is their biz type.
     */
    private static final List<String> GATEWAY_BIZ_TYPES = Arrays.asList(
            BizTypeEnum.PLATFORM.getBizType(),
            BizTypeEnum.MARKETING.getBizType(),
            BizTypeEnum.PET.getBizType(),
            BizTypeEnum.HITCH.getBizType(),
            BizTypeEnum.HICTHREGISTERGW.getBizType());

    private BizUrlUtils() {
    }

    /**
     * The gateway path segment of bizType, "" when it is not served through the gateway.
     */
    public static String getBizPath(String bizType) {
        return GATEWAY_BIZ_TYPES.contains(bizType) ? bizType : "";
    }

    /**
     * The full URL set for bizType, "" when none is set.
     */
    public static String getBizUrl(String bizType) {
        String url = BIZ_URLS.get(bizType);
        return url == null ? "" : url;
    }
}
