package com.cytavel.corebundle.net.model.api;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;

/**
 * Envelope of an ApiRequest's answer; data comes as parsed JSON (Map, List or a plain value).
 */
public class ApiResponse extends BaseApiResponse {
}
