/*
 * Keeps the list of locally installed offline packages and derives from it the package list that
 * lookups read. The list is saved as a JSON array in the info file under the version directory.
 * Construction runs three steps in order: it extracts the packages bundled in assets when their
 * info file has changed, loads the saved list, then builds the package list. activate and
 * deactivate replace or drop entries by name, then save the file and rebuild the package list
 * while holding the instance lock. syncWithRemote drops every local entry whose name is absent
 * from a remote list.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.OfflineContextHolder;
import com.cytavel.h5offline.core.event.OfflineEventBus;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.LocalOfflineInfoFactory;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.utils.FileHashUtils;
import com.cytavel.h5offline.utils.FileUtils2;
import com.cytavel.h5offline.utils.ZipArchive;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller responsible for local offline package management.
 */
public class OfflineController {

    private static final String INFO_FILE_NAME = "offline.info";

    /**
     * Source list that is written to the info file after each change. Each name appears once after
     * activate, and the list is changed only under the instance lock.
     */
    private List<LocalOfflineInfo> offlineInfoList;
    /**
     * Built from offlineInfoList by rebuild and always replaced as a whole, never edited in place,
     * so a reader holds either the old list or the new one.
     */
    private List<OfflinePackage> offlinePkgList;
    private final String infoPath;

    public OfflineController() {
        // The info file sits in the version directory, so each app version keeps its own list.
        infoPath = new File(OfflinePaths.getVersionDir(), INFO_FILE_NAME).getAbsolutePath();
        EasyBikeLog.debug("H5Offline", "OfflineController path=" + infoPath);
        // Extraction runs first so that, on a fresh install or a changed bundle, the info file it
        // writes is the one initOfflineInfoList reads next.
        tryReleaseAssetOfflinePackages2();
        initOfflineInfoList();
        rebuild();
    }

