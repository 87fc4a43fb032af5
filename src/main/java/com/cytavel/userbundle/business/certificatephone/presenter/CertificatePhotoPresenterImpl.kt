/*
 * Runs ID-card photo verification. It uploads the front and back images at the same time and
 * collects the URLs they return. Once both URLs are present, it sends them to recognizeIdPhoto and
 * opens the reconfirm page with the name, ID number and validity date that come back. Both upload
 * observers feed handlePhotoUploaded, which shares the two URL fields and uploadedCount with
 * uploadIdPhotos. requestIdentityInfo separately loads identity info for display, and onDestroy
 * clears view.
 */
package com.cytavel.userbundle.business.certificatephone.presenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.hello.pet.R
import com.cytavel.bundlelibrary.business.presenter.impl.LoginRedirectPresenter
import com.cytavel.bundlelibrary.imgupload.model.FileUploadService
import com.cytavel.bundlelibrary.imgupload.model.api.FileUploadRequest
import com.cytavel.bundlelibrary.imgupload.model.entity.FileUploadResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.business.certificatephone.CertificateResultReconfirmActivity
import com.cytavel.userbundle.business.certificatephone.datasource.UserCertificatePhotoService
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.business.identityinfo.datasource.UserIdentityService
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.api.ServiceLocator
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 * 证件照认证界面
 */
class CertificatePhotoPresenterImpl(
    context: Context?,
    private var view: CertificatePhotoPresenter.View?
) : LoginRedirectPresenter(context, view), CertificatePhotoPresenter {

    /**
     * 身份证正面上传后的url
     */
    private var prosIdPhotoUrl: String? = null
    /**
     * 身份证反面上传后的url
     */
    private var consIdPhotoUrl: String? = null

    /**
     * 上传计数标记量
     */
    private var uploadedCount = 0

    override fun requestIdentityInfo() {
        fetchUserIdentity()
    }

    override fun uploadIdPhotos(prosIdPhoto: String, consIdPhoto: String) {
        if (TextUtils.isEmpty(prosIdPhoto) || TextUtils.isEmpty(consIdPhoto)) {
            // If either path is empty, an error is shown and no upload starts.
            view!!.showError(getString(R.string.autonym_phone_empty))
        } else {
            // The URLs are reset to empty so that the both-non-empty test in handlePhotoUploaded
            // cannot pass on URLs left over from an earlier attempt. The counter is reset for the
            // same reason, ready for the two uploads started below.
            prosIdPhotoUrl = ""
            consIdPhotoUrl = ""
            view?.showLoading()
            uploadedCount = 0
            //身份证照正面
            val postPhoto = FileUploadRequest(prosIdPhoto, 3)
            //身份证照反面
            val negPhoto = FileUploadRequest(consIdPhoto, 4)

            // The two uploads run concurrently, so their results can reach the main thread in
            // either order.
            ServiceLocator
                    .createPlatformService(FileUploadService::class.java)
                    .uploadFile(postPhoto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDispose())
                    .subscribe(ProsPhotoUploadObserver())

            ServiceLocator
                    .createPlatformService(FileUploadService::class.java)
                    .uploadFile(negPhoto)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(autoDispose())
                    .subscribe(ConsPhotoUploadObserver())
        }
    }

    /**
     * 跳转到证件照认证结果重确认页面
     */
    override fun openReconfirmPage(name: String?, idNumber: String?, idValidityDate: String?) {
        // Context must be an Activity here. The URLs passed on are the ones stored by the latest
        // pair of successful uploads.
        CertificateResultReconfirmActivity.start(context as Activity, prosIdPhotoUrl, consIdPhotoUrl, name, idNumber, idValidityDate)
    }

    /**
     * 身份证正面上传回调
     */
    private inner class ProsPhotoUploadObserver : ApiObserver<FileUploadResult>(this@CertificatePhotoPresenterImpl) {
        override fun onApiSuccess(data: FileUploadResult) {
            // Type 3 marks the front side, matching the request type used for the front photo.
            handlePhotoUploaded(data, 3)
        }

        override fun onApiFailed(code: Int, msg: String?) {
            // A failed upload does not increment uploadedCount, so it hides loading itself.
            view?.showMessage(msg)
            view?.hideLoading()
        }
    }

    /**
     * 身份证反面上传回调
     */
    private inner class ConsPhotoUploadObserver : ApiObserver<FileUploadResult>(this@CertificatePhotoPresenterImpl) {
        override fun onApiSuccess(data: FileUploadResult) {
            // Type 4 marks the back side, matching the request type used for the back photo.
            handlePhotoUploaded(data, 4)
        }

        override fun onApiFailed(code: Int, msg: String?) {
            view?.showMessage(msg)
            view?.hideLoading()
        }
    }

    private fun handlePhotoUploaded(result: FileUploadResult, type: Int) {
        // Only successful uploads are counted. Failures go through onApiFailed instead.
        uploadedCount++
        // 3: 身份证正面, 4: 身份证反面
        when (type) {
            3 -> prosIdPhotoUrl = result.url
            4 -> consIdPhotoUrl = result.url
        }
        // Example: if the back finishes first, consIdPhotoUrl is set but prosIdPhotoUrl is still
        // empty, so nothing is sent and the count is 1. When the front then arrives, both URLs are
        // set and one recognition request is launched. If a result carries an empty url, the count
        // still reaches 2 and the else branch hides loading.
        if (!TextUtils.isEmpty(prosIdPhotoUrl) && !TextUtils.isEmpty(consIdPhotoUrl)) {
            coroutine.launch {
                val response = ServiceLocator
                    .createPlatformService(UserCertificatePhotoService::class.java)
                    .recognizeIdPhoto(UserOkrPhotoIdAction(prosIdPhotoUrl, consIdPhotoUrl))
                    .awaitHiResponse()

                view?.hideLoading()
                if (response.isSuccess) {
                    // Any of the three data fields may be null and is passed on unchanged.
                    openReconfirmPage(response.data?.name, response.data?.idNumber, response.data?.idValidityDate)
                } else if (response.isApiFailed) {
                    // Codes 1001 and 1002 get their own prompts, and any other API failure shows
                    // the server message. A response that is neither a success nor an API failure
                    // produces no message here.
                    when (response.code) {
                        1001 -> view?.showOcrFailed()
                        1002 -> view?.showRetakePhoto()
                        else -> view?.showMessage(response.msg)
                    }
                }
            }
        } else if (uploadedCount >= 2) {
            view?.hideLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, the safe calls in pending callbacks do nothing.
        view = null
    }

    private fun fetchUserIdentity() {
        view?.showLoading()
        coroutine.launch {
            val response = ServiceLocator
                .createPlatformService(UserIdentityService::class.java)
                .userInfo(GetUserInfoDesensitizationAction())
                .awaitHiResponseWithCallback(this@CertificatePhotoPresenterImpl)

            view?.hideLoading()
            if (response.isSuccess) {
                view?.let { view ->
                    val name = response.data?.realName ?: ""
                    val idNumber = response.data?.personalId ?: ""
                    view.showIdentityInfo(name, idNumber)
                }
            } else if (response.isApiFailed) {
                // Only API failures show a message. Any other non-success result just ends with
                // loading hidden.
                view?.showMessage(response.msg)
            }
        }
    }

}
