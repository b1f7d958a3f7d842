/*
 * Builds XHTML strings for the client's file-browser pages: a popup asking for a new folder name,
 * a save-target folder browser with new-folder and confirm buttons, a plain file browser, a
 * save-file page listing only folders, and rows for entries of a zip preview response. The
 * directory builders read one level with File.listFiles, put folders before files, skip hidden
 * entries and emit one filebrowseritem per entry with icon, caption and a date line. With
 * isBodyRefresh true, the two browser builders drop the page opening, so the result can refresh an
 * existing page.
 */
package com.welmerex.gaea.client.html.view;

import com.welmerex.gaea.client.R;
import com.welmerex.gaea.client.core.event.EventManager;
import com.welmerex.gaea.client.core.view.WinManagerModule;
import com.welmerex.gaea.client.core.view.Window;
import com.welmerex.gaea.client.html.HtmlPage;
import com.welmerex.gaea.client.manager.DownLoadManager;
import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.os.xml.DomElement;
import com.welmerex.gaea.client.os.xml.DomParser;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.gaea.client.view.SkinManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.mozilla.javascript.Function;

/**
 * Holds only static members and keeps no per-instance state.
 */
public class OpenFileView
{
    /**
     * Set by NewDirectoryXml to the path it is asked to list, or to file:SD/ when that path does
     * not exist; being static, the last call's value is what every reader sees.
     */
    public static String currentdirectory;
    public static String sourceDirectory;
    /**
     * Rhino script function held as static state shared by all callers.
     */
    public static Function callBackFun;
    
    /**
     * 获取新建文件夹弹出框Xml字符
     * 
     * @return Xml
     */
    public static String OpenPopXml()
    {
        // Markup is built from appended attribute fragments; the two buttons call the page script
        // functions cancel() and sure(), and the entered folder name sits in the text field with
        // id newdirectoryinput.
        StringBuffer content = new StringBuffer();
        
        // xhtml 头
        content.append("<html ");
        content.append("type=\"").append("pop").append("\"");
        content.append("style=\"").append("background-color:white;top:120;width:60%;height:30%;opacity:0.7;background-fillmode:fill")
                .append("\"").append(">");
        content.append("<head>\r\n");
        content.append("  <title show=\"false\" />\r\n");
        content.append("</head>\r\n");
        content.append("<body ");
        content.append("style=\"").append("background-color:white;padding:10").append("\"").append(">");
        // 标题
        content.append("<font ");
        content.append("style=\"").append("align:center;text-align:center;font-size:22;margin:10 0 0 0").append("\" ");
        content.append("color=\"").append("black").append("\" ");
        content.append(" >");
        content.append("新建文件夹");
        content.append("</font>\r\n");
        // 文本框
        content.append("<input ");
        content.append("style=\"").append("margin:10 0 0 0").append("\" ");
        content.append("prompt=\"").append("新建文件夹").append("\"");
        content.append("id=\"").append("newdirectoryinput").append("\"");
        content.append("type=\"").append("text").append("\"");
        content.append(" />\r\n");
        // 按钮
        content.append("<input ");
        content.append("style=\"").append("margin:10 0 0 0").append("\" ");
        content.append("type=\"").append("button").append("\" ");
        content.append("onclick=\"").append("cancel()").append("\" ");
        content.append("value=\"").append("取消").append("\" ");
        content.append("style=\"").append("width:50%;background-color:#ffffff;color:#1b85ff;margin:15 0 4 0;border-size:0;overlay:none").append("\" ");
        content.append(" />\r\n"); // 按钮
        content.append("<input ");
        content.append("type=\"").append("button").append("\" ");
        content.append("value=\"").append("确定").append("\" ");
        content.append("onclick=\"").append("sure()").append("\" ");
        content.append("style=\"").append("width:50%;background-color:#ffffff;color:#1b85ff;margin:15 0 4 0;border-size:0;overlay:none").append("\" ");
        content.append(" />\r\n"); // 按钮
        return content.toString();
    }
    
