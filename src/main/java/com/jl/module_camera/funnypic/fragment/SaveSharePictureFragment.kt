/*
 * Displays a finished picture from video_url and lets the user save it to the gallery or share it.
 * After one successful download, later taps reuse that file. Both buttons set type and call
 * downLoadPicture. That method either acts on the downloaded file or shows a progress dialog and
 * starts a download; the download's onSuccess copies the file to the gallery and then shares it or
 * shows a success dialog. isSave, sharePath and isLoading are the state shared across these calls.
 * Every report reads dressInfo and module, so injection must happen before any of them.
 */
package com.jl.module_camera.funnypic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.android.sdk.lib.common.util.ToastUtils
import com.bumptech.glide.Glide
import com.liulishuo.filedownloader.FileDownloader
import com.valvivo.library_camera.R
import com.valvivo.library_camera.core.data.DressInfo
import com.valvivo.library_camera.dialog.SaveProgressDialog
import com.valvivo.library_camera.funnypicture.CLog
import com.valvivo.library_camera.funnypicture.widget.DialogManger
import com.zm.common.BaseApplication
import com.zm.common.BaseFragment
import com.zm.library_share.share.ShareUntil
import com.zm.myapplication.saveFile.AndroidDownloadManager
import com.zm.myapplication.saveFile.DownloadListener
import com.zm.myapplication.saveFile.FileUtils
import datareport.BigDataReportV2Help
import java.io.File

class SaveSharePictureFragment : BaseFragment() {

    /**
     * Both lateinit properties must be injected before initView or any report runs. Reading one
     * unassigned throws UninitializedPropertyAccessException, which is what happens when its
     * argument key was missing.
     */
    @Autowired(name = "video_url")
    lateinit var video_url : String
    @Autowired(name = "dressInfo")
    lateinit var dressInfo : DressInfo

