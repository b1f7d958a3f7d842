package com.welmerex.gaea.export;

/** A file of the download manager as ExMobiEngine reports it. */
public class ExMobiDownloadInfo {
    public String fileName = "";
}
