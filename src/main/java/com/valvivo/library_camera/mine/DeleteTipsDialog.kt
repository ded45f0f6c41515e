/*
 * Shows a full-screen dialog whose message comes from the public tips field. A tap on the tv_know
 * view closes it. A caller sets tips before showing the dialog. onViewCreated copies tips into
 * tv_tips, and dismissAllowingStateLoss clears it, so each new display needs tips set again.
 * onCreate, onCreateView and onStart each apply the same full-screen layout and immersive
 * system-UI flags, and each skips this while no dialog exists.
 */
package com.valvivo.library_camera.mine

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valvivo.library_camera.R
import timber.log.Timber

class DeleteTipsDialog :DialogFragment(){

    private val TAG ="ShoesTipsDialog"
    companion object{
        fun newInstance():DeleteTipsDialog{
            return DeleteTipsDialog()
        }
    }

    /**
     * Read only in onViewCreated, so changing it after the view exists does not update the shown
     * text. An empty value shows a blank message.
     */
    var tips:String = ""

    /**
     * Clears tips before dismissing so that a later show of the same instance does not reuse the
     * old message.
     */
    override fun dismissAllowingStateLoss() {
        tips = ""
        super.dismissAllowingStateLoss()
        Timber.tag(TAG).d("dismissAllowingStateLoss")

    }

    override fun show(manager: FragmentManager, tag: String?) {
        // super.show commits a fragment transaction, which throws IllegalStateException once the
        // manager has saved its state. The fallback adds this dialog under the same tag with
        // commitAllowingStateLoss so it still appears, though that add may not be restored after
        // recreation.
        try {
            super.show(manager, tag)
        }catch(e:IllegalStateException){
            Timber.tag(TAG).e(e)
            manager.beginTransaction().add(this, tag).commitAllowingStateLoss()
        }
        Timber.tag(TAG).d("show")
    }





    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.tag(TAG).d("onViewCreated")
        requireView().findViewById<TextView>(R.id.tv_tips).text = tips
        requireView().findViewById<TextView>(R.id.tv_know).setOnClickListener { dismissAllowingStateLoss() }

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.tag(TAG).d("onActivityCreated")
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.tag(TAG).d("onCreate")
        setStyle(DialogFragment.STYLE_NORMAL, theme)
        if (dialog != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
    }


    /**
     * DialogFragment builds its dialog with this style, and setStyle in onCreate passes it on as
     * well.
     */
    override fun getTheme(): Int {
        return R.style.NoBackGroundDialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Timber.tag(TAG).d("onCreateView")
        if (dialog != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }
        return inflater.inflate(R.layout.dialog_delete_tips, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Timber.tag(TAG).d("onAttach")
    }



    override fun onStart() {
        super.onStart()
        Timber.tag(TAG).d("onStart")
        // onStart runs after the dialog window exists, so this pass sizes the window and sets the
        // flags even when the earlier passes found no dialog. The OR keeps any flags already set
        // on the decor view.
        if (dialog != null) {
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            val decorView = dialog!!.window!!.decorView
            decorView.systemUiVisibility =
                (decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE)
        }

    }

    override fun onResume() {
        super.onResume()
        Timber.tag(TAG).d("onResume")
    }


    override fun onPause() {
        super.onPause()
        Timber.tag(TAG).d("onPause")
    }

    override fun onStop() {
        super.onStop()
        Timber.tag(TAG).d("onStop")
    }

    override fun onDetach() {
        super.onDetach()
        Timber.tag(TAG).d("onDetach")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.tag(TAG).d("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.tag(TAG).d("onDestroy")
    }
}
