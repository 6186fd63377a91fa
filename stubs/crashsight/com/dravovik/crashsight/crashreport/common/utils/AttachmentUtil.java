// Stand-in for the crash-reporting SDK (com.dravovik.crashsight): written from the calls in this
// project, only the members they use.
package com.dravovik.crashsight.crashreport.common.utils;

import java.nio.charset.StandardCharsets;

public class AttachmentUtil {

    public static byte[] getUtf8Byte(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
