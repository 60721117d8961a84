package monster.com.lib_scrapbook.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import monster.com.lib_scrapbook.R;

/**
 * Asks whether to leave with the given title; Yes dismisses and calls onExit(), No only dismisses.
 */
public class ExitDialog extends Dialog implements View.OnClickListener {
    private final String title;
    private final OnExitListener listener;

    public ExitDialog(Context context, String title, OnExitListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exit);
        ((TextView) findViewById(R.id.tv_exit_title)).setText(title);
        findViewById(R.id.btn_exit_yes).setOnClickListener(this);
        findViewById(R.id.btn_exit_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.btn_exit_yes) {
            listener.onExit();
        }
    }

    public interface OnExitListener {
        void onExit();
    }
}
