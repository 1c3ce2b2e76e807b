/*
 * Polls a listener-statistics endpoint about once a minute and hands each result to a registered
 * listener. onCreate starts CallService on the thread pool; each loop sleeps 60 seconds, then
 * posts work to mHandler, which reads the stat URL from preferences and issues an asynchronous
 * Retrofit call. A client binds, gets the service through LocalBinder and registers its listener
 * with setUpdatePlayListListener; results arriving before that are only logged. cancelCallService
 * ends the loop.
 */
package com.selriro.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.selriro.android.interfaces.UpdatePlayListListener;
import com.selriro.android.model.RadioUpcomingModel;
import com.selriro.android.model.Stat;
import com.selriro.android.utils.SharedPrefsUtils;
import com.selriro.android.webservices.APIClient;
import com.selriro.android.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProgramNamesService extends Service {

  private Handler mHandler = new Handler();
  /**
   * Counts 1 to 100 and then resets to 0, so it never reaches 101 and the loop ends only through
   * cancellation.
   */
  private int i = 0;
  private UpdatePlayListListener mUpdatePlayListListener;
  private final IBinder iBinder = new LocalBinder();
  private CallService callService;
  /**
   * Holds the last stat body with a 200 response; it is reused when the stored URL is empty and
   * stays null until a fetch succeeds.
   */
  private Stat stat;
  private List<RadioUpcomingModel> mRadioUpcomingModelList;


  /**
   * Returns the LocalBinder, so clients in the same process can reach this instance through
   * getService.
   */
  @Override public IBinder onBind(Intent intent) {
    return iBinder;
  }

  @Override public void onCreate() {
    super.onCreate();
    callService = new CallService();
    callService.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    Log.d("selriRo", "onStartCommand");

    return super.onStartCommand(intent, flags, startId);
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  public class LocalBinder extends Binder {
    public UpdateProgramNamesService getService() {
      return UpdateProgramNamesService.this;
    }
  }

  public void setUpdatePlayListListener(UpdatePlayListListener mUpdatePlayListListener) {
    this.mUpdatePlayListListener = mUpdatePlayListListener;
  }

  public void cancelCallService() {
    // Only a task that has not finished is cancelled; passing true interrupts the sleep in
    // doInBackground.
    if (callService != null && callService.getStatus() != AsyncTask.Status.FINISHED) {
      callService.cancel(true);
    }
  }

  private class CallService extends AsyncTask<Void, Void, Void> {
    @Override protected Void doInBackground(Void... voids) {
      Log.d("selriRo", "doInBackground");
      while (i < 101) {

        if (i < 100) {
          i++;
        } else {
          i = 0;
        }
        try {
          // After an interrupt from cancellation, the exception is logged and one more fetch is
          // posted before the isCancelled check below breaks the loop.
          Thread.sleep(60000);
        } catch (InterruptedException e) {
          Log.e("selriRo", "InterruptedException:", e);
        }

        // The handler was created with the service, so the fetch is started on that thread rather
        // than on the pool thread.
        mHandler.post(new Runnable() {
          @Override public void run() {
            // fetch the listener stats from the stored stat url
            String statUrl = SharedPrefsUtils.getStringPreference(getApplicationContext(), "raport");
            Log.d("selriRo", "statUrl: " + statUrl);
            if (!statUrl.equals("")) {

              APIInterface apiInterface = APIClient.getStat().create(APIInterface.class);
              Call<Stat> call = apiInterface.getStat(statUrl);
              call.enqueue(new Callback<Stat>() {
                @Override public void onResponse(Call<Stat> call, Response<Stat> response) {
                  if (response.code() == 200) {
                    stat = response.body();
                    Log.d("selriRo", "stat response: " + stat.getListeners());
                    if (stat.getListeners() != null) {
                      if (mUpdatePlayListListener != null) {
                        mUpdatePlayListListener.updateStat(stat);
                      } else {
                        Log.d("selriRo", "mUpdatePlayListListener is NULL");
                      }
                    }
                  }
                }

                @Override public void onFailure(Call<Stat> call, Throwable t) {
                  call.cancel();
                }
              });
            } else {
              // With no URL stored, the listener gets the last stat again, which may be null.
              if (mUpdatePlayListListener != null) {
                mUpdatePlayListListener.updateStat(stat);
              } else {
                Log.d("selriRo", "mUpdatePlayListListener is NULL!!");
              }
            }

          }
        });

        if (isCancelled()) {
          break;
        }
      }
      return null;
    }
  }
}
