package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

/**
 * A cell's class and its index in the card.
 */
public class CellInfo {
    public Class<? extends CellInterface> cellClass;
    public String index;

    public CellInfo(Class<? extends CellInterface> cellClass, String index) {
        this.cellClass = cellClass;
        this.index = index;
    }
}
