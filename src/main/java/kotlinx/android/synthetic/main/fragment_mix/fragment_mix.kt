// Hand-written view accessors for layout fragment_mix, as the Kotlin synthetic plugin would provide them.
package kotlinx.android.synthetic.main.fragment_mix

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvivo.library_camera.R

/**
 * Every accessor calls requireView, so it throws unless the fragment's view exists. It also
 * searches the view tree again on each read rather than keeping the view, so hold the result in a
 * local when reading it often.
 */
val Fragment.smartRefreshLayout: SmartRefreshLayout get() = requireView().findViewById(R.id.smartRefreshLayout)
/**
 * tab1 to tab3 pair by number with tab_name1 to tab_name3 and tab_select1 to tab_select3; keep the
 * three sets in step when adding a tab.
 */
val Fragment.tab1: View get() = requireView().findViewById(R.id.tab1)
val Fragment.tab2: View get() = requireView().findViewById(R.id.tab2)
val Fragment.tab3: View get() = requireView().findViewById(R.id.tab3)
val Fragment.tab_name1: TextView get() = requireView().findViewById(R.id.tab_name1)
val Fragment.tab_name2: TextView get() = requireView().findViewById(R.id.tab_name2)
val Fragment.tab_name3: TextView get() = requireView().findViewById(R.id.tab_name3)
val Fragment.tab_select1: View get() = requireView().findViewById(R.id.tab_select1)
val Fragment.tab_select2: View get() = requireView().findViewById(R.id.tab_select2)
val Fragment.tab_select3: View get() = requireView().findViewById(R.id.tab_select3)
val Fragment.rv_dress: RecyclerView get() = requireView().findViewById(R.id.rv_dress)
val Fragment.btn_enter_vip: View get() = requireView().findViewById(R.id.btn_enter_vip)
