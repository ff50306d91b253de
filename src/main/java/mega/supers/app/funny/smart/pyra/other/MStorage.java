package mega.supers.app.funny.smart.pyra.other;

import java.io.IOException;

import mega.supers.app.funny.smart.pyra.MainApplication;
import mega.supers.app.funny.smart.pyra.threads.TreadExecutors;
import mega.supers.app.funny.smart.pyra.unit.Const;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MStorage {
    public interface Event{
        void toLevel();
        void variableSplashLevel();
        void initSplash();
    }
    Event event;
    TreadExecutors treadExecutors;
    private String urlAPI;
    int numbReq = 1;
    public MStorage(String urlAPI, Event event, TreadExecutors treadExecutors) {
        this.urlAPI = urlAPI;
        this. event = event;
        this.treadExecutors = treadExecutors;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void loadLinkData() {
      treadExecutors.networkIO().execute(new Runnable() {
          @Override
          public void run() {
              HttpUrl.Builder urlBuilder = HttpUrl.parse(urlAPI).newBuilder();

              urlBuilder.addQueryParameter("user_id", String.valueOf(MainApplication.getInstance().getUserID()));
              urlBuilder.addQueryParameter("numb_req", String.valueOf(numbReq));
              numbReq++;
              urlBuilder.addQueryParameter("language_user", MainApplication.getInstance().getCountryUser());
              urlBuilder.addQueryParameter("model_user", MainApplication.getInstance().getModelUser());
              if(MainApplication.getInstance().getPartner() != null){
                  urlBuilder.addQueryParameter("af_prt", MainApplication.getInstance().getPartner());
              }
              if(MainApplication.getInstance().getApsData().size()>0){
                  urlBuilder.addQueryParameter("apsflyer", "1");
              }

              String url = urlBuilder.build().toString();
              new Request().getRequest(url, new Callback() {
                  @Override
                  public void onFailure(Call call, IOException e) {
                      if(event == null){return;}
                      treadExecutors.mainThread().execute(new Runnable() {
                          @Override
                          public void run() {

                              event.toLevel();
                          }
                      });

                  }

                  @Override
                  public void onResponse(Call call, Response response) throws IOException {
                      String responseData = response.body().string();
                      try {
                          JSONObject res = new JSONObject(responseData);
                          if(res.isNull("url") == false) {
                              MainApplication.getInstance().saveLink(res.getString("url"));
                          }
                          if(event == null){return;}
                          if(MainApplication.getInstance().getLink().contains("exit")){

                              treadExecutors.mainThread().execute(new Runnable() {
                                  @Override
                                  public void run() {

                                      event.toLevel();
                                  }
                              });

                          }else{

                              treadExecutors.mainThread().execute(new Runnable() {
                                  @Override
                                  public void run() {

                                      event.initSplash();
                                  }
                              });


                          }

                      } catch (JSONException e) {
                          if(event == null){return;}
                          treadExecutors.mainThread().execute(new Runnable() {
                              @Override
                              public void run() {

                                  event.toLevel();
                              }
                          });
                      }
                  }
              });
          }
      });

    }
    public void loadUserID() {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(urlAPI).newBuilder();
        urlBuilder.addQueryParameter("model_user", MainApplication.getInstance().getModelUser());
        urlBuilder.addQueryParameter("language_user", MainApplication.getInstance().getCountryUser());
        urlBuilder.addQueryParameter("numb_req", String.valueOf(numbReq));
        numbReq++;
        String url = urlBuilder.build().toString();
        new Request().getRequest(url, new Callback() {
            @Override
            public void onFailure(Call call,  IOException e) {
                if(event == null){return;}
                treadExecutors.mainThread().execute(new Runnable() {
                    @Override
                    public void run() {

                        event.toLevel();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    JSONObject res = new JSONObject(responseData);

                    if(res.isNull("id") == false){
                        MainApplication.getInstance().setUserID(res.getInt("id"));
                    }
                    if(res.isNull(Const.KEY_AWAIT) == false) {
                        MainApplication.getInstance().saveAwait(res.getInt(Const.KEY_AWAIT));
                    }
                    if(res.isNull("url") == false ) {
                        MainApplication.getInstance().saveLink(res.getString("url"));
                    }

                    if(event == null){return;}

                    treadExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {

                            event.variableSplashLevel();
                        }
                    });

                } catch (JSONException e) {

                    if(event == null){return;}
                    treadExecutors.mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            event.toLevel();

                        }
                    });
                }
            }
        });
    }

    public void sendStatistics() {
      HttpUrl.Builder  urlBuilder = HttpUrl.parse(urlAPI+"statistic/").newBuilder();

        urlBuilder.addQueryParameter("user_id", String.valueOf(MainApplication.getInstance().getUserID()));
        urlBuilder.addQueryParameter("numb_req", String.valueOf(numbReq));
        numbReq++;

        String url = urlBuilder.build().toString();
        new Request().getRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });

    }
}
