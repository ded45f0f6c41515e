// Hand-written view accessors for layout fragment_open_record, as the Kotlin synthetic plugin would provide them.
package kotlinx.android.synthetic.main.fragment_open_record

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvivo.library_camera.R

val Fragment.tv_empty_record: View get() = requireView().findViewById(R.id.tv_empty_record)
val Fragment.refresh_view: SmartRefreshLayout get() = requireView().findViewById(R.id.refresh_view)
val Fragment.rv_open_record: RecyclerView get() = requireView().findViewById(R.id.rv_open_record)
