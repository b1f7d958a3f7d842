package com.welmerex.gaea.client.base.SideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.welmerex.gaea.client.base.GaeaMain;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.html.model.AttributeLink;
import com.welmerex.gaea.client.util.Utils;

import java.util.ArrayList;

/**
 * The native side menu: a column of option icons that slides in from the left or right over a
 * dimmed page. A tap on an icon closes the menu and opens the option's link; a tap beside it
 * closes the menu.
 */
public class ResideMenu extends FrameLayout {
    private final LinearLayout column;
    private final ArrayList<ResideMenuItem> items = new ArrayList<ResideMenuItem>();
    private SidemenuView sideMenu;
    private boolean isOpened = false;
    private boolean isLeft = true;
    private int screenWidth;
    private int optionHeight;
    private int optionWidth;
    private int optionDistance;
    private int menuTop = -1;
    private int menuBottom = -1;

    public ResideMenu(Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x66, 0, 0, 0));
        column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(column);
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeMenu();
            }
        });
        setVisibility(View.GONE);
    }

    public void addMenuItem(final ResideMenuItem item) {
        items.add(item);
        item.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                closeMenu();
                openOption(item);
            }
        });
        column.addView(item);
    }

    private void openOption(ResideMenuItem item) {
        if (sideMenu == null || item.option.optionOnClick == null || item.option.optionOnClick.length() == 0) {
            return;
        }
        HtmlPage page = sideMenu.getPage();
        String action = sideMenu.getUrlPath(item.option.optionOnClick);
        AttributeLink link = sideMenu.getOnClickLink(action, "", "",
                Utils.getTargetTypebyString(item.option.optionTarget));
        if (page != null && link != null) {
            page.handleLinkOpen(link, sideMenu, false, GaeaMain.context_);
        }
    }

    public void setSideMenu(SidemenuView sideMenu) {
        this.sideMenu = sideMenu;
    }

    public void setDirection(String direction) {
        isLeft = !"right".equalsIgnoreCase(direction);
        layoutColumn();
    }

    public void setOptionDistance(int distance) {
        optionDistance = distance;
        layoutColumn();
    }

    public void setOptionHeight(int height) {
        optionHeight = height;
        layoutColumn();
    }

    public void setOptionWidth(int width) {
        optionWidth = width;
        layoutColumn();
    }

    public void setMenuTop(int top) {
        menuTop = top;
        layoutColumn();
    }

    public void setMenuBottom(int bottom) {
        menuBottom = bottom;
        layoutColumn();
    }

    public void setBackGroundColor(int color) {
        column.setBackgroundColor(color);
    }

    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    /** Places the column at its side, between top and bottom (-1: centred), items spaced. */
    private void layoutColumn() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                optionWidth > 0 ? optionWidth + optionDistance * 2 : LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = (isLeft ? Gravity.LEFT : Gravity.RIGHT)
                | (menuTop < 0 && menuBottom < 0 ? Gravity.CENTER_VERTICAL : Gravity.TOP);
        if (menuTop >= 0) {
            lp.topMargin = menuTop;
        }
        if (menuBottom >= 0) {
            lp.bottomMargin = menuBottom;
        }
        column.setLayoutParams(lp);
        for (ResideMenuItem item : items) {
            LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(
                    optionWidth > 0 ? optionWidth : LayoutParams.WRAP_CONTENT,
                    optionHeight > 0 ? optionHeight : LayoutParams.WRAP_CONTENT);
            ip.topMargin = optionDistance;
            ip.bottomMargin = optionDistance;
            item.setLayoutParams(ip);
        }
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void openMenu() {
        isOpened = true;
        setVisibility(View.VISIBLE);
        int width = Math.max(column.getWidth(), optionWidth);
        column.setTranslationX(isLeft ? -width : width);
        column.animate().translationX(0).setDuration(250).start();
    }

    public void closeMenu() {
        isOpened = false;
        float to = isLeft ? -Math.max(column.getWidth(), optionWidth) : Math.max(column.getWidth(), optionWidth);
        column.animate().translationX(to).setDuration(250).withEndAction(new Runnable() {
            public void run() {
                if (!isOpened) {
                    setVisibility(View.GONE);
                }
            }
        }).start();
    }
}
