// Hand-written view accessors for layout fragment_refund, as the Kotlin synthetic plugin would provide them.
package kotlinx.android.synthetic.main.fragment_refund

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.valvivo.library_camera.R

/**
 * As in the other accessor files, each getter calls requireView and looks the id up on every read.
 * toolbar is also declared in the fragment_order_manage package, so a file importing both must
 * pick one.
 */
val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)
val Fragment.order_txt: TextView get() = requireView().findViewById(R.id.order_txt)
val Fragment.money_txt: TextView get() = requireView().findViewById(R.id.money_txt)
/**
 * group's getCheckedRadioButtonId gives -1 while no button is checked.
 */
val Fragment.group: RadioGroup get() = requireView().findViewById(R.id.group)
val Fragment.rd1: RadioButton get() = requireView().findViewById(R.id.rd1)
val Fragment.rd2: RadioButton get() = requireView().findViewById(R.id.rd2)
val Fragment.rd3: RadioButton get() = requireView().findViewById(R.id.rd3)
/**
 * VipPageTest fills name and phone, then clicks submit.
 */
val Fragment.name: EditText get() = requireView().findViewById(R.id.name)
val Fragment.phone: EditText get() = requireView().findViewById(R.id.phone)
val Fragment.content: EditText get() = requireView().findViewById(R.id.content)
val Fragment.submit: View get() = requireView().findViewById(R.id.submit)
