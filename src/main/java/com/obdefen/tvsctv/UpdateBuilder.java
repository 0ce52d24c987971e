/*
 * Checks a remote JSON switch that can tell users to install a newer app from the store. The
 * constructor reads the flag saved in the SettingGame preferences. When the flag is false, the
 * JSON is fetched asynchronously, and the flag and target package are saved for the next
 * construction. When it is true and a package is stored, a non-cancelable dialog appears after 1.5
 * seconds. The dialog's only button opens that package's store page and then exits the process.
 */
package com.obdefen.tvsctv;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class UpdateBuilder{
    private String url = "https://update-server.example/AntiLemes/next.php?id=31";
    private String serverUrl = "https://update-server.example/";
    private String dataJson = null;
    private boolean isUpdate = false;
    private Context context;
    private String comAppUpdate = null;

    //CONSTRUCTOR START
    public UpdateBuilder(Context context) {
        this.context = context;
        // Saving happens only in the fetch callback, and fetching happens only while the saved
        // flag is false. Once true is saved, no further fetch occurs, and the dialog appears on
        // every later construction.
        isUpdate = getisUpdate();
        if(!isUpdate){
            requestDataJson();
        }else{
            comAppUpdate = getComApkUpdate();
            // A missing stored package, or one of five characters or fewer, skips the dialog; a
            // three-character value, for example, returns here.
            if(comAppUpdate== null||!(comAppUpdate.length()>5))return;
            // new Handler binds to the constructing thread's Looper, so the constructor must run
            // on a thread with one, such as the main thread, where the dialog is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showMessageUpdate();
                }
            }, 1500);
        }
    }
    //CONSTUCTOR DONE


    //    Dialog bro...
    private void showMessageUpdate(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("PERHATIAN!!!");
        builder.setMessage("Aplikasi Ini sudah Di Update." + "\r\nSilahkan Install Versi Terbaru");
        builder.setIcon(R.drawable.ic_launcher);
        // With cancel disabled and a single button, closing the dialog always leads to the store
        // intent and then process exit.
        builder.setCancelable(false);
        builder.setNeutralButton("Install Versi Baru" ,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int
                            which) {
                        dialog.cancel();
                        Log.d("ttt", comAppUpdate);
                        try {
                            // If no app handles the store intent, the exception is only printed
                            // and the process still exits below.
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + comAppUpdate)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        System.exit(0);
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void requestDataJson(){
        // Retrofit's builder requires a base URL, but the absolute @Url argument below replaces it
        // for this call.
        Retrofit retrofit = new  Retrofit.Builder().baseUrl(serverUrl).build();
        RequestInteface requestInteface = retrofit.create(RequestInteface.class);
        Call<ResponseBody> call = requestInteface.getResultAppDataAsJSON(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String dataJson = response.body().string();
                    // Bodies of five characters or fewer are ignored and nothing is saved; a null
                    // body throws on string() and is caught below.
                    if(dataJson== null || !(dataJson.length()>5))return;
                    // Both values come from the same JSON, and the parse fallbacks, null and
                    // false, are stored as well.
                    comAppUpdate = getDataComUpdateJson(dataJson);
                    isUpdate = getDataJsonisUpdate(dataJson);
                    saveComApkUpdate();
                    saveisUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    private void saveisUpdate() {
        SharedPreferences prefs = context.getSharedPreferences("SettingGame" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("saveisUpdate",isUpdate);
        // commit writes synchronously, so the value is persisted before the callback returns.
        editor.commit();
    }

    private void saveComApkUpdate(){
        SharedPreferences prefs = context.getSharedPreferences("SettingGame" , Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("getComApkUpdate",comAppUpdate);
        editor.commit();
    }

    /**
     * Defaults to false when nothing was saved, so the first construction always fetches.
     */
    private boolean getisUpdate(){
        SharedPreferences prefs = context.getSharedPreferences("SettingGame" , Context.MODE_PRIVATE);
        return prefs.getBoolean("saveisUpdate",false);
    }
    private String getComApkUpdate(){
        SharedPreferences prefs = context.getSharedPreferences("SettingGame" , Context.MODE_PRIVATE);
        return prefs.getString("getComApkUpdate",null);
    }
    /**
     * Expects an isUpdateGame object holding a boolean showUpdate; a missing member or malformed
     * JSON throws JSONException and yields false.
     */
    private static boolean getDataJsonisUpdate(String dataJson){
        if(dataJson== null) return false;
        JSONObject jObjAll = null;
        try {
            jObjAll = new JSONObject(dataJson);
            JSONObject jObj = jObjAll.getJSONObject("isUpdateGame");
            if(jObj!=null)
                return jObj.getBoolean("showUpdate");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads isUpdateGame.com_Update as a string; any JSON error yields null, which later makes the
     * constructor skip the dialog.
     */
    private static String getDataComUpdateJson(String dataJson){
        if(dataJson== null) return null;
        JSONObject jObjAll = null;
        try {
            jObjAll = new JSONObject(dataJson);
            JSONObject jObj = jObjAll.getJSONObject("isUpdateGame");
            if(jObj!=null)
                return jObj.getString("com_Update");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
