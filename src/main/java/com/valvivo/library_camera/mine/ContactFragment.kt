/*
 * Runs the feedback screen: it inflates the contact layout and, on first visibility, wires the
 * toolbar back button, a copy button that puts a contact string on the clipboard, a radio group
 * that picks the feedback category, and a submit button. Submitting validates the content and
 * phone fields, then posts category, content and mobile through getHttp, going back on success or
 * showing the server's error message.
 */
package com.valvivo.library_camera.mine

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.valvivo.library_camera.R
import com.zm.common.BaseActivity
import com.zm.common.BaseFragment
import com.zm.common.Kue
import com.zm.common.utils.StringUtils
import com.zm.common.utils.ToastUtils

import configs.Constants
import configs.getErrorCode
import configs.getErrorMessage
import configs.getHttp

class ContactFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onFragmentFirstVisible() {
        super.onFragmentFirstVisible()
        view!!.findViewById<Toolbar>(R.id.toolbar).run {
            this.setNavigationOnClickListener { router.back() }
        }

        view!!.findViewById<ImageView>(R.id.copy).run {
            this.setOnClickListener {
                // Reaches the clipboard service through the shared BaseActivity.activity rather
                // than this fragment's own context, and labels the clip with the package name.
                val cm = BaseActivity.activity?.getSystemService(Context.CLIPBOARD_SERVICE)
                val cmb = cm as ClipboardManager
                cmb.setPrimaryClip(ClipData.newPlainText(Constants.PACKAGE_NAME, "support@contact.example"))
                toast("复制QQ号成功")
            }
        }

        // type starts as the first button's label and is captured by both listeners, so a submit
        // without any change of choice sends that label.
        var type = view!!.findViewById<RadioButton>(R.id.rd1).text.toString()
        view!!.findViewById<RadioGroup>(R.id.group).run {
            // Any checked id other than rd1 or rd2 maps to rd3's label, so rd3 is the fallback
            // choice.
            this.setOnCheckedChangeListener { radioGroup, checkId ->
                if (checkId == R.id.rd1) {
                    type = view!!.findViewById<RadioButton>(R.id.rd1).text.toString()
                } else if (checkId == R.id.rd2) {
                    type = view!!.findViewById<RadioButton>(R.id.rd2).text.toString()
                } else {
                    type = view!!.findViewById<RadioButton>(R.id.rd3).text.toString()
                }
            }
        }

        view!!.findViewById<TextView>(R.id.submit).run {
            this.setOnClickListener {
                // Checks run in order: content present, phone present, phone format; the first
                // failure shows a toast and returns from the click with no request sent.
                if (StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.content).text)) {
                    ToastUtils.toast("内容不能为空")
                    return@setOnClickListener
                }
                if (StringUtils.isEmpty(view!!.findViewById<EditText>(R.id.phone).text)) {
                    ToastUtils.toast("手机号不能为空")
                    return@setOnClickListener

                }
                if (!StringUtils.isMobile(view!!.findViewById<EditText>(R.id.phone).text.toString())) {
                    ToastUtils.toast("请检查您的手机号是否填写正确")
                    return@setOnClickListener
                }

                getHttp(Kue.kue).post {
                    url = "xfxjvideoxfcame/xfxjfeedbackxfcame/xfxjaddxfcame"
                    data = mapOf(
                        "category" to type,
                        "content" to view!!.findViewById<EditText>(R.id.content).text.toString(),
                        "mobile" to view!!.findViewById<EditText>(R.id.phone).text.toString()
                    )
                    isSynch = false

                    then {
                        try {
                            // An error code of 0 counts as success: it thanks the user and leaves
                            // the screen; any other code shows the text from getErrorMessage, and
                            // exceptions while reading the reply are only printed.
                            if (getErrorCode(it) == 0) {
                                ToastUtils.toast("感谢您的反馈，我们会在48小时内给您回复，请耐心等待~")
                                router.back()
                            } else {
                                ToastUtils.toast(getErrorMessage(it))
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }
}
