package com.cytavel.platform.butcherknife.framework;

import com.cytavel.platform.butcherknife.cell.CellInterface;

/**
 * The card as its cells see it: its settings, and where a cell reports that it changed.
 */
public interface DriverInterface {

    CardConfig getConfig();

    void onCellUpdated(CellInterface cellInterface);
}
