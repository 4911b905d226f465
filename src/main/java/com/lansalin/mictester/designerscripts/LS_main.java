/*
 * Positions and sizes the views of the main layout after LayoutBuilder has scaled them, working
 * from the screen width, height and density scale passed in. Two derived sizes, the title bar
 * height and the logo size, grow with how far the screen exceeds a 320x480 reference. Every other
 * view is placed against the screen edges or against views placed earlier, so the order of the
 * statements matters. The screen splits into a title bar at the top, a bottom strip sized from
 * btnmain's height, and pnlchartbg filling the gap between them, with pnltrigger laid exactly over
 * the bottom strip.
 */
package com.lansalin.mictester.designerscripts;

import anywheresoftware.b4a.BA;

public class LS_main {

    public static void LS_general(anywheresoftware.b4a.BA ba, android.view.View rootPanel, anywheresoftware.b4a.keywords.LayoutValues o, java.util.Map prev, java.util.Map<String, anywheresoftware.b4a.keywords.LayoutBuilder.ViewWrapperAndAnchor> views, int width, int height, float scale) throws Exception{
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
anywheresoftware.b4a.keywords.LayoutBuilder.setScaleRate(0.3);
// scaleAll runs before any placement, so the getWidth and getHeight values read below are the
// already scaled sizes. This matters for views such as btnmain and labtitle2, whose size is never
// set here.
anywheresoftware.b4a.keywords.LayoutBuilder.scaleAll(views);
double weightScreen = 0, sizeRate = 0, titleHeight = 0, logoHeight = 0;

        // Relative screen size against a 320x480 reference, values pass through B4A number strings
        weightScreen = Double.parseDouble(BA.NumberToString((((double)0 + width) * 1 + ((double)0 + height) * 1) / (320d * scale + 480d * scale) - 1d));
        // Worked example: width 720, height 1280 and scale 2 give weightScreen = 2000/1600 - 1 =
        // 0.25, so sizeRate = 1.075. At exactly the reference size weightScreen is 0 and sizeRate
        // is 1, and a smaller screen gives a sizeRate below 1.
        sizeRate = Double.parseDouble(BA.NumberToString(0.3d * weightScreen + 1d));
        // With the example above, titleHeight = 40*2*1.075 = 86 and logoHeight = 30*2*1.075 =
        // 64.5, which the int cast truncates to 64 when it is used as a width.
        titleHeight = Double.parseDouble(BA.NumberToString(40d * scale * sizeRate));
        logoHeight = Double.parseDouble(BA.NumberToString(30d * scale * sizeRate));
views.get("pnltitle").vw.setLeft((int)((0d)));
views.get("pnltitle").vw.setWidth((int)((width)-0d));
views.get("pnltitle").vw.setTop((int)((0d)));
views.get("pnltitle").vw.setHeight((int)(((titleHeight))-0d));
views.get("pnltitleicon").vw.setWidth((int)((logoHeight)));
// The height copies the width just set, which keeps the icon square, so this line must follow
// setWidth.
views.get("pnltitleicon").vw.setHeight(views.get("pnltitleicon").vw.getWidth());
// Centres the icon horizontally on x = logoHeight; with the example, 64.5 - 64/2 truncates to 32.
views.get("pnltitleicon").vw.setLeft((int)((logoHeight)-(views.get("pnltitleicon").vw.getWidth()/2)));
views.get("pnltitleicon").vw.setTop((int)((views.get("pnltitle").vw.getHeight())/2d-(views.get("pnltitleicon").vw.getHeight()/2)));
views.get("labtitle1").vw.setTop((int)((0d)));
views.get("labtitle1").vw.setHeight((int)(((views.get("pnltitle").vw.getHeight()))-0d));
// labtitle1 starts 4*scale right of the icon's right edge, so the icon's left and width must
// already be set.
views.get("labtitle1").vw.setLeft((int)((views.get("pnltitleicon").vw.getLeft()+views.get("pnltitleicon").vw.getWidth())+4d*scale));
views.get("labtitle2").vw.setTop((int)((views.get("pnltitle").vw.getHeight())/2d-(views.get("labtitle2").vw.getHeight()/2)));
// Right-aligns labtitle2 in the title bar using its scaled width, then centres it vertically like
// the icon.
views.get("labtitle2").vw.setLeft((int)((views.get("pnltitle").vw.getWidth())-(views.get("labtitle2").vw.getWidth())));
views.get("pnltitleblue").vw.setWidth((int)((logoHeight)));
views.get("pnltitleblue").vw.setHeight((int)((logoHeight)));
// pnltitleblue is a logoHeight square whose right edge sits 4*scale left of labtitle2, so
// labtitle2's left must be placed first.
views.get("pnltitleblue").vw.setLeft((int)((views.get("labtitle2").vw.getLeft())-4d*scale-views.get("pnltitleblue").vw.getWidth()));
views.get("pnltitleblue").vw.setTop((int)((views.get("pnltitle").vw.getHeight())/2d-(views.get("pnltitleblue").vw.getHeight()/2)));
// pnltitlebluetop takes pnltitleblue's full size at offset 0,0.
views.get("pnltitlebluetop").vw.setLeft((int)((0d)));
views.get("pnltitlebluetop").vw.setWidth((int)(((views.get("pnltitleblue").vw.getWidth()))-0d));
views.get("pnltitlebluetop").vw.setTop((int)((0d)));
views.get("pnltitlebluetop").vw.setHeight((int)(((views.get("pnltitleblue").vw.getHeight()))-0d));
views.get("pnlmain").vw.setLeft((int)((0d)));
views.get("pnlmain").vw.setWidth((int)((width)-0d));
// The bottom strip is anchored to the screen bottom, and the height expression below reduces to
// btnmain's height plus 20*scale.
views.get("pnlmain").vw.setTop((int)((height)-views.get("btnmain").vw.getHeight()-20d*scale));
views.get("pnlmain").vw.setHeight((int)(((height))-(height-views.get("btnmain").vw.getHeight()-20d*scale)));
views.get("btnmain").vw.setLeft((int)((views.get("pnlmain").vw.getWidth())-10d*scale-views.get("btnmain").vw.getWidth()));
// Centring btnmain in that strip leaves 10*scale above and below it, and its right edge sits
// 10*scale from the strip's right edge.
views.get("btnmain").vw.setTop((int)((views.get("pnlmain").vw.getHeight())/2d-(views.get("btnmain").vw.getHeight()/2)));
views.get("btnmain2").vw.setHeight(views.get("btnmain").vw.getHeight());
views.get("btnmain2").vw.setWidth(views.get("btnmain").vw.getWidth());
// btnmain2 copies btnmain's size, shares its bottom edge and sits 5*scale to its left.
views.get("btnmain2").vw.setTop((int)((views.get("btnmain").vw.getTop()+views.get("btnmain").vw.getHeight())-views.get("btnmain2").vw.getHeight()));
views.get("btnmain2").vw.setLeft((int)((views.get("btnmain").vw.getLeft())-5d*scale-views.get("btnmain2").vw.getWidth()));
views.get("labmain1").vw.setTop((int)((views.get("btnmain").vw.getTop())));
views.get("labmain3").vw.setTop((int)((views.get("btnmain").vw.getTop()+views.get("btnmain").vw.getHeight())-views.get("labmain3").vw.getHeight()));
// This reduces to labmain1.top + (labmain3.bottom - labmain1.bottom)/2, which centres labmain2 on
// the button's span when it is as tall as labmain1. For example, button top 10, button height 100
// and label height 20 give a top of 50, so the label spans 50..70 and is centred on 60.
views.get("labmain2").vw.setTop((int)((views.get("labmain1").vw.getTop())+(((views.get("labmain3").vw.getTop()+views.get("labmain3").vw.getHeight())-views.get("labmain1").vw.getTop()-views.get("labmain1").vw.getHeight())/2d)));
views.get("pnlmainhz").vw.setLeft((int)((10d*scale)));
views.get("pnlmainhz").vw.setWidth((int)(((views.get("btnmain2").vw.getLeft()))-10d*scale-10d*scale));
views.get("pnlmainhz").vw.setTop((int)((0d)));
views.get("pnlmainhz").vw.setHeight((int)(((views.get("pnlmain").vw.getHeight()))-0d));
views.get("labmain1").vw.setLeft((int)((10d*scale)));
views.get("labmain1").vw.setWidth((int)(((views.get("btnmain2").vw.getLeft()))-10d*scale-10d*scale));
views.get("labmain2").vw.setLeft((int)((10d*scale)));
views.get("labmain2").vw.setWidth((int)(((views.get("btnmain2").vw.getLeft()))-10d*scale-10d*scale));
views.get("labmain3").vw.setLeft((int)((10d*scale)));
views.get("labmain3").vw.setWidth((int)(((views.get("btnmain2").vw.getLeft()))-10d*scale-10d*scale));
views.get("pnlmainnotes").vw.setLeft((int)((10d*scale)));
views.get("pnlmainnotes").vw.setWidth((int)(((views.get("btnmain2").vw.getLeft()))-10d*scale-10d*scale));
// pnlmainnotes is centred vertically on btnmain, and labmainnotes hangs directly below it, centred
// horizontally on it.
views.get("pnlmainnotes").vw.setTop((int)((views.get("btnmain").vw.getTop()+views.get("btnmain").vw.getHeight()/2-views.get("pnlmainnotes").vw.getHeight()/2)));
views.get("labmainnotes").vw.setTop((int)((views.get("pnlmainnotes").vw.getTop()+views.get("pnlmainnotes").vw.getHeight())));
views.get("labmainnotes").vw.setLeft((int)((views.get("pnlmainnotes").vw.getLeft()+views.get("pnlmainnotes").vw.getWidth()/2-views.get("labmainnotes").vw.getWidth()/2)));
views.get("pnlmaintouch").vw.setLeft((int)((10d*scale)));
views.get("pnlmaintouch").vw.setWidth((int)(((views.get("btnmain2").vw.getLeft()))-10d*scale-10d*scale));
views.get("pnlmaintouch").vw.setTop((int)((0d)));
views.get("pnlmaintouch").vw.setHeight((int)(((views.get("pnlmain").vw.getHeight()))-0d));
views.get("pnlchartbg").vw.setLeft((int)((0d)));
views.get("pnlchartbg").vw.setWidth((int)((width)-0d));
views.get("pnlchartbg").vw.setTop((int)((views.get("pnltitle").vw.getHeight())));
// pnlchartbg fills the full-width gap between the bottom of the title bar and the top of the
// bottom strip.
views.get("pnlchartbg").vw.setHeight((int)((views.get("pnlmain").vw.getTop())-views.get("pnltitle").vw.getHeight()));
views.get("pnlbarbg").vw.setLeft((int)((0d)));
// Only the horizontal extent of pnlbarbg is set, so its top and height keep their scaled values.
views.get("pnlbarbg").vw.setWidth((int)(((views.get("pnlchartbg").vw.getWidth()))-0d));
views.get("pnltrigger").vw.setLeft((int)((views.get("pnlmain").vw.getLeft())));
// pnltrigger takes exactly pnlmain's rectangle; each width and height expression reduces to
// pnlmain's own width and height.
views.get("pnltrigger").vw.setWidth((int)(((views.get("pnlmain").vw.getLeft()+views.get("pnlmain").vw.getWidth()))-views.get("pnlmain").vw.getLeft()));
views.get("pnltrigger").vw.setTop((int)((views.get("pnlmain").vw.getTop())));
views.get("pnltrigger").vw.setHeight((int)(((views.get("pnlmain").vw.getTop()+views.get("pnlmain").vw.getHeight()))-views.get("pnlmain").vw.getTop()));
views.get("seektrigger").vw.setLeft((int)((10d*scale)));
views.get("seektrigger").vw.setWidth((int)(((views.get("pnltrigger").vw.getWidth()))-10d*scale-10d*scale));
// seektrigger sits on the bottom of pnltrigger with 10*scale margins on both sides.
views.get("seektrigger").vw.setTop((int)((views.get("pnltrigger").vw.getHeight())-views.get("seektrigger").vw.getHeight()));
// labtrigger2 is centred on y = 25*scale, and the three checkboxes below are centred on the same
// line.
views.get("labtrigger2").vw.setTop((int)((25d*scale)-(views.get("labtrigger2").vw.getHeight()/2)));
views.get("labtrigger2").vw.setLeft((int)((10d*scale)));
views.get("chktrigger3").vw.setLeft((int)((views.get("pnltrigger").vw.getWidth())-(views.get("chktrigger3").vw.getWidth())));
views.get("chktrigger3").vw.setTop((int)((views.get("labtrigger2").vw.getTop()+views.get("labtrigger2").vw.getHeight()/2-views.get("chktrigger3").vw.getHeight()/2)));
// chktrigger3 is right-aligned, then chktrigger2 and chktrigger1 chain leftwards with 4*scale
// gaps, so each one needs its right neighbour placed first.
views.get("chktrigger2").vw.setLeft((int)((views.get("chktrigger3").vw.getLeft())-4d*scale-views.get("chktrigger2").vw.getWidth()));
views.get("chktrigger2").vw.setTop((int)((views.get("labtrigger2").vw.getTop()+views.get("labtrigger2").vw.getHeight()/2-views.get("chktrigger2").vw.getHeight()/2)));
views.get("chktrigger1").vw.setLeft((int)((views.get("chktrigger2").vw.getLeft())-4d*scale-views.get("chktrigger1").vw.getWidth()));
views.get("chktrigger1").vw.setTop((int)((views.get("labtrigger2").vw.getTop()+views.get("labtrigger2").vw.getHeight()/2-views.get("chktrigger1").vw.getHeight()/2)));
views.get("labtrigger1").vw.setLeft((int)((10d*scale)));
// labtrigger1's bottom edge sits 4*scale below seektrigger's top, so the two overlap slightly.
views.get("labtrigger1").vw.setTop((int)((views.get("seektrigger").vw.getTop())+4d*scale-views.get("labtrigger1").vw.getHeight()));
views.get("labtrigger3").vw.setLeft((int)((views.get("labtrigger1").vw.getLeft())+views.get("labtrigger1").vw.getWidth()));
// labtrigger3 follows directly to the right of labtrigger1 and is centred on it vertically.
views.get("labtrigger3").vw.setTop((int)((views.get("labtrigger1").vw.getTop()+views.get("labtrigger1").vw.getHeight()/2-views.get("labtrigger3").vw.getHeight()/2)));
return;
}
}
