/*
 * Decides whether a text address is an HTTP or HTTPS URL whose path matches one of a
 * caller-supplied list of regular expressions, and also holds a large built-in array of such
 * expressions. The list is kept in one static field shared by every caller: setPatternList stores
 * it, and isValidate reads it on each call. Calls must come in that order, because until a
 * non-null list is set, the loop in isValidate throws inside its try block and every address is
 * rejected. The built-in array is never read by isValidate itself; it only takes part in matching
 * if a caller passes it (for example through a List view) to setPatternList.
 */
package manager.download.app.rubycell.com.downloadmanager.Utils;

import android.util.Log;

import java.net.URL;
import java.util.List;

/**
 * Static-only helper: the private constructor prevents instances, and all state lives in static
 * fields, so one pattern list serves the whole process.
 */
public class UrlValidate {
    private static final String HTTPS = "https";
    /**
     * Plain HTTP is accepted as well; any other scheme URL accepts, such as ftp or file, is
     * rejected before any pattern is tried.
     */
    private static final String HTTP = "http";
    /**
     * Log tag used only when isValidate catches an exception.
     */
    private static final String TAG = "UrlValidate";
    /**
     * The active patterns, stored as the very list reference given to setPatternList, not a copy,
     * so later edits the caller makes to that list are seen by the next isValidate call. It is
     * null until setPatternList runs, and each entry is a regex that must match the whole URL
     * path.
     */
    private static List<String> patternList;
    /**
     * Built-in patterns, exposed only through getFixedPattern. Each entry is a Java regex that
     * must match the whole path, and "\\." is a literal dot. For example ".*\\.zip" matches
     * "/files/a.zip" but not "/files/a.zip/x". ".*\\.zip.*" matches both, and ".*\\..*\\.zip.*"
     * matches "/a.b.zip". Matching in isValidate ignores case, so "/A.ZIP" matches ".*\\.zip" as
     * well.
     */
    private static final String[] pathPattern = {
            /*compress*/
            ".*\\.zip", ".*\\.zip.*", ".*\\..*\\.zip.*", ".*\\..*\\..*\\.zip.*", ".*\\..*\\..*\\..*\\.zip.*", ".*\\..*\\..*\\..*\\..*\\.zip.*",
            ".*\\..*\\..*\\..*\\..*\\..*\\.zip.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.zip.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.zip.*",

            /*application*/
            ".*\\.apk", ".*\\.apk.*", ".*\\..*\\.apk.*", ".*\\..*\\..*\\.apk.*", ".*\\..*\\..*\\..*\\.apk.*", ".*\\..*\\..*\\..*\\..*\\.apk.*",
            ".*\\..*\\..*\\..*\\..*\\..*\\.apk.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.apk.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.apk.*",

            /*video*/
            ".*\\.avi", ".*\\.avi.*", ".*\\..*\\.avi.*", ".*\\..*\\..*\\.avi.*", ".*\\..*\\..*\\..*\\.avi.*",
            ".*\\..*\\..*\\..*\\..*\\.avi.*", ".*\\..*\\..*\\..*\\..*\\..*\\.avi.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.avi.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.avi.*",

            ".*\\.mp4", ".*\\.mp4.*", ".*\\..*\\.mp4.*", ".*\\..*\\..*\\.mp4.*", ".*\\..*\\..*\\..*\\.mp4.*",
            ".*\\..*\\..*\\..*\\..*\\.mp4.*", ".*\\..*\\..*\\..*\\..*\\..*\\.mp4.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.mp4.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.mp4.*",

            /*audio*/
            ".*\\.mp3", ".*\\.mp3.*", ".*\\..*\\.mp3.*", ".*\\..*\\..*\\.mp3.*", ".*\\..*\\..*\\..*\\.mp3.*",
            ".*\\..*\\..*\\..*\\..*\\.mp3.*", ".*\\..*\\..*\\..*\\..*\\..*\\.mp3.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.mp3.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.mp3.*",

            /*image*/
            ".*\\.jpg", ".*\\.jpg.*", ".*\\..*\\.jpg.*", ".*\\..*\\..*\\.jpg.*", ".*\\..*\\..*\\..*\\.jpg.*",
            ".*\\..*\\..*\\..*\\..*\\.jpg.*", ".*\\..*\\..*\\..*\\..*\\..*\\.jpg.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.jpg.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.jpg.*",

            /*document*/
            ".*\\.doc", ".*\\.doc.*", ".*\\..*\\.doc.*", ".*\\..*\\..*\\.doc.*", ".*\\..*\\..*\\..*\\.doc.*",
            ".*\\..*\\..*\\..*\\..*\\.doc.*", ".*\\..*\\..*\\..*\\..*\\..*\\.doc.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\.doc.*", ".*\\..*\\..*\\..*\\..*\\..*\\..*\\..*\\.doc.*",

            /*fixed*/
            ".*\\.rar", ".*\\.rar.*", ".*\\..*\\.rar.*", ".*\\..*\\..*\\.rar.*", ".*\\..*\\..*\\..*\\.rar.*", ".*\\.cab", ".*\\.cab.*", ".*\\..*\\.cab.*",
            ".*\\..*\\..*\\.cab.*", ".*\\..*\\..*\\..*\\.cab.*", ".*\\.tar", ".*\\.tar.*", ".*\\..*\\.tar.*", ".*\\..*\\..*\\.tar.*",
            ".*\\..*\\..*\\..*\\.tar.*", ".*\\.exe", ".*\\.exe.*", ".*\\..*\\.exe.*", ".*\\..*\\..*\\.exe.*", ".*\\..*\\..*\\..*\\.exe.*", ".*\\.sis",
            ".*\\.sis.*", ".*\\..*\\.sis.*", ".*\\..*\\..*\\.sis.*", ".*\\..*\\..*\\..*\\.sis.*", ".*\\.ipa", ".*\\.ipa.*", ".*\\..*\\.ipa.*",
            ".*\\..*\\..*\\.ipa.*", ".*\\..*\\..*\\..*\\.ipa.*", ".*\\.xap", ".*\\.xap.*", ".*\\..*\\.xap.*", ".*\\..*\\..*\\.xap.*", ".*\\..*\\..*\\..*\\.xap.*",
            ".*\\.jar", ".*\\.jar.*", ".*\\..*\\.jar.*", ".*\\..*\\..*\\.jar.*", ".*\\..*\\..*\\..*\\.jar.*", ".*\\.sisx", ".*\\.sisx.*",
            ".*\\..*\\.sisx.*", ".*\\..*\\..*\\.sisx.*", ".*\\..*\\..*\\..*\\.sisx.*",

    /*
     Regular Video
    */

        /*  Matroska Video */
            ".*\\.mkv", ".*\\.mkv.*", ".*\\..*\\.mkv.*", ".*\\..*\\..*\\.mkv.*", ".*\\..*\\..*\\..*\\.mkv.*",

    /* 3GPP/3GP2 Cellular phones Video */
            ".*\\.3gp", ".*\\.3gp.*", ".*\\..*\\.3gp.*", ".*\\..*\\..*\\.3gp.*", ".*\\..*\\..*\\..*\\.3gp.*",


    /* Windows Media Video */
            ".*\\.wmv", ".*\\.wmv.*", ".*\\..*\\.wmv.*", ".*\\..*\\..*\\.wmv.*", ".*\\..*\\..*\\..*\\.wmv.*",

    /* FLV Media Files Video*/
            ".*\\.flv", ".*\\.flv.*", ".*\\..*\\.flv.*", ".*\\..*\\..*\\.flv.*", ".*\\..*\\..*\\..*\\.flv.*",

    /* Shockwave Flash Movie Video*/
            ".*\\.swf", ".*\\.swf.*", ".*\\..*\\.swf.*", ".*\\..*\\..*\\.swf.*", ".*\\..*\\..*\\..*\\.swf.*",

    /* Advanced Audio Coding */
            ".*\\.aac", ".*\\.aac.*", ".*\\..*\\.aac.*", ".*\\..*\\..*\\.aac.*", ".*\\..*\\..*\\..*\\.aac.*",

    /* Dolby AC3 Audio */
            ".*\\.ac3", ".*\\.ac3.*", ".*\\..*\\.ac3.*", ".*\\..*\\..*\\.ac3.*", ".*\\..*\\..*\\..*\\.ac3.*",

    /* Windows Media Audio */
            ".*\\.wma", ".*\\.wma.*", ".*\\..*\\.wma.*", ".*\\..*\\..*\\.wma.*", ".*\\..*\\..*\\..*\\.wma.*",

            ".*\\.ogg", ".*\\.ogg.*", ".*\\..*\\.ogg.*", ".*\\..*\\..*\\.ogg.*", ".*\\..*\\..*\\..*\\.ogg.*",
            ".*\\.flac", ".*\\.flac.*", ".*\\..*\\.flac.*", ".*\\..*\\..*\\.flac.*", ".*\\..*\\..*\\..*\\.flac.*",

    /*
      Regular Images
    */

            /* CompuServe GIF */
            ".*\\.gif", ".*\\.gif.*", ".*\\..*\\.gif.*", ".*\\..*\\..*\\.gif.*", ".*\\..*\\..*\\..*\\.gif.*",

            /* Portable Network Graphics (PNG) */
            ".*\\.png", ".*\\.png.*", ".*\\..*\\.png.*", ".*\\..*\\..*\\.png.*", ".*\\..*\\..*\\..*\\.png.*",

            /* JFIF Compliant JPEG (Joint Photographics Expert Group) */
            ".*\\.jpeg", ".*\\.jpeg.*", ".*\\..*\\.jpeg.*", ".*\\..*\\..*\\.jpeg.*", ".*\\..*\\..*\\..*\\.jpeg.*",

            // Microsoft Excel worksheet
            ".*\\.xls", ".*\\.xls.*", ".*\\..*\\.xls.*", ".*\\..*\\..*\\.xls.*", ".*\\..*\\..*\\..*\\.xls.*",

            // Adobe Acrobat Document
            ".*\\.pdf", ".*\\.pdf.*", ".*\\..*\\.pdf.*", ".*\\..*\\..*\\.pdf.*", ".*\\..*\\..*\\..*\\.pdf.*",

            // Text document
            ".*\\.txt", ".*\\.txt.*", ".*\\..*\\.txt.*", ".*\\..*\\..*\\.txt.*", ".*\\..*\\..*\\..*\\.txt.*",

            // DjVu document
            ".*\\.djvu", ".*\\.djvu.*", ".*\\..*\\.djvu.*", ".*\\..*\\..*\\.djvu.*", ".*\\..*\\..*\\..*\\.djvu.*",



        /*
        *   Packed Archive & Compressed
        */

    /* 7 Zip */
            ".*\\.7z",

    /* GZIP */
            ".*\\.gz",

            ".*\\.xz", ".*\\.zz", ".*\\.bz", ".*\\.b1",

            ".*\\.db",

    /* Disk images */
            ".*\\.mdf", ".*\\.iso",

            ".*\\.nrg", ".*\\.ccd", ".*\\.gcd", ".*\\.dmg",

    /* More disk images */
            ".*\\.img",

            ".*\\.mds", ".*\\.mdx", ".*\\.wim", ".*\\.win", ".*\\.bwi", ".*\\.bin",

    /*Some backup */
            ".*\\.bkp", ".*\\.bpp", ".*\\.pbp", ".*\\.gho",

    /*other compressor*/
            ".*\\.uzip", ".*\\.shar",
            ".*\\.nm3", ".*\\.nm7", ".*\\.map", ".*\\.ozf2",

            ".*\\.cgmap", ".*\\.dgdat", ".*\\.mdb", ".*\\.vdb", ".*\\.pdb", ".*\\.sql",
            ".*\\.abs", ".*\\.dat", ".*\\.duc", ".*\\.pak", ".*\\.cav", ".*\\.sav", ".*\\.sqlite",

            ".*\\.aar", ".*\\.alz", ".*\\.ipk", ".*\\.pit", ".*\\.kgb", ".*\\.gpg",
            ".*\\.cbr", ".*\\.cbz", ".*\\.fwz", ".*\\.zim",


            ".*\\.arc", ".*\\.arj", ".*\\.bz2", ".*\\.taz", ".*\\.tgz",
            ".*\\.txz", ".*\\.tbz", ".*\\.tlz", ".*\\.lzh", ".*\\.lzo", ".*\\.tbz2", ".*\\.lzma", ".*\\.zipx", ".*\\.raes",
            ".*\\.file", ".*\\.jigdo", ".*\\.torrent", ".*\\.jd", ".*\\.cs",

    /*
    *	Executable and installer
    */
    /* Linux OS X and *BSD kernel module */
            ".*\\.ko", ".*\\.so",

    /* Scripts */
            ".*\\.sh", ".*\\.py", ".*\\.adb", ".*\\.bat",

    /* Windows Shortcut File */
            ".*\\.lnk", ".*\\.pif", ".*\\.inf", ".*\\.reg", ".*\\.deb",

            ".*\\.run", ".*\\.box", ".*\\.cap", ".*\\.dlc", ".*\\.dpk", ".*\\.mq5", ".*\\.war",

    /* Java */
            ".*\\.jad", ".*\\.jnlp",

    /* Windows Installer */
            ".*\\.dll", ".*\\.msi", ".*\\.msu", ".*\\.msp",

    /*Adobe AIR*/
            ".*\\.air", ".*\\.pbi",

    /*RPM: RedHat/CentOS/and others*/
            ".*\\.rpm", ".*\\.dev", ".*\\.pkg", ".*\\.hta", ".*\\.asi",

            ".*\\.pyc",".*\\.lua",".*\\.pwn",".*\\.cls",".*\\.ops",".*\\.dcp",".*\\.ova",

    /*Android*/
            ".*\\.obb", ".*\\.odex",

    ".*\\.ips",".*\\.fir",".*\\.elf",

    /*Games and online games or engine*/
            ".*\\.bar",".*\\.w3g",".*\\.w3x",".*\\.cso",".*\\.swc",".*\\.chd",

    /*Game ROMs*/
    ".*\\.rom",".*\\.mpk",".*\\.nds",".*\\.nes",".*\\.gba",".*\\.gbc",".*\\.gci",".*\\.a26",".*\\.z64",".*\\.z8",".*\\.z80",

    /*Games*/
    ".*\\.pup",".*\\.gme",".*\\.dsv",".*\\.aos",".*\\.cbs",".*\\.osz",".*\\.pck",".*\\.ps2",".*\\.cdp",

    /*system firmware*/
    ".*\\.mbn",".*\\.omod",".*\\.p3t",".*\\.ftf",".*\\.hwt",".*\\.nth",".*\\.utz",".*\\.lwt",".*\\.tsk",".*\\.wgz",
    ".*\\.kdz",".*\\.smt",

    ".*\\.wmz",

    /*Browser add-on*/
    ".*\\.xpi",".*\\.crx",".*\\.oex",

    /*firmware for IoT and Apple*/
    ".*\\.ipsw",".*\\.upkg",

    /*skins: personalization and customization of apps*/
    ".*\\.theme",".*\\.rmskin",".*\\.gadget",

    /*
      Videos , video Container and codec
     */
            ".*\\.dv",".*\\.ts",".*\\.rv",".*\\.qt",".*\\.3g2",".*\\.3gp2",".*\\.3gpx",".*\\.3gpp",

            ".*\\.3gpp2",".*\\.3p2",".*\\.a2e",".*\\.amc",".*\\.are",".*\\.asf",".*\\.asx",".*\\.axv",
            ".*\\.f4v",".*\\.fid",".*\\.flc",".*\\.fli",".*\\.gvp",".*\\.iva",".*\\.m15",".*\\.m2t",
            ".*\\.m2ts",".*\\.m4u",".*\\.m4v",".*\\.mod",".*\\.mov",".*\\.mp2",".*\\.mpe",".*\\.mpg",
            ".*\\.mpl",".*\\.mts",".*\\.nsv",".*\\.ogm",".*\\.ogv",
            ".*\\.qtl",".*\\.rms",".*\\.rvx",".*\\.sdp",".*\\.smi",".*\\.viv",".*\\.vob",".*\\.wmx",".*\\.wvp",".*\\.vivo",".*\\.qtrv",
            ".*\\.webm",".*\\.rmvb",".*\\.divx",".*\\.mpeg",".*\\.vdat",".*\\.moov",".*\\.mp4v",".*\\.mpls",".*\\.bdmv",
            ".*\\.anim",".*\\.movie",".*\\.fmpeg",".*\\.mpeg4",".*\\.otrkey",

    /*
    Audio
     */
            ".*\\.au",".*\\.it",".*\\.ra",".*\\.rm",".*\\.sw",".*\\.wv",".*\\.xi",".*\\.xm",".*\\.3ga",".*\\.669",
            ".*\\.aif",".*\\.aifc",".*\\.aiff",".*\\.alp",".*\\.amr",".*\\.amz",".*\\.ape",
            ".*\\.awb",".*\\.axa",".*\\.caf",".*\\.cda",".*\\.cue",".*\\.dts",
            ".*\\.f4a",".*\\.f4b",".*\\.gp2",".*\\.gp3",".*\\.gp4",".*\\.gp5",".*\\.gpk",".*\\.gsm",".*\\.gtp",".*\\.kar",
            ".*\\.m3u",".*\\.m4a",".*\\.m4b",".*\\.m4r",".*\\.med",".*\\.mid",".*\\.mka",
            ".*\\.mmf",".*\\.mo3",".*\\.mpc",".*\\.mtm",".*\\.nwc",".*\\.oga",".*\\.pls",".*\\.ram",".*\\.rax",
            ".*\\.rbs",".*\\.s3m",".*\\.sf2",".*\\.sid",".*\\.snd",".*\\.sns",".*\\.spx",".*\\.stm",".*\\.syx",
            ".*\\.tta",".*\\.ult",".*\\.uni",".*\\.vdj",".*\\.vlc",".*\\.voc",".*\\.wav",
            ".*\\.wave",".*\\.wax",".*\\.wvc",".*\\.wvx",".*\\.xmf",".*\\.mpga",".*\\.m3u8",".*\\.midi",
            ".*\\.xspf",

    /*
    Image
     */
            ".*\\.ai",".*\\.mp",".*\\.pd",".*\\.ps",".*\\.3dm",".*\\.3ds",".*\\.abr",".*\\.bmp",".*\\.cdr",
            ".*\\.cfm",".*\\.cmp",".*\\.dcr",".*\\.dzp",".*\\.emf",".*\\.eps",
            ".*\\.ico",".*\\.irs",".*\\.kom",".*\\.mng",".*\\.mtx",".*\\.mtz",".*\\.ncd",".*\\.nef",".*\\.odg",
            ".*\\.pbw",".*\\.psd",".*\\.psf",".*\\.raw",".*\\.rd5",".*\\.skp",".*\\.svf",".*\\.svg",
            ".*\\.szn",".*\\.tga",".*\\.thm",".*\\.tif",".*\\.wdp",".*\\.wmf",".*\\.wrl",".*\\.xcf",
            ".*\\.webp",".*\\.svgz",".*\\.sh3d",
    /*
      Text
    */
            ".*\\.md",".*\\.rb",".*\\.vs",".*\\.zw",".*\\.acb",
            ".*\\.akn",".*\\.anb",".*\\.atc",".*\\.axd",".*\\.azw",".*\\.bgl",".*\\.bpm",".*\\.ccf",".*\\.cer",
            ".*\\.crt",".*\\.clf",".*\\.clu",".*\\.cpi",".*\\.csa",".*\\.der",".*\\.dic",".*\\.dpt",".*\\.dsc",
            ".*\\.dtd",".*\\.dvi",".*\\.dwg",".*\\.enw",".*\\.exp",".*\\.f4m",".*\\.fbl",".*\\.fln",
            ".*\\.hmt",".*\\.hsc",".*\\.hwp",".*\\.ics",".*\\.inb",".*\\.inp",".*\\.ivs",
            ".*\\.jam",".*\\.key",".*\\.lit",".*\\.lrc",".*\\.lst",".*\\.mcc",".*\\.mdl",
            ".*\\.mft",".*\\.mol",".*\\.mrc",".*\\.ns2",".*\\.nzb",".*\\.p12",
            ".*\\.p7b",".*\\.p7m",".*\\.p7s",".*\\.pbk",".*\\.pbz",".*\\.pez",".*\\.pgn",
            ".*\\.plf",".*\\.prc",".*\\.rbz",".*\\.rdf",".*\\.ris",".*\\.rsa",".*\\.sdt",".*\\.sig",".*\\.sks",
            ".*\\.spc",".*\\.sps",".*\\.spr",".*\\.srf",".*\\.ssu",".*\\.tnf",".*\\.wct",
            ".*\\.wif",".*\\.wps",".*\\.xdf",
    /*
    Program
     */
            ".*\\.acsm",".*\\.anki",".*\\.binx",".*\\.prop",
    /*
    Network
     */
            ".*\\.ovpn",".*\\.sign",
    /*
    Geography
     */
            ".*\\.kmz",".*\\.gpx",".*\\.cup",".*\\.kml",

            ".*\\.mps",".*\\.ssf",".*\\.avs",".*\\.asc",".*\\.apt",".*\\.chr",".*\\.ttf",".*\\.phf",
            ".*\\.woff",
    /* Electronic data exchange*/
            ".*\\.rsdf",".*\\.urls",
    /* Web Services */
            ".*\\.json",
    /* Data, logs and subtitles */
            ".*\\.tex",".*\\.log",".*\\.vcf",".*\\.srt",".*\\.ass",".*\\.sub",
            ".*\\.nfo",
            ".*\\.csv",".*\\.rss",".*\\.css",".*\\.xul",".*\\.xml",".*\\.ini",".*\\.cfg",
            /*LibreOffice*/
            ".*\\.sdc",".*\\.odm",".*\\.odp",".*\\.ods",".*\\.odt",".*\\.otf",".*\\.ots",".*\\.ott",
            ".*\\.sds",
            ".*\\.rtf",
    /*
    * Office and saved document
    */
            ".*\\.fb2",".*\\.chm",".*\\.xps",".*\\.oxps",".*\\.mobi",
            ".*\\.epub",".*\\.plist",".*\\.docbook",
    /*
        Microsoft Office
    */
            ".*\\.shs",
            ".*\\.wks",".*\\.wdb",
            ".*\\.adp",
            ".*\\.asd",".*\\.mat",".*\\.mpp",
            ".*\\.pub",
            ".*\\.wcm",".*\\.trx",".*\\.wri",
            ".*\\.wiz",".*\\.pps",".*\\.ppt",
            ".*\\.dot",".*\\.pot",
            ".*\\.xla",".*\\.xlc",".*\\.xld",".*\\.xll",".*\\.xlm",".*\\.xlt",".*\\.xlw",".*\\.docm",
            ".*\\.dotm",
            ".*\\.docx",
            ".*\\.dotx",
            ".*\\.ppam",".*\\.potm",".*\\.pptm",".*\\.pptx",
            ".*\\.ppsm",".*\\.ppsx",".*\\.xltm",".*\\.xlsb",".*\\.xlam",".*\\.xlsx",
            ".*\\.xlsm",".*\\.xltx",".*\\.sldm",".*\\.dd",".*\\.dz",
            ".*\\.gb",".*\\.ma",
            ".*\\.mw",".*\\.nb",".*\\.st",".*\\.ws",".*\\.adf",".*\\.afs",
            ".*\\.aia",".*\\.ani",".*\\.apm",".*\\.ase",".*\\.asl",".*\\.atn",
            ".*\\.ava",".*\\.awk",".*\\.azl",
            ".*\\.bak",".*\\.bas",".*\\.bif",".*\\.bio",".*\\.biz",".*\\.bs7",
            ".*\\.bsi",".*\\.bup",
            ".*\\.c4d",".*\\.cal",".*\\.cat",".*\\.cdb",".*\\.cdf",
            ".*\\.cdg",".*\\.cfc",".*\\.clt",".*\\.cod",".*\\.cr2",
            ".*\\.crl",".*\\.csh",".*\\.ctf",".*\\.cvd",".*\\.dbs",
            ".*\\.ddd",".*\\.ddg",".*\\.dgn",".*\\.diz",
            ".*\\.dnl",".*\\.dof",".*\\.dsk",".*\\.dta",".*\\.dvs",
            ".*\\.dwf",".*\\.dwt",".*\\.dxf",
            ".*\\.ef2",".*\\.efi",".*\\.eot",".*\\.etd",".*\\.ett",
            ".*\\.ewb",".*\\.ex4",".*\\.ext",
            ".*\\.fdf",".*\\.fed",".*\\.fig",".*\\.flo",".*\\.flp",
            ".*\\.fpx",

            ".*\\.gct",
            ".*\\.gdg",".*\\.gem",
            ".*\\.gsb",".*\\.gsv",".*\\.gtx",".*\\.gvi",
            ".*\\.hex",".*\\.hpk",".*\\.hqx",
            ".*\\.i3d",".*\\.ica",".*\\.icf",".*\\.ide",".*\\.ifo",".*\\.inc",
            ".*\\.ird",".*\\.ixl",
            ".*\\.jdb",
            ".*\\.jps",".*\\.kdb",".*\\.kfn",".*\\.kmv",".*\\.ksf",
            ".*\\.lay",".*\\.lha",".*\\.lng",".*\\.lok",".*\\.lsp",
            ".*\\.m3d",".*\\.mar",".*\\.max",".*\\.mbp",".*\\.mcr",".*\\.mdd",".*\\.mdt",
            ".*\\.mfw",".*\\.mlc",".*\\.mpx",".*\\.mrp",".*\\.mso",".*\\.mus",
            ".*\\.nas",".*\\.nbm",".*\\.nfi",
            ".*\\.obf",".*\\.oms",".*\\.opd",
            ".*\\.oxt",
            ".*\\.pac",".*\\.paf",".*\\.pat",".*\\.pbf",".*\\.pcf",
            ".*\\.pcs",".*\\.pdc",".*\\.pes",".*\\.pet",".*\\.pgm",".*\\.pk3",
            ".*\\.pka",".*\\.pnd",".*\\.ppf",
            ".*\\.prd",".*\\.prx",
            ".*\\.ptb",
            ".*\\.ptf",".*\\.ptp",
            ".*\\.puz",
            ".*\\.qmg",".*\\.qsc",".*\\.qtz",
            ".*\\.ras",".*\\.rcf",".*\\.rem",
            ".*\\.rfa",
            ".*\\.rfl",".*\\.rle",
            ".*\\.rpf",
            ".*\\.sai",
            ".*\\.scr",
            ".*\\.sfs",".*\\.sfv",
            ".*\\.sgf",
            ".*\\.sib",".*\\.sim",".*\\.sit",
            ".*\\.smc",
            ".*\\.smx",".*\\.sna",
            ".*\\.spk",".*\\.stb",
            ".*\\.stk",".*\\.stl",".*\\.sty", ".*\\.svl", ".*\\.szb",
            ".*\\.top",
            ".*\\.tpf",".*\\.tpl",
            ".*\\.trc",".*\\.tsv",
            ".*\\.ttp",
            ".*\\.tvs",
            ".*\\.upd",
            ".*\\.vce",".*\\.vcs",".*\\.vdf",".*\\.vhd",
            ".*\\.vlt",".*\\.vpl",".*\\.vpp",".*\\.vpx",
            ".*\\.vsd",".*\\.vtt",
            ".*\\.wad",".*\\.wld",".*\\.wmc",".*\\.wna",
            ".*\\.wsc",".*\\.wtv",".*\\.wzs",
            ".*\\.xab",".*\\.xbk",".*\\.xsd",".*\\.xsf",".*\\.xsn",
            ".*\\.xva",".*\\.xwp",".*\\.xyz",
            ".*\\.ymp",".*\\.zxp",
            ".*\\.azw3",".*\\.fpsx",".*\\.fzip",".*\\.jpgx",".*\\.opus",
            ".*\\.potx",".*\\.spl7",".*\\.wbfs",".*\\.xsql",".*\\.zpak",
            ".*\\.accdb",".*\\.mpcpl",".*\\.pkpass",".*\\.sb",
            ".*\\.aax",".*\\.adg",".*\\.arf",".*\\.ask",".*\\.awp",
            ".*\\.cmd",".*\\.cpp",".*\\.dbc",".*\\.df2",".*\\.dsn",".*\\.dss",
            ".*\\.ens",".*\\.esp",".*\\.fbz",".*\\.fla",
            ".*\\.fth",".*\\.ftl",".*\\.gcs",
            ".*\\.ggb",".*\\.gmk",".*\\.gpc",".*\\.gpp",
            ".*\\.grx",".*\\.gxs",".*\\.hip",".*\\.isu",
            ".*\\.isz",".*\\.itz",".*\\.lay",
            ".*\\.mbd",".*\\.mpq",".*\\.msa",".*\\.mwf",
            ".*\\.nb0",".*\\.nbh",".*\\.npk",
            ".*\\.nti",
            ".*\\.ocx",".*\\.opf",
            ".*\\.ov2",
            ".*\\.pde",".*\\.pdl",".*\\.pdo",
            ".*\\.pfx",".*\\.pkt",".*\\.prt",
            ".*\\.pxs",
            ".*\\.qcn",
            ".*\\.r3d",".*\\.rdp",".*\\.rrf",".*\\.rte",".*\\.rw2",
            ".*\\.sap",".*\\.sch",".*\\.sdx",".*\\.sef",
            ".*\\.sfp",".*\\.skc",".*\\.slf",".*\\.smd",
            ".*\\.sss",".*\\.sto",".*\\.suo",".*\\.sva",
            ".*\\.svx",".*\\.sxc",".*\\.tac",".*\\.tap",
            ".*\\.trk",
            ".*\\.vbk",".*\\.vep",
            ".*\\.vmi",".*\\.vxp",
            ".*\\.wba",".*\\.wbk",".*\\.wpt",
            ".*\\.wss",".*\\.xcm",".*\\.xwp",
            ".*\\.zlp",
            ".*\\.dwfx",".*\\.indd",".*\\.phar",".*\\.tiff",".*\\.wlmp",
            ".*\\.gdraw",".*\\.gslide",".*\\.gdoc",".*\\.gsheet",
            ".*\\.msg",".*\\.mpa",
    /*RAW camera*/
            ".*\\.arw",".*\\.cf2",".*\\.crw",".*\\.dng",".*\\.erf",
            ".*\\.mef",".*\\.mrw",".*\\.nef",".*\\.orf",
            ".*\\.pef",".*\\.raf",".*\\.sr2",
            ".*\\.x3f",
    };