    /**
     * 获取新建文件夹Xml字符
     * 
     * @return Xml
     */
    public static String NewDirectoryXml(String filepath, String appid,String filter,boolean isBodyRefresh)
    {
        // Recorded before the existence check and overwritten with the fallback below when the
        // path is missing.
        currentdirectory = filepath;
        File f2 = new File(filepath);
        if ( !f2.exists())
        {
            // A missing directory falls back to the SD root; the logical file:SD/ path is then
            // turned into a real path from the current app id and the page's location and push
            // identifier.
            filepath="file:SD/";
            currentdirectory="file:SD/";
            WinManagerModule manager = (WinManagerModule) EventManager.getInstance().getModule(0);
            Window win = manager.getActiveWindow();
            String appid_=null;
            if(win !=null){
                appid_=win.appId_;
            }
            HtmlPage page = Utils.getPageButAlertPage();
            // The app id used to resolve the path is taken from Global's current app.
            appid_ = Global.getGlobal().currentApp_;
            filepath = Utils.getFileFullPath(appid_, filepath, page.pageLocation_, page.pushidentifier_);
        }
        if(f2.getParent()==null){
        }
        
        StringBuffer content = new StringBuffer();
        String fileExt = new String();
        String[] filePatterns = null;
        // The filter is a pipe-separated list of extensions, so jpg|png splits into jpg and png;
        // filePatterns stays null when there is no filter, and every later use sits behind the
        // same null-or-empty check.
        if(filter!=null && filter.length()>0){
            filePatterns = filter.split("\\|");
        }
        // Title text, title icon and click icon are read from this skin's CSS table for the given
        // app.
        SkinManager.SkinInfo skn = SkinManager.getInstance().getControlSkinInfo(116,appid,null);
        HashMap<String, String> htable = skn.cssTable.getCSSTab();
        String bodyColor = htable.get("background-color");
        // In refresh mode the html, head, header and body opening are left out, so the result
        // holds only the item rows and the footer.
        if(!isBodyRefresh){
        // html header
        content.append("<html ");
        content.append(">\r\n ");
        content.append("<head>\r\n");
        content.append("  <title show=\"false\" />\r\n");
        content.append("</head>\r\n");
        
        content.append("<header ");
        content.append("style=\"margin:0;padding:0;");
        content.append("\" >\r\n");
        content.append("<titlebar ");
        
        content.append("id=\"").append("fileBrowser").append("\" ");
        content.append("style=\"").append("background-color:white;title-color:#5b5b5b").append("\" ");
        String titleStr = htable.get("title-title");
        // The skin's title wins and the string resource is the fallback; the title attribute is
        // dropped only when both are empty.
        if (titleStr == null || titleStr.length() <= 0)
        {
            titleStr = Utils.getString(R.string.exmobi_res_msg_inputfile_title_title);
        }
        if (titleStr != null && titleStr.length() > 0)
        {
            content.append("title=\"").append(titleStr).append("\" ");
        }
        String iconStr = htable.get("title-icon");
        if (iconStr != null && iconStr.length() > 0)
        {
            // A CSS url(...) value is unwrapped by dropping the first four characters and the last
            // one, so url(img/t.png) becomes img/t.png.
            if (iconStr.startsWith("url("))
            {
                iconStr = iconStr.substring(4, iconStr.length() - 1);
            }
            content.append("icon=\"").append(iconStr).append("\" ");
        }
        String clicIconStr = htable.get("title-clickicon");
        if (clicIconStr != null && clicIconStr.length() > 0)
        {
            content.append("clickicon=\"").append(clicIconStr).append("\" ");
        }
        content.append("hidericon=\"").append("true").append("\" ");
        content.append("iconhref=\"").append("script:close").append("\" ");
        content.append(" />\r\n");
        content.append("<filebrowserselect ");
        // When the fallback ran, this is the resolved SD path, not the path the caller passed.
        content.append("path=\"").append(filepath).append("\" ");
        content.append("filter=\"").append(filter).append("\" ");
        content.append("button-background-color=\"").append("#1b85ff").append("\" ");
        content.append("/>");
        
        content.append("</header>\r\n");
        
        // body
        
        content.append("<body ");
        content.append("style=\"margin:0;padding:0;");
        content.append("background-color:").append("#ffffff");
        content.append("\" >\r\n");
        }
        // listFiles returns null when the path is not a readable directory; FileCount then stays
        // 0, so no item rows are written and only the surrounding markup remains.
        File dir = new File(filepath);
        File[] filelist = null;
        if (dir != null)
        {
            filelist = dir.listFiles();
        }
        int FileCount = 0;
        if (filelist != null)
        {
            FileCount = filelist.length;
        }
        
        File fi;
        File subfile;
        String filename;
        String p;
        
        ArrayList<File> list = new ArrayList<File>(FileCount); // 文件列表
        int i;
        // Two passes over the same listing put every directory first and then the files, each
        // group in listing order.
        for (i = 0; i < FileCount; i++)
        {
            fi = filelist[i];

            if (fi.isDirectory())
            {
                list.add(fi);
            }
        }
        
        for (i = 0; i < FileCount; i++)
        {
            fi = filelist[i];

            if ( !fi.isDirectory())
            {
                // The extension is the text after the last dot; with no dot lastIndexOf gives -1
                // and the whole name is compared. With filter jpg|png, a.PNG matches png ignoring
                // case and a.tar.gz yields gz. A file is added once per matching pattern, so a
                // pattern repeated in the filter lists the file twice.
                if(filter !=null && filter.length()>0){
                    int index = fi.getName().lastIndexOf(".");
                    String findName = fi.getName().substring(index + 1);
                    for(int k = 0; k <filePatterns.length;k++){
                        String keyFileName = filePatterns[k];
                        if(keyFileName.equalsIgnoreCase(findName)){
                            list.add(fi);
                        }
                    }
                }else{
                    list.add(fi);
                }
            }
        }
        
        for (i = 0; i < list.size(); i++)
        {
            subfile = list.get(i);   
            p = subfile.getPath();            // 文件路径
            // The name is the text after the last '/'; a path with no '/' is used whole.
            filename = p.substring(p.lastIndexOf('/') + 1, p.length());// 获取文件名
            String Jsfilename=filename;
            // Hidden entries were collected above but are skipped here, so they produce no row.
            if (subfile.isHidden() == false)
            {
                StringBuffer s = new StringBuffer( 100);
                String icoName;
                String Description;
                String type="";
                Date dNow = new Date(subfile.lastModified());
                // Pattern letter kk gives the hour as 1 to 24, so midnight shows as 24; two spaces
                // separate date and time.
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd  kk:mm");
                s.append(ft.format(dNow));
                String strFileSize;
                if (subfile.isDirectory ())  	
                {
                    Description=s.toString();
                	icoName = Utils.getIcoName("dir");
            		type = new String("dir");
                    
                    StringBuffer string = new StringBuffer(50);
                    // Counts the folder's visible children; with a filter only children whose
                    // extension matches count, by the same per-pattern rule as the listing. A
                    // folder docs holding a.txt, b.jpg and a hidden c.txt, under filter txt, is
                    // captioned docs (1).
                    int fileOrDirectoryNum = 0;
                    File[] filelist2 = subfile.listFiles();
                    if (filelist2 != null)
                    {
                        for (int j = 0; j < filelist2.length; j++)
                        {
                            if(filter !=null && filter.length()>0){
                                int index = filelist2[j].getName().lastIndexOf(".");
                                String findName = filelist2[j].getName().substring(index + 1);
                                for(int k = 0; k <filePatterns.length;k++){
                                    String keyFileName = filePatterns[k];
                                    if(keyFileName.equalsIgnoreCase(findName) && !filelist2[j].isHidden()){
                                        fileOrDirectoryNum++;
                                    }
                                }
                            }else{
                                if (filelist2[j].isHidden() == false){
                                    fileOrDirectoryNum++;
                                }
                            }
                        }
                    }
                    
                    string.append(filename).append(" (").append(fileOrDirectoryNum).append(")");
                    filename = string.toString();
                }
                
                else  
                {
                	// Files get an icon chosen by extension and a size after three spaces on the
                	// date line; type stays empty, so only folder rows carry type dir.
                	icoName = Utils.getIcoName(Utils.getFileExt(Jsfilename));
                	strFileSize = Utils.getFileSizeDescription(subfile.length());
                	s.append("   ").append(strFileSize);
                    Description=s.toString();
                }
            	content.append("<filebrowseritem ");
            	content.append("icon=\"").append(icoName).append("\" ");
            	// Caption and path are XML-escaped; the description and filter go in as they are.
            	content.append("caption=\"").append(Utils.escapexml(filename)).append("\" ");
            	content.append("sndcaption=\"").append(Description).append("\" ");
            	content.append("type=\"").append(type).append("\" ");
            	content.append("path=\"").append(Utils.escapexml(p)).append("\" ");
            	content.append("filter=\"").append(filter).append("\" ");
            	content.append("lineitemtype=\"").append("filebrower").append("\" ");
            	content.append(" />\r\n");
            }
        }
        // The body is closed only in full mode; the footer follows in both modes.
        if(!isBodyRefresh){
        content.append("</body>\r\n");
        }
        // footer
        content.append("<footer ");
        content.append("style=\"background-color:#ffffff");
        content.append("\" >\r\n");
        
        content.append("<hr ");
        content.append("color=\"").append("#c4c4c4").append("\" ");
        content.append(" />");
        
        content.append("<div ");
        content.append("style=\"").append("width:100%;height:60dp;align:center;text-valign:center").append("\" ");
        content.append(" >");
        
        content.append("<br ");
        content.append("size=\"").append("20dp").append("\" ").append("/> ");
        
        content.append("<font ");
        content.append("style=\"").append("align:center;text-align:center").append("\" ");
        content.append("color=\"").append("#c4c4c4").append("\" ");// 颜色
        content.append(" >");
        content.append("请选择要保存的目录");
        content.append("</font>\r\n");
        
        content.append("</div> ");
        
        content.append("<input ");
        content.append("type=\"").append("button").append("\" ");
        content.append("onclick=\"").append("newDirectory()").append("\" ");
        content.append("value=\"").append("新建文件夹").append("\" ");
        content.append("style=\"").append("width:50%;background-color:#4f9efc;margin:4 20 4 50;color:white").append("\" ");
        content.append(" />\r\n"); // 按钮
        content.append("<input ");
        content.append("type=\"").append("button").append("\" ");
        content.append("value=\"").append("确定").append("\" ");
        content.append("onclick=\"").append("saveFileAs()").append("\" ");
        content.append("style=\"").append("width:50%;background-color:#4f9efc;margin:4 50 4 20;color:white").append("\" ");
        content.append(" />\r\n"); // 按钮
        
        content.append("</footer>\r\n");
        
        // html end
        content.append("</html>\r\n");
        
        return content.toString();
    }
    
    
    /**
     * Uses the same listing, filtering, ordering and counting as NewDirectoryXml, but takes the
     * path as given with no existence fallback, leaves currentdirectory unchanged, takes the body
     * background from the skin, has no footer, and gives each row a right-arrow icon, an id and a
     * 46dp icon size.
     */
    public static String getPageXml(String filepath, String appid,String filter,boolean isBodyRefresh)
    {
      
        File f2 = new File(filepath);
        if(f2.getParent()==null){
        }
        
        StringBuffer content = new StringBuffer();
        String fileExt = new String();
        String[] filePatterns = null;
        if(filter!=null && filter.length()>0){
            filePatterns = filter.split("\\|");
        }
        SkinManager.SkinInfo skn = SkinManager.getInstance().getControlSkinInfo(116,appid,null);
        HashMap<String, String> htable = skn.cssTable.getCSSTab();
        String bodyColor = htable.get("background-color");
        if(!isBodyRefresh){
        // html header
        content.append("<html>\r\n");
        content.append("<head>\r\n");
        content.append("  <title show=\"false\" />\r\n");
        content.append("</head>\r\n");
        
        content.append("<header ");
        content.append("style=\"margin:0;padding:0;");
        content.append("\" >\r\n");
        content.append("<titlebar ");
        
        content.append("id=\"").append("fileBrowser").append("\" ");
        content.append("style=\"").append("background-color:#f9f9f9;title-color:#5b5b5b").append("\" ");
        String titleStr = htable.get("title-title");
        if (titleStr == null || titleStr.length() <= 0)
        {
            titleStr = Utils.getString(R.string.exmobi_res_msg_inputfile_title_title);
        }
        if (titleStr != null && titleStr.length() > 0)
        {
            content.append("title=\"").append(titleStr).append("\" ");
        }
        String iconStr = htable.get("title-icon");
        if (iconStr != null && iconStr.length() > 0)
        {
            if (iconStr.startsWith("url("))
            {
                iconStr = iconStr.substring(4, iconStr.length() - 1);
            }
            content.append("icon=\"").append(iconStr).append("\" ");
        }
        String clicIconStr = htable.get("title-clickicon");
        if (clicIconStr != null && clicIconStr.length() > 0)
        {
            content.append("clickicon=\"").append(clicIconStr).append("\" ");
        }
        content.append("hidericon=\"").append("true").append("\" ");
        content.append("iconhref=\"").append("script:close").append("\" ");
        content.append(" />\r\n");
        content.append("<filebrowserselect ");
        content.append("path=\"").append(filepath).append("\" ");
        content.append("filter=\"").append(filter).append("\" ");
        content.append("/>");
        
        content.append("</header>\r\n");
        
        // body
        
        content.append("<body ");
        content.append("style=\"margin:0;padding:0;");
        // The body background is the skin's background-color entry, not a fixed white.
        content.append("background-color:").append(bodyColor);
        content.append("\" >\r\n");
        }    
        File dir = new File(filepath);
        File[] filelist = null;
        if (dir != null)
        {
            filelist = dir.listFiles();
        }
        int FileCount = 0;
        if (filelist != null)
        {
            FileCount = filelist.length;
        }
        
        File fi;
        File subfile;
        String filename;
        String p;
        
        ArrayList<File> list = new ArrayList<File>(FileCount); // 文件列表
        int i;
        for (i = 0; i < FileCount; i++)
        {
            fi = filelist[i];
            if (fi.isDirectory())
            {
                list.add(fi);
            }
        }
        
        for (i = 0; i < FileCount; i++)
        {
            fi = filelist[i];
            if ( !fi.isDirectory())
            {
                if(filter !=null && filter.length()>0){
                    // An extension is matched exactly as in NewDirectoryXml, including a file
                    // added once per matching pattern.
                    int index = fi.getName().lastIndexOf(".");
                    String findName = fi.getName().substring(index + 1);
                    for(int k = 0; k <filePatterns.length;k++){
                        String keyFileName = filePatterns[k];
                        if(keyFileName.equalsIgnoreCase(findName)){
                            list.add(fi);
                        }
                    }
                }else{
                    list.add(fi);
                }
            }
        }
        
        for (i = 0; i < list.size(); i++)
        {
            subfile = list.get(i);
            p = subfile.getPath();            // 文件路径
            filename = p.substring(p.lastIndexOf('/') + 1, p.length());// 获取文件名
            String Jsfilename=filename;
            if (subfile.isHidden() == false)
            {
                StringBuffer s = new StringBuffer( 100);
                String icoName;
                String Description;
                String type="";
                Date dNow = new Date(subfile.lastModified());
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd  kk:mm");
                s.append(ft.format(dNow));
                String strFileSize;
                if (subfile.isDirectory ())  	
                {
                    Description=s.toString();
                	icoName = Utils.getIcoName("dir");
            		type = new String("dir");               
                    StringBuffer string = new StringBuffer(50);
                    int fileOrDirectoryNum = 0;
                    File[] filelist2 = subfile.listFiles();
                    if (filelist2 != null)
                    {
                        for (int j = 0; j < filelist2.length; j++)
                        {
                            if(filter !=null && filter.length()>0){
                                int index = filelist2[j].getName().lastIndexOf(".");
                                String findName = filelist2[j].getName().substring(index + 1);
                                for(int k = 0; k <filePatterns.length;k++){
                                    String keyFileName = filePatterns[k];
                                    if(keyFileName.equalsIgnoreCase(findName) && !filelist2[j].isHidden()){
                                        fileOrDirectoryNum++;
                                    }
                                }
                            }else{
                                if (filelist2[j].isHidden() == false){
                                    fileOrDirectoryNum++;
                                }
                            }
                        }
                    }
                    
                    string.append(filename).append(" (").append(fileOrDirectoryNum).append(")");
                    filename = string.toString();
                }
                else   
                {
                	icoName = Utils.getIcoName(Utils.getFileExt(Jsfilename));
                	strFileSize = Utils.getFileSizeDescription(subfile.length());
                	s.append("   ").append(strFileSize);
                    Description=s.toString();
                }
                
                // 右侧箭头图标
                String ricon = "./image/";
                ricon = ricon + "exmobi_fileselect_ic_arrow.png";
              
            	content.append("<filebrowseritem ");
            	content.append("id=\"").append("fileBrowser").append("\" ");
            	content.append("icon=\"").append(icoName).append("\" ");
            	content.append("ricon=\"").append(ricon).append("\" ");	
            	content.append("style=\"").append("iconwidth:46dp;iconheight:46dp").append("\" ");	
            	content.append("caption=\"").append(Utils.escapexml(filename)).append("\" ");
            	content.append("sndcaption=\"").append(Description).append("\" ");
            	content.append("type=\"").append(type).append("\" ");
            	content.append("path=\"").append(Utils.escapexml(p)).append("\" ");
            	content.append("filter=\"").append(filter).append("\" ");
            	content.append("lineitemtype=\"").append("filebrower").append("\" ");
            	content.append(" />\r\n");
            }
        }
        // In refresh mode nothing is closed, since only item rows are returned.
        if(!isBodyRefresh){
            content.append("</body>\r\n").append("</html>\r\n");
        }
        return content.toString();
    }
    
  
    
