/*
 * Builds a post from text with #topic tags, a grid of up to nine images or one video, an optional
 * cat house and, in activity mode, a server config that prefills the text. init reads launch
 * parameters from the intent URI and extras, wires the grid, the input and the topic views, and
 * may preload a shared image or video. Each edit first snapshots the old text and cursor, then may
 * roll the change back, open the topic search view, or recolor every tag; recoloring rebuilds the
 * presenter's upload topic list from the tags that match known topics. After content changes,
 * checkPublishEnable toggles the publish button and throttles smart topic matching. A successful
 * submit broadcasts, sets RESULT_OK, finishes and may route to a redirect.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.alibaba.fastjson.JSON
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.R
import com.hello.pet.support.alert.AlertPreloader
import com.hello.pet.support.alert.wukong.model.ChatShareData
import com.hello.pet.support.entity.HotTopicInfo
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetPageEvent
import com.hello.pet.support.ubt.event.PetPageOutEvent
import com.hello.pet.support.utils.Keyboard1Utils
import com.hello.pet.support.utils.KeyboardUtils
import com.hello.pet.support.utils.LoadingDialogHelper
import com.hello.pet.support.utils.TopicHighlighter
import com.hello.pet.support.utils.setDebouncedClickListener
import com.hello.pet.support.widget.highlight.HighlightPro
import com.hello.pet.support.widget.highlight.parameter.Constraints
import com.hello.pet.support.widget.highlight.parameter.HighlightParameter
import com.hello.pet.support.widget.highlight.parameter.MarginOffset
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.publicbundle.storage.SharedPrefs
import com.cytavel.publicbundle.utils.ScreenUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.library.lego.utils.DisplayUtils as DimensionUtils
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.decoration.GridSpacingItemDecoration
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnExternalPreviewEventListener
import com.luck.picture.lib.utils.DensityUtil
import com.luck.picture.lib.utils.MediaUtils
import com.luck.picture.lib.utils.PictureFileUtils
import com.pet.circle.main.adapter.BaseRecommendTopicViewHolder
import com.pet.circle.main.adapter.GridImageAdapter
import com.pet.circle.main.adapter.PetTopicSelectAdapter
import com.pet.circle.main.dialog.PetEnjoyActivityDialog
import com.pet.circle.main.listener.OnItemLongClickListener
import com.pet.circle.main.model.ConfigDialogInfo
import com.pet.circle.main.model.PetPublishConfigResponse
import com.pet.circle.main.model.PetTopicSmartMatchInfo
import com.pet.circle.main.model.TopicInfo
import com.pet.circle.main.photo.ImageDownloader
import com.pet.circle.main.photo.PhotoMoveDelegate
import com.pet.circle.main.photo.PhotoSelectorFactory
import com.pet.circle.main.presenter.IPostCardPresenter
import com.pet.circle.main.presenter.PostCardPresenterImpl
import com.pet.circle.main.ubt.PostCardUBT
import com.pet.circle.main.utils.PetPostUtils
import com.pet.circle.main.utils.showDialog02
import com.pet.circle.main.video.trim.VideoTrimmerActivity
import com.pet.circle.main.view.MTPublishInputView
import com.pet.circle.main.view.PetPostFinishView
import com.pet.circle.main.view.TopicListView
import com.pet.circle.main.vm.PostCardViewModel
import java.io.File
import java.util.regex.Pattern
import kotlin.math.abs
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.toast
import kotlinx.coroutines.launch

class PostCardActivity : BaseActivity(), IPostCardPresenter.IView {

    /**
     * Started through openActivity, the intent has no data URI, so getSchemeParams reads nothing
     * and the page opens with no preset media, cat house, activity or topic.
     */
    companion object {
        /**
         * Tag for the media-result logging in analyticalSelectResults and for the cancel log in
         * onActivityResult.
         */
        private val TAG = "PictureSelectorTag"

        fun openActivity(context: Context) {
            val intent = Intent(context, PostCardActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Request code for SelectCatHouseActivity; its result carries "house_id" and "house_name"
     * extras, which go to the presenter.
     */
    private val REQUEST_CODE_HOUSE_LIST = 1001
    /**
     * Picture cap handed to the adapter; createPhotoView lowers it by one while a preloaded scheme
     * image holds a slot.
     */
    private val maxSelectPicNum = 9
    private val maxSelectVideoNum = 1

    private var mRecyclerView: RecyclerView? = null

    private var mAdapter: GridImageAdapter? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    /**
     * Handed to GridImageAdapter at construction; after that the code reads and edits the grid
     * only through mAdapter.data.
     */
    private val mData: MutableList<LocalMedia?> = ArrayList()
    private var mPhotoSelectorFactory: PhotoSelectorFactory? = null

    /**
     * Lazily built with this activity as both context and view; init registers it through
     * setPresenter before anything else uses it.
     */
    private val mPresenter: PostCardPresenterImpl by lazy { PostCardPresenterImpl(this, this) }

    private val viewModel: PostCardViewModel by lazy {
        ViewModelProvider(
            this
        ).get(PostCardViewModel::class.java)
    }

    /**
     * Traffic source for recommendation tracing; taken from the URI, else mapped from the scene
     * source by getAdSource.
     */
    private var mAdSource = ""
    /**
     * Tracking source; falls back to the "from" extra and then to getAdSource, and
     * initChatSharCard may overwrite it again.
     */
    private var mFrom = ""
    /**
     * Scene code from the URI or extra; parsed as an Int for the presenter and used as the config
     * request's scene.
     */
    private var mSceneSource = ""

    //分享Url资源
    private var schemeImgUrl: String? = null
    /**
     * Read after a successful publish; gotoSchemePageIfExist prefers the redirect and uses the
     * path only when the redirect is empty.
     */
    private var schemeRedirectUrl: String? = null
    private var schemePath: String? = null
    /**
     * When non-empty, loadSchemeImage treats the scheme image as this video's thumbnail and builds
     * a video item.
     */
    private var videoUrl: String? = null
    /**
     * Read from an extra with a default of 0; resetVideoDuration fetches the real duration only
     * when this is negative.
     */
    private var videoDuring: Long? = null
    private var videoWidth: Int? = 0
    private var videoHeight: Int? = 0
    /**
     * The preloaded scheme item in the grid; while set it uses up one picture slot, and deleting
     * it from the grid clears it.
     */
    private var schemeLocalMedia: LocalMedia? = null
    /**
     * First picked video, kept between opening the trimmer and handling its request-code-1 result;
     * deletion from the grid clears it.
     */
    private var videoLocalMedia: LocalMedia? = null
    /**
     * When both the id and the name are set, the cat house is preset on the presenter and the
     * add_pos row stays hidden.
     */
    private var mHouseId: String? = null
    private var mCatHouseName: String? = null
    /**
     * Last activity config shown; reused instead of a new request when the template is expanded
     * without hint words.
     */
    private var mConfigResponse: PetPublishConfigResponse? = null
    private var mConfigDialogInfo: ConfigDialogInfo? = null
    /**
     * Non-empty means activity mode: config fetch, the extra checks in checkActivityPublish and
     * checkHasSubmitContent, no topic tip, and a possible dialog after success.
     */
    private var mActivityId: String? = null
    private var mActivitySelectCatHouseTips: String? = null

    //sharBundle
    private var mChatShareData: ChatShareData? = null
    /**
     * True while the chat share card replaces the photo grid; showTopicListView reads it to
     * restore the right one.
     */
    private var isShowGroupChat = false
    private var mGroupId: String? = null

    //宠物围观
    private var mEnjoyTopic: String? = null
    private var mEnjoyTopicId: String? = null

    //话题挑战
    private var mChallengeTopic = false

    //页面是否处于前台
    private var isOnResume = false

    private var statusHeight = 0

    //话题
    private var mTopicList: MutableList<HotTopicInfo> = mutableListOf()
    /**
     * Recommended topics from the last smart-match upload; the horizontal topic row adapter is
     * given this list.
     */
    private var mSmartMatchTopicList: MutableList<PetTopicSmartMatchInfo> = mutableListOf()
    private var topicSelectAdapter: PetTopicSelectAdapter? = null
    /**
     * Set before a programmatic topic insert so editTextTopicStyle ignores the text change it
     * causes, then cleared there.
     */
    private var isSelectTopic = false
    private var isCreateTopic = false
    /**
     * Set when a topic over 15 characters is rolled back, so the rollback's own text change is
     * skipped once.
     */
    private var isTopicLimit = false
    /**
     * True while the topic search view is open; it also decides whether a newline can finish a
     * topic and whether the finish button view shows its topic mode.
     */
    private var isTopicEdit = false

    /**
     * Held so the mask-click callback can dismiss the topic tip overlay.
     */
    internal var mTopicTipView: HighlightPro? = null

    /**
     * Held so the mask-click callback can dismiss the cat house tip overlay.
     */
    internal var mSelectCatHouseTipView: HighlightPro? = null


    /**
     * Keeps the topic tip to one showing per activity instance, on top of the stored preference
     * flag.
     */
    internal var isShowTopicTip = false

    /**
     * Snapshot taken before each edit: the text and cursor used to roll back changes that break
     * the topic rules.
     */
    private var mBeforeText = ""
    private var mBeforeIndex = 0
    /**
     * Set by beforeCheckTopicStyle: whether a '#' lies at most 15 characters before the old
     * cursor, and whether the character just before it is '#'.
     */
    private var beforeHasTopicTag = false
    private var beforeLastTopicTag = false

    /**
     * Preference key; showTopicTipView skips the tip when the stored value is true.
     */
    val showTopicTipView = "showTopicTipView"

    //组装话题
    private var oldLastTopicIndex = -1
    private var oldTopicText = ""
    /**
     * First grid item's path at the last smart-match upload; the same path is not sent again.
     */
    private var lastUploadImgPath = ""

    //智能上报
    private var lastUploadTextLength = 0
    /**
     * Set by a grid delete and consumed once the grid is empty, so the next upload reports the
     * deletion a single time.
     */
    private var isDeletePicClick = false

    //是否点击了完成
    private var isFinishClick = false

    /**
     * Extra metrics passed to submit; init seeds one entry, every delete or new pick clears the
     * map, and video picks fill source and compression figures.
     */
    val uploadVideoMap: HashMap<String, String> = hashMapOf()

    //输入框下划线
    private var isUnderlineSpan = false

    //是否需要包含Video和Pic
    private var needPicAndVideo = false
    //需要包含猫屋
    private var needCatHouse = false

    /**
     * 当前猫
     */
    private var mCatName:String? = null
    /**
     * From the URI; a non-empty cat name switches the config step to showCatNameStyle, and the
     * archive id goes to the presenter.
     */
    private var mCatArchiveId:String? = null

    override fun getContentView(): Int {
        return R.layout.activity_post_card
    }

    /**
     * Order matters: mRecyclerView is found before getSchemeParams because initChatSharCard
     * toggles its visibility, and loadSchemeImgIfExist runs after the adapter exists because it
     * adds to the adapter data.
     */
    override fun init() {
        super.init()
        // This entry lasts only until the first delete or new pick clears the map.
        uploadVideoMap["petstyle"] = "3"
        initNavigation(this, false)
        statusHeight = ScreenUtils.getStatusBarHeight(this)
        // Sizes the spacer view to the status bar, since the navigation setup draws the content
        // under a transparent status bar.
        findViewById<View>(R.id.view_status).layoutParams.height = statusHeight
        setPresenter(mPresenter)
        mRecyclerView = findViewById(R.id.photoRv)
        getSchemeParams()
        // Three-column grid; the decoration below adds 8dp gaps between cells and none at the
        // outer edges.
        val manager = FullyGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
        mRecyclerView?.layoutManager = manager
        (mRecyclerView?.itemAnimator as SimpleItemAnimator?)?.supportsChangeAnimations = false
        mRecyclerView?.addItemDecoration(
            GridSpacingItemDecoration(3, DensityUtil.dip2px(this, 8f), false)
        )
        mAdapter = GridImageAdapter(this, mData)
        mAdapter?.setSelectMaxPic(maxSelectPicNum)
        mAdapter?.setSelectMaxVideo(maxSelectVideoNum)
        mRecyclerView?.adapter = mAdapter
        mPhotoSelectorFactory = PhotoSelectorFactory(this)



        // Tapping a cell opens the preview at that position over the whole data list; deletes made
        // in the preview come back through MyExternalPreviewEventListener.
        mAdapter?.setOnItemClickListener(object : GridImageAdapter.OnItemClickListener {
            override fun onItemClick(v: View?, position: Int) {
                mPhotoSelectorFactory?.createPhotoPreview(
                    mRecyclerView!!,
                    MyExternalPreviewEventListener()
                )?.startActivityPreview(
                    position,
                    true,
                    mAdapter!!.data
                )
            }

            // The add cell asks for permissions through a dialog and then opens the picker through
            // createPhotoView.
            override fun openPicture() {
                PetPostUtils.checkPermissionDialog(this@PostCardActivity, { createPhotoView() })
            }

        })

        // PhotoMoveDelegate is the drag callback over the adapter; drags start only from the
        // long-press handler below.
        val mCallback: ItemTouchHelper.Callback = PhotoMoveDelegate(mAdapter!!)
        mItemTouchHelper = ItemTouchHelper(mCallback)

        mAdapter?.setItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(
                holder: RecyclerView.ViewHolder,
                position: Int,
                v: View?
            ) {
                if (holder.itemViewType != 1) {
                    //如果不是添加图片不受影响
                    mItemTouchHelper?.startDrag(holder)
                }
            }

        })

        mAdapter?.setOnItemDeleteListener(object : GridImageAdapter.OnItemDeleteListener {
            // Clearing uploadVideoMap and videoLocalMedia on any delete drops video metrics that
            // no longer match the grid, including the entry seeded in init.
            override fun onItemDelete(localMedia: LocalMedia?, position: Int) {
                isDeletePicClick = true
                if (schemeLocalMedia == localMedia) {
                    schemeLocalMedia = null
                }
                // Passing false means the smart-match upload runs only if text, image or the
                // delete flag changed.
                checkPublishEnable(false)
                uploadVideoMap.clear()
                videoLocalMedia = null
            }
        })
        mItemTouchHelper?.attachToRecyclerView(mRecyclerView)

        // Opens the cat house list for a result; the tip text comes from the activity config when
        // present, else the built-in default.
        findViewById<ConstraintLayout>(R.id.add_pos)?.setOnClickListener {
            val intent = Intent(this, SelectCatHouseActivity::class.java)
            intent.putExtra(
                "pet_activity_tips",
                mActivitySelectCatHouseTips ?: "请先订阅猫屋，才能在列表中找到哦～"
            )
            startActivityForResult(intent, REQUEST_CODE_HOUSE_LIST)
        }

        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.apply {
            // The filter only watches for underline spans; it returns null, so the typed text is
            // always kept unchanged.
            filters = arrayOf(inputFilter)
        }

        // Runs before each edit and stores the old text, the old cursor and the '#' flags that the
        // change listener compares against.
        findViewById<MTPublishInputView>(R.id.inputView).setBeforeChangeListener { s: CharSequence?, start: Int, count: Int, after: Int ->
            mBeforeText = s.toString()
            mBeforeIndex = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
            beforeCheckTopicStyle()
        }

        // After each edit, the publish state updates first; then the topic limit may roll the edit
        // back and stop, otherwise topic styling runs and the length limit view redraws.
        findViewById<MTPublishInputView>(R.id.inputView).setTextChangeListener { s: Editable? ->
            checkPublishEnable(false)
            if (!checkTopic(checkTopicLimit())) return@setTextChangeListener
            editTextTopicStyle()

            findViewById<MTPublishInputView>(R.id.inputView)?.setRenderLimitText()
        }

        findViewById<ImageView>(R.id.close).setOnClickListener {
            if (checkHasSubmitContent()) {
                //弹窗
                showConfirmDialog()
            } else {
                finish()
            }
        }

        // Tracking sends topic ids as a JSON array, with "" for topics that have no id, and adds
        // the group id only when one is set.
        findViewById<TextView>(R.id.publish).setOnClickListener {
            var topicIdList = mutableListOf<String>()
            mPresenter.uploadTopicList.forEach {
                topicIdList.add(it.id ?: "")
            }
            PetUbt.trackClickHash(
                PetClickEvent(
                    "miaowa_app_friends_edit_click_publish",
                    "miaowa_app_friends"
                ),
                hashMapOf(
                    "from" to mFrom,
                    "topicId" to JSON.toJSONString(topicIdList)
                ).apply {
                    if (!TextUtils.isEmpty(
                            mGroupId
                        )
                    ) {
                        put("ChatGroup_id", mGroupId.toString())
                    }
                }
            )

            var topicList = mutableListOf<TopicInfo>()
            topicList.addAll(mPresenter.uploadTopicList)
            // The enjoy topic pair is added for the input view's check; it is null/null when the
            // page was not opened with one.
            topicList.add(TopicInfo(mEnjoyTopicId, mEnjoyTopic))

            // Activity rules run before the input view's own topic check; any failure shows a
            // toast and stops the publish.
            if (!checkActivityPublish()) {
                return@setOnClickListener
            }

            //话题校验
            val check =
                findViewById<MTPublishInputView>(R.id.inputView).isEnabledPublish(topicList)
            if (check) {
                // The text is sent with tabs and carriage returns removed, together with the grid
                // items and video metrics.
                mPresenter.submit(
                    replaceBlank(
                        findViewById<MTPublishInputView>(R.id.inputView).inputText
                    ),
                    mAdapter?.data, uploadVideoMap
                )
            }
        }

        loadSchemeImgIfExist()
        mPresenter.checkLogin()
        mPresenter.updateOssKey()
        // Prefills "#topic " with a trailing space, which matches the "#name " form that all tag
        // comparisons use, and puts the cursor at the end.
        if (mEnjoyTopic != null) {
            findViewById<MTPublishInputView>(R.id.inputView)?.setInputText("#$mEnjoyTopic ")
            findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(
                findViewById<MTPublishInputView>(R.id.inputView)?.inputText?.length ?: 0
            )
        }
        //封禁检查
        PostCardViewModel.checkUserForbidStatus(this, 2)

        if (mChallengeTopic) {
            // Topic challenge entries go straight to the media picker after the permission dialog.
            PetPostUtils.checkPermissionDialog(this, this::createPhotoView)
        }

        // Passing true forces one smart-match upload even with an empty page, so the recommended
        // topic row can fill at once.
        checkPublishEnable(true)
        // When the keyboard hides (height 0 or less), topic search closes and all tags are
        // recolored; the finish button view follows the height in both cases.
        Keyboard1Utils.registerSoftInputChangedListener(this) { height ->
            EasyBikeLog.debug("当前的软键盘高度：$height")
            if (height <= 0) {
                showTopicListView(false)
                setTopicStyle()
            }
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view).showFinishButtonView(
                height,
                isTopicEdit
            )
        }

        // Hides the keyboard; if the cursor sits right after an unfinished tag, inserting a space
        // makes the change listener complete that topic, else the tags are only recolored.
        findViewById<PetPostFinishView>(R.id.ppfv_finish_view).setFinishClick {
            isFinishClick = true
            PostCardUBT.searchTopicFinishClickTrack()
            KeyboardUtils.hideKeyboard(this)
            if (inputBlankCheck()) {
                insertTopicTag(" ")
            } else {
                setTopicStyle()
            }
        }

        // checkTopicLimit2 fails once five tags exist, so a sixth tag can't be started; inserting
        // '#' makes editTextTopicStyle open topic search.
        findViewById<PetPostFinishView>(R.id.ppfv_finish_view).setTopicClick {
            PostCardUBT.topicIconClickTrack()
            if (!checkTopicLimit2()) {
                toast(getString(R.string.topic_limit_tip))
                setTopicStyle()
                return@setTopicClick
            }
            insertTopicTag("#")
        }

        // If the template mask still shows, the template is expanded first with the cursor at the
        // end, so the '#' lands after it; then it works like the topic button and opens the
        // keyboard.
        findViewById<ConstraintLayout>(R.id.cl_title).setDebouncedClickListener {
            PostCardUBT.topicIconClickTrack()
            if (findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.visibility == View.VISIBLE) {
                realShowPublishConfigInfo(mConfigResponse, false, true)
            }
            if (!checkTopicLimit2()) {
                toast(getString(R.string.topic_limit_tip))
                setTopicStyle()
                return@setDebouncedClickListener
            }
            insertTopicTag("#")
            showSoftInput(findViewById<MTPublishInputView>(R.id.inputView).editText!!)
        }

        //话题布局
        findViewById<TopicListView>(R.id.tlv_topic_view)?.initView(this)
        // Duplicates are rejected with a toast; isSelectTopic lets the replace below pass through
        // the change listener untouched, and selectTopicHandle swaps the typed "#part" for the
        // full tag.
        findViewById<TopicListView>(R.id.tlv_topic_view)?.setSelectTopicListener { topicId, topic ->
            PostCardUBT.searchTopicItemClickTrack(topicId ?: "")
            if (isSelectedTopic("$topic ")) {
                return@setSelectTopicListener
            }
            isSelectTopic = true
            selectTopicHandle("#$topic ")
            addUploadTopicList(topicId, topic)
            showTopicListView(false)
        }

        // Same as picking a topic, but the new topic is stored without an id.
        findViewById<TopicListView>(R.id.tlv_topic_view)?.setCreateTopicListener {
            PostCardUBT.createTopicClickTrack()
            if (isSelectedTopic("$it ")) {
                return@setCreateTopicListener
            }
            isCreateTopic = false
            selectTopicHandle("#$it ")
            addUploadTopicList(null, it)
            showTopicListView(false)
        }

        //选择其他位置
        findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.setOnClickListener {
            showPublishConfigInfo(false)
        }

        // Cached images are cleared both here and in onDestroy.
        viewModel.clearCacheImage(this)

        // Fetches the activity config with hint words; it does nothing outside activity mode.
        showPublishConfigInfo(true)
    }

    /**
     * Outside activity mode this always passes. Otherwise the first failing rule shows its toast:
     * with both limits set, an empty grid and no house gives the combined message; with media but
     * no house only the house message; a still-visible mask gives the edit-body message.
     */
    private fun checkActivityPublish(): Boolean {
        if (TextUtils.isEmpty(mActivityId)) {
            return true
        }

        if (needPicAndVideo) {
            // True when the grid is empty, whether the missing media is a picture or a video.
            val videoTag = (mAdapter?.data?.size ?: 0) == 0
            if (videoTag && needCatHouse && !mPresenter.hasCatHouse()) {
                toast("请带上猫猫图片及猫屋信息后发布哦")
                return false
            }
        }

        if (needPicAndVideo) {
            val videoTag = (mAdapter?.data?.size ?: 0) == 0
            if (videoTag) {
                toast("请添加猫猫的精美图片后发布哦~")
                return false
            }
        }

        if (needCatHouse && !mPresenter.hasCatHouse()) {
            toast("请添加猫屋信息后发布哦~")
            return false
        }

        if (findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.visibility == View.VISIBLE) {
            toast("请先编辑正文~")
            return false
        }

        return true
    }


    /**
     * With showTipsWords true the config is fetched from the server; with false the cached
     * mConfigResponse is reused. A cat name chooses the tag prefill path, else the text template
     * path. Request errors are ignored.
     */
    private fun showPublishConfigInfo(showTipsWords: Boolean) {
        if (mActivityId.isNullOrEmpty()) {
            return
        }
        // The presenter gets the activity id on every call, and the cat archive id only when a cat
        // name is present.
        mPresenter.setActivityId(mActivityId)

        if (!TextUtils.isEmpty(mCatName)) {
            mPresenter.setCatArchiveId(mCatArchiveId)
            if (showTipsWords) {
                viewModel.getPublishConfigInfo(
                    mSceneSource,
                    mActivityId ?: "",
                    { showCatNameStyle(it) },
                    { _, _ -> }
                )
            } else {
                showCatNameStyle(mConfigResponse)
            }
        } else {
            if (showTipsWords) {
                viewModel.getPublishConfigInfo(
                    mSceneSource,
                    mActivityId ?: "",
                    {
                        realShowPublishConfigInfo(it, showTipsWords)
                    },
                    { _, _ -> }
                )
            } else {
                realShowPublishConfigInfo(mConfigResponse, showTipsWords)
            }
        }

    }

    /**
     * Replaces the whole text with "#catName " followed by one blue "#topic " per config topic,
     * all added to the topic lists; the cat name tag has no id. Unlike realShowPublishConfigInfo
     * it leaves the mask and the limit flags as they were. The cursor goes to the end.
     */
    private fun showCatNameStyle(data: PetPublishConfigResponse?){
        if (data == null) {
            return
        }
        mConfigResponse = data

        val inputText = SpannableStringBuilder()

        addTopicStyle(inputText,null,mCatName)

        data.topics?.forEach {
            addTopicStyle(inputText,it.id ?: "",it.name ?: "")
        }

        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setText(inputText)
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(findViewById<MTPublishInputView>(R.id.inputView)?.editText?.length()?:0)

        HuskyAPM.pageLoadFinishTime(this)
    }

    /**
     * Each defaultContents entry becomes a dark "key：" line, followed, when hints are wanted, by
     * its value in grey; config topics come after. E.g. entries Name→Mimi and Age→2 with one topic
     * "cat" give "Name：Mimi\nAge：2\n#cat ", 21 characters; the 5 hint characters are left out of
     * the count passed to setTextSize.
     */
    private fun realShowPublishConfigInfo(data: PetPublishConfigResponse?, showTipsWords: Boolean,isEndIndex:Boolean = false) {
        if (data == null) {
            return
        }
        mConfigResponse = data
        mConfigDialogInfo = mConfigResponse?.extendInfo?.dialogInfo
        mActivitySelectCatHouseTips = mConfigResponse?.extendInfo?.subscribeCatHouseTips
        needPicAndVideo = mConfigResponse?.resourceLimit == 1
        needCatHouse = mConfigResponse?.catHouseLimit == 1
        // The mask shows first; it is hidden again below only when hints are not shown, which
        // means the user starts editing.
        findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.visibility = View.VISIBLE

        val inputText = SpannableStringBuilder()
        var size = 0
        var currentSelection = 0
        var startIndex = 0
        mConfigResponse?.defaultContents?.forEach {
            // startIndex is the length of the first key with its full-width colon, e.g. 5 for
            // "Name：", and becomes the cursor position when editing starts.
            val key = it.key + "："
            if (currentSelection == 0) {
                startIndex = key.length
            }
            currentSelection++
            setTextColorBuilder(inputText, key, R.color.color_292929)
            if (showTipsWords) {
                size += (it.value ?: "").length
                setTextColorBuilder(inputText, it.value ?: "", R.color.color_858480)
            }
            inputText.append("\n")
        }

        data.topics?.forEach {
            addTopicStyle(inputText,it.id ?: "",it.name ?: "")
        }

        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setText(inputText)

        // The length limit view gets the max length and the template length without hint
        // characters.
        data.contentMaxLimit?.let {
            findViewById<MTPublishInputView>(R.id.inputView)?.setTextSize(
                it,
                inputText.length - size
            )
        }

        if (!showTipsWords) {
            findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.visibility = View.GONE
            findViewById<MTPublishInputView>(R.id.inputView)?.editText?.requestFocus()
            if (isEndIndex){
                findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(findViewById<MTPublishInputView>(R.id.inputView)?.editText?.length()?:0)
            }else{
                // Placing the cursor and opening the keyboard are posted to run after the view has
                // handled the new text.
                findViewById<MTPublishInputView>(R.id.inputView)?.editText?.post {
                    findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(
                        startIndex
                    )
                    showSoftInput(findViewById<MTPublishInputView>(R.id.inputView).editText!!)
                }
            }

        } else {
            // In hint mode, the cat house tip shows the config's text, or an empty tip when none
            // is given.
            if (data.extendInfo != null && data.extendInfo!!.catHouseChooseTips != null) {
                showSelectCatHouseTipView(data.extendInfo!!.catHouseChooseTips!!)
            } else {
                showSelectCatHouseTipView("")
            }
        }

        // The text was rebuilt, so the publish button and the smart-match state are refreshed.
        checkPublishEnable(false)

        HuskyAPM.pageLoadFinishTime(this)
    }

    /**
     * Appends "#topic " in the topic color and adds it to both topic lists, so a later
     * setTopicStyle keeps it blue.
     */
    private fun addTopicStyle(inputText:SpannableStringBuilder,topicId: String?,topic:String?) {
        var topicName = "#$topic "
        var index = inputText.length
        inputText.append(topicName)
        inputText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this,R.color.color_0088ff)),
            index, inputText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        addUploadTopicList(topicId,topic)
    }

    /**
     * Appends text in the given color and returns the same builder, so calls can chain.
     */
    private fun setTextColorBuilder(
        inputText: SpannableStringBuilder,
        text: String,
        color: Int
    ): SpannableStringBuilder {
        val index = inputText.length
        inputText.append(text)
        inputText.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, color)),
            index, inputText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return inputText
    }

    /**
     * When the limit is broken, the snapshot text and cursor are restored, a toast is shown and
     * the tags are recolored; false tells the change listener to stop.
     */
    private fun checkTopic(mayLimit: Boolean):Boolean{
        if (!mayLimit) {
            //回到原来的位置
            val beforeIndex = mBeforeIndex
            findViewById<MTPublishInputView>(R.id.inputView)?.setInputText(mBeforeText)
            findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(
                beforeIndex
            )
            toast(getString(R.string.topic_limit_tip))
            setTopicStyle()
            return false
        }
        return true
    }


    /**
     * Makes the view focusable, focuses it and asks the input method to show; flag 1 is
     * InputMethodManager.SHOW_IMPLICIT.
     */
    private fun showSoftInput(edittext: View) {
        edittext.isFocusable = true
        edittext.isFocusableInTouchMode = true
        edittext.requestFocus()
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.showSoftInput(edittext, 1)
    }

    /**
     * Inserts at the cursor, or at 0 when there is no edit text; the insert runs both text
     * listeners like typing would.
     */
    private fun insertTopicTag(topicTag: String) {
        var currentIndex = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
        val editable = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
        editable?.apply { insert(currentIndex, topicTag) }
    }

    /**
     * true hides the top bar, grid, chat card, cat house row and recommended row and shows the
     * topic list filtered by topic; false restores them, showing the chat card or the grid, and
     * hides the house row only when both house id and name are set.
     */
    private fun showTopicListView(show: Boolean, topic: String = "") {
        isTopicEdit = show
        if (show) {
            findViewById<RelativeLayout>(R.id.top_bar).visibility = View.GONE
            findViewById<RecyclerView>(R.id.photoRv).visibility = View.GONE
            findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.add_pos).visibility = View.GONE
            findViewById<MTPublishInputView>(R.id.inputView).setTopicView(true)
            findViewById<View>(R.id.include_select_topic).visibility = View.GONE
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicButtonVisibility(View.VISIBLE)
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicFinishVisibility(View.VISIBLE)
            findViewById<TopicListView>(R.id.tlv_topic_view).visibility = View.VISIBLE
            findViewById<TopicListView>(R.id.tlv_topic_view).showTopicView(topic)
        } else {
            findViewById<RelativeLayout>(R.id.top_bar).visibility = View.VISIBLE
            if (isShowGroupChat) {
                findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.photoRv).visibility = View.GONE
            } else {
                findViewById<RecyclerView>(R.id.photoRv).visibility = View.VISIBLE
            }
            if (mHouseId.isNullOrEmpty()) {
                findViewById<ConstraintLayout>(R.id.add_pos).visibility = View.VISIBLE
            } else {
                if (mCatHouseName.isNullOrEmpty()) {
                    findViewById<ConstraintLayout>(R.id.add_pos).visibility = View.VISIBLE
                } else {
                    findViewById<ConstraintLayout>(R.id.add_pos).visibility = View.GONE
                }

            }
            findViewById<MTPublishInputView>(R.id.inputView).setTopicView(false)
            findViewById<View>(R.id.include_select_topic).visibility = View.VISIBLE
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicButtonVisibility(View.GONE)
            findViewById<PetPostFinishView>(R.id.ppfv_finish_view)?.setTopicFinishVisibility(View.GONE)
            findViewById<TopicListView>(R.id.tlv_topic_view).visibility = View.GONE
        }
    }

    /**
     * Skipped when the stored flag is set, when already shown in this instance, and in activity
     * mode. Posting to cl_title waits for layout; the finishing check covers a post that runs
     * after the page closes.
     */
    private fun showTopicTipView() {
        if (SharedPrefs.getInstance(this).getBoolean(showTopicTipView, false) || isShowTopicTip || !TextUtils.isEmpty(
                mActivityId
            )
        ) {
            return
        }
        findViewById<ConstraintLayout>(R.id.cl_title)?.post {
            if (isFinishing||isDestroyed){
                return@post
            }
            val tipView: View =
                LayoutInflater.from(this).inflate(R.layout.pet_post_card_topic_tip, null, false)
            tipView.setOnClickListener(PostCardTopicTipDismiss(this))
            mTopicTipView = HighlightPro.with(this)
                .setHighlightParameter {
                    return@setHighlightParameter HighlightParameter.Builder()
                        .setHighlightViewId(R.id.cl_title)
                        .setTipsView(tipView)
                        .setConstraints(Constraints.BottomToTopOfHighlight + Constraints.StartToStartOfHighlight)
                        .setMarginOffset(MarginOffset())
                        .build()
                }.enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback({ mTopicTipView?.dismiss() }, true)
                .setOnDismissCallback { }
                .apply { show() }
            isShowTopicTip = true
        }
    }


    /**
     * The tip is placed 7dp right of and 5dp above the house label's start-to-end edge, 500ms
     * after the call, and is skipped if the page is closing by then.
     */
    private fun showSelectCatHouseTipView(tips: String) {
        findViewById<TextView>(R.id.add_house_address)?.postDelayed({
            if (isFinishing||isDestroyed){
                return@postDelayed
            }
            val tipView: View =
                LayoutInflater.from(this).inflate(R.layout.pet_post_card_cat_house_tip, null, false)
            tipView.findViewById<TextView>(R.id.tv_tip).text = tips
            tipView.setOnClickListener(PostCardSelectCatHouseTipDismiss(this))
            mSelectCatHouseTipView = HighlightPro.with(this)
                .setHighlightParameter {
                    return@setHighlightParameter HighlightParameter.Builder()
                        .setHighlightViewId(R.id.add_house_address)
                        .setTipsView(tipView)
                        .setConstraints(Constraints.StartToEndOfHighlight + Constraints.TopToTopOfHighlight)
                        .setMarginOffset(MarginOffset(DimensionUtils.dp2px(7), DimensionUtils.dp2px(-5)))
                        .build()
                }.enableHighlight(false)
                .interceptBackPressed(false)
                .setOnMaskViewClickCallback({ mSelectCatHouseTipView?.dismiss() }, true)
                .setOnDismissCallback { }
                .apply { show() }
        }, 500)
    }

    public fun createPhotoView() {
        // E.g. with a scheme image preloaded the picker allows 8 more pictures; the current
        // non-null items are passed as already chosen.
        var realMaxSelectPicNum = maxSelectPicNum
        if (schemeLocalMedia != null && realMaxSelectPicNum >= 1) {
            realMaxSelectPicNum = realMaxSelectPicNum - 1
        }
        mPhotoSelectorFactory?.createPhotoSelector(
            realMaxSelectPicNum,
            maxSelectVideoNum, mAdapter!!.data.filterNotNull()
        )?.forResult(PictureConfig.CHOOSE_REQUEST)
    }


    /**
     * The first call creates and wires the horizontal adapter; later calls only hand it the
     * refreshed list. The incoming list is copied into mSmartMatchTopicList, which the adapter
     * receives.
     */
    private fun initTopicSelectAdapter(topicList: List<PetTopicSmartMatchInfo>) {
        mSmartMatchTopicList.clear()
        mSmartMatchTopicList.addAll(topicList)

        if (topicSelectAdapter == null) {
            topicSelectAdapter = PetTopicSelectAdapter()
            findViewById<View>(R.id.include_select_topic)
                ?.findViewById<RecyclerView>(R.id.rv_topic_list)
                ?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            findViewById<View>(R.id.include_select_topic)
                ?.findViewById<RecyclerView>(R.id.rv_topic_list)
                ?.adapter = topicSelectAdapter
            topicSelectAdapter?.setData(mSmartMatchTopicList)
            topicSelectAdapter?.setOnItemClick(object : BaseRecommendTopicViewHolder.OnItemClickListener {
                // A recommended tap expands the template if still masked, rejects duplicates,
                // inserts a blue "#topic " at the cursor, registers it and recolors; isSelectTopic
                // makes the listener skip the insert's text change.
                override fun onItemClick(v: View?, position: Int) {
                    if (findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.visibility == View.VISIBLE) {
                        realShowPublishConfigInfo(mConfigResponse, false, true)
                    }
                    val matchInfo = topicSelectAdapter?.list?.get(position)
                    PostCardUBT.defaultTopicClickItemTrack(matchInfo?.id ?: "",matchInfo?.extra_Info?:"")
                    if (isSelectedTopic(matchInfo?.topic + " ")) {
                        return
                    }
                    isSelectTopic = true
                    val selectTopic = "#" + matchInfo?.topic + " "
                    var selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
                    val editable = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
                    val topicLabel = SpannableStringBuilder()
                    topicLabel.append(selectTopic)
                    topicLabel.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this@PostCardActivity, R.color.color_0088ff)),
                        0, selectTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    editable?.insert(selectionStart, topicLabel)
                    addUploadTopicList(matchInfo?.id, matchInfo?.topic)
                    setTopicStyle()
                }
            })
        } else {
            topicSelectAdapter?.setData(mSmartMatchTopicList)
        }
    }

    /**
     * Callers pass "name " with a trailing space to match this form. The check reads
     * uploadTopicList, which setTopicStyle rebuilds from the text, so a tag deleted from the text
     * stops counting after the next recolor.
     */
    private fun isSelectedTopic(topic: String): Boolean {
        mPresenter.uploadTopicList.forEach {
            if ("" + it.topic + " " == topic) {
                toast("你已经选择过此话题了")
                return true
            }
        }
        return false
    }

    /**
     * Puts back the text and cursor saved before the last edit.
     */
    private fun setBeforeText(){
        val beforeIndex = mBeforeIndex
        findViewById<MTPublishInputView>(R.id.inputView)?.setInputText(mBeforeText)
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(
            beforeIndex
        )
    }

    /**
     * Fails once the text holds six or more tags, counting every match of the topic pattern;
     * knownTopicCount counts only matches equal to a stored topic and fails at six too. Used after
     * an edit, so five tags remain allowed.
     */
    private fun checkTopicLimit(): Boolean {
        val matcher = Pattern.compile(TopicHighlighter.topicPattern)
            .matcher(findViewById<MTPublishInputView>(R.id.inputView).inputText)
        var matchCount = 0
        var knownTopicCount = 0
        while (matcher.find()) {
            val matchedTopic = matcher.group()
            mTopicList.forEach {
                if ("#" + it.topic + " " == matchedTopic) {
                    if (++knownTopicCount > 5) {
                        return false
                    }
                }
            }
            if (++matchCount > 5) {
                return false
            }
        }
        return true
    }

    /**
     * Same count but failing at five, for use before a new tag is started: four tags pass, five
     * fail.
     */
    private fun checkTopicLimit2(): Boolean {
        val matcher = Pattern.compile(TopicHighlighter.topicPattern)
            .matcher(findViewById<MTPublishInputView>(R.id.inputView).inputText)
        var matchCount = 0
        var knownTopicCount = 0
        while (matcher.find()) {
            val matchedTopic = matcher.group()
            mTopicList.forEach {
                if ("#" + it.topic + " " == matchedTopic) {
                    if (++knownTopicCount >= 5) {
                        return false
                    }
                }
            }
            if (++matchCount >= 5) {
                return false
            }
        }
        return true
    }

    /**
     * Reads the text as it is before the edit. E.g. a cursor at 20 gives endIndex 19; a '#' at
     * index 4 to 19 sets beforeHasTopicTag, and one at index 19 also sets beforeLastTopicTag.
     * Earlier '#' characters are scanned but rejected by the 15-character bound.
     */
    private fun beforeCheckTopicStyle() {
        beforeHasTopicTag = false
        beforeLastTopicTag = false
        val endIndex = mBeforeIndex - 1
        val inputText = findViewById<MTPublishInputView>(R.id.inputView).inputText
        if (endIndex >= 0 && endIndex < inputText.length && inputText[endIndex].toString() == "#") {
            beforeLastTopicTag = true
        }
        // 向前查找最近 15 个字符内的 #
        for (index in endIndex downTo 0) {
            val text = findViewById<MTPublishInputView>(R.id.inputView).inputText
            if (index < text.length && text[index].toString() == "#" && index >= endIndex - 15) {
                beforeHasTopicTag = true
                break
            }
        }
    }

    /**
     * Finds the nearest '#' before the cursor, with no distance limit, and replaces the range up
     * to the cursor with the blue tag. E.g. "hi #ca" with the cursor at 6 and '#' at 3 becomes "hi
     * #cat ". Without a '#', nothing is inserted.
     */
    private fun selectTopicHandle(selectTopic: String) {
        val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
        var startIndex = selectionStart - 1
        var hasTopicTag = false
        while (startIndex >= 0) {
            var text = findViewById<MTPublishInputView>(R.id.inputView).inputText
            if (startIndex < text.length && text[startIndex].toString() == "#") {
                hasTopicTag = true
                break
            }
            startIndex--
        }
        if (!hasTopicTag) {
            startIndex = -1
        }
        if (startIndex >= 0) {
            val editable = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText
            val topicLabel = SpannableStringBuilder()
            topicLabel.append(selectTopic)
            topicLabel.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0088ff)),
                0, selectTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            editable?.replace(startIndex, selectionStart, topicLabel)
        }
    }

    /**
     * True only during topic search when the character before the cursor is neither '#' nor a
     * space and a '#' lay within 15 characters of the saved cursor. E.g. "#cat" with the cursor at
     * the end gives true, so the finish button appends a space; "#" alone gives false.
     */
    private fun inputBlankCheck(): Boolean {
        if (isTopicEdit) {
            beforeCheckTopicStyle()
            var startIndex = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
            startIndex -= 1
            if (startIndex >= 0) {
                val text = findViewById<MTPublishInputView>(R.id.inputView).inputText
                val startChar = if (startIndex < text.length) {
                    text[startIndex].toString()
                } else {
                    ""
                }
                if (startChar == "#" || startChar == " ") {
                    return false
                }
                return beforeHasTopicTag
            }
        }
        return false
    }

    /**
     * Each one-shot flag, when set, swallows one text change made by this code. Otherwise the
     * character before the cursor decides: '#' opens topic search, and an edit away from any
     * recent '#', or a deletion right after one, closes it. Else the text is scanned back to the
     * '#' to create, finish or keep editing a topic.
     */
    private fun editTextTopicStyle() {
        if (isSelectTopic) {
            isSelectTopic = false
            return
        }
        if (isCreateTopic) {
            isCreateTopic = false
            return
        }
        if (isTopicLimit) {
            isTopicLimit = false
            return
        }
        val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
        var startIndex = selectionStart - 1
        if (startIndex >= 0) {
            val text = findViewById<MTPublishInputView>(R.id.inputView).inputText
            val startChar = if (startIndex < text.length) {
                text[startIndex].toString()
            } else {
                ""
            }
            // A fresh '#' opens the topic list unfiltered and paints just the '#' blue.
            if (startChar == "#") {
                showTopicListView(true)
                checkEditTopicStyleV2(
                    "#",
                    findViewById<MTPublishInputView>(R.id.inputView).editText!!.editableText,
                    startIndex,
                    selectionStart
                )
            } else if (!beforeHasTopicTag || (mBeforeText.length > (findViewById<MTPublishInputView>(R.id.inputView)?.inputText?.length
                    ?: 0) && beforeLastTopicTag)
            ) {
                // Outside a topic, or a deletion while the old cursor was right after '#', closes
                // search and recolors.
                showTopicListView(false)
                setTopicStyle()
            } else {
                var topic = ""
                var isSpace = false
                var isEnter = false
                val tempList: MutableList<String> = mutableListOf()
                var hasTopicTag = false
                // Walks backward from the cursor, adding each character to the front of tempList
                // until '#'. A space or newline stops the walk unless it is the character just
                // typed, which marks the topic as ended. E.g. "hi #cat " with the cursor at 8
                // gives tempList [c,a,t, ] and '#' at 3.
                while (startIndex >= 0) {
                    val text = findViewById<MTPublishInputView>(R.id.inputView).inputText
                    if (startIndex < text.length) {
                        val inputChar = text[startIndex]
                        if (inputChar.toString() == "#") {
                            hasTopicTag = true
                            break
                        } else if (inputChar.toString() == " ") {
                            if (startIndex != selectionStart - 1) {
                                break
                            }
                            // Tracks the space key only when the edit added exactly one character
                            // and did not come from the finish button; a finish-button space just
                            // resets the flag.
                            if (text.length - mBeforeText.length != 1 || isFinishClick){
                                isFinishClick = false
                            }else{
                                PostCardUBT.topicKeySpaceClickTrack()

                            }
                            isSpace = true
                            tempList.add(0, inputChar.toString())
                        } else if (inputChar.toString() == "\n") {
                            // A newline can end a topic only when it is the character just typed
                            // and topic search is open; any other newline ends the scan.
                            if (startIndex == selectionStart - 1 && isTopicEdit) {
                                isEnter = true
                                tempList.add(0, inputChar.toString())
                            } else {
                                break
                            }
                        } else {
                            tempList.add(0, inputChar.toString())
                        }
                    }
                    startIndex--
                }
                if (!hasTopicTag) {
                    startIndex = -1
                }
                if (startIndex > -1) {
                    // The topic keeps at most 15 characters. A 16th element that isn't the closing
                    // space means the typed name got too long, so the edit is undone and the last
                    // partial tag is repainted from oldLastTopicIndex and oldTopicText.
                    tempList.take(15).forEach {
                        topic += it
                    }
                    if (tempList.size > 15) {
                        if (tempList[15] != " ") {
                            isTopicLimit = true
                            toast("话题字数最多15个字")
                            val beforeIndex = mBeforeIndex
                            findViewById<MTPublishInputView>(R.id.inputView)?.setInputText(mBeforeText)
                            findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(
                                beforeIndex
                            )
                            checkEditTopicStyleV2("#$oldTopicText",
                                findViewById<MTPublishInputView>(R.id.inputView).editText!!.editableText,
                                oldLastTopicIndex,
                                oldLastTopicIndex + 1 + oldTopicText.length
                            )
                            return
                        }
                    }
                    // Only a topic ending in the typed space can equal the "name " form compared
                    // there, so growing text that completes an already chosen tag is undone.
                    if (findViewById<MTPublishInputView>(R.id.inputView).inputText.length > mBeforeText.length && isSelectedTopic(
                            "$topic"
                        )
                    ) {
                        setBeforeText()
                        setTopicStyle()
                        return
                    }
                    // A closing space stores the trimmed name as a new topic without an id, then
                    // closes search and recolors, which paints the tag blue.
                    if (isSpace) {
                        EasyBikeLog.debug("topic--> 创建话题 $topic")
                        createTopic(topic.trim())
                        showTopicListView(false)
                        setTopicStyle()
                    } else if (isEnter) {
                        EasyBikeLog.debug("topic--> 换行创建话题 $topic")
                        isCreateTopic = false
                        selectTopicHandle("#" + topic.trim() + " ")
                        createTopic(topic.trim())
                        showTopicListView(false)
                    } else {
                        // Still typing: the topic list is filtered by the partial name and "#name"
                        // is painted blue over its own span.
                        showTopicListView(true, topic)
                        checkEditTopicStyleV2(
                            "#$topic",
                            findViewById<MTPublishInputView>(R.id.inputView).editText!!.editableText,
                            startIndex,
                            startIndex + 1 + topic.length
                        )
                    }
                    // Stored for the 15-character rollback, which repaints this span.
                    oldLastTopicIndex = startIndex
                    oldTopicText = topic
                } else {
                    showTopicListView(false)
                    setTopicStyle()
                }
            }
        } else {
            // A cursor at 0 has nothing before it, so topic search closes.
            showTopicListView(false)
        }
    }

    private fun createTopic(topic: String) {
        addUploadTopicList(null, topic)
    }

    /**
     * Adds the topic by name to mTopicList and to the presenter's upload list, each deduplicated
     * separately; a second add with the same name but a different id keeps the first id.
     */
    private fun addUploadTopicList(topicId: String?, topic: String?) {
        var isContainers = false
        mTopicList.forEach {
            if (it.topic == topic) {
                isContainers = true
            }
        }
        if (!isContainers) {
            mTopicList.add(HotTopicInfo().apply {
                this.id = topicId
                this.topic = topic
            })
        }
        isContainers = false
        mPresenter.uploadTopicList.forEach {
            if (it.topic == topic) {
                isContainers = true
            }
        }
        if (!isContainers) {
            mPresenter.uploadTopicList.add(TopicInfo(topicId, topic))
        }
    }

    /**
     * Detaches the text watcher so these edits don't reenter the change listener. Clears the
     * upload list, repaints everything in the default color, then rebuilds the list from the tags
     * that match a stored topic, or the enjoy topic when it isn't stored. A tag written twice is
     * added twice. The saved cursor is put back.
     */
    private fun setTopicStyle() {
        findViewById<MTPublishInputView>(R.id.inputView).removeTextWatcherListener()
        mPresenter.uploadTopicList.clear()
        val selectionStart = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.selectionStart?:0
        setDefaultTopicStyleV2()
        val matcher = Pattern.compile(TopicHighlighter.topicPattern)
            .matcher(findViewById<MTPublishInputView>(R.id.inputView).inputText)
        val editable = findViewById<MTPublishInputView>(R.id.inputView)?.editText?.editableText

        var hasEnjoyTopic = false
        // Each replacement has the same length as its match, so later matcher offsets and the
        // saved cursor stay valid.
        while (matcher.find()) {
            val result = matcher.toMatchResult()
            val matchedTopic = matcher.group()
            hasEnjoyTopic = false
            mTopicList.forEach {
                checkTopicStyle(
                    it.id ?: "",
                    it.topic ?: "",
                    matchedTopic,
                    editable,
                    result.start(),
                    result.end()
                )
                if (mEnjoyTopic == it.topic) {
                    hasEnjoyTopic = true
                }
            }
            // The enjoy topic is styled and uploaded even though it never went through
            // addUploadTopicList, using its id from the intent.
            if (mEnjoyTopic != null && mEnjoyTopicId != null && !hasEnjoyTopic) {
                checkTopicStyle(
                    mEnjoyTopicId!!,
                    mEnjoyTopic!!,
                    matchedTopic,
                    editable,
                    result.start(),
                    result.end()
                )
            }
        }
        findViewById<MTPublishInputView>(R.id.inputView)?.editText?.setSelection(selectionStart)
        findViewById<MTPublishInputView>(R.id.inputView).addTextWatcherListener()
    }

    private fun checkTopicStyle(
        topicId: String,
        topic: String,
        checkTopic: String,
        editable: Editable?,
        start: Int,
        end: Int
    ) {
        // Only an exact "#topic " match, trailing space included, is added and painted blue; a
        // bare "#topic" stays in the default color.
        if ("#" + topic + " " == checkTopic) {
            var topicInfo =
                TopicInfo(
                    topicId,
                    topic
                )
            mPresenter.uploadTopicList.add(topicInfo)
            val topicLabel = SpannableStringBuilder()
            topicLabel.append(checkTopic)
            topicLabel.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0088ff)),
                0,
                checkTopic.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            editable?.replace(start, end, topicLabel)
        }
    }

    /**
     * Recolors all tags first, then paints the in-progress range blue with the watcher detached; a
     * range outside the current text is skipped.
     */
    private fun checkEditTopicStyleV2(
        checkTopic: String,
        editable: Editable?,
        start: Int,
        end: Int
    ) {
        setTopicStyle()
        findViewById<MTPublishInputView>(R.id.inputView).removeTextWatcherListener()
        if (start >= 0 && end <= (editable?.length ?: 0)) {
            val topicLabel = SpannableStringBuilder()
            topicLabel.append(checkTopic)
            topicLabel.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0088ff)),
                0, checkTopic.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            editable?.replace(start, end, topicLabel)
        }
        findViewById<MTPublishInputView>(R.id.inputView).addTextWatcherListener()
    }

    /**
     * Rewrites the whole text in place with one default-color span, wiping earlier topic colors
     * before setTopicStyle repaints the matches.
     */
    private fun setDefaultTopicStyleV2() {
        val text: String = findViewById<MTPublishInputView>(R.id.inputView).inputText
        val build = SpannableStringBuilder()
        build.append(text)
        build.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)),
            0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val editable = findViewById<MTPublishInputView>(R.id.inputView).editText!!.editableText
        editable?.replace(0, text.length, build)
    }

    /**
     * Sets the whole text through setText in the default color, which replaces the editable
     * instead of editing it in place.
     */
    private fun setDefaultTopicStyle(text: String) {
        val build = SpannableStringBuilder()
        build.append(text)
        build.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_333333)),
            0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        findViewById<MTPublishInputView>(R.id.inputView).editText!!.setText(build)
    }

    /**
     * Returning null keeps the source text as typed; the filter only records whether an
     * UnderlineSpan is present.
     */
    private val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        if (source == null) {
            return@InputFilter null
        }
        val ssb = SpannableString(source)
        val spans = ssb.getSpans<Any>(0, ssb.length, Any::class.java)
        for (span in spans) {
            if (span is UnderlineSpan) {
                isUnderlineSpan = true
                findViewById<MTPublishInputView>(R.id.inputView)?.setIsUnderlineSpan(true)
                return@InputFilter null
            }
        }
        isUnderlineSpan = false
        findViewById<MTPublishInputView>(R.id.inputView)?.setIsUnderlineSpan(false)
        return@InputFilter null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The matching load-finish mark is set only when a config response is shown, in
        // showCatNameStyle or realShowPublishConfigInfo.
        HuskyAPM.pageLoadStartTime(this)
    }

    override fun onResume() {
        super.onResume()
        // Marks the page as in front, which submitSuccess checks before showing a dialog.
        isOnResume = true

        PetUbt.trackPageHash(PetPageEvent("miaowa_postcard"), hashMapOf("from" to mFrom))
    }


    override fun onPause() {
        super.onPause()
        isOnResume = false

        PetUbt.trackPageOutHash(PetPageOutEvent("miaowa_postcard"), hashMapOf("from" to mFrom))
    }


    /**
     * Removes tabs and carriage returns but keeps spaces and newlines: "a\tb\r\nc" becomes
     * "ab\nc"; null or empty gives "".
     */
    private fun replaceBlank(src: String?): String {
        var dest: String = ""
        if (!TextUtils.isEmpty(src)) {
            val pattern = Pattern.compile("\\t|\\r")
            val matcher = pattern.matcher(src)
            dest = matcher.replaceAll("")
        }
        return dest
    }

    /**
     * Any text or media enables publish, with the activity-mode limits from checkHasSubmitContent;
     * init forwards to force the upload.
     */
    private fun checkPublishEnable(init: Boolean = false) {
        //文字 + 图片视频总数 == 0 不能发布
        findViewById<TextView>(R.id.publish).isEnabled = checkHasSubmitContent()
        //上报取消所有判断！只看文本变化，每隔10个字符上报一次，同一张图片上报一次
        uploadTopicSmartMatch(init)
    }

    /**
     * Text is sent only after a change of 10 or more characters: with the last upload at length 0,
     * length 12 is sent and 18 is not. The first grid item's path, or its thumbnail for a video,
     * is sent only when it differs from the last one. A delete that empties the grid is reported
     * once. With nothing to send and init false, no request is made.
     */
    private fun uploadTopicSmartMatch(init:Boolean = false) {
        var postText = ""
        val currentTextLength = findViewById<MTPublishInputView>(R.id.inputView).inputText.length
        if (abs(currentTextLength - lastUploadTextLength) >= 10) {
            postText = findViewById<MTPublishInputView>(R.id.inputView).inputText
            lastUploadTextLength = currentTextLength
        }
        var postImg = ""
        var isDelPic = false
        if (mAdapter?.data.isNullOrEmpty()) {
            if (isDeletePicClick) {
                isDeletePicClick = false
                isDelPic = true
            }
        } else {
            var mediaImg = mAdapter?.data?.get(0)
            val isVideo = PictureMimeType.isHasVideo(mediaImg?.mimeType)
            val imgPathTemp = if (isVideo) {
                mediaImg?.videoThumbnailPath
            } else {
                mediaImg?.realPath
            }
            if (imgPathTemp != lastUploadImgPath) {
                postImg = imgPathTemp.toString()
                lastUploadImgPath = imgPathTemp.toString()
            }
        }
        //上报优化，只要所有参数都为空就不上报
        if (postText.isNotEmpty()||isDelPic||postImg.isNotEmpty()||init){
            EasyBikeLog.debug("postcard---> 上报 ： 文本：$postText 图片是否删除：$isDelPic 图片：$postImg")
            viewModel.uploadTopicSmartMatch(
                postImg,
                isDelPic,
                postText,
                {
                    // A null result hides the recommended row; otherwise the row appears unless
                    // topic search is open, gets the new list, and the one-time topic tip may
                    // show.
                    if (it == null) {
                        findViewById<View>(R.id.include_select_topic).visibility = View.GONE
                    } else {
                        if (!isTopicEdit) {
                            findViewById<View>(R.id.include_select_topic).visibility =
                                View.VISIBLE
                        }
                        initTopicSelectAdapter(it)
                        showTopicTipView()
                    }
                }, { }
            )
        }
    }

    /**
     * All reading happens inside intent.data?.let, so without a data URI none of the fields below,
     * extras included, are set.
     */
    private fun getSchemeParams() {
        EasyBikeLog.debug("分享视频","分享视频getSchemeParams---" + JSON.toJSONString(intent.data))
        intent.data?.let {
            mSceneSource = it.getQueryParameter("sceneSource") ?: ""
            schemeImgUrl = it.getQueryParameter("img")
            schemeRedirectUrl = it.getQueryParameter("redirect")
            schemePath = it.getQueryParameter("path")
            mAdSource = it.getQueryParameter(PetRecTraceManager.KEY_AD_SOURCE) ?: ""
            mFrom = it.getQueryParameter("from") ?: ""
            mHouseId = it.getQueryParameter("catHouseId")
            mCatHouseName = it.getQueryParameter("catHouseName")
            mActivityId = it.getQueryParameter("activityId")
            mCatName = it.getQueryParameter("catName")
            mCatArchiveId = it.getQueryParameter("catArchiveId")

            if (!mHouseId.isNullOrEmpty()) {
                if (!mCatHouseName.isNullOrEmpty()) {
                    mPresenter.changeCatHouse(mHouseId, mCatHouseName, true)
                    findViewById<ConstraintLayout>(R.id.add_pos).visibility = View.GONE
                }
            }


            // A non-empty video extra replaces the image source and the cat house with values from
            // the extras, which override the URI.
            videoUrl = intent.getStringExtra("video_url_key")
            videoDuring = intent.getLongExtra("video_url_during_key", 0L)
            if (!TextUtils.isEmpty(videoUrl)) {
                schemeImgUrl = intent.getStringExtra("img")
                videoWidth = intent.getIntExtra("video_width_key", 0)
                videoHeight = intent.getIntExtra("video_height_key", 0)
                mHouseId = intent.getStringExtra("catHouseId")
                mCatHouseName = intent.getStringExtra("catHouseName")
                if (!mHouseId.isNullOrEmpty()) {
                    if (!mCatHouseName.isNullOrEmpty()) {
                        mPresenter.changeCatHouse(
                            mHouseId, mCatHouseName, true
                        )
                        findViewById<ConstraintLayout>(R.id.add_pos).visibility = View.GONE
                    }
                }
            }
            if (mFrom.isEmpty()) {
                mFrom = intent.getStringExtra("from") ?: ""
            }

            if (mSceneSource.isEmpty()) {
                mSceneSource = intent.getStringExtra("sceneSource") ?: ""
            }

            if (mActivityId.isNullOrEmpty()) {
                mActivityId = intent.getStringExtra("activityId")
            }

            // A missing or non-numeric scene source such as "" throws NumberFormatException; it is
            // logged and the presenter keeps its default.
            try {
                mPresenter.setSceneSource(mSceneSource.toInt())
            } catch (e: Exception) {
                EasyBikeLog.error(e.message)
            }

            // The ad source is chosen before the recommendation trace manager is looked up, so the
            // secondary page is opened under that key.
            if (mAdSource.isEmpty()) {
                mAdSource = getAdSource(mSceneSource)
            }
            mPresenter.setAdSource(mAdSource)
            val recTraceManager = PetRecTraceManager.getRecTraceManager(mAdSource)
            recTraceManager?.createSecondaryPage()

            if (mFrom.isEmpty()) {
                mFrom = getAdSource(mSceneSource)
            }
            mPresenter.setFrom(mFrom)

            // This runs after setFrom, so when a chat share is present the presenter keeps the
            // earlier value while mFrom, used in tracking, takes the "from" extra.
            initChatSharCard()

            mEnjoyTopic = intent.getStringExtra("pet_enjoy_topic")
            mEnjoyTopicId = intent.getStringExtra("pet_enjoy_topic_id")

            mChallengeTopic =
                intent.getBooleanExtra("pet_topic_challenge", false)
        }
    }

    private fun getAdSource(sceneSource: String): String {
        // Maps scene codes to tracking names; any other value, e.g. "6", is returned unchanged.
        return when (sceneSource) {
            "1" -> "miaowa_app_index_rec_moment_tab"
            "2" -> "miaowa_app_index_rec_live_house"
            "3" -> "miaowa_app_index_topic_detail"
            "4" -> "miaowa_app_index_group_chat"
            "5" -> "miaowa_app_index_rec_moment_my"
            "7" -> "miaowa_challengetopic"
            "8" -> "miaowa_friends_challengetopic"
            else -> sceneSource
        }
    }

    private fun initChatSharCard() {
        // A chat share card replaces the photo grid and prefills the text with the share content;
        // without one the grid shows and the card is hidden.
        mChatShareData =
            intent.getSerializableExtra("group_share_circle_key") as ChatShareData?
        mPresenter.setChatShareData(mChatShareData)
        if (mChatShareData != null) {
            mFrom = intent.getStringExtra("from") ?: ""
            mGroupId = intent.getStringExtra("ChatGroup_id")
            mRecyclerView?.visibility = View.GONE
            findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.VISIBLE
            isShowGroupChat = true
            // The card loads on the main dispatcher through GlobalScope, so the job is not tied to
            // this activity's lifecycle.
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<MagicBoxLayout>(R.id.mb_chat_group).loadWithStyleUrl(
                    AlertPreloader.getInstance().getUrl("social_chat_group_card_1_12_0"),
                    mChatShareData!!.toHashMap(),
                    null
                ) { }
            }
            findViewById<MTPublishInputView>(R.id.inputView).setInputText(mChatShareData?.shareContent)
        } else {
            mRecyclerView?.visibility = View.VISIBLE
            findViewById<MagicBoxLayout>(R.id.mb_chat_group).visibility = View.GONE
            isShowGroupChat = false
        }
    }

    /**
     * A value without an http or https prefix is treated as a local path and added only if it
     * decodes as an image; remote values are downloaded, and the item is added in the download
     * callback.
     */
    private fun loadSchemeImgIfExist() {
        if (schemeImgUrl.isNullOrEmpty()) {
            return
        }

        showLoading()

        if (!schemeImgUrl!!.startsWith("http:") && !schemeImgUrl!!.startsWith("https:")) {
            if (isImageFile(schemeImgUrl)) {
                loadSchemeImage(schemeImgUrl!!)
            }
            hideLoading()
            return
        }

        ImageDownloader.downloadImage(this, schemeImgUrl, object :
            ImageDownloader.DownloadFinishListener {
            override fun downloadFinish(path: String?) {
                hideLoading()
                loadSchemeImage(path!!)
            }
        })
    }

    /**
     * Builds one grid item from a local file: a JPEG image, or an MP4 video item using the file as
     * its thumbnail when videoUrl is set. Size comes from a bounds-only decode unless both video
     * size extras are positive. The item becomes schemeLocalMedia.
     */
    private fun loadSchemeImage(path: String) {
        val media = LocalMedia.create()
        media.realPath = path
        media.path = path
        media.mimeType = "image/jpeg"
        if (!videoUrl.isNullOrEmpty()) {
            media.mimeType = "video/mp4"
            media.duration = videoDuring ?: 0L
            media.videoThumbnailPath = path
            media.watermarkPath = videoUrl
            media.customData = "1000"
            media.width= videoWidth?:0
            media.height = videoHeight?:0
        }else{
            media.customData = "1001"
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        if (videoUrl.isNullOrEmpty() || (videoWidth ?: 0) <= 0 || (videoHeight ?: 0) <= 0) {
            media.width = options.outWidth
            media.height = options.outHeight
        }

        mAdapter?.data?.add(media)
        mAdapter?.notifyDataSetChanged()
        schemeLocalMedia = media
        checkPublishEnable(false)

        resetVideoDuration()
    }

    /**
     * Only a negative duration triggers a lookup; the result updates the first grid item if the
     * grid is not empty by then.
     */
    private fun resetVideoDuration(){
        if ((videoDuring ?: 0L) < 0L && videoUrl != null) {
            PetPostUtils.getVideoDuration(videoUrl!!){
                if ((mAdapter?.data?.size ?: 0) > 0) {
                    mAdapter?.data?.get(0)?.duration = it
                    mAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

     /**
      * A bounds-only decode sets outWidth to -1 when the file cannot be decoded as an image.
      */
     fun isImageFile(filePath: String?): Boolean {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(filePath, options)
        return options.outWidth != -1
    }

    /**
     * Any text or any grid item counts as content. In activity mode the mask must also be gone, so
     * an untouched template counts as nothing to publish or lose.
     */
    private fun checkHasSubmitContent(): Boolean {
        var result: Boolean = !TextUtils.isEmpty(findViewById<MTPublishInputView>(R.id.inputView).inputText)
        if (!result) {
            result = mAdapter?.data?.size ?: 0 > 0
        }
        if (!TextUtils.isEmpty(mActivityId)) {
            if (result && findViewById<MTPublishInputView>(R.id.inputView)?.maskView?.visibility == View.GONE) {
                return true
            }
            return false
        }
        return result
    }

    /**
     * The cancel button does nothing; the confirm button closes the page without saving.
     */
    private fun showConfirmDialog() {
        showDialog02(
            this,
            getString(R.string.dialog_exit_post_card_title),
            getString(R.string.dialog_exit_post_card),
            getString(R.string.dialog_exit_post_card_cancel),
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                }
            },
            getString(R.string.dialog_exit_post_card_confirm),
            object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    finish()
                }
            }
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back is ignored while a publish is running.
        if (mPresenter.isPublishing) {
            return
        }
        if (checkHasSubmitContent()) {
            //弹窗
            showConfirmDialog()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * An empty name restores the default icon, label and color; otherwise the row shows the chosen
     * house name.
     */
    override fun onAddressChanged(catHouseName: String?) {
        if (catHouseName.isNullOrEmpty()) {
            findViewById<ImageView>(R.id.add_house_address_icon)
                .setImageResource(R.drawable.post_card_pos)
            findViewById<TextView>(R.id.add_house_address).text =
                getString(R.string.post_card_add_pos)
            findViewById<TextView>(R.id.add_house_address)
                .setTextColor(resources.getColor(R.color.post_add_pos_desc))
        } else {
            findViewById<ImageView>(R.id.add_house_address_icon)
                .setImageResource(R.drawable.post_card_pos_2)
            findViewById<TextView>(R.id.add_house_address).text = catHouseName
            findViewById<TextView>(R.id.add_house_address)
                .setTextColor(resources.getColor(R.color.post_add_pos_desc_has_address))
        }
        checkPublishEnable(false)
    }

    override fun submitSuccess(businessId: String) {
        // The activity dialog shows only in activity mode without a cat name and while the page is
        // resumed; dismissing it finishes the page, and in every other case the page finishes at
        // once.
        if (!TextUtils.isEmpty(mActivityId) && TextUtils.isEmpty(mCatName)) {
            val dialog = PetEnjoyActivityDialog(mConfigDialogInfo)
            dialog.setOnDismissListener { successFinish() }
            if (isOnResume) {
                dialog.show(this)
            } else {
                successFinish()
            }
        } else {
            successFinish()
        }
    }

    /**
     * The local broadcast and RESULT_OK are sent before finish; the redirect is opened afterwards
     * from the finishing activity's context.
     */
    private fun successFinish() {
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("com.cytavel.pet.postcard.action"))
        setResult(Activity.RESULT_OK)
        finish()
        gotoSchemePageIfExist()
    }

    private fun gotoSchemePageIfExist() {
        if (!schemeRedirectUrl.isNullOrEmpty()) {
            HelloRouter.openPath(this, schemeRedirectUrl)
        } else if (!schemePath.isNullOrEmpty()) {
            HelloRouter.openUri(this, schemePath)
        }
    }


    /**
     * Fills in width and height when either is 0, from the image or video file. If the first pick
     * is a video, its source size, dimensions and format are recorded and the trimmer opens; the
     * grid then changes only when the request-code-1 result arrives. Image picks replace the whole
     * grid.
     */
    private fun analyticalSelectResults(result: ArrayList<LocalMedia?>) {
        uploadVideoMap.clear()
        for (media in result) {
            if (media?.width == 0 || media?.height == 0) {
                if (PictureMimeType.isHasImage(media?.mimeType)) {
                    val imageExtraInfo = MediaUtils.getImageSize(this, media?.path)
                    media?.width = imageExtraInfo.width
                    media?.height = imageExtraInfo.height
                } else if (PictureMimeType.isHasVideo(media?.mimeType)) {
                    val videoExtraInfo = MediaUtils.getVideoSize(this, media?.path)
                    media?.width = videoExtraInfo.width
                    media?.height = videoExtraInfo.height
                }
            }
            Log.i(TAG, "文件名: " + media?.fileName)
            Log.i(TAG, "是否压缩:" + media?.isCompressed)
            Log.i(TAG, "压缩:" + media?.compressPath)
            Log.i(TAG, "初始路径:" + media?.path)
            Log.i(TAG, "绝对路径:" + media?.realPath)
            Log.i(TAG, "是否裁剪:" + media?.isCut)
            Log.i(TAG, "裁剪路径:" + media?.cutPath)
            Log.i(TAG, "是否开启原图:" + media?.isOriginal)
            Log.i(TAG, "原图路径:" + media?.originalPath)
            Log.i(TAG, "沙盒路径:" + media?.sandboxPath)
            Log.i(TAG, "水印路径:" + media?.watermarkPath)
            Log.i(TAG, "视频缩略图:" + media?.videoThumbnailPath)
            Log.i(TAG, "原始宽高: " + media?.width + "x" + media?.height)
            Log.i(TAG, "裁剪宽高: " + media?.cropImageWidth + "x" + media?.cropImageHeight)
            Log.i(TAG, "文件大小: " + PictureFileUtils.formatAccurateUnitFileSize(media?.size!!))
            Log.i(TAG, "文件时长: " + media.duration)
        }
        if (result.isNotEmpty() && PictureMimeType.isHasVideo(result[0]?.mimeType)) {
            videoLocalMedia = result[0]
            var path: String? = null
            videoLocalMedia?.let {
                val file = File(it.realPath)
                // srcSize is the file length in bytes as a string; the compression ratio is later
                // computed from it.
                path = file.length().toString()
                uploadVideoMap["srcSize"] = path!!
                uploadVideoMap["srcWidth"] = it.width.toString()
                uploadVideoMap["srcHeight"] = it.height.toString()
                uploadVideoMap["srcFormat"] = it.mimeType
                Log.d("media", "start compress path = ${videoLocalMedia?.realPath}, file.length = ${file.length()} size = $path")
            }
            VideoTrimmerActivity.open(
                this,
                videoLocalMedia?.realPath,
                0,uploadVideoMap
            )
            return
        }
        runOnUiThread {
            // The new selection replaces the grid, including any preloaded scheme item, while
            // schemeLocalMedia keeps pointing at it.
            mAdapter!!.data.clear()
            mAdapter!!.data.addAll(result)
            mAdapter!!.notifyDataSetChanged()
            checkPublishEnable(false)
        }
    }

    /**
     * The compressed video becomes the only grid item.
     */
    private fun compressVideoFinish(video: LocalMedia) {
        runOnUiThread {
            mAdapter!!.data.clear()
            mAdapter!!.data.add(video)
            mAdapter!!.notifyDataSetChanged()
            checkPublishEnable(false)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without result data nothing is handled, including a cancel that comes back without an
        // intent.
        data ?: return
        when (resultCode) {
            Activity.RESULT_OK -> when (requestCode) {
                // Both codes carry a picker result and go through the same parsing.
                PictureConfig.CHOOSE_REQUEST, 909 -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainSelectorList(data)
                    analyticalSelectResults(selectList)
                }

                REQUEST_CODE_HOUSE_LIST -> {
                    mPresenter.changeCatHouse(
                        data.getStringExtra("house_id"), data.getStringExtra("house_name"),
                        true
                    )
                }

                1 -> {
                    // Reads the compressed path, marks the item compressed and takes the new size
                    // and duration from the compressed file.
                    videoLocalMedia?.compressPath = data.getStringExtra("video-Compress-file-path")
                    videoLocalMedia?.isCompressed = true
                    val videoExtraInfo = MediaUtils.getVideoSize(this, videoLocalMedia?.compressPath)
                    videoLocalMedia?.let {
                        val file = File(it.compressPath)
                        val length = file.length()
                        uploadVideoMap["compressSize"] = length.toString()
                        try {
                            // The trimmer's detail map is merged in; ratio is compressed size over
                            // source size times 100, e.g. 2,500,000 of 10,000,000 bytes gives
                            // 25.0. A non-numeric srcSize skips the ratio, and any error here is
                            // swallowed.
                            uploadVideoMap.putAll(VideoTrimmerActivity.convertDetailMap)
                            val srcSize = uploadVideoMap["srcSize"]
                            if (ThreadUtils.isNumeric(srcSize)) {
                                val ratio = length / (srcSize!!.toFloat()) * 100
                                uploadVideoMap["ratio"] = ratio.toString()
                            }
                        } catch (e: Exception) {
                        }

                        Log.d("media", "finish compress path = ${videoLocalMedia?.compressPath}, file.length = ${file.length()}size = $length")
                        it.width = videoExtraInfo.width
                        it.height = videoExtraInfo.height
                        it.duration = videoExtraInfo.duration

                        compressVideoFinish(it)
                    }
                }
            }

            Activity.RESULT_CANCELED -> Log.i(
                TAG,
                "onActivityResult PictureSelector Cancel"
            )

            else -> {}
        }
    }

    /**
     * On API 23 and up the status bar is transparent with dark icons; below that only
     * fitsSystemWindows is set. Failures are only printed.
     */
    private fun initNavigation(context: Activity?, display: Boolean) {
        if (context == null) {
            return
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ImmersionBar.with(context)
                    .statusBarColor(R.color.transparent)
                    .statusBarDarkFont(true)
                    .fitsSystemWindows(display)
                    .init()
            } else {
                ImmersionBar.with(context)
                    .fitsSystemWindows(display)
                    .init()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clears cached images, closes the trace manager's secondary page for the ad source, releases
     * the bar state and removes the keyboard listener registered in init.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.clearCacheImage(this)
        PetRecTraceManager.getRecTraceManagerByKey(mAdSource)?.clearSecondaryPage()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Keyboard1Utils.unregisterSoftInputChangedListener(this)
    }


    private inner class MyExternalPreviewEventListener : OnExternalPreviewEventListener {
        /**
         * E.g. a full grid of 9 has no add cell, so removing one leaves 8 items plus the add cell:
         * the count stays 9 and an insert at index 8 is signalled.
         */
        override fun onPreviewDelete(position: Int) {
            val count = mAdapter?.itemCount
            mAdapter?.remove(position)
            mAdapter?.notifyItemRemoved(position)
            // a full grid shows its add cell again at the end
            mAdapter?.let { if (it.itemCount == count) it.notifyItemInserted(it.data.size) }
        }

        override fun onLongPressDownload(context: Context, media: LocalMedia): Boolean {
            return false
        }
    }

    override fun showLoading(msg: String?) {
        // A null message shows no dialog.
        msg ?: return
        LoadingDialogHelper.show(this, msg, false)
    }

    override fun hideLoading() {
        // Kept open while publishing, so the publish progress dialog is not closed by another
        // caller.
        if (!mPresenter.isPublishing) {
            LoadingDialogHelper.dismiss(this)
        }

    }



}
