/*
 * Turns blob URLs from web content into files in the public Downloads folder.
 * getBase64StringFromBlobUrl builds a script that fetches the blob inside the page, reads it as a
 * data URL and calls Android.getBase64FromBlobData with the result. For that call to work, this
 * object must be added to the web view under the name Android. The data URL is then split into its
 * MIME type and Base64 payload, decoded, and written to a file named after the current time in
 * milliseconds.
 */
package com.quabedor.greenmessenger;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.quabedor.utils.MimeTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class JavaScriptInterface {

    private Context context;
    private NotificationManager nm;

    public JavaScriptInterface(Context c) {
        context = c;
    }

    @JavascriptInterface
    public void getBase64FromBlobData(String base64Data) throws IOException {
        convertBase64StringAndStoreIt(base64Data);
    }

    public static String getBase64StringFromBlobUrl(String blobUrl) {
        // Only strings starting with "blob" get the fetch script; any other input yields a script
        // that only logs to the console.
        if(blobUrl.startsWith("blob")){
            return "javascript: var xhr = new XMLHttpRequest();" +
                    "xhr.open('GET', '"+ blobUrl +"', true);" +
                    "xhr.setRequestHeader('Content-type','application/octet-stream');" +
                    "xhr.responseType = 'blob';" +
                    "xhr.onload = function(e) { " +
                    "   if (this.status == 200) { " +
                    "       var blobApp = this.response; " +
                    "       var reader = new FileReader();" +
                    "       reader.readAsDataURL(blobApp);" +
                    "       reader.onloadend = function() {" +
                    "           base64data = reader.result;" +
                    "           Android.getBase64FromBlobData(base64data);" +
                    "       }" +
                    "   }" +
                    "};" +
                    "xhr.send();";
        }
        return "javascript: console.log('It is not a Blob URL');";
    }

    private  void convertBase64StringAndStoreIt(final String base64Data) throws IOException {

        long ts = new Date().getTime();

        // Takes the part before "base64," and slices it between the first ':' and the first ';'.
        // For example, "data:image/png;base64,AAAA" gives "image/png".
        String dataType = base64Data.split("base64,")[0].substring(base64Data.split("base64,")[0].indexOf(':') + 1, base64Data.split("base64,")[0].indexOf(';'));

        String filename = "download_" + ts;

        // An empty result from MimeTypes means no extension is added, which leaves a bare
        // download_ plus timestamp name.
        String ext = MimeTypes.getMimeType(dataType);
        if (!ext.equalsIgnoreCase(""))  filename = filename + "." + ext;

        String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) +"/"+ filename;
        final File downloadFile = new File(filePath);

        // The payload is the text after the "base64," marker, decoded with the platform's default
        // Base64 flags.
        byte[] dataAsBytes = Base64.decode(base64Data.split("base64,")[1], Base64.DEFAULT);
        // Passing false overwrites any existing file with the same name. The finally block closes
        // the stream even when the write throws, and the exception still reaches the JavaScript
        // caller.
        FileOutputStream os = new FileOutputStream(downloadFile, false);
        try {
            os.write(dataAsBytes);
            os.flush();
        } finally {
            os.close();
        }

        // The existence check decides which toast is shown; the toast text gives the folder and
        // the generated name.
        if(downloadFile.exists()){
            Toast.makeText(context, "Folder: Downloads. File: /"+ filename, Toast.LENGTH_LONG).show();
        }else {
            Toast.makeText(context, "Unable to Download File", Toast.LENGTH_LONG).show();
        }
    }
}
