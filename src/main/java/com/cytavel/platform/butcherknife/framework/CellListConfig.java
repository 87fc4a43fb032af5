package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

import java.util.Map;

/**
 * The cells of a card by key: either with their indexes ({@link #getCellInfos()}) or as classes only
 * ({@link #getCellClasses()}).
 */
public interface CellListConfig {

    Map<String, CellInfo> getCellInfos();

    Map<String, Class<? extends CellInterface>> getCellClasses();
}
