package com.brirorex.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.widget.EditText;

import com.brirorex.R;

/**
 * Text field that paints horizontal rules under its text, one per line height, starting one pixel
 * below the first line's baseline. The rules reach left past the text bounds by twice a dimension
 * resource. They are drawn before the text, so the text sits on top of them.
 */
public class LineEditText extends EditText {
  private final Rect mRect;
  private final Paint mPaint;
  private final Paint mColorLinePaint;

  private final float mColorLineOffset;

  public LineEditText(Context context, AttributeSet attrs) {
    super(context, attrs);

    mRect = new Rect();
    mPaint = new Paint();

    mPaint.setStyle(Paint.Style.STROKE);
    mPaint.setColor(0x826a3000);

    mColorLinePaint = new Paint();
    mColorLinePaint.setColor(0xffff0000);

    mColorLineOffset =
        (getResources().getDimension(R.dimen.dimen_text_note_color_line_offset)) * 2;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The loop bound is fifteen times the canvas height, so rules keep going well past the visible
    // area.
    int height = canvas.getHeight() * 15;
    Rect r = mRect;
    Paint paint = mPaint;

    int baseline = getLineBounds(0, r);

    for (int i = baseline + 1; i < height; i += getLineHeight()) {
      canvas.drawLine(r.left - mColorLineOffset, i, r.right, i, paint);
    }

    super.onDraw(canvas);
  }

  public int getCurrentCursorLine(EditText editText) {
    int selectionStart = Selection.getSelectionStart(editText.getText());
    Layout layout = editText.getLayout();
    // Selection.getSelectionStart gives -1 when the text has no selection, and the method then
    // returns -1 instead of a line index.
    if (!(selectionStart == -1)) {
      return layout.getLineForOffset(selectionStart);
    }
    return -1;
  }
}
