/*
 * Builds cells from a CellListConfig and drives their lifecycle from the owner's Lifecycle.
 * setupCells resolves the config into key-to-CellInfo entries, builds or reuses a cell per key in
 * the shared cells map, records (index, key) pairs in orders, sorts them, and then registers this
 * card as an observer of owner. After that, each lifecycle callback walks orders in sorted order
 * and forwards the event to the cell stored under each key. On create, a subclass supplies each
 * cell's view through createCellView.
 */
package com.cytavel.platform.butcherknife.card;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.platform.butcherknife.cell.CellInterface;
import com.cytavel.platform.butcherknife.framework.CardConfig;
import com.cytavel.platform.butcherknife.framework.CellInfo;
import com.cytavel.platform.butcherknife.framework.CellListConfig;
import com.cytavel.platform.butcherknife.framework.DriverInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 卡卡，聚合cell的单位
 * 1、生命周期处理
 * 2、cell状态回调管理
 */
public abstract class BaseCard implements LifecycleObserver, DriverInterface {

    public static final String SEPARATOR = "/";
    private static final String TAG = "ButcherKnife";
    /**
     * Orders by index, then by key when the indexes are equal. Both are compared as strings, so
     * index "10" sorts before "9", and entries built from getCellClasses all share index "" and
     * fall back to key order.
     */
    protected static final Comparator<CellOrder> CELL_ORDER = new Comparator<CellOrder>() {
        @Override
        public int compare(CellOrder left, CellOrder right) {
            return left.index.equals(right.index) ?
                    left.key.compareTo(right.key) : left.index.compareTo(right.index);
        }
    };

    /**
     * orders is rebuilt on every load, while cells keeps its instances across loads, so a key seen
     * again reuses its existing cell. A key dropped from a later config stays in cells but, being
     * absent from orders, gets no further lifecycle calls.
     */
    protected final ArrayList<CellOrder> orders = new ArrayList<>();
    protected final HashMap<String, CellInterface> cells = new HashMap<>();

    protected Fragment fragment;

    private final CardConfig config;
    private LifecycleOwner owner;

    public BaseCard(Fragment fragment, CardConfig config, LifecycleOwner owner) {
        this.fragment = fragment;
        this.config = config;
        this.owner = owner;
    }

    @Override
    public CardConfig getConfig() {
        return config;
    }

    /**
     * Registering the observer is the last step, so cells are loaded before any lifecycle event
     * can reach them. LifecycleRegistry then replays the events up to the owner's current state,
     * so cells may receive onCreate and later events during this call.
     */
    public void setupCells(final CellListConfig config) {
        loadCells(config);

        ArrayList<CellInterface> validCells = new ArrayList<CellInterface>();

        for (final CellOrder entry : orders) {
            CellInterface cell = cells.get(entry.key);
            if (cell != null) {
                validCells.add(cell);
            }
        }

        Log.d(TAG, "setupAgents size = " + validCells.size());

        owner.getLifecycle().addObserver(this);
    }


    /**
     * Each entry is handled in its own try block, so one failing cell is logged and the rest still
     * load. The order is recorded even when no cell is built; the loops later skip it because
     * cells holds no value for that key.
     */
    private void loadCells(final CellListConfig cellListConfig) {
        orders.clear();
        Map<String, CellInfo> cellInfos = resolveCellInfos(cellListConfig);

        if (cellInfos == null) {
            Log.e(TAG, "Failed to find a useful config");
            return;
        }

        for (Map.Entry<String, CellInfo> entry : cellInfos.entrySet()) {
            try {
                String key = entry.getKey();
                if (!cells.containsKey(key)) {
                    orders.add(new CellOrder(entry.getValue().index, key));
                    bindCell(createCell(entry.getValue()), key, entry);
                } else {
                    orders.add(new CellOrder(entry.getValue().index, key));
                    bindCell(cells.get(key), key, entry);
                }
            } catch (Exception e) {
                Log.e(TAG, "" + e);
            }
        }
        // Sorting runs once after all entries are added, so orders follows CELL_ORDER rather than
        // the map's iteration order.
        Collections.sort(orders, CELL_ORDER);
    }

