/*
 * Groups static helpers used across the app: network, GPS and permission checks, date formatting
 * and "time ago" text, phone and password validation, file size and Base64 reading, status bar
 * height, Gson parsing of a payment result, fixed circle-category lists and a coordinate offset.
 * Every method builds its own formatter or Gson instance per call. The only shared state is the
 * xPi constant, which offsetCoordinate reads, and the two time-ago methods differ only in their
 * input and in how they format dates older than one day.
 */
package com.company.shequ.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.company.shequ.R;
import com.company.shequ.model.LAlipayResult;
import com.company.shequ.model.LAlipayResultSub;
import com.company.shequ.model.LocateInfo;
import com.company.shequ.model.NewCircleBean;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

public class AppUtils {

    public static boolean isNetworkConnected(Context context) {
        // A null context is treated as connected and returns true, while a missing manager or no
        // active network returns false.
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null) {
                    return mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Builds a generic type at runtime so Gson can deserialize a raw class with concrete type
     * arguments. The owner type is null, so it describes a top-level class.
     */
    static ParameterizedType newParameterizedType(
            final Class rawType, final Type... typeArguments) {
        return new ParameterizedType() {

            @Override
            public Type getRawType() {
                return rawType;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return typeArguments;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    /**
     * 根据日期获取时间的字符串
     */
    public static String formatDateTime(Date date) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * 格式化日期
     */
    public static String formatDate(Date date, String format) {
        // An invalid pattern or a null date raises an exception inside the try, and the method
        // then returns an empty string.
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            return df.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 解析日期
     */
    public static Date parseDate(String date, String format) {
        Date result = null;
        // The formatter is built outside the try, so an invalid pattern is thrown to the caller,
        // and only a parse failure yields null.
        SimpleDateFormat df = new SimpleDateFormat(format);
        try {
            result = df.parse(date);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 日期格式转换
     */
    public static String convertDateFormat(String sourceDate, String format) {
        try {
            // The source must be "yyyy-MM-dd HH:mm:ss". For example "2020-01-05 08:30:00" with
            // "MM-dd" gives "01-05", and input that does not parse gives "-".
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = sdf.parse(sourceDate);
            SimpleDateFormat df = new SimpleDateFormat(format);
            return df.format(date);
        } catch (Exception e) {

            return "-";
        }
    }

    public static boolean isValidPhone(String phone) {
        // Accepts 11 characters: a three-character prefix from these groups followed by exactly 8
        // digits. For example "13812345678" matches and "12812345678" does not. A null phone
        // throws from matcher.
        String regex = "^((13[0-9])|(147)|(15[^4])|(16[0-9])|(17[0-8])|(18[0-9])|(19[0-9]))\\d{8}$";
        return Pattern.compile(regex).matcher(phone).matches();
    }

    public static String encodeFileToBase64(String path) throws Exception {
        File file = new File(path);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized to the whole file, so the file is read into memory in one array.
        // NO_WRAP keeps the Base64 output on one line.
        byte[] buffer = new byte[(int) file.length()];
        inputFile.read(buffer);
        inputFile.close();
        return Base64.encodeToString(buffer, Base64.NO_WRAP);

    }

    public static long getFileSize(String filePath) {
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            Log.d("Utils", "文件" + file.getName() + "的大小是：" + file.length());
        }
        // The size is logged only for an existing regular file. File.length returns 0 for a path
        // that does not exist.
        return file.length();
    }

    public static boolean isValidPassword(String password) {
        // The two lookaheads reject all-digit and all-letter input, so 6 to 20 letters and digits
        // must mix both. "abc123" passes, while "123456" and "abcdef" fail.
        String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$";
        return Pattern.compile(regex).matcher(password).matches();
    }

    //  根据坐标偏移量计算
    private static double xPi = 52.35987755982988;

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The visible frame's top edge sits below the status bar. When it reads 0, the height is
        // taken from the platform's internal dimen resource, and if that lookup fails the method
        // returns 0.
        int statusBarHeight = rect.top;
        if (statusBarHeight == 0) {
            //兼容获取status_bar_height
            try {
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                String heightStr = localClass.getField("status_bar_height")
                        .get(localObject).toString();
                int heightResId = Integer.parseInt(heightStr);
                statusBarHeight = activity.getResources().getDimensionPixelSize(heightResId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }

    /**
     * 根据源文件名生成唯一文件名
     */
    public static String generateUniqueFileName(String sourceFileName) {
        // The whole source name is kept after the UUID, so "a.jpg" becomes "<uuid>.a.jpg".
        return UUID.randomUUID().toString() + "." + sourceFileName;
    }

    /**
     * 获取是否是今天，流程为何毫秒单位时间戳转成日期的yyyyMMdd格式，然后和今天的yyyyMMdd格式比较而得。
     */
    public static boolean isToday(Long time) {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        String dateString = formatter.format(currentTime);
        // Both dates are formatted as yyyyMMdd in the default time zone, so only the calendar day
        // is compared, not the time within it.
        String pingTime = formatter.format(time);
        if (dateString.equals(pingTime)) {
            return true;
        }
        return false;
    }

    /**
     * 格式化收到字符串的时间
     */
    public static String formatTimeAgoFromString(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        try {
            Calendar now = Calendar.getInstance();
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date d = df.parse(s);
            // Elapsed seconds, which are negative for a future date. Dividing them into minutes
            // and truncating sends any value under one minute, including future dates, to "刚刚".
            long time = (now.getTime().getTime() - d.getTime()) / 1000;
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            String result = "";
            try {
                double dd = Double.valueOf(((double) time / 60));
                int ddd = Double.valueOf(dd).intValue();
                if (ddd < 1) {
                    result = "刚刚";
                } else if (ddd < 60) {
                    result = ddd + "分钟前";
                } else if (ddd < 24 * 60) {
                    // Hours are truncated minutes divided by 60, so 150 minutes gives "2小时前". From
                    // 1440 minutes on, the original string is reformatted as "MM-dd HH:mm".
                    result = ddd / 60 + "小时前";
                } else {
                    result = AppUtils.convertDateFormat(s, "MM-dd HH:mm");
                }
            } catch (Exception e) {
            }
            return result;
        } catch (Exception e) {
            // Input that does not parse as "yyyy-MM-dd HH:mm:ss" ends up here.
            return "";
        }
    }

    /**
     * 格式化收到Date的时间
     */
    public static String formatTimeAgo(Date d) {
        if (d == null) {
            return "";
        }
        try {
            Calendar now = Calendar.getInstance();
            // Uses the same minute and hour thresholds as formatTimeAgoFromString, but dates a day
            // or more old are shown in full as "yyyy-MM-dd HH:mm".
            long time = (now.getTime().getTime() - d.getTime()) / 1000;
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            String result = "";
            try {
                double dd = Double.valueOf(((double) time / 60));
                int ddd = Double.valueOf(dd).intValue();
                if (ddd < 1) {
                    result = "刚刚";
                } else if (ddd < 60) {
                    result = ddd + "分钟前";
                } else if (ddd < 24 * 60) {
                    result = ddd / 60 + "小时前";
                } else {
                    DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    result = df.format(d);
                }
            } catch (Exception e) {
            }
            return result;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取手机设备ID
     */
    public static String getDeviceId(Context ctx) {
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns null without reading the ID when READ_PHONE_STATE is not granted.
        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return telephonyManager.getDeviceId();
    }

    public static LAlipayResult parseAlipayResult(String json) {
        GsonBuilder builder = new GsonBuilder();
        Gson gson = builder.create();
        // Parses the JSON as LAlipayResult with LAlipayResultSub as its type argument.
        return gson.fromJson(json, newParameterizedType(LAlipayResult.class, new Type[]{LAlipayResultSub.class}));
    }

    /**
     * 检测GPS是否打开
     */
    public static boolean isGpsEnabled(Activity activity) {
        LocationManager lm = ((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        boolean enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!enabled) {
            // Besides returning false, the method shows a toast when GPS is off, so callers need
            // not show their own prompt.
            ToastUtil.showToast(activity, "系统检测到未开启GPS定位服务,请前往设置中开启");
        }
        return enabled;
    }

    public static List<NewCircleBean> getRecommendCircles() {
        List<NewCircleBean> result = new ArrayList<>();
        // The result has 10 entries: "推荐" first and "更多" last, both with id 0, and the eight
        // categories between them.
        result.add(new NewCircleBean(0, "推荐", R.mipmap.hot));
        result.addAll(getCircleCategories());
        result.add(new NewCircleBean(0, "更多", R.mipmap.more));
        return result;
    }

    public static List<NewCircleBean> getCircleCategories() {
        // A new list is built on each call, so callers may change it freely. The category ids run
        // from 22 to 29.
        List<NewCircleBean> result = new ArrayList<>();
        result.add(new NewCircleBean(22, "阅读", R.mipmap.read));
        result.add(new NewCircleBean(23, "运动", R.mipmap.sport));
        result.add(new NewCircleBean(24, "爱美", R.mipmap.beauty));
        result.add(new NewCircleBean(25, "公益", R.mipmap.gongyi));
        result.add(new NewCircleBean(26, "亲子教育", R.mipmap.qinzi));
        result.add(new NewCircleBean(27, "兴趣爱好", R.mipmap.like));
        result.add(new NewCircleBean(28, "生活养生", R.mipmap.life));
        result.add(new NewCircleBean(29, "活动团队", R.mipmap.team));
        return result;
    }

    /**
     * 根据坐标偏移量计算
     */
    public static LocateInfo offsetCoordinate(double gg_lon, double gg_lat) {
        double x = gg_lon, y = gg_lat;
        // Converts to polar form, changes the radius by a sin term and the angle by a cos term,
        // then adds fixed offsets of 0.0065 to the longitude and 0.006 to the latitude.
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * xPi);
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new LocateInfo(bd_lon, bd_lat);
    }
}
