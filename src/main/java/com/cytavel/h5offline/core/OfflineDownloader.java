/*
 * Downloads remote offline packages, either as full zips or as binary patches against an installed
 * package, and unpacks each into its versioned directory. downloadAll starts one download per
 * remote entry, blocks on a latch until every entry has finished, then returns the entries that
 * were installed. A full download goes straight to FullPackageCallback. A diff download goes
 * through DiffCallback, which rebuilds the full zip from the base package's origin.zip and then
 * hands over to FullPackageCallback. Each path reports to the event bus and the tracker.
 */
package com.cytavel.h5offline.core;

import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.OfflineDownloadConfig;
import com.cytavel.h5offline.core.diff.BsPatcher;
import com.cytavel.h5offline.core.event.OfflineEventBus;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.LocalOfflineInfoFactory;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.track.OfflineTracker2;
import com.cytavel.h5offline.utils.FileDownloader;
import com.cytavel.h5offline.utils.FileHashUtils;
import com.cytavel.h5offline.utils.FileUtils2;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OfflineDownloader {

    /**
     * Used here only to find the base package of a diff by its guid.
     */
    private final OfflineController offlineController;
    private final FileDownloader downloader;

    public OfflineDownloader(OfflineController offlineController) {
        this.offlineController = offlineController;
        this.downloader = new FileDownloader(OfflineDownloadConfig.getDownloadClient());
    }

    /**
     * Returns once the latch reaches zero, that is, once every entry's callback chain has run its
     * onDone. For example, three entries with one failure return a list of at most two. An empty
     * input returns an empty list at once, and an interrupt ends the wait early with whatever has
     * been added so far.
     */
    public List<LocalOfflineInfo> downloadAll(List<RemoteOfflineInfo> remoteList) {
        CountDownLatch countDown = new CountDownLatch(remoteList.size());
        // Filled from the download callbacks with only the packages whose unzip and rename both
        // succeeded.
        List<LocalOfflineInfo> activateList = new ArrayList<>(remoteList.size());

        for (RemoteOfflineInfo remote : remoteList) {
            OfflinePaths.getRemoteDir(remote);
            downloadPkg(remote, activateList, countDown);
        }

        try {
            countDown.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return activateList;
    }

    private void downloadPkg(RemoteOfflineInfo remote, List<LocalOfflineInfo> activateList, CountDownLatch countDown) {
        EasyBikeLog.debug("H5Offline",
                "downloadOfflinePkg remoteInfo=" + GsonUtils.toJson(remote) +
                        " activeOfflineInfoList=" + GsonUtils.toJson(activateList));

        // The full zip goes to <name>_<version>.zip in the download folder, so name "home" with
        // version "3" gives home_3.zip.
        String filePath = OfflinePaths.getDownloadPath(remote.getName() + "_" + remote.getVersion());
        String targetPath = OfflinePaths.getRemoteDir(remote);
        // The done hook counts the latch down. The full callback is the last stage on both the
        // full and the diff path, so it decides when this entry is finished.
        FileDownloader.Callback callback = new FullPackageCallback(
                remote, filePath, targetPath, activateList, () -> countDown(countDown));

        String url = remote.getUrl();
        if (remote.getDiffInfo() != null && !TextUtils.isEmpty(remote.getDiffInfo().getPatchUrl())) {
            // the patched result is written to the full package path and then handled like a full download
            String patchPath = OfflinePaths.getPatchPath(remote.getName() + "_" + remote.getVersion());
            // The diff callback wraps the full one and is given the full zip path as the file it
            // must produce, while the download now fetches the patch into <name>_<version>.patch.
            callback = new DiffCallback(remote, patchPath, filePath, callback);
            url = remote.getDiffInfo().getPatchUrl();
            filePath = patchPath;
        }
        downloader.download(url, filePath, callback);
    }

    private static void countDown(CountDownLatch countDown) {
        countDown.countDown();
    }

    /**
     * Last stage for one entry: it unzips the full zip into the target directory, keeps the zip
     * there as origin.zip, hashes the directory and records the package as ready. Each path
     * through it runs onDone once.
     */
    class FullPackageCallback implements FileDownloader.Callback {

        private final RemoteOfflineInfo remoteInfo;
        /**
         * cachePath is the downloaded full zip; targetPath is the extraction directory.
         */
        private final String cachePath;
        private final String targetPath;
        private final List<LocalOfflineInfo> activeList;
        private final Runnable onDone;

        FullPackageCallback(RemoteOfflineInfo remoteInfo, String cachePath, String targetPath,
                            List<LocalOfflineInfo> activeList, Runnable onDone) {
            this.remoteInfo = remoteInfo;
            this.cachePath = cachePath;
            this.targetPath = targetPath;
            this.activeList = activeList;
            this.onDone = onDone;
        }

        @Override
        public void onSuccess(String url) {
            EasyBikeLog.debug("H5Offline", "FullPkgCallback onSuccess() url=" + url);
            // After a successful unzip the zip is moved into the package directory as origin.zip,
            // the file a later diff uses as its base. The package is recorded and reported only if
            // that move succeeds. If the move fails, the unzip is still tracked as a success and
            // the entry counts down without being installed.
            if (FileUtils2.unzip(cachePath, targetPath)) {
                LocalOfflineInfo lInfo = LocalOfflineInfoFactory.fromRemote(remoteInfo);
                File originZip = new File(cachePath);
                File newZip = new File(OfflinePaths.getRemoteOriginZipPath(remoteInfo));
                if (originZip.renameTo(newZip)) {
                    OfflinePackage pkg = OfflinePackage.from(lInfo);
                    FileHashUtils.hashDirectory(new File(pkg.getPath()));
                    activeList.add(lInfo);
                    OfflineEventBus.getInstance().notifyDownloadSuccess(remoteInfo);
                    EasyBikeLog.debug("H5Offline",
                            "FullPkgCallback onSuccess() activeOfflineInfoList.add");
                }
                OfflineTracker2.trackUnzipSuccess(remoteInfo);
            } else {
                // onFailed already runs onDone, so this path returns to keep the latch from
                // counting down twice.
                onFailed(url, new Exception("unzip failed:"));
                OfflineTracker2.trackUnzipFailed(remoteInfo);
                OfflineTracker2.trackFinished(remoteInfo);
                return;
            }
            OfflineTracker2.trackFinished(remoteInfo);
            onDone.run();
        }

        @Override
        public void onFailed(String url, Throwable e) {
            EasyBikeLog.debug("H5Offline",
                    "FullPkgCallback onFailed() url=" + url + " e=" + e.getMessage());
            // Removes the extracted directory so that no half-installed package stays on disk.
            FileUtils2.deleteFile(targetPath);
            OfflineEventBus.getInstance().notifyDownloadFailed(remoteInfo);
            // A null throwable is tracked with an empty message.
            OfflineTracker2.trackDownloadFailed(remoteInfo, e == null ? "" : e.getMessage());
            onDone.run();
        }

        @Override
        public void onProgress(int progress) {
            // no-op
        }
    }

    /**
     * First stage of a diff download: applies the downloaded patch to the base package's
     * origin.zip, writes the full zip to the path the full callback expects, then hands over to
     * it. Every failure goes to the full callback's onFailed, which counts the latch down.
     */
    class DiffCallback implements FileDownloader.Callback {

        private final RemoteOfflineInfo remoteInfo;
        /**
         * cachePath is the downloaded patch; targetPath is the full zip path to produce.
         */
        private final String cachePath;
        private final String targetPath;
        private final FileDownloader.Callback callback;

        DiffCallback(RemoteOfflineInfo remoteInfo, String cachePath, String targetPath,
                     FileDownloader.Callback callback) {
            this.remoteInfo = remoteInfo;
            this.cachePath = cachePath;
            this.targetPath = targetPath;
            this.callback = callback;
        }

        @Override
        public void onSuccess(String url) {
            EasyBikeLog.debug("H5Offline", "DiffCallback onSuccess() url=" + url);
            try {
                String fromGuid = remoteInfo.getDiffInfo().getFromGuid();
                // Looks up the base package by the guid the diff was built from. If that package
                // is not installed, ret stays false and the entry fails as a patch failure.
                OfflinePackage fromPkg = offlineController.getOfflinePkg(fromGuid);
                boolean ret = false;
                if (fromPkg != null && fromPkg.getInfo() != null) {
                    ret = applyPatch(fromPkg.getInfo(), cachePath, targetPath);
                    // The patch file is deleted only after a patch attempt.
                    new File(cachePath).delete();
                }
                if (ret) {
                    OfflineEventBus.getInstance().notifyPatchResult(remoteInfo, true);
                    // The full callback then unzips the rebuilt zip as if it had been downloaded
                    // whole.
                    callback.onSuccess(url);
                    OfflineTracker2.trackPatchSuccess(remoteInfo);
                } else {
                    OfflineEventBus.getInstance().notifyPatchResult(remoteInfo, false);
                    onFailed(url, new Exception("bspatch failed:"));
                    OfflineTracker2.trackPatchFailed(remoteInfo, "bspatch failed");
                }
            } catch (Throwable e) {
                onFailed(url, e);
                OfflineTracker2.trackPatchFailed(remoteInfo, e.getMessage());
            }
            OfflineTracker2.trackFinished(remoteInfo);
        }

        @Override
        public void onFailed(String url, Throwable e) {
            EasyBikeLog.debug("H5Offline", "DiffCallback onFailed() url=" + url);
            // Delegates so that cleanup, the failure event and the latch countdown happen in the
            // full callback.
            callback.onFailed(url, e);
            OfflineTracker2.trackFinished(remoteInfo);
        }

        @Override
        public void onProgress(int progress) {
            // no-op
        }

        /**
         * Loads the base origin.zip and the patch fully into memory and writes the bspatch output
         * to toPath. Returns true whenever nothing throws, so any read, patch or write error
         * reaches onSuccess as an exception.
         */
        private boolean applyPatch(LocalOfflineInfo fromInfo, String patchPath, String toPath) throws Exception {
            File toFile = new File(toPath);
            if (!toFile.getParentFile().exists()) toFile.getParentFile().mkdirs();

            byte[] oldFile = FileUtils2.readBytes(OfflinePaths.getLocalOriginZipPath(fromInfo));
            byte[] patchFile = FileUtils2.readBytes(patchPath);

            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(toFile));
                BsPatcher.patch(oldFile, patchFile, bos);
                // Closing inside try lets a flush error throw and fail the patch. The close in
                // finally matters only when an earlier step threw.
                bos.close();
            } finally {
                FileUtils2.closeQuietly(bos);
            }
            return true;
        }
    }
}
