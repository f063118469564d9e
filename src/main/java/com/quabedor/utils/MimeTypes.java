/*
 * Maps nine MIME types to file extensions with a fixed switch.
 */
package com.quabedor.utils;

public class MimeTypes {

    // The file extension for a MIME type, "" when unknown
    public static String getMimeType(String mimeType) {
        // Lowering the case first lets "Image/PNG" give "png"; a type with parameters, such as
        // "text/plain; charset=utf-8", matches nothing and gives "", and null throws
        // NullPointerException.
        switch (mimeType.toLowerCase()) {
            case "image/jpeg": return "jpg";
            case "image/png": return "png";
            case "image/gif": return "gif";
            case "video/mp4": return "mp4";
            case "audio/mpeg": return "mp3";
            case "audio/ogg": return "ogg";
            case "application/pdf": return "pdf";
            case "text/plain": return "txt";
            case "application/zip": return "zip";
            default: return "";
        }
    }
}
