/*
 * Runs background jobs off the main thread, chosen by the int "command" extra of each Intent. One
 * job copies the bundled raw address database into the app's database folder. The copy is skipped
 * when the "is_imdb" preference is true or the file already exists. The other job fetches HTTP
 * settings through InitNet and stores the returned values in PrefManager. If a phone number is
 * saved, it then logs in again by phone alone and posts a UserEvent: 1 on success, 2 on another
 * result code. IntentService handles Intents one at a time, so the two jobs never overlap within
 * this service.
 */
package com.welnevio.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welnevio.app.R;
import com.welnevio.app.common.Config;
import com.welnevio.app.event.UserEvent;
import com.welnevio.app.net.InitNet;
import com.welnevio.app.net.NetCallBackImp;
import com.welnevio.app.net.UserNet;
import com.utils.LogUtils;
import com.utils.PrefManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class BackgroundService extends IntentService {
    public BackgroundService() {
        super("backgroundservice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Command values other than the two Config cases fall to default and do nothing.
        int type = intent.getExtras().getInt("command", 0);
        switch (type) {
            case Config.BACKGROUDS_INIT:
                importAddressDb();
                break;
            case Config.BACKGROUND_GETCONFIG:
                getNetConfig();
                break;
            default:
                break;
        }
    }



    private void importAddressDb() {
        boolean isImport = PrefManager.getInstance().get().getBoolean("is_imdb", false);// 默认为false
        if (!isImport) {
            // The app's own database folder, where AddressDB opens "address.db".
            String DB_PATH = getDatabasePath("address.db").getParent();
            try {
                File dir = new File(DB_PATH);
                if (!dir.exists())
                    dir.mkdir();
                // Copying only when the file is absent keeps an existing database from being
                // overwritten.
                if (!(new File(DB_PATH + "/address.db")).exists()) {
                    (new File(DB_PATH)).createNewFile();
                    InputStream is = getResources().openRawResource(
                            R.raw.address);
                    FileOutputStream fos = new FileOutputStream(DB_PATH
                            + "/address.db");
                    // Copies in 40000-byte chunks until read returns zero or less, which marks the
                    // end of the stream.
                    byte[] buffer = new byte[40000];
                    int count = 0;
                    while ((count = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                    is.close();
                    LogUtils.e("Corvel", "导入地址数据库完成！！！");
                }
            } catch (Exception e) {
                // Any failure is printed and the partial copy removed, so a later run copies
                // again instead of keeping a truncated database.
                e.printStackTrace();
                new File(DB_PATH + "/address.db").delete();
            }

        }
    }
    private void getNetConfig(){
        InitNet.getInstance().getHTTPParam(new NetCallBackImp() {
            @Override
            public void paresOk(int code, JsonObject object) {
                String hkname = "";
                // hkname is stored only when it is present and non-empty, so an answer without it
                // keeps the value saved before.
                if (object.has("hkname")){
                    hkname = object.getAsJsonObject().get("hkname").getAsString();
                }

                if (!TextUtils.isEmpty(hkname)){
                    PrefManager.getInstance().setString("sp_hkname",hkname);
                }
            }

            @Override
            public void pareOk(JsonElement data) {
                if (data.isJsonObject()){
                    String sid = "";
                    JsonObject object = data.getAsJsonObject();
                    String rns = "";
                    if (object.has("sid")){
                        sid = data.getAsJsonObject().get("sid").getAsString();
                    }
                    if (object.has("rns")){
                        rns = data.getAsJsonObject().get("rns").getAsString();
                    }
                    // rns is saved only together with a non-empty sid; if sid is present but rns
                    // is missing, an empty rns replaces the old one.
                    if (!TextUtils.isEmpty(sid)){
                        PrefManager.getInstance().setString("sp_sid",sid);
                        PrefManager.getInstance().setString("sp_rns",rns);
                    }
                }

                // The re-login happens only after the config answer arrives and only for a saved
                // phone; with no phone, no UserEvent is posted.
                String phone = PrefManager.getInstance().get().getString("u_phone","");
                if (!TextUtils.isEmpty(phone)){
                    // A null password makes userLogin post the mobile field alone. Subscribers get
                    // UserEvent 1 on success and 2 on any other code.
                    UserNet.getInstance().userLogin(phone, null, new NetCallBackImp() {
                        @Override
                        public void pareOk(JsonElement data) {
                            EventBus.getDefault().post(new UserEvent(1));
                        }

                        @Override
                        public void paresOther(int code, String msg) {
                            EventBus.getDefault().post(new UserEvent(2));
                        }
                    });
                }

            }
        });
    }
}
