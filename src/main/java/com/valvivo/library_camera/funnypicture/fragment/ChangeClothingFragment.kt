/*
 * Shows a vertical pager of DressInfo templates, each page holding a video player, above a
 * horizontal strip of stored photos, and sends the picked photo with the current template to a
 * make screen. On first visibility it loads the stored photos, builds the pager and strip, shows a
 * one-time guide overlay and then creates the RxPermissions instance, so the camera and album
 * buttons depend on that order. currentPosition is shared by the page callback, the lifecycle
 * hooks and the photo flows: it picks which holder's player is played or paused and which
 * template's name and id go into those flows' reports. A make request passes a VIP check, then
 * either runs the 2 s progress dialog and navigation or opens the add-photo flow: an optional tips
 * dialog, a source sheet, a permission tips dialog, the permission request and PictureSelector.
 */
package com.valvivo.library_camera.funnypicture.fragment

import android.Manifest
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.edit
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions3.RxPermissions
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.adapter.ChectPicAdapter
import com.valvivo.library_camera.funnypicture.adapter.ViewPagerAdapter
import com.valvivo.library_camera.funnypicture.meida.PicResult
import com.valvivo.library_camera.funnypicture.room.AddPicEntity
import com.valvivo.library_camera.funnypicture.room.AddPicViewModel
import com.valvivo.library_camera.funnypicture.room.CCTemplateDao
import com.valvivo.library_camera.funnypicture.viewmodel.ChangeClothingVM
import com.valvivo.library_camera.funnypicture.widget.BottomDialog
import com.valvivo.library_camera.funnypicture.widget.ChangeClothingDialog
import com.valvivo.library_camera.funnypicture.widget.DialogManger
import com.valvivo.library_camera.funnypicture.widget.RecyclerItemNormalHolder
import com.valvivo.library_camera.tools.GlideEngine
import com.valvivo.library_camera.tools.SpManager
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.router.KueRouter

import configs.Constants
import configs.getSp

import datareport.BigDataReportV2Help

/**
 * Fragment that pages vertically through DressInfo templates with a video player per page, plus a
 * horizontal strip of the user's photos; the chosen photo and the current template are handed on
 * to "/funny_pic/make_video" ("/funny_pic/make_picture" for type 3).
 */
class ChangeClothingFragment : BaseFragment() {
    /**
     * Template list filled from the "data" argument by the autowired injector; pager pages,
     * reports and the make request all index into it by page position.
     */
    @JvmField
    var data = arrayListOf<DressInfo>()
    /**
     * Starting page taken from the arguments; it is also forwarded unchanged to the make screen.
     */
    @JvmField
    var position: Int = -1
    /**
     * Template type from the arguments: 3 routes a make request to "/funny_pic/make_picture" and
     * any other value to "/funny_pic/make_video"; every report sends it as text.
     */
    @JvmField
    var type: Int = 1
    lateinit var photoImgPath: String

