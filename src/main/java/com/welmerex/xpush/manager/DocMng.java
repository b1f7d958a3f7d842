/*
 * Keeps push messages and pushed documents in local database tables (t_document, t_messageinfo,
 * t_directpushinfo, t_pushcookie, t_syspara) and manages their zip attachments under the
 * newpushfile folder of the file root. syncDoc asks the push server for the message list, and its
 * callback passes the body to processDocListRsp. That method skips messages already stored,
 * applies delete and update operators, stores messages without attachments at once and starts a
 * download for the rest. Each download ends in DocDownListener, which calls addMessage or addDoc
 * to insert rows, send a notification broadcast, and move and unzip the file, and then
 * notifyPushServer acknowledges the message id. Services.progressinfolist is shared across these
 * steps: each download is tracked by message id through progress classes 1, 2, 3 and 5 until its
 * entry is removed, and t_syspara.maxdocid holds the highest document id seen.
 */
package com.welmerex.xpush.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.welmerex.gaea.client.os.Global;
import com.welmerex.gaea.client.util.FileUtils;
import com.welmerex.gaea.client.util.NetworkUtil;
import com.welmerex.gaea.client.util.Utils;
import com.welmerex.xloc.location.Log;
import com.welmerex.xpush.BackgroundService;
import com.welmerex.xpush.framework.store.Database;
import com.welmerex.xpush.framework.util.StringUtil;
import com.welmerex.xpush.valueobj.DirectPushInfo;
import com.welmerex.xpush.valueobj.DocInfo;
import com.welmerex.xpush.valueobj.PnsMessageinfo;
import com.welmerex.xpush.valueobj.PushProgressInfo;
import com.welmerex.xpush.valueobj.WebResponse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class DocMng {
    /**
     * Package-private, so only classes in com.welmerex.xpush.manager can create instances.
     */
    DocMng() {
    }

    //SQL字符串转义，防止注入
    private static String escapeSql(String value) {
        // Doubles every single quote so the value can sit between single quotes in a SQL literal,
        // e.g. O'Neil becomes O''Neil; null comes back as null, and string concatenation then
        // writes the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Returns -1 when the document row already exists, after possibly raising maxdocid, and 0 once
     * a new row is inserted; files are moved and unpacked only when the SD card is available.
     */
    public int addDoc(DocInfo doc, File docZipFile) {
        Database db = new Database();
        int result = -1;
        // The formatted id is the t_document key; getDocInfo and setReaded format the id the same
        // way, so their lookups hit this row.
        String docId = StringUtil.formatDocId(doc.docId);

        //存在
        if (db.query("SELECT doc_id FROM t_document WHERE doc_id=?;",
                new String[]{docId}) != null) {
            // Whether t_syspara has a row decides between UPDATE and INSERT, and maxdocid only
            // grows: stored 40 and doc 42 gives 42, while doc 38 leaves 40; with no row
            // getMaxDocId returns 0, so the insert branch runs.
            if (db.query("SELECT maxdocid FROM t_syspara;", null) != null) {
                if (getMaxDocId() < doc.docId)
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{doc.docId});
            } else {
                if (getMaxDocId() == 0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{doc.docId});
            }
            // An existing document is not inserted again, and the downloaded zip passed in is left
            // where it is.
            return result;
        }
        // The boolean readed is stored as 1 or 0, and getDocInfoList and getDocInfo read it back
        // by comparing with "1".
        db.update("INSERT INTO t_document(doc_id,channelid, title, updated, summary, attachment_cnt, readed, doc_type) VALUES(?,?,?,?,?,?,?,?);",
                new Object[]{docId, doc.channelId, doc.title, doc.updated, doc.summary, doc.attachmentCnt, doc.readed ? 1 : 0, doc.docType});
        result = 0;
        String dstPath;
        // Without an SD card the row is still inserted and 0 is returned, but the downloaded file
        // is neither moved nor extracted.
        if (Services.envMng.isSdcardAvaible()) {
            dstPath = Global.getFileRootPath() + "newpushfile/" + doc.docId + ".zip";
            if (db.query("SELECT maxdocid FROM t_syspara;", null) != null) {
                if (getMaxDocId() < doc.docId)
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{doc.docId});
            } else {
                if (getMaxDocId() == 0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{doc.docId});
            }

            // Keeps the original path so a delete on it can be attempted after the file is renamed
            // to newpushfile/<docId>.zip.
            File tmep = new File(docZipFile.getAbsolutePath());
            if (docZipFile.renameTo(new File(dstPath))) {
                tmep.delete();
            }
            // extractDocFile unpacks newpushfile/<docId>.zip into newpushfile/<docId>/; the
            // archive is deleted only when extraction did not return -1, so a failed unzip leaves
            // the zip in place.
            if(-1 != extractDocFile(doc.docId, Global.getFileRootPath() + "newpushfile/" + doc.docId + "/")){
                File dstPathtemp = new File(dstPath);
                if (dstPathtemp.exists()) {
                    dstPathtemp.delete();
                }
            }
        }
        return result;
    }

    /**
     * Reads the first column of the first returned row; when the table has no row the result is 0,
     * which the insert branches treat as "no maxdocid stored yet".
     */
    public long getMaxDocId() {
        Database db = new Database();
        String[] data = db.query("SELECT maxdocid FROM t_syspara ", null);
        if (data == null) return 0;
        return StringUtil.parseDocId(data[0]);
    }

    /**
     * The where text is appended as given after the table name, so the caller must include the
     * WHERE keyword and quote or escape values itself, as processDocListRsp does with escapeSql;
     * rows are read from last to first, so the list comes back in reverse query order.
     */
    public ArrayList<DocInfo> getPushInfoList(String where) {
        Database db = new Database();
        String sql = "SELECT appid,title,id,doctype,docid,updated,channel,pushid,messageinfo,isreaded,addational,identifier,operator,parameter FROM t_messageinfo ";
        if (where != null && where.length() > 0) {
            sql += where;
        }
        sql += ";";
        List<String[]> res = db.querys(sql, null, -1);
        ArrayList<DocInfo> pushInfoList = new ArrayList<DocInfo>(0);
        if (res != null && res.size() > 0) {
            for (int i = res.size() - 1; i >= 0; i--) {
                DocInfo docInfo = new DocInfo();
                // Indexes follow the SELECT list: 0 appid, 1 title, 2 id, 3 doctype, 4 docid, 5
                // updated, 6 channel, 7 pushid, 8 messageinfo, 9 isreaded, 10 to 13 the extra
                // fields.
                docInfo.rid = res.get(i)[2]; //id
                docInfo.docId = Utils.parseToLong(res.get(i)[4], 0); //docid
                docInfo.appid = res.get(i)[0]; //appId
                docInfo.channelId = res.get(i)[6]; //channel
                docInfo.title = res.get(i)[1]; //title
                docInfo.updated = res.get(i)[5]; //updated
                docInfo.docType = res.get(i)[3]; //doctype
                docInfo.pushid = res.get(i)[7]; //pushid
                docInfo.url = res.get(i)[8]; //messageinfo以URL的形式存放
                // Only the stored value 1 counts as read; any other value, or one that parseToInt
                // turns into its default 0, gives false.
                docInfo.readed = Utils.parseToInt(res.get(i)[9], 0) == 1;//isreaded
                docInfo.addational = res.get(i)[10];
                docInfo.identifier = res.get(i)[11];
                docInfo.operator = res.get(i)[12];
                docInfo.parameter = res.get(i)[13];
                pushInfoList.add(docInfo);
            }
        }
        return pushInfoList;
    }
    /**
     * Same pattern as getPushInfoList for t_directpushinfo: the caller supplies the full WHERE
     * text, and rows are added last to first, so the list is reversed.
     */
    public ArrayList<DirectPushInfo> getDirectPushInfoList(String where) {
        Database db = new Database();
        String sql = "SELECT pushid,type,appid,titlehead,title,immediately,page,recordid,param FROM t_directpushinfo ";
        if (where != null && where.length() > 0) {
            sql += where;
        }
        sql += ";";
        List<String[]> res = db.querys(sql, null, -1);
        ArrayList<DirectPushInfo> pushInfoList = new ArrayList<DirectPushInfo>(0);
        if (res != null && res.size() > 0) {
            for (int i = res.size() - 1; i >= 0; i--) {
                DirectPushInfo docInfo = new DirectPushInfo();
                docInfo.pushId = res.get(i)[0]; //pushid
                docInfo.type = res.get(i)[1]; //type
                docInfo.appId = res.get(i)[2]; //appid
                docInfo.titleHead = res.get(i)[3]; //titlehead
                docInfo.title = res.get(i)[4]; //title
                docInfo.immediately = res.get(i)[5]; //immediately
                docInfo.page = res.get(i)[6]; //page
                docInfo.recordId = res.get(i)[7]; //recordid
                docInfo.parameterInfos = res.get(i)[8]; //param
                pushInfoList.add(docInfo);
            }
        }
        return pushInfoList;
    }


    /**
     * Counts the matching rows by loading them all; processDocListRsp uses a non-zero count for
     * appid plus pushid to detect a message it already has.
     */
    public int getPushInfoListLength(String where) {
        Database db = new Database();
        String sql = "SELECT appid,title FROM t_messageinfo ";
        if (where != null && where.length() > 0) {
            sql += where;
        }
        sql += ";";
        List<String[]> res = db.querys(sql, null, -1);
        int length = 0;
        if (res != null && res.size() > 0) {
            length = res.size();
        }
        return length;
    }

    /**
     * Returns unread documents with the highest doc_id first; topmost is passed as the third
     * argument of querys, as getPushInfoList passes -1.
     */
    public List<DocInfo> getDocInfoList(String channelId, int topmost) {
        Database db = new Database();
        List<String[]> res = db.querys(
                "SELECT doc_id, channelid,title, updated, summary,"
                        + "attachment_cnt, readed, doc_type FROM t_document"
                        + "	WHERE readed=0 ORDER BY doc_id DESC;",
                new String[]{}, topmost);
        List<DocInfo> list = new ArrayList<DocInfo>();
        if (res == null) return list;
        for (String[] data : res) {
            DocInfo doc = new DocInfo();
            doc.docId = StringUtil.parseDocId(data[0]);
            doc.channelId = data[1];
            doc.title = data[2];
            doc.updated = data[3];
            doc.summary = data[4];
            doc.docType = data[7];
            // Integer.parseInt throws NumberFormatException if attachment_cnt is null or not
            // numeric, which ends the whole listing.
            doc.attachmentCnt = Integer.parseInt(data[5]);
            doc.readed = "1".equals(data[6]);
            list.add(doc);
        }
        return list;
    }

    /**
     * Returns 0 after a successful unzip and -1 when newpushfile/<docId>.zip is missing or
     * unZipFile throws; a thrown exception is only logged with the archive path.
     */
    public int extractDocFile(long docId, String extractFolder) {

        int result = -1;
        String zipFilepath = Global.getFileRootPath() + "newpushfile/" + docId + ".zip";
        File zipFile = new File(zipFilepath);

        if (!zipFile.exists())
            return result;

        try {
            FileUtils.unZipFile(zipFilepath, extractFolder);
            result = 0;
        } catch (Exception e) {
            Log.debugMessagePush("xpush---============> extractDocFile---ZipUtil---="
                    + Global.getFileRootPath()
                    + "newpushfile/" + docId );

            return result;
        }

        return result;
    }


    /**
     * synchronized on this instance so the insert and the following max(id) read do not interleave
     * with another addMessage call on the same DocMng; the row starts unread (isreaded 0) with an
     * empty addational field.
     */
    public synchronized int addMessage(String appid, String pageinfo, String title,
                                       String cookie, String doctype, long docid, String updated, String channel, String pushid,String identifier, String operator, String parameter) {
        Database db = new Database();
        //保存数据
        String strDocId = String.valueOf(docid);
        db.update(
                "INSERT INTO t_messageinfo(appid,messageinfo,title,cookie,doctype,docid,updated,channel,pushid,isreaded,addational,identifier,operator,parameter) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
                new Object[]{appid, pageinfo, title, cookie, doctype, strDocId, updated, channel, pushid, 0, "",identifier, operator, parameter});
        //得到保存的ID
        String id = db.query(
                "SELECT max(id) FROM t_messageinfo ;", null)[0];
        // A null max(id) value becomes 0, so the method returns 0 instead of failing in parseInt.
        if (id == null) {
            id = "0";
        }
        return Integer.parseInt(id);
    }

    /**
     * Returns true whatever the insert produced; pushid is stored in its own column, separate from
     * the fields of info.
     */
    public synchronized boolean addDirectMessage(String pushid, DirectPushInfo info) {
        Database db = new Database();
        //保存数据
        db.update(
                "INSERT INTO t_directpushinfo(pushid,type,appid,titlehead,title,immediately,page,recordid,param) VALUES(?,?,?,?,?,?,?,?,?);",
                new Object[]{pushid, info.type, info.appId, info.titleHead, info.title, info.immediately, info.page, info.recordId, info.parameterInfos});
        return true;
    }

    /**
     * With push disabled nothing changes and false is returned; otherwise every row is deleted
     * before the insert, so t_pushcookie keeps one cookie, and the result reports whether the
     * delete's update result was 0.
     */
    public boolean updatePushCookie(String cookie,
                                    long cookieTime) {
        if (!Global.getOaSetInfo().isUsePush) {
            return false;
        }

        Database db = new Database();
        int res = db.update(
                "delete from t_pushcookie ;", null);

        db.update(
                "INSERT INTO t_pushcookie(cookie, cookietime) VALUES(?,?);",
                new Object[]{cookie, cookieTime});

        return res == 0;
    }

    /**
     * Returns an empty string, not null, when no cookie row exists; getPushCookieTime follows the
     * same rule for the time column.
     */
    public String getPushCookie() {
        Database db = new Database();
        String cookie = "";

        String[] result = db.query(
                "SELECT cookie from t_pushcookie ;", null);

        if (result != null) {
            cookie = result[0];
        }

        return cookie;
    }

    public String getPushCookieTime() {
        Database db = new Database();
        String cookietime = "";

        String[] result = db.query(
                "SELECT cookietime from t_pushcookie ;", null);

        if (result != null) {
            cookietime = result[0];
        }

        return cookietime;
    }

    /**
     * Returns the update result of the delete as Database reports it.
     */
    public int deletePushCookie() {
        Database db = new Database();

        int res = db.update(
                "delete from t_pushcookie ;", null);

        return res;
    }

    public void deleteMessage(int id) {
        Database db = new Database();

        db.update(
                "delete from t_messageinfo where id=?;",
                new Object[]{id});

    }
    /**
     * The given int is matched against the pushid column, not against an id column.
     */
    public void deleteDirectMessage(int id) {
        Database db = new Database();

        db.update(
                "delete from t_directpushinfo where pushid=?;",
                new Object[]{id});

    }

    /**
     * Removes rows by docid and then the files for that docid; File.delete only removes empty
     * directories, so the folder goes only after its entries are gone.
     */
    public boolean deleteMessagebyDocId(String docid) {
        Database db = new Database();
        int res = db.update(
                "delete from t_messageinfo where docid=?;",
                new Object[]{docid});
        File file = new File(Global.getFileRootPath() + "newpushfile" + docid + ".zip");
        if (file.exists()) {
            file.delete();
        }
        File filedir = new File(Global.getFileRootPath() + "newpushfile/" + docid);
        if (filedir.exists()) {
            File[] files = filedir.listFiles();
            for (File f : files) {
                f.delete();
            }
            filedir.delete();
        }

        return res == 0;
    }

    /**
     * Looks up the docids for appid plus identifier first; when none are found it returns false
     * and deletes nothing, otherwise it deletes the rows and the files for each docid.
     */
    public boolean deleteMessagebyPushIdentifier(String appid, String identifier) {
        String[] pushId = seletePushIDByIdentifier(appid, identifier);
        if(pushId == null || pushId.length <=0){
            return false;
        }else{
            Database db = new Database();
            int res = db.update(
                    "delete from t_messageinfo where appid=? AND identifier=?;",
                    new Object[]{appid, identifier});
            for(int i = 0; i< pushId.length; i++){
                File file = new File(Global.getFileRootPath() + "newpushfile" + pushId[i] + ".zip");
                if (file.exists()) {
                    file.delete();
                }
                // addMessage stores msgid as both docid and pushid and unpacks into
                // newpushfile/<msgid>/, so these docids name the extracted folders.
                File filedir = new File(Global.getFileRootPath() + "newpushfile/" + pushId[i]);
                if (filedir.exists()) {
                    File[] files = filedir.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                    filedir.delete();
                }
            }
            return res == 0;
        }
    }

    /**
     * Files are removed before the rows, because the docids needed to name them come from those
     * rows; with no rows for the appid it returns false.
     */
    public boolean deleteMessagebyAppId(String appid) {
        int[] docid = seleteMessageDocidByApp(appid);
        if(docid != null){
            for(int i = 0; i< docid.length; i++){
                File file = new File(Global.getFileRootPath() + "newpushfile" + docid[i] + ".zip");
                if (file.exists()) {
                    file.delete();
                }
                File filedir = new File(Global.getFileRootPath() + "newpushfile/" + docid[i]);
                if (filedir.exists()) {
                    File[] files = filedir.listFiles();
                    for (File f : files) {
                        f.delete();
                    }
                    filedir.delete();
                }

            }
            Database db = new Database();
            int res = db.update(
                    "delete from t_messageinfo where appid=?;",
                    new Object[]{appid});
            return res == 0;
        }


        return false;
    }
    /**
     * Deletes every row, then each subdirectory of newpushfile one level deep together with its
     * direct entries; plain files lying directly in newpushfile are kept, and mkdir makes sure the
     * folder exists afterwards.
     */
    public int deleteAllMessage() {
        Database db = new Database();
        int res =  db.update(
                "delete from t_messageinfo ;", null);
        File filedir = new File(Global.getFileRootPath() + "newpushfile/");
        if (filedir.exists()) {
            File[] files = filedir.listFiles();
            for (File f : files) {
                if(!f.isFile()) {
                    for (File f1 : f.listFiles()) {
                        f1.delete();
                    }
                    f.delete();
                }
            }
            filedir.mkdir();
        }
        return res;
    }
    public int deleteAllDirectMessage() {
        Database db = new Database();
        int res =  db.update(
                "delete from t_directpushinfo ;", null);
        return res;
    }
    /**
     * The int id is concatenated into the SQL text; the values come back in SELECT order, starting
     * appid, messageinfo, cookie, title, pushid.
     */
    public String[] seleteMessage(int id) {
        Database db = new Database();

        String[] result = db.query(
                "SELECT appid,messageinfo,cookie ,title,pushid,isreaded,addational,doctype,docid,updated,channel from t_messageinfo where id=" + id + " order by id desc;", null);

        return result;
    }

    /**
     * This column list has no updated, so index 9 is channel here while it is updated in
     * seleteMessage.
     */
    public String[] seleteByDocidMessage(int docid) {
        Database db = new Database();

         String[] result = db.query(
                "SELECT appid,messageinfo,cookie ,title,pushid,isreaded,addational,doctype,docid,channel from t_messageinfo where docid=" + docid + " ;", null);

        return result;
    }

    /**
     * Both values go through escapeSql before being placed in quotes;
     * deleteMessagebyPushIdentifier uses the returned values as the docids whose files it removes.
     */
    public String[] seletePushIDByIdentifier(String appid, String identifier) {
        Database db = new Database();

        String[] result = db.query(
                "SELECT docid from t_messageinfo where appid='" + escapeSql(appid) + "' AND identifier='" + escapeSql(identifier) + "';", null);

        return result;
    }

    /**
     * Returns null when the query gives nothing; a null cell leaves 0 at its position in the
     * array.
     */
    public int[] seleteMessageId() {
        Database db = new Database();
        int[] idsString = null;

        List<String[]> result = db.querys(
                "SELECT id from t_messageinfo ;", null);

        if (result != null) {
            idsString = new int[result.size()];
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i)[0] != null) {
                    idsString[i] = Integer.parseInt(result.get(i)[0]);
                }
            }
        }

        return idsString;
    }

    /**
     * Integer.parseInt throws NumberFormatException for a docid outside int range, even though
     * msgid values are parsed as long elsewhere.
     */
    public int[] seleteMessageDocidByApp(String appid) {
        Database db = new Database();
        int[] idsString = null;

        String[] result = db.query(
                "SELECT docid from t_messageinfo where appid='" + escapeSql(appid) + "' ;", null);

        if (result != null) {
            idsString = new int[result.length];
            for (int i = 0; i < result.length; i++) {
                if (result[i] != null) {
                    idsString[i] = Integer.parseInt(result[i]);
                }
            }
        }

        return idsString;
    }

    /**
     * Returns null when no row has this id; the fields are mapped the same way as in
     * getDocInfoList.
     */
    public DocInfo getDocInfo(long docId) {
        Database db = new Database();
        DocInfo doc = null;
        String[] data = db
                .query(
                        "SELECT doc_id, channelid,title, updated, summary,"
                                + "attachment_cnt, readed, doc_type FROM t_document"
                                + "	WHERE doc_id=?;", new String[]{StringUtil
                                .formatDocId(docId)});

        if (data == null)
            return null;

        doc = new DocInfo();
        doc.docId = StringUtil.parseDocId(data[0]);
        doc.channelId = data[1];
        doc.title = data[2];
        doc.updated = data[3];
        doc.summary = data[4];
        doc.docType = data[7];
        doc.attachmentCnt = Integer.parseInt(data[5]);
        doc.readed = "1".equals(data[6]);

        return doc;
    }

    /**
     * Sets readed to 1, which takes the document out of the unread lists and counts that filter on
     * readed=0.
     */
    public void setReaded(long docId, boolean readed) {
        Database db = new Database();
        db
                .update("UPDATE t_document SET readed=1"
                        + " WHERE doc_id=?;", new Object[]{StringUtil.formatDocId(docId)});
    }

    /**
     * Counts unread documents of one channel; returns 0 when the query gives no row.
     */
    public int getUnReaded(String channelId) {
        Database db = new Database();
        String[] data = db.query(
                "SELECT COUNT(*) FROM t_document WHERE channelid=?"
                        + " AND readed=0;", new String[]{channelId});
        return data != null ? Integer.parseInt(data[0]) : 0;
    }

    /**
     * Sends the list request asynchronously with common headers plus submitflag=1 and a 60 * 1000
     * ms timeout; the response is handled in the callback, and an IOException from starting the
     * request is ignored.
     */
    public void syncDoc(Context context) {
        final String url;
        url = Services.pushPNSUrl + "/services/getList";
        Log.debugMessagePush("xpush---Services.pushPNSUrl----------" + Services.pushPNSUrl);
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        Common.setCommonHeader(headers, context);
        headers.put("submitflag", "1");
        Log.debugMessagePush("xpush---============> doclist----" + url);

        try {
            Callback fileComplete = new Callback() {

                @Override
                public void run(int arg1, int arg2, Object param, Context context) {
                    WebResponse rsp = (WebResponse) param;
                    // With a non-200 status and push enabled, BackgroundService is started with
                    // action osboot and the relesseWakeLock extra; with push disabled a non-200
                    // response falls through to the next branch and a non-empty body is still
                    // parsed.
                    if (rsp.statusCode != 200 && Global.getOaSetInfo().isUsePush) {
                        Intent i = new Intent("android.intent.action.RUN");
                        i.putExtra("relesseWakeLock", true);
                        i.setClass(context, BackgroundService.class);
                        i.setAction("osboot");
                        context.startService(i);

                        if(rsp.statusCode == 7001){
                        }
                    } else if (rsp.bodyLength > 0) {
                        processDocListRsp( rsp.body, context);
                    }
                }

            };
            Services.ajaxMng.get(url, headers, false, fileComplete, 60 * 1000);


        } catch (IOException e) {
        }
    }

    /**
     * PnsPushlistMng parses the trimmed body and exposes maxid, infoList and hasmore, which drive
     * the rest of this method.
     */
    private void processDocListRsp(String rspXml, Context context) {
        //解析回复xml
        String s = rspXml.trim();

        PnsPushlistMng listmng = new PnsPushlistMng();
        listmng.parserResponse(s);
        //回复消息id
        long maxid = listmng.maxid;
        //消息处理
        ArrayList<PnsMessageinfo> infoList = listmng.infoList;

        // An empty list only restarts BackgroundService when push is enabled; maxdocid is not
        // changed in that case.
        if (infoList == null || infoList.size() == 0) {
            //无下载内容
            if (Global.getOaSetInfo().isUsePush) {
                Intent i = new Intent("android.intent.action.RUN");
                i.putExtra("relesseWakeLock", true);
                i.setClass(context, BackgroundService.class);
                i.setAction("osboot");
                context.startService(i);
            }
            return;
        }

        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        Common.setCommonHeader(headers, context);

        // Any maxdocid header that setCommonHeader added is dropped before the headers are reused
        // for each getDoc download.
        headers.remove("maxdocid");

        for (PnsMessageinfo docInfo : infoList) {
            if (docInfo == null) {
                continue;
            }
            // A message is a duplicate when a stored row has the same appid and pushid; duplicates
            // are still acknowledged with notifyPushServer so they do not stay pending, then
            // skipped.
            String where = "where appid='" + escapeSql(docInfo.appid) + "' AND pushid='" + escapeSql(docInfo.msgid) + "'";
            int cont = getPushInfoListLength(where);
            if (cont != 0) {

                notifyPushServer(docInfo.msgid, context);
                Log.debugMessagePush("xpush============> has same id===" + docInfo.msgid);
                continue;
            }
            //判断消息是否为删除消息
            if (docInfo.operator != null && docInfo.operator.equalsIgnoreCase("delete")) {
                // A delete message removes the stored messages sharing its appid and identifier,
                // is acknowledged, and is announced with maxid 0 and the server identifier; it is
                // never stored itself.
                boolean isDelete = deleteMessagebyPushIdentifier(docInfo.appid, docInfo.identifier);
                if(isDelete) {
                }
                notifyPushServer(docInfo.msgid, context);
                Bundle data = new Bundle();
                data.putInt("maxid", 0);
                data.putString("pushid", docInfo.msgid);
                data.putCharSequence("title", docInfo.title);
                data.putCharSequence("pushidentifier", docInfo.identifier);

                // The action is the package name with a fixed suffix appended, and setPackage
                // limits delivery to this app.
                Intent tonoticfication = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.tonotification");
                tonoticfication.setPackage(context.getApplicationInfo().packageName);//加上包名
                tonoticfication.putExtras(data);
                context.sendBroadcast(tonoticfication);
                continue;
            }
            //若为更新消息，则删除原推送消息
            if (docInfo.operator != null && docInfo.operator.equalsIgnoreCase("update")) {
                // An update first removes the older messages with the same identifier, then goes
                // on to be stored like a new message.
                deleteMessagebyPushIdentifier(docInfo.appid, docInfo.identifier);
            }


            //是否需要下载
            if ("false".equals(docInfo.hasattach)) {
                //无文档，直接添加到消息列表
                addMessage(docInfo, null, Services.context.getApplicationContext(), false);
                // Messages without an attachment are stored with file null and hasAttach false and
                // acknowledged at once; messages with one are acknowledged only after
                // DocDownListener handles the download.
                notifyPushServer(docInfo.msgid, context);

                continue;
            }


            //有附件，开始下载
            String url = Services.pushPNSUrl + "/services/getDoc/" + docInfo.msgid;

            // Only messageInfo is set, so the listener takes its message path, not its document
            // path.
            DocDownListener listener = new DocDownListener();
            listener.messageInfo = docInfo;

            //进入xpush后端下载消息体
            try {
                if (Services.context != null) {
                    //无网络连接
                    if (!NetworkUtil.isNetworkAvailable(Services.context.getApplicationContext())) {
                        // A missing network is only logged; the download request is still issued.
                        Log.debugMessagePush("xpush============> NetworkAvailable==false");
                    }
                }
                Log.debugMessagePush("xpush============> docInfo.msgid==" + docInfo.msgid);
                // Progress class 1 marks a started download keyed by msgid; DocDownListener raises
                // it to 2, addMessage sets 5 and then removes the entry.
                PushProgressInfo progressinfo = new PushProgressInfo();
                progressinfo.progressclass = 1;
                progressinfo.starttime = System.currentTimeMillis();
                progressinfo.id = docInfo.msgid;
                Services.progressinfolist.add(progressinfo);
                // true here, unlike false in syncDoc, matches the listener reading the result from
                // rsp.bodyFilepath instead of rsp.body.
                Services.ajaxMng.get(url, headers, true, listener,
                        60 * 1000);

            } catch (IOException e) {
                // On IOException BackgroundService is restarted without checking isUsePush, and
                // the loop goes on with the next message.
                Intent i = new Intent("android.intent.action.RUN");
                i.putExtra("relesseWakeLock", true);
                i.setClass(context, BackgroundService.class);
                i.setAction("osboot");
                context.startService(i);

                Log.debugMessagePush("xpush---==========processDocListRsp==> pollhasresponse------poll unconnectde---");
                //报错
                com.welmerex.gaea.client.util.Log.e(e.getMessage()); //异常日志
            }
        }

        Log.debugMessagePush("xpush---==========msg.what = Module.EVENT_SYNCNOW---" + listmng.hasmore + !EventMng.isstartpoll);
        // When the server reports more messages and polling has not started, maxid is stored as
        // maxdocid; with TCP push support an EVENT_SYNCNOW with arg1 and arg2 set to 1 is
        // scheduled 20000 ms (20 s) later.
        if("true".equals(listmng.hasmore) && !EventMng.isstartpoll){
            Database db = new Database();
            db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{maxid});
            if(Services.isSuportTCPPush){
                Message msg = new Message();
                msg.what = Module.EVENT_SYNCNOW;
                msg.arg1 = 1;
                msg.arg2 = 1;
                Log.debugMessagePush("xpush---==========msg.what = Module.EVENT_SYNCNOW---" );
                Services.eventHandler.sendMessageDelayed(msg, 20000);
            }
        }
    }

    /**
     * Posts the XML from RepNotifyPushStatusEvt carrying the message id to notifypushstatus; the
     * callback takes no action on any status.
     */
    private void notifyPushServer(final String id, final Context context) {
        final String url = Services.pushPNSUrl + "/services/notifypushstatus";

        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        Common.setCommonHeader(headers, context);
        RepNotifyPushStatusEvt req = new RepNotifyPushStatusEvt();
        req.id = id;
        Log.debugMessagePush("xpush---============> doclist----" + url);
        Services.ajaxMng.post(url, headers, req.getEventXML(), false, new Callback() {

            @Override
            public void run(int arg1, int arg2, Object param, Context context) {
                WebResponse rsp = (WebResponse) param;
                if (rsp.statusCode != 200 && rsp.statusCode == 7001) {
                }
            }

        }, 60 * 1000);

    }

    /**
     * Returns -1 when msgid already exists in t_document, after possibly raising maxdocid, and 0
     * otherwise; msgid must parse as a long, since Long.parseLong throws NumberFormatException on
     * any other text.
     */
    public int addMessage(PnsMessageinfo messageInfo, File file, Context context, boolean hasAttach) {
        int progressposition = -1;
        // Finds the progress entry for this msgid, marks it class 5 with a fresh start time, and
        // keeps its position so the entry can be removed at the end.
        for (int i = 0; Services.progressinfolist != null && i < Services.progressinfolist.size(); i++) {
            PushProgressInfo pushinfo = Services.progressinfolist.get(i);
            if (messageInfo.msgid.equals(pushinfo.id)) {
                progressposition = i;
                Services.progressinfolist.get(i).starttime = System.currentTimeMillis();
                Services.progressinfolist.get(i).progressclass = 5;
                break;
            }
        }
        Database db = new Database();
        int res = -1;
        String strDocId = StringUtil.formatDocId(Long.parseLong(messageInfo.msgid));
        //存在
        if (db.query("SELECT doc_id FROM t_document WHERE doc_id=?;",
                new String[]{strDocId}) != null) {
            if (db.query("SELECT maxdocid FROM t_syspara;", null) != null) {
                if (getMaxDocId() < Long.parseLong(messageInfo.msgid))
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{Long.parseLong(messageInfo.msgid)});
            } else {
                if (getMaxDocId() == 0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{Long.parseLong(messageInfo.msgid)});
            }
            return res;
        }

        //生成本地推送标识
        String identifier = Utils.getPushidentifier();

        // Stores msgid as both docid and pushid and the current time as updated; doctype records
        // "true" or "false" for the attachment.
        String nowTime = Utils.getCurrentDateAndTime(0);
        //保存数据
        int maxid = addMessage(messageInfo.appid, messageInfo.pageUrl, messageInfo.title,
                null, hasAttach==true?"true":"false", Long.parseLong(messageInfo.msgid), nowTime, messageInfo.channelid, messageInfo.msgid,
                messageInfo.identifier, messageInfo.operator, messageInfo.parameter);

        //通知栏显示推送消息
        Bundle data = new Bundle();
        // maxid is the row id read back by the inner addMessage; any value of 0 or more triggers
        // the notification broadcast.
        if (maxid > -1) {
            data.putInt("maxid", maxid);
            data.putCharSequence("title", messageInfo.title);
            data.putString("pushid", messageInfo.msgid);
            data.putCharSequence("pushidentifier", identifier);

            Intent tonoticfication = new Intent(context.getApplicationInfo().packageName + "com.fh.xpush.tonotification");
            tonoticfication.setPackage(context.getApplicationInfo().packageName);//加上包名
            tonoticfication.putExtras(data);
            context.sendBroadcast(tonoticfication);
        }
        // File handling and removal of the progress entry run only with an SD card; without one
        // the entry stays in progressinfolist.
        if (Services.envMng.isSdcardAvaible()) {
            String dstPath = Global.getFileRootPath() + "newpushfile/" + messageInfo.msgid + ".zip";
            if (db.query("SELECT maxdocid FROM t_syspara;", null) != null) {
                if (getMaxDocId() < Long.parseLong(messageInfo.msgid))
                    db.update("UPDATE t_syspara SET maxdocid=?;", new Object[]{Long.parseLong(messageInfo.msgid)});
            } else {
                if (getMaxDocId() == 0)
                    db.update("INSERT INTO t_syspara (maxdocid) VALUES(?);", new Object[]{Long.parseLong(messageInfo.msgid)});
            }
            // The download is renamed to newpushfile/<msgid>.zip and unpacked into
            // newpushfile/<msgid>/, and the zip is then deleted whatever extractDocFile returned.
            if(hasAttach){
                File tmep = new File(file.getAbsolutePath());
                if (file.renameTo(new File(dstPath)) && tmep.exists()) {
                    tmep.delete();
                }

                extractDocFile(Long.parseLong(messageInfo.msgid), Global.getFileRootPath() + "newpushfile/" + messageInfo.msgid + "/");
                File file1 = new File(Global.getFileRootPath() + "newpushfile/" + messageInfo.msgid + ".zip");
                if (file1.exists()) {
                    file1.delete();
                }
            }

            //下载报文完成
            if (progressposition > -1 && progressposition < Services.progressinfolist.size()) {
                Services.progressinfolist.remove(progressposition);
            }
        }
        return 0;
    }

    /**
     * Overwrites maxdocid with the given string without comparing it to the stored value, unlike
     * the only-increase checks in addDoc and addMessage.
     */
    public void upDateMaxDocId(String docId) {
        Database db = new Database();
        db.update(
                "UPDATE t_syspara SET maxdocid=?;", new Object[]{docId});
    }

    public void upDateMsgReaded(String docid) {
        Database db = new Database();
        db.update(
                "UPDATE t_messageinfo SET isreaded=1 where docid=?;", new Object[]{docid});
    }

    /**
     * Counts unread messages by the number of rows returned, giving 0 when the query returns null.
     */
    public int getUnReaded() {
        Database db = new Database();
        List<String[]> data = db.querys(
                "SELECT docid FROM t_messageinfo WHERE isreaded=0;", null);
        return data == null ? 0 : data.size();
    }

    /**
     * Download callback that works either on a DocInfo (via addDoc) or on a PnsMessageinfo (via
     * addMessage), and finds its progress entry by the matching id.
     */
    private class DocDownListener implements Callback {
        public DocInfo docInfo;
        public PnsMessageinfo messageInfo;

        @Override
        public void run(int arg1, int arg2, Object param, Context context) {

            WebResponse rsp = (WebResponse) param;
            int progressposition = -1;
            String id;
            // The id used to find the progress entry is the document id when docInfo is set and
            // the msgid otherwise, the same key processDocListRsp used.
            if (docInfo != null) {
                id = Long.toString(docInfo.docId);
            } else {
                id = messageInfo.msgid;
            }
            for (int i = 0; Services.progressinfolist != null && i < Services.progressinfolist.size(); i++) {
                PushProgressInfo pushinfo = Services.progressinfolist.get(i);
                if (id.equals(pushinfo.id)) {
                    progressposition = i;
                    break;
                }
            }
            // On failure the progress entry is removed, BackgroundService is restarted when push
            // is enabled, and cancelAll stops every pending request, including other downloads
            // started in the same list pass.
            if (rsp.statusCode != 200) {
                if (progressposition > -1 && progressposition < Services.progressinfolist.size()) {
                    Services.progressinfolist.remove(progressposition);
                }
                Intent i = new Intent("android.intent.action.RUN");
                i.putExtra("relesseWakeLock", true);
                i.setClass(context, BackgroundService.class);
                i.setAction("osboot");
                if (Global.getOaSetInfo().isUsePush) {
                    context.startService(i);
                }
                Services.ajaxMng.cancelAll();
            } else {

                // Success moves the entry to progress class 2 before the file is stored.
                if (progressposition > -1 && progressposition < Services.progressinfolist.size()) {
                    Services.progressinfolist.get(progressposition).starttime = System.currentTimeMillis();
                    Services.progressinfolist.get(progressposition).progressclass = 2;
                }
                // The document path stores the file through addDoc; only a new document (result 0)
                // reaches class 3 and is opened, using BackgroundService.context when
                // Services.context is null.
                if (docInfo != null) {
                    int add = addDoc(docInfo, new File(
                            rsp.bodyFilepath));

                    if (add == 0) {

                        if (Services.context == null) {
                            Services.context = BackgroundService.context;
                        }
                        if (progressposition > -1 && progressposition < Services.progressinfolist.size()) {
                            Services.progressinfolist.get(progressposition).starttime = System.currentTimeMillis();
                            Services.progressinfolist.get(progressposition).progressclass = 3;
                        }
                        Services.docShow.openGaeaFormDoc(docInfo, Services.context.getApplicationContext());

                    }
                }
                //非GAEA客户端推送消息处理
                if (messageInfo != null) {
                    // The message path stores the downloaded file with hasAttach true and only
                    // then acknowledges the message id.
                    addMessage(messageInfo, new File(
                            rsp.bodyFilepath), context.getApplicationContext(), true);
                    notifyPushServer(messageInfo.msgid, context);

                    Intent i = new Intent("android.intent.action.RUN");
                    i.putExtra("relesseWakeLock", true);
                    i.setClass(context, BackgroundService.class);
                    i.setAction("osboot");
                }

            }
        }
    }

}
