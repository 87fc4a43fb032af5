/*
 * Builds a cell from a CellInfo by reflection. It uses the same three-step constructor fallback as
 * BaseCard's private createCell but takes the driver as a parameter instead of using a card.
 */
package com.cytavel.platform.butcherknife.factory;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.platform.butcherknife.framework.DriverInterface;

public class CellFactory {
    public static CellInterface createCell(CellInfo cellInfo, Fragment fragment, DriverInterface driverInterface) {
        CellInterface cell = null;

        if (cellInfo == null) {
            Log.e("cellUtils", "Failed to construct a null cell");
            return null;
        }

        Class<? extends CellInterface> cellClass = cellInfo.cellClass;
        // Only a failure other than a missing Object constructor is logged here, for example an
        // exception thrown inside that constructor. The two later attempts fail silently.
        try {
            cell = cellClass.getConstructor(Object.class).newInstance(fragment);
        } catch (Exception e) {
            if (!(e instanceof NoSuchMethodException)) {
                Log.e("cellUtils", String.valueOf(cellClass) + ":Object constructor failed", e);
            }
        }

        //construction with fragment and driver
        if (cell == null) {
            try {
                Class[] paramTypes = {Fragment.class, DriverInterface.class};
                Object[] params = {fragment, driverInterface};
                cell = cellClass.getConstructor(paramTypes).newInstance(params);
            } catch (Exception e) {
                //ignore
            }
        }

        // 0 arg construction
        if (cell == null) {
            try {
                cell = cellClass.newInstance();
            } catch (Exception e) {
                //ignore
            }
        }

        // null is returned when no public constructor fits or every attempt throws, so callers
        // must check the result.
        if (cell == null) {
            Log.e("Shield", cellClass.getCanonicalName() + ":Failed to construct Agent");
        }

        return cell;
    }

}
