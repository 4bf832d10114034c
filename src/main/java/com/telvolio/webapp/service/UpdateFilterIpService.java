/*
 * Started service that asks the server for the filter list newer than the "vno" extra, through an
 * asynchronous Retrofit call. When the reply carries a list and a different version, it replaces
 * every row of the ip table, saves the new version under "filter_vno" and clears AppConfig's
 * in-memory filterIps. Both the success and the failure callback stop this start request, so each
 * start ends itself.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.modes.FilterIps;
import com.telvolio.webapp.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 取比 vno 新的广告过滤表，替换 ip.db 中的记录，保存新的 "filter_vno"
 */
public class UpdateFilterIpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing "vno" extra sends "0".
        final String vno = intent == null || intent.getStringExtra("vno") == null ? "0" : intent.getStringExtra("vno");
        MainApplication.getServerAPI().getFilterIps(vno).enqueue(new Callback<FilterIps>() {
            @Override
            public void onResponse(Call<FilterIps> call, Response<FilterIps> response) {
                FilterIps body = response.body();
                // Nothing is written when the body or its list is missing or the version equals
                // the one sent; an empty list with a new version still empties the table.
                if (body != null && body.datas != null && body.vno != null && !body.vno.equals(vno)) {
                    List<IpModel> rows = new ArrayList<>();
                    for (String ip : body.datas) {
                        rows.add(new IpModel(null, ip));
                    }
                    // Delete comes before insert so the table holds only the new list.
                    MainApplication.ipDao.deleteAll();
                    MainApplication.ipDao.insertInTx(rows);
                    SPUtils.put(UpdateFilterIpService.this, "filter_vno", body.vno);
                    AppConfig.getInstance(UpdateFilterIpService.this).filterIps = null;
                }
                // stopSelf(startId) stops the service only if no newer start has arrived, so
                // overlapping starts each finish their own request.
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<FilterIps> call, Throwable t) {
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }
}