    private void bindCell(CellInterface cell, String key, Map.Entry<String, CellInfo> entry) {
        if (cell != null) {
            cell.setIndex(entry.getValue().index);
            cell.setKey(key);
            cells.put(key, cell);
        }
    }

    /**
     * Returns null when both sources are null or reading them throws. An empty map is logged but
     * still returned, which leaves orders empty.
     */
    private Map<String, CellInfo> resolveCellInfos(CellListConfig config) {
        if (config.getCellClasses() == null && config.getCellInfos() == null) {
            return null;
        }
        try {
            // getCellInfos() takes precedence; getCellClasses() is read only when getCellInfos()
            // returns null, and its entries are copied into a LinkedHashMap that keeps its
            // iteration order.
            Map<String, CellInfo> result = config.getCellInfos();
            if (result == null) {
                result = new LinkedHashMap<>();
                for (Map.Entry<String, Class<? extends CellInterface>> entry : config.getCellClasses().entrySet()) {
                    result.put(entry.getKey(), new CellInfo(entry.getValue(), ""));
                }
            }

            if (result.size() == 0) {
                Log.e(TAG, " agentListConfig no one should be shown?");
            }
            return result;

        } catch (Exception e) {
            Log.e("butcherKnfie", "" + e);
        }

        return null;
    }

    /**
     * 创建具体cell
     *
     * @param cellInfo cell的信息
     * @return
     */
    private CellInterface createCell(CellInfo cellInfo) {
        // Tries three public constructors in turn and stops at the first that yields a cell: one
        // taking Object (passed the fragment), one taking Fragment and DriverInterface (passed the
        // fragment and this card), then the no-argument one. Each failure is swallowed, and null
        // is returned if all fail.
        CellInterface cell = null;

        if (cellInfo == null) {
            Log.e(TAG, "Failed to construct a null cell");
            return null;
        }

        Class<? extends CellInterface> cellClass = cellInfo.cellClass;
        try {
            cell = cellClass.getConstructor(Object.class).newInstance(fragment);
        } catch (Exception e) {
            //ignore
        }

        //construction with fragment and driver
        if (cell == null) {
            try {
                Class[] paramTypes = {Fragment.class, DriverInterface.class};
                Object[] params = {fragment, this};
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

        if (cell == null) {
            Log.e("Shield", cellClass.getCanonicalName() + ":Failed to construct Agent");
        }

        return cell;
    }

    // 生命周期
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreateCells() {
        for (CellOrder order : orders) {
            CellInterface cell = cells.get(order.key);
            if (cell != null) {
                cell.onCreate();
                View cellView = createCellView(cell);
                cell.onViewCreated(cellView, null);

                onCellAdded(order.key, cell);
            }
        }
    }

    /**
     * Start, resume, pause, stop and destroy all walk orders front to back, so teardown events
     * reach cells in the same order as setup, not reversed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void startCells() {
        for (CellOrder order : orders) {
            CellInterface cell = cells.get(order.key);
            if (cell != null) {
                cell.onStart();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resumeCells() {
        for (CellOrder order : orders) {
            CellInterface cell = cells.get(order.key);
            if (cell != null) {
                cell.onResume();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pauseCells() {
        for (CellOrder order : orders) {
            CellInterface cell = cells.get(order.key);
            if (cell != null) {
                cell.onPause();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stopCells() {
        for (CellOrder order : orders) {
            CellInterface cell = cells.get(order.key);
            if (cell != null) {
                cell.onStop();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyCells() {
        for (CellOrder order : orders) {
            CellInterface cell = cells.get(order.key);
            if (cell != null) {
                cell.onDestroy();
            }
        }
    }

    /**
     * Called once per cell during ON_CREATE. The returned view, which may be null, is passed to
     * the cell's onViewCreated.
     */
    public abstract View createCellView(CellInterface cellInterface);

    // 状态变化
    @Override
    public void onCellUpdated(CellInterface cellInterface) {

    }

    // 状态变化
    public void onCellAdded(String key, CellInterface cellInterface) {

    }

    private static class CellOrder {
        public String index;
        public String key;

        public CellOrder(String _index, String _key) {
            index = _index;
            key = _key;
        }
    }
}
