/*
 * Checks internet reachability off the UI thread from a single shared instance and reports the
 * result back on the UI thread. isNetworkConnected can show a progress dialog, then queues a job
 * on a one-thread executor. The job tries a shell ping and, only if that fails, an HTTP request;
 * it dismisses the dialog and then calls the callback's success or failed. Every UI step casts the
 * stored context to Activity, so that context must be an Activity. setInstance shuts the executor
 * down and drops the instance, so the next getInstance builds a new one with a new executor.
 */
package com.nordadex.piratelegends.thirdparty;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.nordadex.piratelegends.GoPirates;
import com.nordadex.piratelegends.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkingManger {

    private static final String TAG = "NetworkingManger";
    /**
     * One thread, so queued checks run one at a time in the order they were submitted.
     */
    private ExecutorService executor;
    private Context context;
    /**
     * The single progress dialog; it is created and dismissed only inside runOnUiThread blocks.
     */
    private ProgressDialog pd;


    private NetworkingManger(Context context) {
        super();
        this.context = context;
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * A check already queued reads this field when it runs, so it reports to the context set here.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private static NetworkingManger networkingManger;

    /**
     * The context is used only when the instance is first built; later calls ignore it, so
     * setContext must be used to change it.
     */
    public static NetworkingManger getInstance(Context context) {
        if (networkingManger == null) {
            networkingManger = new NetworkingManger(context);
        }
        return networkingManger;
    }

    public static void setInstance(Context context){
        // The next getInstance builds a fresh instance with a new executor; the old one finishes
        // its queued checks and ends. The argument is not used.
        if (networkingManger != null) networkingManger.executor.shutdown();
        networkingManger = null;
    }


    private static void print(String str) {
        if (GoPirates.ENABLE_LOG) {
            Log.e(TAG, "NetworkingManger -- " + str);
        }
    }

    /**
     * Runs the system ping with four packets and reads its output until the summary line appears.
     * It returns true only when at least half the packets came back.
     */
    public boolean ping(String url) {
        int netPackage = 4;
        try {
            Process process = Runtime.getRuntime().exec("/system/bin/ping -c " + (netPackage)
                    + " " + url);

            BufferedReader br = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            String line = null;

            boolean runningLine = false;

            String packets, received, loss;
            packets = "packets";
            received = "received";
            loss = "loss";

            while ((line = br.readLine()) != null) {
                print("line = " + line);
                // Parse the ping summary line, e.g. "4 packets transmitted, 4 received, 0% packet loss"
                if (line.contains(packets) && line.contains(received) && line.contains(loss)) {
                    // Reads only the first character, so the transmitted count must be a single
                    // digit; with four packets it is 4.
                    int packetsTransmitted = Integer.parseInt(line.substring(0, 1));

                    int indexreceived = line.indexOf(received);
                    // Takes the digit just before the space that precedes received. For example, 4
                    // transmitted and 3 received gives a loss of 1, and 3 >= 1 passes; 1 received
                    // gives a loss of 3 and fails; 2 received gives a loss of 2 and passes.
                    int packetsReceived = Integer.parseInt(line.substring(
                            indexreceived - 2, indexreceived - 1));

                    int packetsLoss = packetsTransmitted - packetsReceived;

                    print("packetsTransmitted = " + packetsTransmitted);
                    print("packetsReceived = " + packetsReceived);
                    print("packetsLoss = " + packetsLoss);

                    if (packetsReceived >= packetsLoss) {
                        runningLine = true;
                        break;
                    }
                }
            }
            br.close();
            process.destroy();

            if (runningLine) {
                print("ping:true");
                return true;
            }
        } catch (IOException e) {
            print("ping:exception");
            e.printStackTrace();
        }

        print("ping:false");

        return false;

    }

    /**
     * Succeeds only when the response code is 200 and the host of the connection's final URL
     * contains google, ignoring case. A 200 page served from any other host counts as offline.
     */
    public boolean checkNet2(String link) {
        try {
            print("checkNet2:0");
            URL myurl = new URL(link);
            print("checkNet2:1");
            URLConnection con = myurl.openConnection();
            print("checkNet2:2");
            // 20-second connect and read timeouts.
            con.setConnectTimeout(20000);
            con.setReadTimeout(20000);
            print("checkNet2:3");
            // A non-HTTP link makes this cast throw, and the outer catch turns that into false.
            HttpURLConnection http = (HttpURLConnection) con;
            print("checkNet2:4");
            try {
                print("checkNet2:5");
                int stateCode = http.getResponseCode();
                print("checkNet2:6");
                print("url response code = " + stateCode);
                if (stateCode != 200) {
                    print("checkNet2:9");
                    http.disconnect();
                    print("checkNet2:10");
                    return false;
                } else {
                    print("checkNet2:8");
                    print("url response = " + http.getURL().getHost());
                    http.disconnect();
                    // getURL reflects any redirect HttpURLConnection followed, so the host check
                    // applies to where the request ended up.
                    if (!http.getURL().getHost().toLowerCase().contains("google")) {
                        return false;
                    } else {
                        return true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                print("checkNet2:7");
                return false;
            }


        } catch (Exception e) {
            print("checkNet2:11");
            e.printStackTrace();
            return false;
        }
    }


    public void isNetworkConnected(final CallBack call, boolean bWithDialog) {

        if (bWithDialog) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any dialog already showing is dismissed first, so repeated calls leave
                        // only one on screen.
                        if (pd != null) pd.dismiss();
                        pd = ProgressDialog.show(context, context.getString(R.string.checking_internet),
                                context.getString(R.string.loading));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                print("check network");
                boolean success = false;
                // The || short-circuits, so the HTTP request runs only when ping reports failure.
                if (ping("google.com") ||
                        checkNet2("http://www.google.com")) {
                    success = true;
                }

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (pd != null) {
                                pd.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                if (success) {
                    print("call success");
                    // A null callback is allowed; the check still runs and only the dialog is
                    // handled.
                    if (call != null) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call.success();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    print("failed");
                    if (call != null) {
                        try {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    call.failed();
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs synchronously on the caller's thread and reports whether the Wi-Fi radio is switched
     * on, not whether there is a connection. The callback must not be null.
     */
    public void isWifiEnable(CallBack callback){
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled())
        {
            callback.success();
        }else {
            callback.failed();
        }
    }

}