    /**
     * Cuts at the last '/': /sdcard/docs gives /sdcard, while /docs (slash at index 0) and a name
     * with no slash both give /. Only one trailing slash is removed, so file:SD/ gives file:SD.
     */
    public static String getParentDirectory(String filepath)
    {
        int n = filepath.lastIndexOf('/');
        if (n <= 0)
        {
            return "/";
        }
        return filepath.substring(0, n);
    }
    
    /**
     * Builds the save-file page: a text field prefilled with the escaped file name, a save button
     * running script:savefile, a folder selector, and rows for the folders directly under
     * filepath.
     */
    public static String getDownloadFilePathXml(String filename, String filepath)
    {
        // The download manager's storage path is set to filepath as a side effect, before any
        // markup is built.
        DownLoadManager.getInstance(null).StoragePath_ = filepath;
        File f2 = new File(filepath);
        if(f2.getParent()==null){
        }
        
        StringBuffer content = new StringBuffer();
        
        // html header
        content.append("<html>\r\n");
        
        // header
        content.append("<header style=\"background-color:rgb(232,232,232);margin:0\">\r\n");
        // input
        
        content.append("<input type=\"text\" name=\"filename\" style=\"width:70%\" ");
        content.append("value=\"").append(Utils.escapexml(filename)).append("\" ");
        content.append("lineitemtype=\"").append("savefile").append("\" ");
        content.append("/>\r\n");
        // button
        content.append("<input type=\"button\" onclick=\"script:savefile\" width=\"30%\" ");
        content.append("value=\"").append(Utils.getString(R.string.exmobi_res_msg_save)).append("\" ");// 提示文本
        content.append("/>\r\n");
        
        content.append("<filebrowserselect ");
        content.append("lineitemtype=\"").append("savefile").append("\" ");
        content.append("path=\"").append(filepath).append("\" ");
        content.append("/>");
        content.append("</header>\r\n");
        // body
        
        content.append("<body style=\"background-color:rgb(232,232,232);margin:0;padding:0;\" >\r\n");
        
        File dir = new File(filepath);
        File[] filelist = null;
        if (dir != null)
        {
            filelist = dir.listFiles();
        }
        
        int FileCount = 0;
        if (filelist != null)
        {
            FileCount = filelist.length;
        }
        
        File fi;
        File subfile;
        String filename1;
        String p;
        
        // 只列出目录
        ArrayList<File> list = new ArrayList<File>(FileCount); // 文件列表
        int i;
        // Only directories are collected, and no extension filter applies on this page.
        for (i = 0; i < FileCount; i++)
        {
            fi = filelist[i];
            if (fi.isDirectory())
            {
                list.add(fi);
            }
        }
        
        for (i = 0; i < list.size(); i++)
        {
            subfile = list.get(i);
            p = subfile.getPath(); // 文件路径
            filename1 = p.substring(p.lastIndexOf('/') + 1, p.length());// 获取文件名
            String Jsfilename=filename1;
            if (subfile.isHidden() == false)
            {
                StringBuffer s = new StringBuffer( 100);
                String icoName;
                String Description;
                String type="";
                Date dNow = new Date(subfile.lastModified());
                SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd  kk:mm");
                s.append(ft.format(dNow));
                String strFileSize;
                if (subfile.isDirectory ()) 
                {
                    Description=s.toString();
                	icoName = Utils.getIcoName("dir");
            		type = new String("dir");
                    
                    StringBuffer string = new StringBuffer(50);
                    string.append(filename1).append(" (").append(list.size()).append(")");
                    filename1 = string.toString();
                }
                else  
                {
                	icoName = Utils.getIcoName(Utils.getFileExt(Jsfilename));
                	strFileSize = Utils.getFileSizeDescription(subfile.length());
                	s.append("   ").append(strFileSize);
                    Description=s.toString();
                }
                
                content.append("<filebrowseritem ");
                content.append("icon=\"").append(icoName).append("\" ");
                content.append("caption=\"").append(filename1).append("\" ");
                content.append("sndcaption=\"").append(Description).append("\" ");
                content.append("type=\"").append(type).append("\" ");
                content.append("path=\"").append(p).append("\" ");
                // Every part of this page carries lineitemtype savefile, matching the header input
                // and the selector.
                content.append("lineitemtype=\"").append("savefile").append("\" ");
                content.append(" />\r\n");
            }
        }
        
        content.append("</body>\r\n");
        
        // html end
        content.append("</html>\r\n");
        
        return content.toString();
    }
    
