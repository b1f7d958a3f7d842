package com.welmerex.gaea.client.base.SideMenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.html.view.Option;
import com.welmerex.gaea.client.util.FileUtils;

/** One entry of the side menu: the option's icon. */
public class ResideMenuItem extends LinearLayout {
    public final Option option;

    public ResideMenuItem(Context context, Option option) {
        super(context);
        this.option = option;
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Drawable d = option.icon == null || option.icon.length() == 0 ? null : FileUtils.getDrawable(option.icon, context);
        if (d != null) {
            icon.setImageDrawable(d);
        }
        addView(icon, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
