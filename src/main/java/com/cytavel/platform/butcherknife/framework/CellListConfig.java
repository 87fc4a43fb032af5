package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

import java.util.Map;

/**
 * The cells of a card by key: either with their indexes ({@link #a()}) or as classes only
 * ({@link #b()}).
 */
public interface CellListConfig {

    Map<String, CellInfo> a();

    Map<String, Class<? extends CellInterface>> b();
}