    /**
     * Turns an XML response into preview rows: each item child of the parsed root becomes one row
     * with its caption and path, the given url and purl, and an icon chosen by its type. When
     * parsing yields no root, an empty string is returned.
     */
    public static String getPreviewZipFileXhtml(String response, String Parentdirectory, String url, String purl)
    {
        DomElement RootDom = DomParser.parseXmlText(response);
        StringBuffer tempStr = new StringBuffer(200);
        if (RootDom != null)
        {
            ArrayList<DomElement> list = RootDom.selectChildNodes("item");
            for (int i = 0; i < list.size(); i++)
            {
                DomElement elm = list.get(i);
                String caption = elm.getAttribute("caption");
                String type = elm.getAttribute("type");
                String path = elm.getAttribute("path");
                // When the first item is not already an up entry, a ... row whose href is
                // script:close is put before it. The check runs only at index 0, so at most one
                // such row is added.
                if (i == 0
                        && !(type.equalsIgnoreCase("up")))
                {
                    tempStr.append("<filebrowseritem style=\"iconwidth:40\"");
                    StringBuffer s = new StringBuffer();
                    s.append("up");
                    // The up row's icon comes from the system icon set, while the item rows use
                    // the regular icon lookup by type.
                    tempStr.append("icon=\"").append(Utils.getSysIcoName(s.toString())).append("\" ");
                    tempStr.append("caption=\"").append("...").append("\" ");
                    tempStr.append("href=\"").append("script:close").append("\" ");
                    tempStr.append("lineitemtype=\"").append("previewfile").append("\" ");
                    tempStr.append("ispreview=\"true\" ");
                    tempStr.append("urltype=\"").append(s).append("\" ");
                    tempStr.append(" />\r\n");
                }
                
                tempStr.append("<filebrowseritem style=\"iconwidth:40\"");
                StringBuffer s = new StringBuffer();
                s.append(type);
                tempStr.append("icon=\"").append(Utils.getIcoName(s.toString())).append("\" ");
                tempStr.append("caption=\"").append(Utils.escapexml(caption)).append("\" ");
                // Caption, path, url and purl are XML-escaped; the item type is used unescaped for
                // the icon and urltype.
                tempStr.append("filepath=\"").append(Utils.escapexml(path)).append("\" ");
                tempStr.append("type=\"").append("preview").append("\" ");
                tempStr.append("url=\"").append(Utils.escapexml(url)).append("\" ");
                tempStr.append("purl=\"").append(Utils.escapexml(purl)).append("\" ");
                tempStr.append("lineitemtype=\"").append("previewfile").append("\" ");
                tempStr.append("ispreview=\"true\" ");
                tempStr.append("urltype=\"").append(s).append("\" ");
                tempStr.append(" />\r\n");
            }
        }
        
        return tempStr.toString();
    }
}
