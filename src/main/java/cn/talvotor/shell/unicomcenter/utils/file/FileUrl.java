/*
 * Builds image and download URLs from server-relative paths, and pulls file names back out of such
 * URLs. An image URL joins the bucket domain and organization id from WiseApplication with the
 * path. For a thumbnail it then adds "!" and a size code such as w90; the size-specific getters
 * only supply that code. The name helpers take the segment after the last "/" and drop a "?_upt="
 * or "!w" tail. They then either strip a 13-character prefix or percent-encode the name in place.
 */
package cn.talvotor.shell.unicomcenter.utils.file;

import android.text.TextUtils;

import cn.talvotor.shell.unicomcenter.activity.WiseApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FileUrl {
    /**
     * Each size getter returns "" for null or empty input before it reaches getImageUrl, so a
     * caller never gets a URL made of the domain alone. The getters differ only in the size code
     * they pass.
     */
    public static String getImageUrlW90(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w90");
    }

    public static String getImageUrlW180(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w180");
    }

    public static String getImageUrlW360(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w360");
    }

    public static String getImageUrlW480(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w480");
    }

    public static String getImageUrlW720(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w720");
    }

    public static String getImageUrlW50(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w50");
    }

    public static String getImageUrlW50H50(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w50h50");
    }

    public static String getImageUrlW100H100(String downloadn) {
        if (TextUtils.isEmpty(downloadn)) {
            return "";
        }
        return getImageUrl(downloadn, "w100h100");
    }

    /**
     * Passes a null size code, so the URL ends at the image path with no "!" part.
     */
    public static String getImageUrl(String downloadImage) {
        if (TextUtils.isEmpty(downloadImage)) {
            return "";
        }
        return getImageUrl(downloadImage, null);
    }

    /**
     * 构造图片下载地址的方法. <br>
     * 图片域名 + "/" + 当前登录用户所在组织Id + 图片地址，若指定缩放比例则追加 "!" + 缩放比例.
     *
     * @param downloadImage 图片的下载地址
     * @param thumbnailType 缩放比例，例如 w90；为null或空时不追加
     * @return 完整的图片地址
     */
    public static String getImageUrl(String downloadImage, String thumbnailType) {
        // Domain and organization id are read on every call, so the URL follows whatever
        // WiseApplication holds at that moment. No separator is added between the id and the path,
        // so downloadImage must begin with "/": domain D, id 7, "/a.png" and "w90" give D +
        // "/7/a.png!w90".
        String fileDomain = WiseApplication.getImgBucketDomain();
        String organizationId = WiseApplication.getOrganizationId();
        String imgUri = "/" + organizationId + downloadImage;

        // A size code made only of spaces also counts as empty.
        if (thumbnailType == null || "".equals(thumbnailType.trim())) {
            return fileDomain + imgUri;
        }
        String completeUrl = fileDomain + imgUri + "!" + thumbnailType;
        return completeUrl;
    }

    /**
     * 获取源文件名，去掉上传时间戳
     *
     * @param downloadUrl 下载url地址
     */
    public static String getRealFileName(String downloadUrl) {
        String filename = extractFileNameFromDownloadUrl(downloadUrl);
        // The prefix is stripped only when the first "_" sits at index 13, that is, after exactly
        // 13 characters. "abcdefghijklm_a.txt" gives "a.txt", while "ab_c.txt" is returned whole.
        // A null name from the extractor passes through as null.
        if (filename != null && filename.indexOf("_") == 13) {
            filename = filename.substring(filename.indexOf("_") + 1);
        }
        return filename;
    }

    /**
     * 对下载地址的文件名进行编码
     *
     * @param downloadUrl 下载地址
     * @return 编码后的下载地址，或者原地址
     */
    public static String encodeImageDownloadUrl(String downloadUrl) {
        String filename = extractFileNameFromDownloadUrl(downloadUrl);
        // A null name means downloadUrl was null or empty, and that value is returned as given.
        if (filename == null) {
            return downloadUrl;
        }
        try {
            String encodedName = URLEncoder.encode(filename, "UTF-8").replace("+", "%20");
            // Only the name in the last segment is replaced. A space is written as "%20", so
            // "/x/a b.txt" becomes "/x/a%20b.txt".
            int start = downloadUrl.lastIndexOf("/") + 1;
            // The name is assumed to start right after the last "/". Any text after the original
            // name, such as a "?_upt=" tail, is kept: "/x/a b.png?_upt=1" becomes
            // "/x/a%20b.png?_upt=1".
            downloadUrl = downloadUrl.substring(0, start) + encodedName
                    + downloadUrl.substring(start + filename.length());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return downloadUrl;
    }

    /**
     * 从下载地址中取出最后一个"/"之后的文件名，去掉"?_upt="或"!w"及其后的部分。
     *
     * @param downLoadUrl 地址
     *
     * @return 可能为空或者null
     */
    public static String extractFileNameFromDownloadUrl(String downLoadUrl) {
        if (null != downLoadUrl && !"".equals(downLoadUrl)) {

            // A string with no "/" at all is returned unchanged, tails included.
            int afterSepratorPos = downLoadUrl.indexOf("/");
            if (afterSepratorPos != -1) {
                // "?_upt=" is checked before "!w", so only one kind of tail is cut. For example,
                // "/o/a.png!w90" gives "a.png" and "/o/a.png?_upt=5" gives "a.png".
                if (downLoadUrl.indexOf("?_upt=") != -1) {
                    downLoadUrl = downLoadUrl.substring(downLoadUrl
                            .lastIndexOf("/") + 1, downLoadUrl
                            .indexOf("?_upt="));
                } else if (downLoadUrl.indexOf("!w") != -1) {
                    downLoadUrl = downLoadUrl.substring(downLoadUrl
                            .lastIndexOf("/") + 1, downLoadUrl.indexOf("!w"));
                } else {
                    downLoadUrl = downLoadUrl.substring(downLoadUrl
                            .lastIndexOf("/") + 1);
                }
            }

        } else {
            // Null and "" both map to null, which lets callers test a single value.
            downLoadUrl = null;
        }
        return downLoadUrl;
    }
}
