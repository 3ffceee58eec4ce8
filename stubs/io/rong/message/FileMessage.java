// Stand-in for the RongCloud IM SDK (IMLib 2.x, not served by any registry): only the members this app calls.
package io.rong.message;

import android.net.Uri;

import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {
    private String name;
    private Uri localPath;

    private FileMessage(String name, Uri localPath) {
        this.name = name;
        this.localPath = localPath;
    }

    public FileMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            name = json.optString("name");
            localPath = json.has("localPath") ? Uri.parse(json.getString("localPath")) : null;
        } catch (JSONException e) {
            RLog.e("FileMessage", "JSONException " + e.getMessage());
        }
    }

    /**
     * Only the file name and local uri are kept here, with no size or type; the RongCloud
     * FileMessage records both.
     */
    public static FileMessage obtain(Uri localPath) {
        return new FileMessage(localPath.getLastPathSegment(), localPath);
    }

    public String getName() {
        return name;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.putOpt("localPath", localPath == null ? null : localPath.toString());
        } catch (JSONException e) {
            RLog.e("FileMessage", "JSONException " + e.getMessage());
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
