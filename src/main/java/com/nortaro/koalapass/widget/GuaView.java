/*
 * Acts as a scratch card. Text received by broadcast is drawn centred in red, and a gray cover
 * bitmap drawn on top is erased wherever the finger drags. The receiver is registered on attach
 * and unregistered on detach. The cover is rebuilt at each size change, and touch moves draw on
 * its canvas with a CLEAR paint. onDraw therefore only paints the text and then the cover.
 */
package com.nortaro.koalapass.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 刮刮乐：金额由广播 action_My_Message_Gua_View（gua_view）传入，手指刮开灰色涂层后显示
 */
public class GuaView extends View {
    final String ACTION_SYSTEM_MESSAGE_GUA = "action_My_Message_Gua_View";
    private String receive = "";
    private Bitmap cover;
    private Canvas coverCanvas;
    private final Path path = new Path();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the shown text and redraws; the cover is not reset, so scratched areas stay
            // open.
            receive = intent.getStringExtra("gua_view");
            invalidate();
        }
    };

    public GuaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.RED);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(48);
        // CLEAR turns stroked cover pixels fully transparent, exposing the text below. The round
        // cap and 40px width give a finger-sized stroke.
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeWidth(40);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the receiver lives only while the
        // view is attached.
        getContext().registerReceiver(receiver, new IntentFilter(ACTION_SYSTEM_MESSAGE_GUA));
    }

    @Override
    protected void onDetachedFromWindow() {
        getContext().unregisterReceiver(receiver);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize restores a full gray cover. Zero sizes are skipped because Bitmap.createBitmap
        // rejects them.
        if (w > 0 && h > 0) {
            cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            coverCanvas = new Canvas(cover);
            coverCanvas.drawColor(Color.GRAY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Align.CENTER makes x the centre. Adding a third of the text size to the middle roughly
        // centres the glyphs; a height of 300 and size 48 give a baseline of 150 + 16 = 166.
        canvas.drawText(receive, getWidth() / 2, getHeight() / 2 + textPaint.getTextSize() / 3, textPaint);
        if (cover != null) {
            // Until the first non-zero size there is no cover, and the text shows uncovered.
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Starts a new sub-path at the finger; moves extend it with straight segments.
            path.moveTo(event.getX(), event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path.lineTo(event.getX(), event.getY());
            if (coverCanvas != null) {
                // The path is never reset, so each move redraws every stroke made so far. After a
                // resize, the next move clears all earlier strokes again.
                coverCanvas.drawPath(path, erasePaint);
            }
            invalidate();
        }
        // Consumes every event, so the moves after a down keep arriving here.
        return true;
    }
}
