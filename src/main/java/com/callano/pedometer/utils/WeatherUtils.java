/*
 * Maps a weather condition name, given as Chinese text, to display resources: an icon address, a
 * background image address, a background animation JSON address, an exercise-suitability label,
 * and a clothing label banded by temperature. It also sets drawable backgrounds on views for
 * numeric level strings "1" to "6". Every method is static and reads no shared state, so calls can
 * happen in any order. Name lookups are exact, case-sensitive String switches, so each method
 * recognises only the spellings in its own case list.
 */
package com.callano.pedometer.utils;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.callano.pedometer.R;

import java.util.Date;

/**
 * Holds only static methods and no fields, so callers never need an instance and one call cannot
 * affect another.
 */
public class WeatherUtils {


    public static int getMessageDateStr(String date_time){
        Date cou_date =new Date();
        return 0;
    }



    /**
     * 获取图标
     */
    public static String getWeatherUrl(String weather_name) {
        // The device clock is read once per call, and only the clear and cloudy cases use it;
        // every other condition returns its day icon at any hour. Because the switch is on a
        // String, a null weather_name throws NullPointerException before any case is tried.
        Date cou_date =new Date();
        switch (weather_name) {
            case "晴":

                // Night means an hour above 19 or below 7 in the device's default time zone, so
                // 20:00 through 06:59. Example: at 19:45 getHours() is 19, which is not greater
                // than 19, so the day icon is returned; at 20:10 it is 20 and the night icon is
                // returned.
                if(cou_date.getHours()>19 || cou_date.getHours()<7){
                    return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_night_qing.png";
                }else {
                    return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_qing.png";
                }
            // Partly cloudy and cloudy share this branch, so both names get the same night icon
            // and the same day icon.
            case "晴间多云":
            case "多云":
                if(cou_date.getHours()>19 || cou_date.getHours()<7){
                    return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_night_qingjianduoyun.png";
                }else {
                    return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_duoyun.png";
                }

            // From here on each condition maps to one fixed icon, and names stacked on one case,
            // such as the three light-wind labels, resolve to the same image.
            case "少云":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_shaoyun.png";
            case "清风":
            case "微风":
            case "和风":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_weifeng.png";
            case "有风":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_youfeng.png";
            case "强风/劲风":
            case "疾风":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_qiangfeng.png";
            case "阴":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_yin.png";
            case "大风":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dafeng.png";
            case "烈风":
            case "狂暴风":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_liefeng.png";
            case "风暴":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_fengbao.png";
            case "龙卷风":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_longjuanfeng.png";
            case "热带风暴":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_redaifengbao.png";
            case "阵雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhenyu.png";
            case "强阵雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_qiangzhenyu.png";
            case "雷阵雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_leizhenyu.png";
            case "强雷阵雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_leiqiangzhenyu.png";
            case "雷阵雨并伴有冰雹":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_leizhenyubao.png";
            case "小雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_xiaoyu.png";
            case "中雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhongyu.png";
            case "大雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dayu.png";
            case "暴雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_baoyu.png";
            case "大暴雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dabaoyu.png";
            case "特大暴雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_tedabaoyu.png";
            case "极端降雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_jiduanjiangyu.png";
            case "毛毛雨/细雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_maomaoyu.png";
            case "雨夹雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_yujiaxue.png";
            case "冻雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dongyu.png";
            case "雨雪天气":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_yuxuetianqi.png";
            case "阵雨夹雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhenyujiaxue.png";
            case "小雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_xiaoxue.png";
            // Range names like this one join two intensities with a hyphen and are matched as
            // whole strings, so "小雪-中雪" never falls back to the "小雪" or "中雪" case.
            case "小雪-中雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_xiaoxue_zhongxue.png";
            case "中雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhongxue.png";
            case "大雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_daxue.png";
            case "暴雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_baoxue.png";
            case "阵雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhenxue.png";
            case "大雪-暴雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_daxue_baoxue.png";
            case "雾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_wu.png";
            case "浓雾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_nongwu.png";
            case "强浓雾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_qiangnongwu.png";
            case "特强浓雾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_teqiangnongwu.png";
            case "轻雾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/ico_day_qingwu.png";
            case "大雾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dawu.png";
            case "热":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_re.png";
            case "冷":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_leng.png";
            case "扬沙":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_yangsha.png";
            case "浮尘":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_fuchen.png";
            case "沙尘暴":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_shachenbao.png";
            case "强沙尘暴":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_qiangshachenbao.png";
            case "霾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_mai.png";
            case "中度霾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhongdumai.png";
            case "严重霾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_yanzhongmai.png";
            case "平静":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_pingjing.png";
            case "雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_yu.png";
            case "雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_xue.png";
            case "重度霾":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhongdumai1.png";
            case "中雨-大雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhongyu_dayu.png";
            case "大雨-暴雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dayu_baoyu.png";
            case "中雪-大雪":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_zhongxue_daxue.png";
            case "暴雨-大暴雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_baoyu_dabaoyu.png";
            case "大暴雨-特大暴雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_dabaoyu_tedabaoyu.png";
            case "小雨-中雨":
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_xiaoyu_zhongyu.png";
            // Any unlisted name, including an empty string or other wording of a listed condition,
            // gets the unknown-weather icon rather than null.
            default:
                return "https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/icon_day_weizhi.png";
        }
    }

