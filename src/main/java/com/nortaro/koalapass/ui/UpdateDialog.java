/*
 * Shows an update prompt and renders its optional HTML content into a text view. The "later" view
 * dismisses the dialog. Callers reach the update view through getTv_update to attach their own
 * action. Only the constructor that takes a style sets the content.
 */
package com.nortaro.koalapass.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nortaro.koalapass.R;

public class UpdateDialog extends Dialog {
    /**
     * Returns null until onCreate has bound the views, which happens when the dialog is first
     * created or shown.
     */
    public TextView getTv_update() {
        return tv_update;
    }

    private TextView tv_update;
    private TextView tv_later;
    private TextView tv_content;
    String content = "";

    public UpdateDialog(int dialog_style, Context context, String content) {
        super(context, dialog_style);
        this.content = content;
    }

    public UpdateDialog(Context context) {
        super(context);
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        tv_later = (TextView) findViewById(R.id.tv_later);
        tv_update = (TextView) findViewById(R.id.tv_update);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Empty content, the default for the other two constructors, keeps the layout's own text.
        if (!content.equals("")) {
            tv_content.setText(Html.fromHtml(content));
        }
    }


}
