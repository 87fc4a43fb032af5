/*
 * Static checks on a BaseApiResponse code: 0 means success and 103 means an invalid token; a null
 * response satisfies neither.
 */
package com.cytavel.corebundle.common;

import com.cheyaoshi.cknetworking.api.BaseApiResponse;

/**
 * 接口返回数据帮助类
 */
public class ApiResponseChecker {

  public static boolean isSuccess(BaseApiResponse response) {
    return isSuccess(response, true);
  }

  /**
   * 判断返回code 是否为成功code
   */
  public static boolean isSuccess(BaseApiResponse response, boolean allowNullData) {
    // With allowNullData true, success also needs non-null data; the one-argument form passes
    // true.
    return response != null && response.getCode() == 0
        && (!allowNullData || response.getData() != null);
  }

  public static boolean isTokenInvalid(BaseApiResponse response) {
    return response != null && response.getCode() == 103;
  }

}
