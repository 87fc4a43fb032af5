// Stand-in for the maker's internal map library's area-of-interest model, which can't be had: its shape as WKT, e.g. "POLYGON((lon lat,...))".
package com.cytavel.map.model.recommend

class AoiInfo(val shape: String?)
