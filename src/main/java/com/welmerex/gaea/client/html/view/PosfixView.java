/*
 * Reads fixed-position placement from an element's attributes into public fields: what the
 * position is relative to, which corner the x/y offsets count from, and whether the orientation is
 * horizontal or vertical. The corner and orientation strings are mapped to the int constants of
 * the nested interfaces.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.html.model.AttributeSet;
import com.welmerex.gaea.client.html.model.Element;

public class PosfixView extends View {
	public int pfX_;
    public int pfY_;
    public String pfRelate_;
    public int cornerType_;
    public int orientationType_;

    public PosfixView(Element element) {
        super(element);
        setPropertiesFromAttributes();
    }

    public void setPropertiesFromAttributes() {
        AttributeSet attSet = getAttributes();
        pfRelate_ = attSet.getAttribute_Str(400, "parent");

        String cornerEnum = attSet.getAttribute_Str(401, "topleft");
        pfX_ = attSet.getAttribute_Int(402, 0);
        pfY_ = attSet.getAttribute_Int(403, 0);
        // The comparisons are case-sensitive, and any unrecognised value falls back to TOPLEFT.
        if(cornerEnum.equals("topright")) {
            cornerType_ = CornerEnu.TOPRIGHT;
        } else if(cornerEnum.equals("bottomleft")) {
            cornerType_ = CornerEnu.BOTTOMLEFT;
        } else if(cornerEnum.equals("bottomright")) {
            cornerType_ = CornerEnu.BOTTOMRIGHT;
        } else{
            cornerType_ = CornerEnu.TOPLEFT;
        }
        // 是否垂直间隔
        String compareType = attSet.getAttribute_Str(404, "horizontal");
        // Only the exact string "vertical" selects VERTICAL; every other value gives HORIZONTAL.
        if(compareType.equals("vertical")) {
            orientationType_ = OrientationEnu.VERTICAL;
        } else {
            orientationType_ = OrientationEnu.HORIZONTAL;
        }
    }

    /**
     * These values, 0 to 3, are what cornerType_ holds.
     */
    public static interface CornerEnu{
        public static final int TOPLEFT = 0;
        public static final int TOPRIGHT = 1;
        public static final int BOTTOMLEFT = 2;
        public static final int BOTTOMRIGHT = 3;
    }

    public static interface OrientationEnu{
        public static final int HORIZONTAL = 0;
        public static final int VERTICAL = 1;
    }
}