    /**
     * Assigned in onFragmentFirstVisible before initView runs, because bindFaceAreaView reads its
     * database and observes its allLivepicEntity.
     */
    private lateinit var mDataBaseVm: AddPicViewModel
    private var allpic: List<AddPicEntity>? = null
    lateinit var viewPager2: ViewPager2
    private var templateDao: CCTemplateDao? = null
    private var viewPagerAdapter: ViewPagerAdapter? = null
    /**
     * Photo rows handed to the bottom adapter; the item click rewrites the status flag on these
     * entries so that only the tapped index stays true.
     */
    val addPicEntitys = arrayListOf<AddPicEntity>()
    lateinit var mBottomAdapter: ChectPicAdapter
    /**
     * Photo the make button uses; while it is null, a VIP user's make request opens the add-photo
     * flow instead of navigating.
     */
    var mFinalSelectItem: AddPicEntity? = null
    /**
     * Requested together when the user picks the camera in the source sheet.
     */
    val cameraPer = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Requested together when the user picks the album in the source sheet.
     */
    val picPer = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )
    /**
     * Created by firstInstallExecute; the permission-tips buttons call request on it.
     */
    internal lateinit var rxPermission: RxPermissions

    companion object {
        val gson = Gson()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_change_clothing, container, false)
    }

    /**
     * Created on first use and passed to PicResult in both the camera and album paths, so a picked
     * image is delivered through it.
     */
    private val viewModelChangeClothing by lazy {
        ViewModelProviders.of(this).get(ChangeClothingVM::class.java)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        // The view model must exist before the rows are read, and loadAllPic1 fills addPicEntitys
        // synchronously so the strip built in initView starts with them.
        mDataBaseVm = ViewModelProvider(this).get(AddPicViewModel::class.java)
        addPicEntitys.addAll(mDataBaseVm.getDataBase().CCTemplateDao().loadAllPic1())
        initView()

        // The guide overlay shows until it is tapped once; the tap hides it and stores
        // IS_OVERSTROKE as true, so later first-visible calls skip this block.
        if (!Kue.kue.getSp().getBoolean("IS_OVERSTROKE", false)) {
            requireView().run {
                findViewById<RelativeLayout>(R.id.guide).isVisible = true
            }
            requireView().findViewById<RelativeLayout>(R.id.guide).setOnClickListener {
                requireView().findViewById<RelativeLayout>(R.id.guide).isVisible = false
                Kue.kue.getSp().edit {
                    putBoolean("IS_OVERSTROKE", true)
                }
            }
        }
        // Runs after initView, so rxPermission is only ready once the view has been bound.
        firstInstallExecute()
    }

    private fun initView() {
        // The pager is looked up in the activity's view tree, not through this fragment's own
        // view.
        viewPager2 = requireActivity().findViewById(R.id.view_pager2)
        viewPagerAdapter = ViewPagerAdapter(requireContext(), data)
        viewPager2.orientation = ViewPager2.ORIENTATION_VERTICAL
        // A limit of 1 keeps the neighbouring pages bound, so their holders can still be found by
        // adapter position when players are paused or released.
        viewPager2.offscreenPageLimit = 1
        viewPager2.adapter = viewPagerAdapter

        // For a non-zero start page, the jump below happens at once, and 100 ms later
        // currentPosition is set and that page's player starts, giving the pager time to lay out
        // its holders; for page 0, playback is left to onPageSelected, which sees a change from
        // the initial -1.
        if (position != 0) {
            viewPager2.postDelayed({
                currentPosition = position
                playPosition(position)
            }, 100)
        }
        viewPager2.setCurrentItem(position, false)

        viewPager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Skips a selection of the page that is already current, so the delayed start and
                // the callback do not start playback and report twice for one page.
                if (currentPosition != position) {
                    currentPosition = position
                    playPosition(position)
                }
            }
        })

        // Binds the make button and photo strip only when the fragment view exists.
        view?.let { bindFaceAreaView(it) }
    }

    /**
     * Any failure inside dealMakePic is printed and swallowed, so the click handler never sees it.
     */
    private fun startMake(dressInfo: DressInfo) {
        try {
            dealMakePic(mFinalSelectItem?.image, dressInfo)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the "s" report for the page, then walks the positions the adapter lists as having
     * players, fetching each holder from the RecyclerView that ViewPager2 keeps as child 0. Only
     * the holder at the given position plays, with an extra "s_bs" report, and the others pause;
     * positions without a laid-out holder are skipped. Example: a list of 2, 3 and 4 with position
     * 3 plays 3 and pauses 2 and 4.
     */
    private fun playPosition(position: Int) {
        BigDataReportV2Help.reportHLXM(
            "s",
            "",
            data[position].name,
            data[position].id.toString(),
            type.toString()
        )
        viewPagerAdapter?.getMPlayerPosList()?.forEach {
            val holder =
                (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(it) as RecyclerItemNormalHolder?
            if (holder != null) {
                if (it == position) {
                    BigDataReportV2Help.reportHLXM(
                        "s_bs",
                        "",
                        data[position].name,
                        data[position].id.toString(),
                        type.toString()
                    )
                    holder.playerView?.player?.play()
                } else {
                    holder.playerView?.player?.pause()
                }

            }
        }
    }

    /**
     * Hiding pauses the current page's player; showing again resumes it only when the router
     * reports this fragment as the current one, so a fragment on top keeps it silent.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        val holder =
            (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentPosition) as RecyclerItemNormalHolder?
        if (holder != null) {
            if (hidden) {
                holder.player?.player?.let {
                    if (it.isPlaying) {
                        it.pause()
                    }
                }
            } else if (router.getCurrentFragment() == this@ChangeClothingFragment) {
                holder.player?.player?.let {
                    if (!it.isPlaying) {
                        it.play()
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        //这些只是用于播放，播放列表Fragment失去焦点时，需要暂停播放
        val holder =
            (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(currentPosition) as RecyclerItemNormalHolder?
        holder?.player?.player?.let {
            if (it.isPlaying) {
                it.pause()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        //播放列表Fragment恢复焦点时，继续播放
        if (router.getCurrentFragment() == this) {
            // The router check keeps playback stopped while another fragment is on top.
            val holder =
                (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(
                    currentPosition
                ) as RecyclerItemNormalHolder?
            holder?.player?.player?.let {
                if (!it.isPlaying) {
                    it.play()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Players are released once the view is gone; only holders the RecyclerView can still find
        // are reached.
        releasePlayer()
    }

    private fun releasePlayer() {
        viewPagerAdapter?.getMPlayerPosList()?.forEach {
            val holder =
                (viewPager2.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(it) as RecyclerItemNormalHolder?
            holder?.playerView?.player?.release()
        }
    }


    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        CLog.i("----------------> onViewStateRestored")
    }


    /**
     * Wires the make button, the horizontal photo strip, the database observer and the strip's
     * item clicks.
     */
    private fun bindFaceAreaView(contentView: View) {
        // The template is read from the pager at click time; runCatching and the try in startMake
        // together swallow failures such as an index past the end of data.
        contentView.findViewById<View>(R.id.item_begin_make).setOnClickListener {
            BigDataReportV2Help.reportHLXM(
                "c_2",
                "",
                data[viewPager2.currentItem].name,
                data[viewPager2.currentItem].id.toString(),
                type.toString()
            )
            kotlin.runCatching {
                startMake(data[viewPager2.currentItem])
            }
        }

        val checkPicList = contentView.findViewById<RecyclerView>(R.id.item_change_clothing_checkpic)
        checkPicList.layoutManager = LinearLayoutManager(context).also {
            it.orientation =
                LinearLayoutManager.HORIZONTAL
        }
        // The adapter receives the name and id of the template current at bind time; later page
        // changes do not update them here.
        mBottomAdapter = ChectPicAdapter(
            addPicEntitys,
            data[viewPager2.currentItem].name,
            data[viewPager2.currentItem].id,
            type
        )
        checkPicList.adapter = mBottomAdapter

        // On each emission with at least two rows, the second row is marked selected and becomes
        // mFinalSelectItem; with zero or one row the previous selection stays. Example: rows A, B
        // and C select B.
        mDataBaseVm.allLivepicEntity.observe(this, Observer {
            it.takeIf { list -> list.size > 1 }?.get(1)?.let { entity ->
                entity.status = true
                mFinalSelectItem = entity
            }

            CLog.i("aaa", "--------------> 数据发生变化！$it")
            CLog.i("aaa",
                "-------------数据发生变化 当前线程 " + Thread.currentThread())
            // The adapter now holds the emitted list, which is what the item click reads from; the
            // add-photo listener is set again on every emission and leads to dealAdd.
            mBottomAdapter.replaceData(it)
            //接口监听
            mBottomAdapter.setOnCCPicAdapterListener(object :
                ChectPicAdapter.CCPicAdapterListener {
                override fun addPic(item: AddPicEntity) {
                    dealAdd()
                }
            })
        })


        // Tapping index i sets status true only at i in addPicEntitys and false everywhere else,
        // e.g. tapping 2 of 4 gives false, false, true, false; the whole strip is then redrawn and
        // the tapped row becomes the make photo.
        mBottomAdapter.setOnItemClickListener { adapter, view, i ->
            val entity: AddPicEntity = adapter.data[i] as AddPicEntity
            CLog.i("------------> 选择的照片为" + entity.image + " ")
            addPicEntitys.forEachIndexed { index, it ->
                addPicEntitys[index].status = i == index
                CLog.i("------------> 选择的照片为" + addPicEntitys[i].status + " ")
            }
            mBottomAdapter.notifyDataSetChanged()
            mFinalSelectItem = entity

        }


    }

    /**
     * Non-VIP users go to the VIP page with source 6; VIP users with no selected photo enter the
     * add-photo flow; a selected photo whose image path is null leads to no action.
     */
    private fun dealMakePic(
        imagePath: String?,
        dressInfo: DressInfo
    ) {
        CLog.i("-------------->  ！测试")
        if (Constants.isVip()) {
            //跳转
            if (mFinalSelectItem != null) {
                imagePath?.let {
                    skipMakePhoto(
                        it, dressInfo
                    )
                }
            } else {
                dealAdd()
            }
        } else {
            //跳转
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 6))
        }
    }


    /**
     * One-button error dialog; the button only dismisses it.
     */
    private fun showTakePhoteErrorDialog() {
        val errortipsDialog =
            DialogManger.create(
                requireContext(),
                R.layout.item_makepic_error,
            )
        val btn = errortipsDialog.findViewById<Button>(R.id.item_makepic_error_btn)
        btn.setOnClickListener {
            errortipsDialog.dismiss()
        }
        errortipsDialog.show()
    }

    //执行跳转的方法
    fun skipMakePhoto(
        imagePath: String,
        dressInfo: DressInfo,
    ) {
        // Shows the progress dialog for a fixed 2 s, then navigates and closes the dialog. Closing
        // the dialog first (back) cancels the move.
        val tipsDialog = DialogManger.create(
            requireContext(),
            R.layout.dialog_takepic_ing,
        )
        tipsDialog.show()
        // With the interval equal to the total time, onTick has nothing to do and onFinish fires
        // once after 2 s.
        object : CountDownTimer(2000, 2000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                //结束计时跳转
                CLog.i("---------------------> 计时结束 跳转  onFinish !-----> ")
                CLog.i("---------------------> 计时结束 跳转 onFinish !")
                router.push(
                    if (type == 3) "/funny_pic/make_picture" else "/funny_pic/make_video",
                    mapOf(
                        "imagePath" to imagePath,
                        "dressInfo" to dressInfo,
                        "position" to position,
                        "type" to type,
                    )
                )
                // Cancelling the dialog fires its cancel listener, which cancels the timer that
                // has already finished; the cancel() after it is likewise a no-op.
                tipsDialog.cancel()
                cancel()
            }

        }.start().also { timer -> tipsDialog.setOnCancelListener { timer.cancel() } }
    }

    /**
     * Gate for adding a photo: non-VIP users go to the VIP page with source 6; VIP users see the
     * explanation dialog first while SpManager.isFirstSelectPic() is true, and go straight to the
     * source sheet otherwise.
     */
    internal fun dealAdd() {
        CLog.i("--------------> dealAdd ！ 测试")
        if (Constants.isVip()) {
            if (SpManager.isFirstSelectPic()) {
                BigDataReportV2Help.reportHLXRF(
                    "s",
                    "",
                    data[viewPager2.currentItem].name,
                    data[viewPager2.currentItem].id.toString(),
                    type.toString()
                )
                showChangeClothingDialog()
            } else {
                showPicDialog()
            }
        } else {
            KueRouter.push("/qmdr_mine/vip", mapOf("source" to 6))
        }
    }

    /**
     * Explanation dialog whose tips click sends the "c" report and then opens the camera or album
     * sheet.
     */
    fun showChangeClothingDialog() {
        ChangeClothingDialog(requireContext()).apply {
            setOnCCDialogListener(object : ChangeClothingDialog.OnTipsDialogInterface {
                override fun tipsOnClick() {
                    BigDataReportV2Help.reportHLXRF(
                        "c",
                        "",
                        data[viewPager2.currentItem].name,
                        data[viewPager2.currentItem].id.toString(),
                        type.toString()
                    )
                    showPicDialog()
                }
            })
        }.show()
    }

    /**
     * Opens the gallery for one compressed image; PicResult gets "2" as its second text argument
     * here and "1" in the camera path, plus the current template's name, id and type.
     */
    internal fun addPic(viewModelChangeClothing: ChangeClothingVM) {
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage())
            .imageEngine(
                GlideEngine.createGlideEngine()
            )
            .selectionMode(PictureConfig.SINGLE)
            .isSingleDirectReturn(false)
            .isWeChatStyle(true)
            .isCompress(true)
            .forResult(
                PicResult(
                    requireContext(),
                    viewModelChangeClothing,
                    data[currentPosition].name,
                    "2",
                    data[currentPosition].id.toString(),
                    type.toString()
                )
            )
        BigDataReportV2Help.reportHLXPIC(
            "s",
            "",
            data[currentPosition].name,
            data[currentPosition].id.toString(),
            type.toString()
        )
    }

    //相机相册的弹窗
    fun showPicDialog() {
        // Source sheet: each choice first shows a permission tips dialog, and its button starts
        // the permission request, then dismisses both the sheet and the tips dialog at once,
        // without waiting for the answer.
        BottomDialog(
            requireContext(),
            data[currentPosition].name,
            data[currentPosition].id.toString(),
            type.toString(),
        ).apply {
            setOnChooseListener(
                object : BottomDialog.OnChooseListener {
                    /*相机*/
                    override fun takePic() {
                        BigDataReportV2Help.reportHLXMF(
                            "c_c",
                            "",
                            data[currentPosition].name,
                            data[currentPosition].id.toString(),
                            type.toString()
                        )
                        val takePicPermissionsDialog =
                            DialogManger.create(
                                requireActivity(), R.layout.dialog_authoriza_tips,
                            )
                        takePicPermissionsDialog.findViewById<Button>(
                            R.id.dialog_authoriza_know_btn)
                            .setOnClickListener {
                            BigDataReportV2Help.reportHLXCTIP(
                                "c",
                                "",
                                data[currentPosition].name,
                                data[currentPosition].id.toString(),
                                type.toString()
                            )
                            //申请权限
                            rxPermission.request(
                                *cameraPer
                            )
                                .subscribe {
                                    // When all camera permissions are granted, the system camera
                                    // opens through PictureSelector; otherwise a toast asks the
                                    // user to enable them in system settings.
                                    if (it) {
                                        CLog.i("----------> cameraPer 已授权 !")
                                        //外置相机调取
                                        PictureSelector.create(this@ChangeClothingFragment)
                                            .openCamera(PictureMimeType.ofImage())
                                            .imageEngine(GlideEngine.createGlideEngine())
                                            .isCompress(true)
                                            .forResult(
                                                PicResult(
                                                    requireContext(), viewModelChangeClothing,
                                                    data[currentPosition].name,
                                                    "1",
                                                    data[currentPosition].id.toString(),
                                                    type.toString()
                                                )
                                            )
                                        BigDataReportV2Help.reportHLXTPIC(
                                            "s",
                                            "",
                                            data[currentPosition].name,
                                            data[currentPosition].id.toString(),
                                            type.toString()
                                        )
                                    } else {
                                        Toast.makeText(
                                            requireContext(),
                                            "请在系统设置界面打开拍照权限!",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        CLog.i("----------> cameraPer 权限被拒绝 !")
                                    }
                                }
                            // The subscribe callback runs later, after these dismissals, so it
                            // must not rely on the sheet still being shown.
                            this@apply.dismiss()

                            takePicPermissionsDialog.dismiss()
                        }
                        takePicPermissionsDialog.show()
                        BigDataReportV2Help.reportHLXCTIP(
                            "s",
                            "",
                            data[currentPosition].name,
                            data[currentPosition].id.toString(),
                            type.toString()
                        )
                    }

                    /*相册*/
                    override fun choosePic() {

                        BigDataReportV2Help.reportHLXMF(
                            "c_p",
                            "",
                            data[currentPosition].name,
                            data[currentPosition].id.toString(),
                            type.toString()
                        )
                        val choosePicPermissionsDialog =
                            DialogManger.create(
                                requireActivity(), R.layout.dialog_authoriza_tips,
                            )
                        val btn =
                            choosePicPermissionsDialog.findViewById<Button>(R.id.dialog_authoriza_know_btn)
                        btn.setOnClickListener {
                            BigDataReportV2Help.reportHLXCTIP(
                                "c",
                                "",
                                data[currentPosition].name,
                                data[currentPosition].id.toString(),
                                type.toString()
                            )

                            //申请权限
                            rxPermission.request(
                                *picPer
                            )
                                .subscribe {
                                    // When both storage permissions are granted, the gallery flow
                                    // in addPic starts; otherwise a toast asks the user to enable
                                    // them.
                                    if (it) {
                                        CLog.i("----------> picPer 权限已授权 !")
                                        addPic(viewModelChangeClothing)
                                    } else {
                                        Toast.makeText(
                                            requireContext(),
                                            "请在系统设置界面打开相册权限!",
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        CLog.i("----------> picPer 权限被拒绝 !")
                                    }

                                }
                            this@apply.dismiss()
                            choosePicPermissionsDialog.dismiss()
                        }
                        choosePicPermissionsDialog.show()
                        BigDataReportV2Help.reportHLXCTIP(
                            "s",
                            "",
                            data[currentPosition].name,
                            data[currentPosition].id.toString(),
                            type.toString()
                        )
                    }
                })
        }.show()
        // The "s" report for the sheet is sent right after show() is called.
        BigDataReportV2Help.reportHLXMF(
            "s",
            "",
            data[currentPosition].name,
            data[currentPosition].id.toString(),
            type.toString()
        )
    }

    /**
     * RxPermissions is bound to the host activity; it must run before any permission-tips button
     * is pressed.
     */
    fun firstInstallExecute() {
        rxPermission = RxPermissions(requireActivity())
    }


    /**
     * Stays -1 until the first page is selected or the delayed start runs; the lifecycle hooks and
     * the photo flows use it to find the holder and the template.
     */
    var currentPosition: Int = -1
}