    /**
     * 判断图片是否下载了
     */
    var isSave = false
    /**
     * Set while a download or dialog flow is running, so repeated taps are ignored. Every exit
     * path of downLoadPicture and the download callbacks resets it.
     */
    var isLoading = false;
    private lateinit var pictureView: ImageView;
    var type = 0; // 保存 1 ，分享 0
    /**
     * Defaults of -1 survive when the argument is absent, and are then sent to reports as the text
     * "-1".
     */
    @JvmField
    @Autowired(name = "position")
    var position = -1;
    /**
     * Local path from the last successful download. It is empty until onSuccess runs and is read
     * only by the share branch once isSave is true.
     */
    var sharePath = ""
    @JvmField
    @Autowired(name = "module")
    var module = -1



    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_make_picture_success, container, false)
    }

    /**
     * Sends the page-shown event "s"; dressInfo must already be injected or this throws.
     */
    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()

        BigDataReportV2Help.reportHLXFISH("s", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Views are found through the activity, not through this fragment's own view, so these ids
        // must be unique in the activity's hierarchy.
        pictureView = requireActivity().findViewById(R.id.fragment_mv_success_vv)
        val backIv : ImageView = requireActivity().findViewById(R.id.fragment_mv_success_back_iv) // 返回按钮
        val save : Button = requireActivity().findViewById(R.id.fragment_mv_success_save_btn) // 保存按钮
        val share : Button = requireActivity().findViewById(R.id.fragment_mv_success_share_btn)
        CLog.i("aaa","-----------------> onResponseStreamInUI 加载")
        // Glide loads the remote URL only for display; the file used for saving and sharing comes
        // from the separate download.
        Glide.with(requireContext()).load(video_url).into(pictureView)
        CLog.i("---------------->SaveShareFragment url " + video_url+ " ")
        // 返回
        backIv.setOnClickListener {
            onBackPressed()
        }

        // 保存
        save.setOnClickListener {
            CLog.i("--------------> saveBtn")
            // type must be set before downLoadPicture runs, because both the early branches and
            // onSuccess read it to choose save or share; a running download keeps its own.
            if (isLoading) return@setOnClickListener
            type = 1
            BigDataReportV2Help.reportHLXFISH("c_s", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
            downLoadPicture()
        }


        // 分享
        share.setOnClickListener {
            CLog.i("--------------> shareBtn 微信分享 ！")
            if (isLoading) return@setOnClickListener
            type = 0
            BigDataReportV2Help.reportHLXFISH("c_f", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
            downLoadPicture()
        }
    }

    /**
     * Decides by type and isSave. Share with a downloaded file shares sharePath at once; save with
     * a downloaded file shows the success dialog; otherwise it downloads. For example, a first
     * share tap downloads, copies to the gallery and shares, and a later save tap then only shows
     * the dialog. Each early branch clears isLoading before returning.
     */
    private fun downLoadPicture(){
        if (isLoading){
            return;
        }
        CLog.i("-----------------> downLoadPicture ")
        isLoading = true
        if (type ==0){ //分享
            if (isSave){
                //直接分享
                ShareUntil.sharePictureForWhichApp(requireContext(),sharePath);
                isLoading = false;
                return;
            }
        }else { //保存
            if (isSave){ // 已经保存
                ToastUtils.toast("图片已保存，请在相册查看")
                val saveTips = DialogManger.create(
                    requireActivity(),
                    R.layout.dialog_save_success_tips
                )
                saveTips!!.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener(
                        View.OnClickListener {
                            // c1 marks the confirm button and c2 the other one; both dismiss the
                            // dialog after forwarding.
                            BigDataReportV2Help.reportHLXSA("c1", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                            router.forward("/funny_pic/change_clothing_picture")
                            saveTips.dismiss()
                        })
                saveTips!!.findViewById<Button>(R.id.dialog_save_success_wait_btn).setOnClickListener(
                    View.OnClickListener {
                        BigDataReportV2Help.reportHLXSA("c2", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                        router.forward("")
                        saveTips.dismiss()
                    })
                saveTips.show()
                // ##弹窗展现
                BigDataReportV2Help.reportHLXSA("s", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                isLoading = false;
                return;
            }
        }

        // The progress dialog appears only for real downloads and is dismissed in onSuccess or
        // onFailed.
        val builder = SaveProgressDialog.Builder(requireContext())
        builder.setMessage("保存中...")
        val loading = builder.create()
        loading.show()
        CLog.i("-----------------> loading.show() ")

        FileDownloader.setup(requireContext())
        AndroidDownloadManager.downloadPicture(video_url, object: DownloadListener {
            override fun onPrepare() {
                CLog.i("-----------------> onPrepare ")
            }
            override fun onDownload(progress: Int) {
                CLog.i("-----------------> onDownload "+progress)
                // Exceptions thrown by the dialog are swallowed, so progress updates cannot break
                // the download callback.
                runCatching {
                    loading.setProgress(progress);

                }
            }
            override fun onSuccess(path: String) {
                // isSave is set first, so it is true even when the isAdded check below returns
                // early.
                isSave = true
                runCatching {
                    loading.dismiss()

                }

                sharePath = path;
                CLog.i("-----------------> onSuccess file path: $path")
                // Copies the downloaded file to the gallery in both modes, so sharing also leaves
                // a saved copy, even when the user has left the screen meanwhile.
                FileUtils.savePicture(BaseApplication.app, File(path))
                // requireContext and requireActivity below throw when the fragment is detached, so
                // nothing after the gallery copy runs in that case.
                if (!isAdded) return
                if (type == 0){ //分享
                    ShareUntil.sharePictureForWhichApp(requireContext(),  path)
                    isLoading = false;
                    return;
                }

                //保存
                val saveTips = DialogManger.create(
                    requireActivity(),
                    R.layout.dialog_save_success_tips
                )
                saveTips!!.findViewById<Button>(R.id.dialog_save_success_confirm_btn)
                    .setOnClickListener(
                        View.OnClickListener {
                            BigDataReportV2Help.reportHLXSA("c1", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                            router.forward("/funny_pic/change_clothing_picture")
                            saveTips.dismiss()
                        })
                saveTips!!.findViewById<Button>(R.id.dialog_save_success_wait_btn).setOnClickListener(
                    View.OnClickListener {
                        BigDataReportV2Help.reportHLXSA("c2", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                        router.forward("")
                        saveTips.dismiss()
                    })
                saveTips.show()

                //上报
                BigDataReportV2Help.reportHLXSA("s", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空

                isLoading = false;
            }

            override fun onFailed(throwable: Throwable) {
                CLog.i("-----------------> onFailed ${throwable.message}")
                // isSave stays false, so the next tap on either button retries the download.
                isLoading = false;
                runCatching {
                    loading.dismiss();
                }

            }

        })
    }

    /**
     * Always returns true, consuming the back event. After a save it forwards straight to the
     * clothing-change picture route. Otherwise it asks in a dialog, where confirm leaves without
     * saving and the other button only dismisses, keeping the user here. The c_b report is sent
     * before either path.
     */
    override fun onBackPressed(): Boolean {

        BigDataReportV2Help.reportHLXFISH("c_b", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空

        CLog.i("----------------> backIv 返回 ！")
        if (isSave){
            router.forward("/funny_pic/change_clothing_picture")
            return true;
        }
        val backTips = DialogManger.create(
            requireActivity(),
            R.layout.dialog_save_back_tips
        )
        backTips!!.findViewById<Button>(R.id.dialog_save_tips_back_confirm_btn).setOnClickListener(
            View.OnClickListener {
                BigDataReportV2Help.reportHLXNOSA("c1", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                router.forward("/funny_pic/change_clothing_picture")
                backTips.dismiss()

            })
        backTips!!.findViewById<Button>(R.id.dialog_sava_back_wait_btn).setOnClickListener(
            View.OnClickListener {
                BigDataReportV2Help.reportHLXNOSA("c2", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空
                backTips.dismiss()
            })
        backTips!!.show()

        // ##弹窗展现
        BigDataReportV2Help.reportHLXNOSA("s", "", dressInfo.name, dressInfo.id.toString(),module.toString()) // 页面 id 固定为空

        return true
    }

}
