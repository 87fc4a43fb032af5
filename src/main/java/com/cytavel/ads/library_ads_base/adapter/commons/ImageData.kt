/*
 * One image of a native ad: its width, height and nullable url.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

class ImageData(val width: Int, val height: Int, val url: String?)
