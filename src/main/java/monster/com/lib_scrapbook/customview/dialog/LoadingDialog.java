package monster.com.lib_scrapbook.customview.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import monster.com.lib_scrapbook.R;

public class LoadingDialog {

    /** An unshown spinner that Back cannot dismiss. */
    public static ProgressDialog createDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(R.string.free_loading));
        dialog.setCancelable(false);
        return dialog;
    }
}
