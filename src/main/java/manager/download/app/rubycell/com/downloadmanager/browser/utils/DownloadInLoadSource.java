/*
 * Sends a download request to a site-specific parser, chosen by a substring of its URL. The
 * constructor builds one parser per site, all sharing the same Activity and AQuery.
 * checkLinkAndDownload passes the matching parser the URL, the cookie and the current page URL,
 * and the file name as well for the mp3.zing.vn case only.
 */
package manager.download.app.rubycell.com.downloadmanager.browser.utils;

import android.app.Activity;

import com.androidquery.AQuery;

import manager.download.app.rubycell.com.downloadmanager.browser.object.ParamDownload;

public class DownloadInLoadSource {

    Activity activity;
    AQuery aQuery;
    ParseAbcGo parseAbcGo;
    ParseMp3Zing parseMp3Zing;
    ParserVimeo parserVimeo;

    public DownloadInLoadSource(Activity activity, AQuery aQuery){
        this.activity = activity;
        this.aQuery = aQuery;
        parseAbcGo = new ParseAbcGo(activity, aQuery);
        parseMp3Zing = new ParseMp3Zing(activity, aQuery);
        parserVimeo = new ParserVimeo(activity, aQuery);
    }

    public void checkLinkAndDownload(ParamDownload paramDownload) {
        String url = paramDownload.getUrl();
        // The checks run in order and the first match wins, so a URL containing both mp3.zing.vn
        // and vimeo.com goes to the zing parser. A match anywhere in the string counts, query text
        // included. A URL matching none of them does nothing, and a null URL throws
        // NullPointerException here.
        if (url.contains("mp3.zing.vn")){
            parseMp3Zing.checkDownloadMp3Zing(paramDownload.getUrl(),paramDownload.getCookie(),paramDownload.getCurrentUrl(),paramDownload.getFileName());
        } else if (url.contains("abc.go.com")) {
            parseAbcGo.checkDownloadAbcGo(paramDownload.getUrl(),paramDownload.getCookie(),paramDownload.getCurrentUrl());
        } else if (url.contains("vimeo.com")){
            parserVimeo.checkVimeoDownload(paramDownload.getUrl(),paramDownload.getCookie(),paramDownload.getCurrentUrl());
        }
    }
}
