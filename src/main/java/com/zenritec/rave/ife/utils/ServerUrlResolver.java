package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.config.UrlConfig;

public class ServerUrlResolver {
    public static String normalizeUrl(String url) {
        String resultUrl = "";
        if(url.startsWith("https://")) {
            resultUrl = url;
        } else if(!url.contains("http://")) {
            resultUrl = buildUrl(url);
        } else {
            final String[] split = url.split("http://");
            switch (split.length) {
                case 1:
                    resultUrl = "http://" + url ;
                    break;
                default:
                    resultUrl = "http://" + split[split.length-1];
                    break;
            }
        }
        return resultUrl;
    }

    private static String buildUrl(String url) {
        StringBuilder b = new StringBuilder();
        b.append("http://");
        b.append(UrlConfig.serverHost);
        // Adds a slash only when it is missing, so "x" and "/x" both end with the host followed by
        // "/x".
        b.append(url.startsWith("/") ? "" : "/");
        b.append(url);
        return b.toString();
    }
}
