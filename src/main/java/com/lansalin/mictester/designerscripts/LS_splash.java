/*
 * Lays out the splash screen around a central info label whose width is the screen width divided
 * by 2.6 and whose height is that width divided by 2.4. Square panels as tall as the label sit
 * flush against its left and right edges. Two text rows, each a third of the label's height, stack
 * directly below it. All three labels share one font size that scales with the screen width. Every
 * later view reads back the info label's position, so that label must be placed first.
 */
package com.lansalin.mictester.designerscripts;

import anywheresoftware.b4a.BA;

public class LS_splash {

    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues o, java.util.Map prev, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
double widthScreen = 0, infoWidth = 0, infoHeight = 0, fontSize = 0;

        widthScreen = ((double)0 + width) * 1;
        // Values pass through B4A number strings, as the designer script does
        infoWidth = Double.parseDouble(BA.NumberToString(widthScreen / 2.6d));
        infoHeight = Double.parseDouble(BA.NumberToString(infoWidth / 2.4d));
        // The font size is 16 at a width of 480*scale and proportional otherwise; width 1080 with
        // scale 3 gives 1080/1440*16 = 12.
        fontSize = Double.parseDouble(BA.NumberToString(Double.parseDouble(BA.NumberToString(widthScreen / (scale * 480d))) * 16d));
// Centres the label horizontally; the width expression below reduces to infoWidth.
views.get("labsplashinfo").vw.setLeft((int)((width-infoWidth)/2d));
views.get("labsplashinfo").vw.setWidth((int)((width-infoWidth)/2d+infoWidth-(width-infoWidth)/2d));
// The label's bottom edge lies on the screen's vertical midpoint and it extends infoHeight
// upwards; the height expression below reduces to infoHeight.
views.get("labsplashinfo").vw.setTop((int)(((height)*1/2d)-(infoHeight)));
views.get("labsplashinfo").vw.setHeight((int)(((height)*1/2d)-((height)*1/2d-(infoHeight))));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("labsplashinfo").vw).setTextSize((float)(fontSize));
// pnlsplashicon is a square whose side equals the info label's height, placed against the label's
// left edge; pnlsplashlogo mirrors it against the right edge.
views.get("pnlsplashicon").vw.setLeft((int)((views.get("labsplashinfo").vw.getLeft())-views.get("labsplashinfo").vw.getHeight()));
views.get("pnlsplashicon").vw.setWidth((int)((views.get("labsplashinfo").vw.getLeft())-(views.get("labsplashinfo").vw.getLeft()-views.get("labsplashinfo").vw.getHeight())));
views.get("pnlsplashicon").vw.setTop((int)((views.get("labsplashinfo").vw.getTop())));
views.get("pnlsplashicon").vw.setHeight((int)(((views.get("labsplashinfo").vw.getTop()+views.get("labsplashinfo").vw.getHeight()))-views.get("labsplashinfo").vw.getTop()));
views.get("pnlsplashlogo").vw.setLeft((int)((views.get("labsplashinfo").vw.getLeft()+views.get("labsplashinfo").vw.getWidth())));
views.get("pnlsplashlogo").vw.setWidth((int)(((views.get("labsplashinfo").vw.getLeft()+views.get("labsplashinfo").vw.getWidth()+views.get("labsplashinfo").vw.getHeight()))-(views.get("labsplashinfo").vw.getLeft()+views.get("labsplashinfo").vw.getWidth())));
views.get("pnlsplashlogo").vw.setTop((int)((views.get("labsplashinfo").vw.getTop())));
views.get("pnlsplashlogo").vw.setHeight((int)(((views.get("labsplashinfo").vw.getTop()+views.get("labsplashinfo").vw.getHeight()))-views.get("labsplashinfo").vw.getTop()));
views.get("labsplashdeviceid").vw.setLeft((int)((views.get("labsplashinfo").vw.getLeft())));
views.get("labsplashdeviceid").vw.setWidth((int)(((views.get("labsplashinfo").vw.getLeft()+views.get("labsplashinfo").vw.getWidth()))-views.get("labsplashinfo").vw.getLeft()));
// labsplashdeviceid starts at the info label's bottom and is a third of its height tall.
views.get("labsplashdeviceid").vw.setTop((int)((views.get("labsplashinfo").vw.getTop()+views.get("labsplashinfo").vw.getHeight())));
views.get("labsplashdeviceid").vw.setHeight((int)(((views.get("labsplashinfo").vw.getTop()+views.get("labsplashinfo").vw.getHeight()+views.get("labsplashinfo").vw.getHeight()/3d))-(views.get("labsplashinfo").vw.getTop()+views.get("labsplashinfo").vw.getHeight())));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("labsplashdeviceid").vw).setTextSize((float)(fontSize));
views.get("labsplashlicenseid").vw.setLeft((int)((views.get("labsplashinfo").vw.getLeft())));
views.get("labsplashlicenseid").vw.setWidth((int)(((views.get("labsplashinfo").vw.getLeft()+views.get("labsplashinfo").vw.getWidth()))-views.get("labsplashinfo").vw.getLeft()));
// labsplashlicenseid stacks directly under labsplashdeviceid with the same height, so it must be
// placed after it.
views.get("labsplashlicenseid").vw.setTop((int)((views.get("labsplashdeviceid").vw.getTop()+views.get("labsplashdeviceid").vw.getHeight())));
views.get("labsplashlicenseid").vw.setHeight((int)(((views.get("labsplashdeviceid").vw.getTop()+views.get("labsplashdeviceid").vw.getHeight()+views.get("labsplashinfo").vw.getHeight()/3d))-(views.get("labsplashdeviceid").vw.getTop()+views.get("labsplashdeviceid").vw.getHeight())));
((anywheresoftware.b4a.keywords.LayoutBuilder.DesignerTextSizeMethod)views.get("labsplashlicenseid").vw).setTextSize((float)(fontSize));
return;
}
}
