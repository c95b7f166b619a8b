/*
 * Persists the user's chosen app language in SharedPreferences and turns it into a Locale applied
 * to a Context's resources. getLocalSetLanguage and saveLocalSetLanguage read and write the
 * "language_COUNTRY" string. getLanguageLocale and getCurtentLocale map that string to one of the
 * supported locales, or to the system locale when its language is supported, else to English.
 * attachBaseContent and getNewLocalContext return a localized context: a new configuration context
 * from API 25 (N_MR1) up, and the same context with its resources updated in place below that.
 * switchLanguage saves a choice and restarts the app task so screens pick it up.
 */
package com.nordatro.baixue.touch_bluesky.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.view.ContextThemeWrapper;

import com.nordatro.baixue.touch_bluesky.R;
import com.nordatro.baixue.touch_bluesky.constant.LanguageConstant;

import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * 多语言切换工具类
 */

public class LanguageUtil {

    /**
     * 支持的多国语言
     */
    public static HashMap<String, Locale> supportAllLanguages = new HashMap<String, Locale>(3){
        {
            // Lookups in getLanguageLocale and getCurtentLocale need an exact key match, while
            // their fallback compares only each locale's language part (en, zh, ru) against the
            // system locale.
            put(LanguageConstant.ENGLISH, new Locale("en", "US"));
            put(LanguageConstant.CHINESE, new Locale("zh", "CN"));
            put(LanguageConstant.RUSSIAN, new Locale("ru", "RU"));
        }
    };

    /**
     * 获取本地设置的应用语言
     * @param pContext
     * @return
     */
    public static String getLocalSetLanguage(Context pContext){
        // A null context skips the preferences read and reports English.
        if (null == pContext){
            return LanguageConstant.ENGLISH;
        }
        SharedPreferences preferences = pContext.getSharedPreferences("sp_language_set", Context.MODE_PRIVATE);
        // The language part is lowercased and the country part uppercased, so stored "ZH" and "cn"
        // read back as "zh_CN".
        String languageKeys = preferences.getString("keys_language", "").toLowerCase();
        String languageCountry = preferences.getString("keys_country", "").toUpperCase();
        // Both parts must be present; a saved language without a country also falls back to
        // English.
        if (TextUtils.isEmpty(languageKeys) || TextUtils.isEmpty(languageCountry)){
            //获取默认语言
            return LanguageConstant.ENGLISH;
        }else {
            String languageName = languageKeys + "_" + languageCountry;
            Log.w("saved language", languageName);
            return languageName;
        }
    }

    /**
     * 保存设置的语言到本地
     * @param pContext
     * @param pLanguage 语言名保存格式，例如中文：zh_CN
     */
    public static void saveLocalSetLanguage(Context pContext, String pLanguage){
        if (null == pContext){
            return;
        }
        if (TextUtils.isEmpty(pLanguage)){
            return;
        }
        if (!pLanguage.contains("_")){
            return;
        }
        // For "zh_CN" this stores "zh" and "CN" under separate keys, which getLocalSetLanguage
        // joins again with "_".
        String[] languages = pLanguage.split("_");
        SharedPreferences preferences = pContext.getSharedPreferences("sp_language_set", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        //设置过当前语言，需要保存下来
        editor.putString("keys_language", languages[0]);
        editor.putString("keys_country", languages[1]);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a read right after this call already sees the new value.
        editor.apply();
    }

    /**
     * Reads the saved language and localizes the context. Callers must use the returned context,
     * because from API 25 up it is a new object and the passed one keeps its old locale.
     */
    public static Context attachBaseContent(Context pContext){
        String language = getLocalSetLanguage(pContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            return createConfigurationContext(pContext, language);
        }else {
            return updateConfiguration(pContext, language);
        }
    }


    /**
     * Same as the one-argument form, but uses the given language instead of the saved one and does
     * not persist it.
     */
    public static Context attachBaseContent(Context pContext, String pNewLanguage){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1){
            return createConfigurationContext(pContext, pNewLanguage);
        }else {
            return updateConfiguration(pContext, pNewLanguage);
        }
    }

