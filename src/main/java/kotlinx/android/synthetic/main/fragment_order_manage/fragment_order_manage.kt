// Hand-written view accessors for layout fragment_order_manage, as the Kotlin synthetic plugin would provide them.
package kotlinx.android.synthetic.main.fragment_order_manage

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvivo.library_camera.R

val Fragment.toolbar: Toolbar get() = requireView().findViewById(R.id.toolbar)
val Fragment.vp_charge: ViewPager get() = requireView().findViewById(R.id.vp_charge)
val Fragment.tl_charge: TabLayout get() = requireView().findViewById(R.id.tl_charge)
