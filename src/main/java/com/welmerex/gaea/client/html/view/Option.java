/*
 * Holds the state of one option in a menu-like control: icon states, layout rectangles, text and
 * value, click and submit targets, selection and display flags, and nested child options. Only
 * dispose has behavior, tearing down the child tree.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.os.Rect_;

import java.util.ArrayList;

public class Option
{

    public String icon = "";

    ImageManager.ImageInfo icon_ = new ImageManager.ImageInfo();

    ImageManager.ImageInfo clickicon_ = new ImageManager.ImageInfo();

    // / <summary>
    // / 当前图标资源
    // / </summary>

    ImageManager.ImageInfo currenticon_ = new ImageManager.ImageInfo();

    // / <summary>
    // / 上次计算的文本长度(用于缓存计算结果)
    // / </summary>

    int textLen_ = -1;

    // / <summary>
    // / 总矩形区域
    // / </summary>

    public Rect_ totalRc_ = new Rect_();

    // / <summary>
    // / 图标矩形区域
    // / </summary>

    public Rect_ iconRc_ = new Rect_();

    // / <summary>
    // / 文本矩形区域
    // / </summary>

    public Rect_ textRc_ = new Rect_();

    // / <summary>
    // / 角标方向
    // / </summary>

    MenubarView.CornerDirection cornerDirection = MenubarView.CornerDirection.NULL;

    boolean isClicked_;

    // / <summary>
    // / 是否被选中
    // / </summary>

    boolean isSelected_;
    
    public boolean isSubmit;
    
    public int index = 0;

    public String styleStr = "";

    public boolean isNull;

    public String optionValue = "";
    
    public String optionText = "";

    public String optionOnClick = "";
    
    public String optionUrlType = "";
    
    public String optionTarget = "";
    
    public String method="";
    
    public String downloadFileName="";

    public boolean optionDisplay = false;

    public boolean optionSelected;
    
    public boolean isClick_= false;


    /**
     * Child options form a tree that the parent's dispose walks.
     */
    public ArrayList<Option> childOption = new ArrayList<Option>(0);
    
    public String optionId = "";
    
    public boolean optionDisabled = false;
    
    public Rect_ rect = new Rect_();
    
    public boolean defaultSelected;

    public boolean ispersistnormal = false;
    
    public boolean isPaint;

    /**
     * Recurses depth-first, disposing each child before clearing the list, so a whole subtree is
     * emptied from its root; a null or empty list is left as it is. Icons and rectangles of this
     * option are not released here.
     */
    public void dispose()
    {
        if (childOption != null && !childOption.isEmpty())
        {
            for (int i = 0; i < childOption.size(); ++i)
            {
                childOption.get(i).dispose();
            }
            childOption.clear();
        }
    }
}
