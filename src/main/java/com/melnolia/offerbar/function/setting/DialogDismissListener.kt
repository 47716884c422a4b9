/*
 * Shared dialog button listener whose only action is to dismiss the dialog.
 */
package com.melnolia.offerbar.function.setting

import android.content.DialogInterface

object DialogDismissListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