    /**
     * Copies each zip named in the bundled info file out of assets, unzips it into its local
     * directory and hashes the result, then writes the bundled info text as the local info file. A
     * flag file stores the signature of that bundled text, so an unchanged bundle is skipped. Any
     * exception is logged and leaves the files as they were.
     */
    private synchronized void tryReleaseAssetOfflinePackages2() {
        EasyBikeLog.debug("H5Offline", "tryReleaseAssetOfflinePackages()");
        try {
            File flagFile = new File(OfflinePaths.getVersionDir(), "assets.flag");
            List<LocalOfflineInfo> assetInfoList = new ArrayList<>();
            String assetInfoFileContent = FileUtils2.readString(
                    OfflineContextHolder.getContext().getAssets().open(OfflinePaths.ROOT_DIR + "/" + INFO_FILE_NAME), true);
            String sign = FileHashUtils.signString(assetInfoFileContent);
            // Equal signatures mean this bundle was already extracted. A missing or different flag
            // (first run, or new bundled content) falls through to extraction.
            if (flagFile.exists()) {
                String currentSign = FileUtils2.readString(new BufferedInputStream(new FileInputStream(flagFile)), true);
                if (TextUtils.equals(currentSign, sign)) {
                    return;
                }
            }

            JSONArray arr = new JSONArray(assetInfoFileContent);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jObj = arr.getJSONObject(i);
                LocalOfflineInfo localInfo = LocalOfflineInfoFactory.fromJson(jObj);
                // Entries the factory cannot build come back as null and are skipped.
                if (localInfo != null) {
                    assetInfoList.add(localInfo);
                }
            }

            boolean ret = true;
            for (LocalOfflineInfo localInfo : assetInfoList) {
                ZipArchive zipArchive = ZipArchive
                        .open(OfflinePaths.getAssetBaseUrl() + localInfo.getName() + ".zip");
                // The copied zip is kept as origin.zip inside the package directory, and the patch
                // step later reads it as the base for diffs.
                File originZip = new File(OfflinePaths.getLocalOriginZipPath(localInfo));
                originZip.getParentFile().mkdirs();
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(originZip));
                FileUtils2.copy(zipArchive.getInputStream(), bos, true);
                String targetPath = OfflinePaths.getLocalDir(localInfo);
                // ret becomes false once any unzip fails, yet the loop still extracts the
                // remaining packages.
                ret &= FileUtils2.unzip(originZip.getAbsolutePath(), targetPath);
                OfflinePackage pkg = OfflinePackage.from(localInfo);
                FileHashUtils.hashDirectory(new File(pkg.getPath()));
            }
            // After a failed unzip neither the info file nor the flag is written, so the next
            // construction retries the whole extraction.
            if (!ret) return;
            // The info file is written before the flag, so the flag exists only once the list it
            // stands for is in place.
            FileUtils2.writeString(assetInfoFileContent, infoPath);
            FileUtils2.writeString(sign, flagFile.getAbsolutePath());
        } catch (Exception e) {
            EasyBikeLog.warn("H5Offline", "", e);
        }
    }

    /**
     * Starts from an empty list, so a missing or unreadable info file gives no packages rather
     * than an error. A parse error midway keeps the entries read before it.
     */
    private void initOfflineInfoList() {
        offlineInfoList = new ArrayList<>();
        File info = new File(infoPath);
        if (info.exists()) {
            try {
                FileInputStream fis = new FileInputStream(info);
                String fileContent = FileUtils2.readString(fis, true);
                JSONArray arr = new JSONArray(fileContent);
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject jObj = arr.getJSONObject(i);
                    LocalOfflineInfo localInfo = LocalOfflineInfoFactory.fromJson(jObj);
                    if (localInfo != null) {
                        offlineInfoList.add(localInfo);
                    }
                }
            } catch (Exception e) {
                EasyBikeLog.warn("H5Offline", "", e);
            }
        }
        EasyBikeLog.debug("H5Offline",
                "initHotUpdateOfflineInfoList() mHotUpdateOfflineInfoList=" + GsonUtils.toJson(offlineInfoList));
    }

    private void rebuild() {
        EasyBikeLog.debug("H5Offline", "rebuild()");
        // Works from a copy so the loop does not iterate the live list.
        ArrayList<LocalOfflineInfo> infoList = new ArrayList<>(offlineInfoList);
        List<OfflinePackage> pkgList = new ArrayList<>();
        for (LocalOfflineInfo localInfo : infoList) {
            pkgList.add(OfflinePackage.from(localInfo));
        }
        this.offlinePkgList = pkgList;
        EasyBikeLog.debug("H5Offline",
                "rebuild() mOfflinePkgList=" + GsonUtils.toJson(offlinePkgList));
    }

    /**
     * Writes every entry in order. An entry whose toJson throws is left out, and the rest are
     * still written.
     */
    private void saveOfflineInfoList() {
        JSONArray arr = new JSONArray();
        for (LocalOfflineInfo localInfo : offlineInfoList) {
            try {
                arr.put(localInfo.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        FileUtils2.writeString(arr.toString(), infoPath);
        EasyBikeLog.debug("H5Offline", "saveHotUpdateInfoList() content=" + arr.toString());
    }

    /**
     * For each candidate, removes the first existing entry with the same name, then appends all
     * candidates, so a new version replaces the old one. After saving and rebuilding, it tells
     * listeners which candidates became active. An empty list returns before the lock is taken and
     * changes nothing.
     */
    public void activate(List<LocalOfflineInfo> candidates) {
        if (candidates.size() <= 0) return;
        synchronized (this) {
            for (LocalOfflineInfo info : candidates) {
                LocalOfflineInfo sameNameInfo = null;
                for (LocalOfflineInfo ii : offlineInfoList) {
                    if (TextUtils.equals(info.getName(), ii.getName())) {
                        sameNameInfo = ii;
                        break;
                    }
                }
                if (sameNameInfo != null) offlineInfoList.remove(sameNameInfo);
            }
            offlineInfoList.addAll(candidates);
            saveOfflineInfoList();
            rebuild();
            OfflineEventBus.getInstance().notifyActivated(candidates);
        }
    }

    /**
     * For each candidate, removes the first entry with a matching name and ignores candidates with
     * no match. Unlike activate, it sends no event.
     */
    public void deactivate(List<LocalOfflineInfo> candidates) {
        if (candidates.size() <= 0) return;
        synchronized (this) {
            for (LocalOfflineInfo info : candidates) {
                LocalOfflineInfo sameNameInfo = null;
                for (LocalOfflineInfo ii : offlineInfoList) {
                    if (TextUtils.equals(info.getName(), ii.getName())) {
                        sameNameInfo = ii;
                        break;
                    }
                }
                if (sameNameInfo != null) {
                    offlineInfoList.remove(sameNameInfo);
                    EasyBikeLog.debug("H5Offline",
                            "deActiveIt() remove target=" + GsonUtils.toJson(sameNameInfo));
                }
            }
            saveOfflineInfoList();
            rebuild();
        }
    }

    /**
     * True only when one installed package matches the remote entry on name, checksum and version
     * together. For example, the same name and checksum with version "2" locally and "3" remotely
     * gives false.
     */
    public boolean isUpToDate(RemoteOfflineInfo remoteInfo) {
        for (OfflinePackage pkg : offlinePkgList) {
            LocalOfflineInfo localInfo = pkg.getInfo();
            if (TextUtils.equals(localInfo.getName(), remoteInfo.getName())
                    && TextUtils.equals(localInfo.getChecksum(), remoteInfo.getChecksum())
                    && TextUtils.equals(localInfo.getVersion(), remoteInfo.getVersion())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read-only view of the list held at call time. A later rebuild assigns a new list, so a view
     * taken earlier keeps showing the old one.
     */
    public List<OfflinePackage> getOfflinePkgList() {
        return Collections.unmodifiableList(offlinePkgList);
    }

    /**
     * Compares the argument with each package's guid, not its name, and returns the first hit or
     * null.
     */
    public OfflinePackage getOfflinePkg(String name) {
        for (OfflinePackage pkg : getOfflinePkgList()) {
            if (TextUtils.equals(pkg.getInfo().getGuid(), name)) return pkg;
        }
        return null;
    }

    /**
     * Drops every local entry whose name is missing from the remote list. For example, local {a,
     * b} against remote {a} deactivates b. Versions are not compared here, and when nothing is
     * missing deactivate returns at once.
     */
    public void syncWithRemote(RemoteOfflineList remoteList) {
        List<LocalOfflineInfo> toRemoveList = new ArrayList<>();
        for (LocalOfflineInfo local : offlineInfoList) {
            boolean foundInRemote = false;
            for (RemoteOfflineInfo remote : remoteList.remoteInfos) {
                if (TextUtils.equals(local.getName(), remote.getName())) { foundInRemote = true; break; }
            }
            if (!foundInRemote) toRemoveList.add(local);
        }
        deactivate(toRemoveList);
        EasyBikeLog.debug("H5Offline",
                "sync() deActiveIt toRemoveList=" + GsonUtils.toJson(toRemoveList));
    }
}
