/*
 * Holds a mutable loading file name carrying the local_ prefix that LottieAniService treats as a
 * bundled asset.
 */
package com.cytavel.pet

object LocalAssetConfig {
    private const val LOCAL_PREFIX = "local_"

    var loadingFileName = "${LOCAL_PREFIX}loading.json"
}
