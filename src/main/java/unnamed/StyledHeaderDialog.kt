/*
 * Extends BaseDialog's view so the md_styled_header image becomes clickable when the dialog is
 * built from an ExitDialogBuilder: a click dismisses the dialog, then runs the builder's
 * headerCallback. With any other builder the header gets no listener.
 */
package unnamed

import android.view.View
import android.widget.ImageView

class StyledHeaderDialog(builder: ExitDialogBuilder) : BaseDialog(builder) {
    interface HeaderCallbacks {
        fun onShow()

        fun onPositive()

        fun onDismiss()

        fun onNeutral()

        fun onCancel()
    }

    override fun createView(b: BaseDialog.DialogBuilder): View {
        val v = super.createView(b)
        val header = v.findViewById<View>(R.id.md_styled_header) as ImageView
        if (b is ExitDialogBuilder) {
            header.setOnClickListener {
                this@StyledHeaderDialog.dismiss()
                b.headerCallback()
            }
        }
        return v
    }
}