    /**
     * Private so the class cannot be instantiated; every member is static.
     */
    private UrlValidate() {
    }

    /**
     * Returns the internal array itself rather than a copy, so a caller that writes into an
     * element changes what every later caller of this method receives. Nothing here feeds this
     * array into matching; it affects isValidate only after a caller hands it to setPatternList.
     */
    public static String[] getFixedPattern() {
        return pathPattern;
    }

    public static boolean isValidate(String address) {
        // A null address is rejected at once, without building a URL and without writing anything
        // to the log.
        if (address == null) return false;
        // One try block covers every failure: a malformed address, a null patternList (iterating
        // it throws NullPointerException), and a pattern that is not valid regex syntax. All of
        // them end at the catch below and lead to false.
        try {
            URL url = new URL(address);
            if (!(url.getProtocol().equalsIgnoreCase(HTTP) || url.getProtocol().equalsIgnoreCase(HTTPS))) {
                return false;
            }
            String path = url.getPath();
            // Accept only when the path matches one of the configured patterns
            for (String pattern : patternList) {
                // Prefixing "(?i)" switches the whole pattern to case-insensitive matching, and
                // String.matches requires the pattern to cover the entire path, not just part of
                // it. Tracing "/Movies/Clip.MP4" against ".*\\.mp4": ".*" takes "/Movies/Clip",
                // "\\." takes the dot, and "mp4" matches "MP4" thanks to the flag, so the result
                // is true. The pattern is compiled again on every call and for every entry tried,
                // and the loop stops at the first match, so list order changes only how many
                // entries are tried, never the result.
                if (path.matches("(?i)" + pattern)) {
                    return true;
                }
            }

        } catch (Exception e) {
            // The whole exception and its stack trace go to the error log, and control then falls
            // through to the final return false, so a bad address or bad pattern is reported as
            // "not valid" rather than propagated.
            Log.e(TAG, "isValidate: ", e);
        }
        // Reached when the list is empty, when no entry matched the path, or after a caught
        // exception; in every case the address is rejected.
        return false;
    }

    /**
     * Replaces the shared list for all later isValidate calls in the process; the reference is
     * stored as given and is not copied. Passing null puts the class back into the state where
     * isValidate throws inside its try block on any http or https address and therefore returns
     * false. An empty list has the same outcome without any exception: nothing can match, so every
     * address is rejected.
     */
    public static void setPatternList(List<String> list) {
        patternList = list;
    }
}
