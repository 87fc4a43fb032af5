package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

/**
 * A cell's class and its index in the card.
 */
public class CellInfo {
    public Class<? extends CellInterface> cellCalss;
    public String index;

    public CellInfo(Class<? extends CellInterface> cellCalss, String index) {
        this.cellCalss = cellCalss;
        this.index = index;
    }
}
