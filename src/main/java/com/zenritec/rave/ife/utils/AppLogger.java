/*
 * Checks a message against each MessagePrefix and, when file logging is enabled, writes the
 * leading prefix-length part to the file log and reports a match.
 */
package com.zenritec.rave.ife.utils;

import com.zenritec.rave.ife.config.UrlConfig;
import com.zenritec.rave.ife.constants.MessagePrefix;

public class AppLogger {
    public static boolean stripKnownPrefix(String message) {
        boolean stripped = false;
        // Boolean.parseBoolean("false") is false, so this block is skipped and false is returned.
        if(Boolean.parseBoolean("false")) {
            if(UrlConfig.isLogToFile()) {
                for (MessagePrefix prefix : MessagePrefix.values()) {
                    if (message.startsWith(prefix.getPrefix())) {
                        com.toolkit.android.util.log.FileLog.write(message.substring(0, prefix.getPrefix().length()));
                        stripped = true;
                        break;
                    }
                }
            }
        }
        return stripped;
    }
}