    /**
     * 包含的语言：en、zh、ru
     * @param pNewLanguage
     * @return
     */
    private static Locale getLanguageLocale(String pNewLanguage){
        // Resolution order: null or empty gives English; an exact key gives its mapped locale;
        // otherwise the system locale is used when its language is supported, else English.
        if (null == pNewLanguage || pNewLanguage.isEmpty() ){
            return supportAllLanguages.get(LanguageConstant.ENGLISH);
        }
        if (supportAllLanguages.containsKey(pNewLanguage)){
            return supportAllLanguages.get(pNewLanguage);
        }else {
            Locale systemLanguage = getSystemLocale();
            Set<String> languagesSet = supportAllLanguages.keySet();
            for (String key : languagesSet){
                // Only the language is compared, so a system locale of zh_TW matches the zh_CN
                // entry and zh_TW itself is returned, not zh_CN.
                if (TextUtils.equals(supportAllLanguages.get(key).getLanguage(), systemLanguage.getLanguage())){
                    return systemLanguage;
                }
            }
            return supportAllLanguages.get(LanguageConstant.ENGLISH);
        }
    }

    /**
     * 获取当前设置的语言
     * @param pContext
     * @return
     */
    public static Locale getCurtentLocale(Context pContext){
        if (null == pContext){
            return supportAllLanguages.get(LanguageConstant.ENGLISH);
        }

        String language = getLocalSetLanguage(pContext);
        // Uses the same matching and fallback as getLanguageLocale, applied to the saved language
        // string.
        if (supportAllLanguages.containsKey(language)){
            return supportAllLanguages.get(language);
        }else {
            Locale systemLanguage = getSystemLocale();
            Set<String> languagesSet = supportAllLanguages.keySet();
            for (String key : languagesSet){
                if (TextUtils.equals(supportAllLanguages.get(key).getLanguage(), systemLanguage.getLanguage())){
                    return systemLanguage;
                }
            }
            return supportAllLanguages.get(LanguageConstant.ENGLISH);
        }
    }

    private static Locale getSystemLocale() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Resources.getSystem() reflects the device settings rather than this app's updated
            // resources, so a locale the app forced earlier does not feed back into the fallback.
            // The first entry of the list is the user's top preference.
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        }else {
            return Locale.getDefault();
        }
    }

    private static Context updateConfiguration(@NonNull Context pContext, String pNewLanguage){
        Resources resources  = pContext.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLanguageLocale(pNewLanguage);
        Log.w("LanguageUtil", "update locale api now === " + locale.getLanguage() + "_" + locale.getCountry());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 a LocaleList is set; below that only the single locale field exists.
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.locale = locale;
        }
        // This changes the resources of the passed context in place, so every user of those
        // Resources sees the new locale.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return pContext;
    }



    @RequiresApi(api = Build.VERSION_CODES.N_MR1)
    private static Context createConfigurationContext(Context pContext, String pLanguage){
        Configuration configuration  = pContext.getResources().getConfiguration();
        Locale locale = getLanguageLocale(pLanguage);
        Log.w("LanguageUtil", "update locale api now === " + locale.getLanguage() + "_" + locale.getCountry());
        configuration.setLocales(new LocaleList(locale));
        // The original context is not changed; only the returned context resolves strings in the
        // new locale.
        return pContext.createConfigurationContext(configuration);
    }

    public static void switchLanguage(String selectLanguage, Activity pContext, Class<?> clazzLuanch) {
        // The choice is saved first so the restarted activity reads it when it localizes its
        // context.
        saveLocalSetLanguage(pContext, selectLanguage);
        Intent intent = new Intent(pContext, clazzLuanch);
        // NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so none
        // keeps showing the old language.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        pContext.startActivity(intent);
        pContext.finish();
    }

    public static Context getNewLocalContext(Context base) {
        try {
            // The localized configuration is captured here and reused in the wrapper below.
            Context basecontext = LanguageUtil.attachBaseContent(base);
            Configuration config = basecontext.getResources().getConfiguration();
            return new ContextThemeWrapper(basecontext, R.style.NoActionBarFullScreen){

                @Override
                public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                    if (overrideConfiguration != null) {
                        // Any override configuration later applied to this wrapper is overwritten
                        // with the localized one, so applying it cannot drop the chosen locale.
                        overrideConfiguration.setTo(config);
                    }
                    super.applyOverrideConfiguration(overrideConfiguration);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the unlocalized base context is returned, and the app runs in the
            // default language.
            return base;
        }
    }


    /**
     * 更新当前应用语言设置
     * @param pContext
     * @param language
     */
    public static void updateApplicationLocale(Context pContext, String language){
        Resources resources  = pContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // Unlike updateConfiguration, this returns nothing and uses setLocale below API 24; the
        // change is made on the context's existing resources.
        Locale locale = getLanguageLocale(language);
        Log.w("LanguageUtil", "update locale api now === " + locale.getLanguage() + "_" + locale.getCountry());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        } else {
            configuration.setLocale(locale);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
