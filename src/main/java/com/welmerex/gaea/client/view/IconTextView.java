/*
 * A row view that inflates an icon-and-text layout into itself. It copies color and font style
 * from an IconText onto the text once, at construction. Later setters change only the text, color
 * or icon.
 */
package com.welmerex.gaea.client.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmerex.gaea.client.R;

/**
 * 文本显示，带图标，带特定颜色，带字体样式字体大小
 * 
 */
public class IconTextView extends LinearLayout {

private ImageView mIcon;

private TextView mText;

public IconTextView(Context context, IconText aIconifiedText) {

	super(context);

	LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	// attachToRoot true adds the inflated children directly to this LinearLayout, so the
	// findViewById calls below find them.
	inflater.inflate(R.layout.exmobi_filelist_item_high, this, true);

	mIcon = (ImageView) findViewById(R.id.exmobi_icon_high);

	mText = (TextView) findViewById(R.id.exmobi_text_high);
	mText.setSingleLine();
	mText.setPadding(5, 0, 0, 0);
	// 左右滚动
	mText.setEllipsize(TextUtils.TruncateAt.MARQUEE);

	mText.setTextColor(aIconifiedText.getmTextColor());

	// 32: 斜体, 16: 粗体
	if (aIconifiedText.getFontStyle() == 32
			&& aIconifiedText.getFontweight() == 16) {
		// Any match switches the typeface to MONOSPACE; when neither code matches, the layout's
		// typeface is kept, and style 32 with any weight other than 16 gives monospace italic.
		mText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
	} else if (aIconifiedText.getFontweight() == 16
			&& aIconifiedText.getFontStyle() != 32) {
		mText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
	} else if (aIconifiedText.getFontweight() != 16
			&& aIconifiedText.getFontStyle() == 32) {
		mText
				.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
	}

}

public void setText(String words) {
	// Guards against the TextView being absent, for example when the layout lacks that id.
	if (mText != null)
		mText.setText(words);
}

public void setTextColor(int color) {

	mText.setTextColor(color);

}

public void setIcon(Drawable bullet) {

	mIcon.setImageDrawable(bullet);

}
}
