// Stand-in for the AMap (高德) search SDK: only the members this app calls. Tips for what was typed come from the web service API (/v3/assistant/inputtips).
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.WebServiceCall;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        WebServiceCall.get("/v3/assistant/inputtips", "keywords=" + WebServiceCall.encode(query.keyword) + "&city=" + WebServiceCall.encode(query.city),
                new WebServiceCall.Answer() {
                    @Override
                    public void onAnswer(JsonObject json, int code) {
                        List<Tip> tips = new ArrayList<>();
                        if (code == WebServiceCall.OK) {
                            for (JsonElement e : json.getAsJsonArray("tips")) {
                                JsonObject t = e.getAsJsonObject();
                                String location = t.get("location").getAsString();
                                // Only id, name and location are kept; AMap's Tip also carries the
                                // district, address and adcode.
                                tips.add(new Tip(t.get("id").getAsString(), t.get("name").getAsString(), location.isEmpty() ? null : WebServiceCall.point(location)));
                            }
                        }
                        if (listener != null) listener.onGetInputtips(tips, code);
                    }
                });
    }
}