    /**
     * Clear, cloudy, overcast, calm and the listed lighter-wind names give "适宜"; every other name,
     * including unlisted ones, gives "不适宜". A null name throws NullPointerException from the
     * String switch.
     */
    public static String getSportZhiShu(String weather_name) {
        String level="不适宜";

        switch (weather_name) {
            case "晴":
            case "少云":
            case "清风":
            case "微风":
            case "和风":
            case "阴":
            case "平静":
            case "多云":
            case "晴间多云":
            case "有风":
                level="适宜";
                break;
            default:
                level="不适宜";
                break;

        }
        return level;
    }






    /**
     * 获取背景图
     */
    public static String getWeatherBg(String weather_name) {
        // The default branch also assigns result, so the empty initial value never reaches
        // String.format.
        String result="";
        switch (weather_name) {
            case "晴":
            case "晴间多云":
                result="qing";
                break;
            case "多云":
            case "少云":
                result = "yun";
                break;
            case "阴":
                result =  "yin";
                break;
            // Rain ranges here are spelled with "到" between intensities, such as "中到大雨", while
            // getWeatherUrl lists hyphenated forms. Each method only knows its own spellings, so
            // "中雨-大雨" reaching this switch falls to default and gives "weiZhi".
            case "雨":
            case "中雨":
            case "冻雨":
            case "大雨":
            case "小雨":
            case "暴雨":
            case "大暴雨":
            case "中到大雨":
            case "大到暴雨":
            case "小到中雨":
            case "极端降雨":
            case "特大暴雨":
            case "毛毛雨/细雨":
            case "暴雨到大暴雨":
            case "大暴雨到特大暴雨":
                result =  "yu";
                break;

            // All these snow names fall through to the shared "xue" assignment; the blank line
            // inside the list does not end the case group.
            case "雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":

            case "中到大雪":
            case "大到暴雪":
            case "小到中雪":
                result =  "xue";
                break;

            case "雾":
            case "大雾":
            case "浓雾":
            case "薄雾":
            case "强浓雾":
            case "特强浓雾":
                result =  "wu";
                break;

            case "霾":
            case "中度霾":
            case "严重霾":
            case "重度霾":
                result =  "mai";
                break;

            // Showers and thunderstorms get their own "zhenYu" key, kept apart from steady and
            // light rain such as "毛毛雨/细雨", which get "yu".
            case "雷阵雨":
            case "阵雨":
            case "强阵雨":
            case "强雷阵雨":
            case "雷阵雨并伴有冰雹":
                result =  "zhenYu";
                break;
            case "雨夹雪":
            case "阵雨夹雪":
            case "雨雪天气":
                result =  "yuXue";
                break;
            case "扬沙":
            case "浮尘":
            case "沙尘暴":
            case "强沙尘暴":
                result =  "sha";
                break;
            // These three labels have no statement of their own and fall into default, so they
            // yield the same "weiZhi" key as any unlisted name.
            case "未知":
            case "热":
            case "冷":

            default:
                result =  "weiZhi";

        }

        // The key becomes the file name in a fixed image address template. Example: "小到中雨" gives
        // key "yu", so the returned address ends in "/yu.png".
        return String.format("https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/nbg/%s.png", result);
    }


