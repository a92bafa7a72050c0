/*
 * Shows a dialog with a caller-supplied text in one text view and a close image that dismisses the
 * dialog when tapped.
 */
package com.nortaro.koalapass.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaro.koalapass.R;

public class InviteRulerDialog extends Dialog {
    ImageView closeButton;
    TextView    rulesTextView;
    /**
     * Starts empty, so a dialog built with the one-argument constructor shows a blank text view.
     */
    String  rulesText = "";

    public InviteRulerDialog(Context context) {
        super(context);
    }

    public InviteRulerDialog(int theme, Activity context,String str) {
        super(context, theme);
        // The text is only stored here; onCreate copies it into the view when the dialog is first
        // shown, so changing rulesText after that has no effect.
        rulesText = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.invite_ruler);
        closeButton = findViewById(R.id.gzgb);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteRulerDialog.this.dismiss();
            }
        });
        rulesTextView = findViewById(R.id.yqgj);
        rulesTextView.setText(rulesText);
    }

}
