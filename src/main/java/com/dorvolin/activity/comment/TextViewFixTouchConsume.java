/*
 * Provides a TextView whose touch handling reports an event as consumed only when it lands on a
 * ClickableSpan, and a LinkMovementMethod that decides this. During super.onTouchEvent,
 * HighlightLinkMovement maps the touch to a text offset and looks up the spans at that offset. It
 * fires the link on ACTION_UP and colours the link on ACTION_DOWN. It sets the view's linkHit
 * flag, which onTouchEvent then returns. When the static mode is 1, the static handler applies
 * extra colouring later.
 */
package com.dorvolin.activity.comment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class TextViewFixTouchConsume extends TextView {
	/**
	 * Each message carries a Spannable in obj and the link's start and end offsets in arg1 and
	 * arg2. The handler applies the link colour over that range.
	 */
	private static Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			((Spannable)msg.obj).setSpan(new ForegroundColorSpan(
					Color.parseColor("#1795bf")), msg.arg1, msg.arg2,
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		
	};
	
	/**
	 * The field is static, so setMode on any instance changes the behaviour of every instance.
	 * Only the value 1 turns on the extra colouring.
	 */
	private static int mode = 0;
	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	boolean linkHit;
	/**
	 * While this is true, taps outside links return false, so the touch can go on to the parent
	 * views.
	 */
	boolean dontConsumeNonUrlClicks = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The flag is cleared before super runs, so linkHit describes only this event.
		linkHit = false;
		boolean res = super.onTouchEvent(event);

		if (dontConsumeNonUrlClicks)
			return linkHit;
		return res;

	}

	public static class HighlightLinkMovement extends LinkMovementMethod {
		static HighlightLinkMovement instance = null;

		public static HighlightLinkMovement getInstance() {
			if (instance == null)
				instance = new HighlightLinkMovement();
			return instance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer,
				MotionEvent event) {

			int action = event.getAction();

			// Only up, down and move are hit-tested; any other action, such as CANCEL, goes
			// straight to Touch.
			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Padding is subtracted and scroll is added to turn view coordinates into layout
				// coordinates. For example, x=50 with left padding 10 and no scroll gives 40.
				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				int linestart = layout.getLineStart(line);
				int lineEnd = layout.getLineEnd(line);
				off = layout.getOffsetForHorizontal(line, x);

				// Only the first span found at the offset is used.
				ClickableSpan[] link = buffer.getSpans(off, off,
						ClickableSpan.class);

				if (link.length != 0) {
					if (action == MotionEvent.ACTION_UP) {
						link[0].onClick(widget);

						if (mode == 1) {

							buffer.setSpan(new ForegroundColorSpan(Color.parseColor("#1795bf")),
									buffer.getSpanStart(link[0]),
									buffer.getSpanEnd(link[0]),
									Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						}

					} else if (action == MotionEvent.ACTION_DOWN) {

						// On ACTION_DOWN the link text is selected, and a colour span and a grey
						// background span are added over it.
						Selection.setSelection(buffer,
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]));
						buffer.setSpan(new ForegroundColorSpan(Color.parseColor("#1795bf")),
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						buffer.setSpan(new BackgroundColorSpan(Color.parseColor("#F3F3F3")),
								buffer.getSpanStart(link[0]),
								buffer.getSpanEnd(link[0]),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						
						// In mode 1 the same colour span is posted to the handler to be applied
						// again after 2000 ms.
						if (mode == 1) {
							Message msg = new Message();
							msg.obj = buffer;
							msg.arg1 = buffer.getSpanStart(link[0]);
							msg.arg2 = buffer.getSpanEnd(link[0]);
							handler.sendMessageDelayed(msg, 2000);
						}
					}

					// Setting linkHit makes the view's onTouchEvent report the event as consumed.
					if (widget instanceof TextViewFixTouchConsume) {
						((TextViewFixTouchConsume) widget).linkHit = true;
					}
					return true;
				} else {
					// A touch away from any link clears the selection and lets Touch scroll the
					// text, but the event is reported as not handled.
					Selection.removeSelection(buffer);
					Touch.onTouchEvent(widget, buffer, event);
					return false;
				}
			}
			return Touch.onTouchEvent(widget, buffer, event);
		}

	}

	/**
	 * 给textview设值
	 */
	public void setTextViewHTML(String html) {
		// Html.fromHtml turns the markup into a Spanned, with anchor tags becoming URLSpans, which
		// are ClickableSpans. Copying it into a SpannableStringBuilder gives text that spans can
		// be added to.
		Spanned text = Html.fromHtml(html);
		Spannable s = new SpannableStringBuilder(text);

		this.setText(s);

	}
	
	/**
	 * Writes the shared static mode, so every instance of this view is affected.
	 */
	public void setMode(int m) {
		mode = m;
	}
}