    /**
     * 获取背景动画 json
     */
    public static String getWeatherBgJson(String weather_name) {
        // Groups the names exactly as getWeatherBg does and produces the same keys for listed
        // names. The keys are formatted into an animation JSON address instead of an image
        // address, so the two methods can be used as a pair for one condition.
        String result="";
        switch (weather_name) {
            case "晴":
            case "晴间多云":
                result="qing";
                break;
            case "多云":
            case "少云":
                result = "yun";
                break;
            case "阴":
                result =  "yin";
                break;
            case "雨":
            case "中雨":
            case "冻雨":
            case "大雨":
            case "小雨":
            case "暴雨":
            case "大暴雨":
            case "中到大雨":
            case "大到暴雨":
            case "小到中雨":
            case "极端降雨":
            case "特大暴雨":
            case "毛毛雨/细雨":
            case "暴雨到大暴雨":
            case "大暴雨到特大暴雨":
                result =  "yu";
                break;

            case "雪":
            case "中雪":
            case "大雪":
            case "小雪":
            case "暴雪":
            case "阵雪":

            case "中到大雪":
            case "大到暴雪":
            case "小到中雪":
                result =  "xue";
                break;

            case "雾":
            case "大雾":
            case "浓雾":
            case "薄雾":
            case "强浓雾":
            case "特强浓雾":
                result =  "wu";
                break;

            case "霾":
            case "中度霾":
            case "严重霾":
            case "重度霾":
                result =  "mai";
                break;

            case "雷阵雨":
            case "阵雨":
            case "强阵雨":
            case "强雷阵雨":
            case "雷阵雨并伴有冰雹":
                result =  "zhenYu";
                break;
            case "雨夹雪":
            case "阵雨夹雪":
            case "雨雪天气":
                result =  "yuXue";
                break;
            case "扬沙":
            case "浮尘":
            case "沙尘暴":
            case "强沙尘暴":
                result =  "sha";
                break;
            // Unlike getWeatherBg, these labels and the default yield "qing", so an unknown or
            // unlisted name shows the sunny animation rather than a separate unknown one.
            case "未知":
            case "热":
            case "冷":

            default:
                result =  "qing";

        }

        // Example: "阵雨" gives key "zhenYu", producing an address ending in "/zhenYu.json"; a null
        // name never gets here because the switch throws first.
        return String.format("https://czhstep.oss-cn-shanghai.aliyuncs.com/lestep/weather/json/%s.json", result);
    }

    /**
     * Sets an air-quality background on the TextView for level strings "1" through "6". The level
     * is compared as "1".equals(level), so a null level does not throw. Any other value, including
     * null, "0" or "7", leaves the view's current background untouched, so a view styled earlier
     * keeps its old drawable.
     */
    public static void setAirBg(TextView textView, String level){
        Log.i("22222", "level:" + level);
        if ("1".equals(level)){
            textView.setBackgroundResource(R.drawable.bg_air_quality_excellent);
        }else if ("2".equals(level)){
            textView.setBackgroundResource(R.drawable.bg_air_quality_good);
        }else if ("3".equals(level)){
            textView.setBackgroundResource(R.drawable.bg_air_quality_mild);
        }else if ("4".equals(level)){
            textView.setBackgroundResource(R.drawable.bg_air_quality_moderate);
        }else if ("5".equals(level)){
            textView.setBackgroundResource(R.drawable.bg_air_quality_severe);
        }else if ("6".equals(level)){
            textView.setBackgroundResource(R.drawable.bg_air_quality_serious);
        }
    }


    /**
     * Uses the same level scheme as setAirBg but accepts any View. Unlike setAirBg it always sets
     * a background, so a null or unmatched level still replaces the previous drawable.
     */
    public static void setLiveBg(View textView, String level) {
        Log.i("22222", "level:" + level);

        if ("1".equals(level)) {
            textView.setBackgroundResource(R.drawable.bg_weather_live_one);
        } else if ("2".equals(level)) {
            textView.setBackgroundResource(R.drawable.bg_weather_live_two);
        } else if ("3".equals(level)) {
            textView.setBackgroundResource(R.drawable.bg_weather_live_three);
        } else if ("4".equals(level)) {
            textView.setBackgroundResource(R.drawable.bg_weather_live_four);
        } else if ("5".equals(level)) {
            textView.setBackgroundResource(R.drawable.bg_weather_live_five);
        } else if ("6".equals(level)) {
            textView.setBackgroundResource(R.drawable.bg_weather_live_six);
        } else {
            // Unrecognised levels such as "0", "7" or null get the same drawable as level "6".
            textView.setBackgroundResource(R.drawable.bg_weather_live_six);

        }
    }




    /**
     * 根据温度获取穿衣指数
     */
    public static String getWeatherYiFuZhiShu(float temperature){
        // Bands the temperature with inclusive lower bounds: 28 and above, then [24,28), [21,24),
        // [18,21), [15,18), [11,15), [6,11), and below 6. Example: 23.9 fails the test against 24
        // and passes the one against 21, giving "舒适", while 24.0 gives "热舒适". Each upper-bound
        // test repeats what the failed earlier branch already guarantees.
        String level="";
        if (temperature >= 28) {
            level = "炎热";
        }else if(temperature>=24&&temperature<28){
            level = "热舒适";
        }else if(temperature>=21&&temperature<24){
            level = "舒适";
        }else if(temperature>=18&&temperature<21){
            level = "凉舒适";
        }else if(temperature>=15&&temperature<18){
            level = "温凉";
        }else if(temperature>=11&&temperature<15){
            level = "凉";
        }else if(temperature>=6&&temperature<11){
            level = "冷";
        }else if(temperature<6){
            // The last branch is still guarded by a condition. For NaN every comparison is false,
            // so no branch runs and the initial value of level is returned.
            level = "寒冷";
        }
        return level;
    }

}
