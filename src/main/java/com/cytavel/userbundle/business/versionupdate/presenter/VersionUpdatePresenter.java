package com.cytavel.userbundle.business.versionupdate.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;

import java.io.File;

/**
 * Contract of the version update page: check the version, offer the update, download and install
 * it, or skip it.
 */
public interface VersionUpdatePresenter extends BasePresenter {

    void checkVersion(VersionCheckResult versionCheckResult, boolean shouldCheckVersion, boolean manualCheckUpdate);

    void download();

    void skipUpdate();

    void install();

    interface View extends ErrorMessageView, LoadingView, MessageView {

        /** Whether back closes the page (not while a forced update downloads). */
        void setCancelable(boolean cancelable);

        void setUpdateDesc(String desc);

        /** Shows the update offer; an optional one can be skipped. */
        void showUpdateView(boolean optional);

        void onForceDownloadStart();

        void showDownloadProgressDialog();

        void updateDownloadProgress(int downloadId, int bytesWritten, int totalBytes);

        void showDownloadFailed();

        void finish();
    }
}
