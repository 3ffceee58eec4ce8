// Stand-in for the AMap (高德) search SDK: only the members this app calls. A keyword search asks the web service API (/v3/place/text).
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.WebServiceCall;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * The type is dropped, so results are not narrowed to a POI category as AMap's query does.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        WebServiceCall.get("/v3/place/text", "keywords=" + WebServiceCall.encode(query.keyword) + "&city=" + WebServiceCall.encode(query.city)
                + "&offset=" + query.pageSize + "&page=" + query.pageNum, new WebServiceCall.Answer() {
            @Override
            public void onAnswer(JsonObject json, int code) {
                ArrayList<PoiItem> pois = new ArrayList<>();
                if (code == WebServiceCall.OK) {
                    for (JsonElement e : json.getAsJsonArray("pois")) {
                        JsonObject p = e.getAsJsonObject();
                        pois.add(new PoiItem(WebServiceCall.point(p.get("location").getAsString()), p.get("name").getAsString(), p.get("address").getAsString()));
                    }
                }
                if (listener != null) listener.onPoiSearched(code == WebServiceCall.OK ? new PoiResult(pois) : null, code);
            }
        });
    }
}
