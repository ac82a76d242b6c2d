/*
 * Shows a titled list of rows from a Cursor in a full-width dialog, and reports the tapped row's
 * id and name to a listener before closing. newInstance hands the title, cursor and listener to
 * the fragment through plain fields. onCreateView then binds them to a title TextView and a
 * RecyclerView backed by SpecieSelectorSingleAdapter. onStart widens the dialog window once it
 * exists.
 */
package pt.pridaria.sardinha2030.dialogs

import android.database.Cursor
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.recyclerview.widget.RecyclerView

import pt.pridaria.sardinha2030.R
import pt.pridaria.sardinha2030.adapts.SpecieSelectorSingleAdapter

class FakeDropdownDialog : AppCompatDialogFragment(){

    private var title = ""
    /**
     * Set only through newInstance; while null, onCreateView attaches no adapter and the list
     * stays empty.
     */
    private var itens: Cursor? = null
    private var listenet: OnConfirmListenner? = null

    private fun setInputData(ttl: String, its: Cursor, list: OnConfirmListenner){
        this.title = ttl
        this.itens = its
        this.listenet = list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so the dialog is built without a title bar and
        // with the app's dialog theme.
        setStyle(STYLE_NO_TITLE, R.style.DialogFragment_Sardinha2030)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rv = inflater.inflate(R.layout.dialog_fakedropdown, container, false)
        rv.findViewById<TextView>(R.id.tv_title).text = this.title
        this.itens?.let { its ->
            rv.findViewById<RecyclerView>(R.id.rv_itens).adapter =
                SpecieSelectorSingleAdapter(its){ id, name ->
                    listenet?.onSelect(id, name)
                    // The listener runs first and the dialog closes afterwards, so the receiver
                    // gets the selection before dismissal.
                    dismiss()
                }
        }
        return rv
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart; here it takes the full screen width, and its height
        // follows the content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    interface OnConfirmListenner {
        fun onSelect(id: Long, name: String)
    }

    companion object {
        fun newInstance(title: String, itens: Cursor, onchangelist: OnConfirmListenner): FakeDropdownDialog {
            val fd = FakeDropdownDialog()
            fd.setInputData(title, itens, onchangelist)
            return fd
        }
    }


}
