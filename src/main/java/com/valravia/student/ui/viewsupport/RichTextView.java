/*
 * Shows HTML as styled text and turns its links into clickable spans that pass the link's URL to a
 * listener instead of opening it. setRichText parses HTML into the view's text. SetClickListener
 * then rebuilds that text, replacing each URLSpan with a MyURLSpan bound to the listener.
 * setLinkColor and setCommonColor recolor the link text and the text around links, and they store
 * those colors for any later rebuild to reuse. A color of 0 means "unset" everywhere, so fully
 * transparent black cannot be chosen as a color.
 */
package com.valravia.student.ui.viewsupport;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class RichTextView extends TextView{

	private IClickListener clickListener = null;
	
	/**
	 * Zero means no link color is set, and links then draw in the paint's default link color.
	 */
	private int linkcolor;
	/**
	 * Color for the text outside links; zero leaves that text uncolored.
	 */
	private int commoncolor;
	
	public interface IClickListener
	{
		void OnClick(String url);
	}
	
	/**
	 * Clickable span that carries its own URL and an optional color; a tap goes to the listener
	 * rather than opening the URL.
	 */
	private static class MyURLSpan extends ClickableSpan
	{
		private IClickListener cl;
		private String myUrl;

		private int color = 0;
		
		MyURLSpan()
		{
			
		}
		
		public void setClickListener(IClickListener cl)
		{
			this.cl = cl;
		}
		
		public void setUrl(String url)
		{
			this.myUrl = url;
		}
		
		public void setColor(int color)
		{
			this.color = color;
		}
		
		@Override
		public void onClick(View widget) {
			// Without a listener, a tap on the link does nothing.
			if (cl != null)
			{
				cl.OnClick(myUrl);
			}
		}
		/**
		 * A nonzero color overrides the paint's link color, and the underline is turned off in
		 * both cases.
		 */
		public void updateDrawState(TextPaint ds) {
	        if (color != 0)
	        {
	        	ds.setColor(color);
	        }
			else
			{
				ds.setColor(ds.linkColor);
			}

		    ds.setUnderlineText(false);
		}
	}
	
	public RichTextView(Context context) {
		super(context, null);
	}

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RichTextView(Context context,
			AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Must be called after setRichText, because only the text present now is converted; links in
	 * text set later stay plain URLSpans and never reach this listener.
	 */
	public void SetClickListener(IClickListener clickListener)
	{
		this.clickListener = clickListener;
		updateView();
	}
	
	public void setRichText(String source)
	{
		setText(Html.fromHtml(source));
	}

	private void updateView()
	{
		// Installing the movement method lets the spans receive taps and makes the view keep its
		// text as a Spannable, which the check below relies on.
		setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = this.getText();
		if (text instanceof Spannable)
		{
			int end = text.length();
			Spannable sp = (Spannable) this.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Clearing removes every span copied from the parsed HTML, styling included, so only
			// the spans added below remain.
			style.clearSpans();
			
			for (URLSpan url : urls)
			{
				MyURLSpan clickSpan = new MyURLSpan();
				clickSpan.setClickListener(clickListener);
				clickSpan.setUrl(url.getURL());
				// Each new span covers exactly the range of the URLSpan it replaces.
				style.setSpan(clickSpan,
						sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				// The stored link color goes both into the span's own draw state and into a
				// foreground span over the same range.
				if (0 != linkcolor)
				{
					clickSpan.setColor(linkcolor);
					style.setSpan(new ForegroundColorSpan(linkcolor),sp.getSpanStart(url),sp.getSpanEnd(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				
				// Colors the text from the start up to this link and from the link's end to the
				// end of the text.
				if (0 != commoncolor)
				{
					style.setSpan(new ForegroundColorSpan(commoncolor),0,sp.getSpanStart(url),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(commoncolor),sp.getSpanEnd(url),end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			setText(style);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// On each press, the text is replaced by a copy with a fully transparent background span
		// over its whole length, and then normal touch handling runs.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN){
			Spannable spanedText = new SpannableString(getText());
			spanedText.setSpan(new BackgroundColorSpan(0x00000000), 0,
						   getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		setText(spanedText);
		}
		return super.onTouchEvent(event);
    }
	
	/**
	 * Stores the color for later rebuilds and applies it outside each clickable span in the
	 * current text; with 0, or with no clickable spans, the text is only set again.
	 */
	public void setCommonColor(int color)
	{
		setMovementMethod(LinkMovementMethod.getInstance());
		this.commoncolor = color;
		CharSequence text = this.getText();
		if (text instanceof Spannable)
		{
			int end = text.length();
			Spannable sp = (Spannable) this.getText();
			ClickableSpan[] spans = sp.getSpans(0, end, ClickableSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			
			for (ClickableSpan span : spans)
			{
				if (0 != commoncolor)
				{
					style.setSpan(new ForegroundColorSpan(commoncolor),0,sp.getSpanStart(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					style.setSpan(new ForegroundColorSpan(commoncolor),sp.getSpanEnd(span),end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			setText(style);
		}
	}
	
	public void setLinkColor(int color)
	{
		setMovementMethod(LinkMovementMethod.getInstance());
		this.linkcolor = color;
		CharSequence text = this.getText();
		if (text instanceof Spannable)
		{
			int end = text.length();
			Spannable sp = (Spannable) this.getText();
			ClickableSpan[] spans = sp.getSpans(0, end, ClickableSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			
			for (ClickableSpan span : spans)
			{
				if (0 != linkcolor)
				{
					// The builder shares the span objects with the current text, so setting the
					// color here also changes how that MyURLSpan draws.
					if (span instanceof MyURLSpan) ((MyURLSpan) span).setColor(linkcolor);
					style.setSpan(new ForegroundColorSpan(linkcolor),sp.getSpanStart(span),sp.getSpanEnd(span),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			
			setText(style);
		}
	}
}
