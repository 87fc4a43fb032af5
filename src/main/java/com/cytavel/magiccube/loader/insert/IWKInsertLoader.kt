package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.model.WKInsertLoaderModel

/** Loads a card into a dialog and tells its listener when the dialog can be shown. */
interface IWKInsertLoader {
    fun load(model: WKInsertLoaderModel): IWKInsertLoader
}
