/*
 * Network-error dialog that shows the pop_network layout with two actions. Retry closes the dialog
 * and then runs the optional DoAgain callback. The other action opens the system settings screen
 * through the stored context. Views are looked up in onCreate, so the click listener only works
 * once the dialog has been shown.
 */
package com.norvavel.tomnews.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norvavel.tomnews.R;

public class NetRequestDialog extends AlertDialog {

    private Context context;
    private DoAgain doagain;
    private TextView tvTryAgain;
    private TextView tvSetnetwork;

    /**
     * Without a callback, tapping retry only dismisses the dialog.
     */
    public NetRequestDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NetRequestDialog(Context context, DoAgain doAgain) {
        super(context);
        this.context = context;
        doagain = doAgain;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_network);
        initView();
        tvTryAgain.setOnClickListener(onClickListener);
        tvSetnetwork.setOnClickListener(onClickListener);
    }

    private void initView() {
        this.tvTryAgain = findViewById(R.id.tv_try_again);
        // The tv_cancel view serves as the settings action.
        this.tvSetnetwork = findViewById(R.id.tv_cancel);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == NetRequestDialog.this.tvTryAgain.getId()) {
                // Dismissed before tryit, so the dialog is already closed when the retry runs.
                NetRequestDialog.this.dismiss();
                if (doagain != null) {
                    doagain.tryit();
                }
            } else if (view.getId() == NetRequestDialog.this.tvSetnetwork.getId()) {
                // "android.settings.SETTINGS" is the system Settings action. The dialog stays open
                // while settings are shown.
                Intent intent = new Intent("android.settings.SETTINGS");
                NetRequestDialog.this.context.startActivity(intent);
            }

        }
    };
}
