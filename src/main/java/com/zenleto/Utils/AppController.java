package com.zenleto.Utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenleto.Activity.ListingWorkers;
import com.zenleto.Activity.MainActivity;
import com.zenleto.Activity.RateActivity;
import com.zenleto.Activity.RateSuccessActivity;
import com.zenleto.Activity.TehsilActivity;
import com.zenleto.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The application object, named in the manifest. It holds the app-wide state the screens read and
 * write directly, and makes every request to the server at R.string.server_url through one Volley
 * queue.
 *
 * A Handler passed in gets msg.what 0 (show the loading dialog) or 2 (show the signing-in dialog)
 * before a request and 1 (dismiss) when the answer or the failure arrives, before anything else
 * happens. A failure shows the server's message, or R.string.server_unreachable when no server
 * answered, in errorDialog.
 */
public class AppController extends Application {
    private static final String TAG = "AppController";
    /**
     * How long one request may take. There is a single try: a repeated POST could record a
     * rating twice.
     */
    private static final int TIMEOUT_MS = 10000;

    private static AppController instance;
    private static RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * The last error shown. The activities dismiss it in onDestroy.
     */
    public static Dialog errorDialog;

    /**
     * The customer's search. These start as the prompts looking_for, search_district and
     * search_tehsil, and the screens compare against those prompts to tell whether a choice was
     * made. An empty district or tehsil searches any.
     */
    public static String lookingForText, searchDistrictHint, searchTehsilHint;

    /**
     * A worker's five saved values: filled from the sign-in answer, changed by the pickers and
     * sent by saveProfile.
     */
    public static String selectedWorkType, workDistrict, workTehsil, homeDistrict, homeTehsil;

    /**
     * Work types and districts are sorted by title. tehsils keep the server's order, where the
     * "BLOCK" row heads the blocks.
     */
    public static ArrayList<SearchEntry> workTypes = new ArrayList<>();
    public static ArrayList<Job> districts = new ArrayList<>();
    public static ArrayList<Job> tehsils = new ArrayList<>();

    /**
     * Worker search: page 1 replaces searchResults, later pages add to it. noWorkersFound is set
     * when a page comes back empty; searchCompleted when a page has arrived.
     */
    public static ArrayList<UserProfile> searchResults = new ArrayList<>();
    public static boolean searchCompleted, noWorkersFound;

    /**
     * The worker found by fetchWorkerByPhone, shown by RateActivity.
     */
    public static UserProfile ratedWorker;

    /**
     * The address typed in ListingWorkers' dialog: address, city, state and pin, and the four
     * joined with commas in fullAddress.
     */
    public static String address, city, state, pin, fullAddress;
    private static String pinCode;

    /**
     * Receives a request's answer; a JSONException counts as a failed request.
     */
    private interface Answer {
        void onAnswer(JSONObject answer) throws JSONException;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Log.v(TAG, "oncreate");

        lookingForText = getString(R.string.looking_for);
        searchDistrictHint = getString(R.string.search_district);
        searchTehsilHint = getString(R.string.search_tehsil);
        selectedWorkType = "";
        workDistrict = "";
        workTehsil = "";
        homeDistrict = "";
        homeTehsil = "";
        workTypes = new ArrayList<>();
        districts = new ArrayList<>();
        tehsils = new ArrayList<>();
        searchResults = new ArrayList<>();
        searchCompleted = false;
        noWorkersFound = false;
        ratedWorker = null;
        address = "";
        city = "";
        state = "";
        pin = "";
        fullAddress = "";
        pinCode = "";
        errorDialog = null;

        // A new application object (as each test makes) stops the previous one's queue, so its
        // threads do not pile up.
        if (requestQueue != null)
            requestQueue.stop();
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * Loads worker photos over the same queue, keeping the bitmaps in a BitmapCache.
     */
    public ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = new ImageLoader(requestQueue, new BitmapCache());
        return imageLoader;
    }

    public static void setFullAddress(String address) {
        fullAddress = address;
    }

    public static void setPinCode(String pin) {
        pinCode = pin;
    }

    /**
     * mode 0 is SplashScreen's sign-in with the saved login, mode 1 a sign-in typed in
     * LoginFragment (or made after signUp, with callback null). Sends 2 before and 1 after.
     *
     * On success the "login" preferences get loggedin true and the type, the worker's five saved
     * values are taken from the answer, and MainActivity is shown. On failure mode 1 shows the
     * error and passes the message to callback; mode 0 marks the user logged out and shows
     * MainActivity, since the splash screen has no navigation of its own on this path.
     */
    public static void signIn(final int mode, final Context context, String type, String username, String password,
                              final Handler handler, final Callback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("username", username);
        params.put("password", password);
        request(context, Request.Method.POST, "login", params, handler, 2, new Answer() {
            @Override
            public void onAnswer(JSONObject user) throws JSONException {
                String userType = user.getString("type");
                context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                        .putBoolean("loggedin", true)
                        .putString("type", userType)
                        .apply();
                // A customer's answer has none of these, so they are left empty.
                selectedWorkType = user.optString("workType");
                workDistrict = user.optString("workDistrict");
                workTehsil = user.optString("workTehsil");
                homeDistrict = user.optString("homeDistrict");
                homeTehsil = user.optString("homeTehsil");
                Log.v(TAG, "signed in as " + userType);
                showMainActivity(context);
            }
        }, new Callback() {
            @Override
            public void onResult(String message) {
                if (mode == 0) {
                    Log.v(TAG, "saved login refused: " + message);
                    context.getSharedPreferences("login", Context.MODE_PRIVATE).edit()
                            .putBoolean("loggedin", false)
                            .apply();
                    showMainActivity(context);
                } else {
                    showError(context, message);
                    if (callback != null)
                        callback.onResult(message);
                }
            }
        });
    }

    /**
     * Forgets the saved login: both the "login" and the "type" preferences are cleared, so the
     * drawer falls back to the guest rows. MainActivity gets the change through onNewIntent.
     */
    public static void signOut(Activity activity) {
        activity.getSharedPreferences("login", Context.MODE_PRIVATE).edit().clear().apply();
        activity.getSharedPreferences("type", Context.MODE_PRIVATE).edit().clear().apply();
        showMainActivity(activity);
    }

    /**
     * Loads the work types (title and description) and the districts, each sorted by title.
     */
    public static void fetchWorkTypes(Activity activity, Handler handler) {
        request(activity, Request.Method.GET, "lists", new HashMap<String, String>(), handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                ArrayList<SearchEntry> types = new ArrayList<>();
                JSONArray typeArray = answer.getJSONArray("workTypes");
                for (int i = 0; i < typeArray.length(); i++) {
                    SearchEntry entry = new SearchEntry();
                    entry.title = typeArray.getJSONObject(i).getString("title");
                    entry.description = typeArray.getJSONObject(i).getString("description");
                    types.add(entry);
                }
                ArrayList<Job> districtList = new ArrayList<>();
                JSONArray districtArray = answer.getJSONArray("districts");
                for (int i = 0; i < districtArray.length(); i++) {
                    Job district = new Job();
                    district.title = districtArray.getJSONObject(i).getString("title");
                    districtList.add(district);
                }
                Collections.sort(types, SearchEntry.titleComparator);
                Collections.sort(districtList, Job.titleComparator);
                workTypes = types;
                districts = districtList;
                Log.v(TAG, workTypes.size() + " work types, " + districts.size() + " districts");
            }
        }, null);
    }

    /**
     * Loads the district's tehsils, then its "BLOCK" row and blocks, in the server's order, and
     * has TehsilActivity show them. The list is emptied first, so another district's tehsils are
     * not shown meanwhile.
     */
    public static void fetchTehsils(Activity activity, String district) {
        tehsils = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("district", district);
        request(activity, Request.Method.GET, "tehsils", params, null, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                ArrayList<Job> tehsilList = new ArrayList<>();
                JSONArray names = answer.getJSONArray("tehsils");
                for (int i = 0; i < names.length(); i++) {
                    Job tehsil = new Job();
                    tehsil.title = names.getString(i);
                    tehsilList.add(tehsil);
                }
                tehsils = tehsilList;
                TehsilActivity.resetTehsils();
            }
        }, null);
    }

    /**
     * Asks for one page (10 workers) of workType in district and tehsil, where "" means any.
     * latitude and longitude are null or 0.0 unless the search is by location; then the server
     * orders the workers nearest first. Page 1 replaces searchResults and later pages add to it;
     * then searchCompleted is set and ListingWorkers shows the list.
     */
    public static void searchWorkers(Activity activity, String district, String workType, String tehsil,
                                     Double latitude, Double longitude, final int page, Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("workType", workType);
        params.put("district", district);
        params.put("tehsil", tehsil);
        params.put("page", String.valueOf(page));
        if (latitude != null && longitude != null && (latitude != 0.0 || longitude != 0.0)) {
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
        }
        request(activity, Request.Method.GET, "workers", params, handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                ArrayList<UserProfile> found = new ArrayList<>();
                JSONArray workers = answer.getJSONArray("workers");
                for (int i = 0; i < workers.length(); i++)
                    found.add(toProfile(workers.getJSONObject(i)));
                if (page == 1)
                    searchResults = found;
                else
                    searchResults.addAll(found);
                if (found.isEmpty())
                    noWorkersFound = true;
                searchCompleted = true;
                Log.v(TAG, "page " + page + ": " + found.size() + " workers");
                ListingWorkers.refreshWorkers();
            }
        }, null);
    }

    /**
     * The worker with this phone becomes ratedWorker and RateActivity opens. No such worker is an
     * error.
     */
    public static void fetchWorkerByPhone(final Context context, String phone, Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        request(context, Request.Method.GET, "worker", params, handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject worker) throws JSONException {
                ratedWorker = toProfile(worker);
                context.startActivity(new Intent(context, RateActivity.class));
            }
        }, null);
    }

    /**
     * Records rating (text such as "3.5") for the worker with this mobile, then RateSuccessActivity
     * opens.
     */
    public static void rateWorker(final Activity activity, String mobile, String rating) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", mobile);
        params.put("rating", rating);
        request(activity, Request.Method.POST, "rate", params, null, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject worker) {
                activity.startActivity(new Intent(activity, RateSuccessActivity.class));
            }
        }, null);
    }

    /**
     * Has the server send a code to phone; purpose is "signup" or "password". On success the phone
     * goes to callback.
     */
    public static void requestOtp(Context context, final Callback callback, final String phone, String purpose,
                                  Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("purpose", purpose);
        request(context, Request.Method.POST, "otp", params, handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                callback.onResult(phone);
            }
        }, null);
    }

    /**
     * Registers the user with the code sent to phone, then signs him in (the handler then gets 2,
     * the signing-in dialog).
     */
    public static void signUp(final Context context, String otp, final String username, final String password,
                              final String type, String phone, String workerId, final Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("otp", otp);
        params.put("username", username);
        params.put("password", password);
        params.put("type", type);
        params.put("phone", phone);
        params.put("workerId", workerId);
        request(context, Request.Method.POST, "signup", params, handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                signIn(1, context, type, username, password, handler, null);
            }
        }, null);
    }

    /**
     * Sets a new password for the account of phone, checked by the code sent to it. On success the
     * server's message goes to callback.
     */
    public static void resetPassword(Context context, String otp, String newPassword, Long phone,
                                     final Callback callback, Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", String.valueOf(phone));
        params.put("otp", otp);
        params.put("password", newPassword);
        request(context, Request.Method.POST, "reset", params, handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                callback.onResult(answer.optString("message"));
            }
        }, null);
    }

    /**
     * Saves the worker's five values (selectedWorkType, workDistrict, workTehsil, homeDistrict,
     * homeTehsil) for username.
     */
    public static void saveProfile(Context context, String username, Handler handler) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        params.put("workType", selectedWorkType);
        params.put("workDistrict", workDistrict);
        params.put("workTehsil", workTehsil);
        params.put("homeDistrict", homeDistrict);
        params.put("homeTehsil", homeTehsil);
        request(context, Request.Method.POST, "profile", params, handler, 0, new Answer() {
            @Override
            public void onAnswer(JSONObject worker) {
                Log.v(TAG, "profile saved");
            }
        }, null);
    }

    /**
     * Sends one request, form-encoded: in the query string for GET, in the body for POST. The
     * handler, when given, gets startWhat before and 1 after. A failure goes to onFailure with the
     * message when given, otherwise to showError. Nothing is cached or retried.
     */
    private static void request(final Context context, int method, String path, final Map<String, String> params,
                                final Handler handler, int startWhat, final Answer onAnswer, final Callback onFailure) {
        String url = context.getString(R.string.server_url) + path;
        if (method == Request.Method.GET) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : params.entrySet())
                builder.appendQueryParameter(param.getKey(), param.getValue());
            url = builder.build().toString();
        }
        Log.v(TAG, "request " + url);

        StringRequest stringRequest = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String body) {
                if (handler != null)
                    handler.sendEmptyMessage(1);
                try {
                    onAnswer.onAnswer(new JSONObject(body));
                } catch (JSONException e) {
                    Log.e(TAG, "unreadable answer: " + body, e);
                    fail(context, context.getString(R.string.server_unreachable), onFailure);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (handler != null)
                    handler.sendEmptyMessage(1);
                fail(context, errorMessage(context, error), onFailure);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        stringRequest.setShouldCache(false);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        if (handler != null)
            handler.sendEmptyMessage(startWhat);
        requestQueue.add(stringRequest);
    }

    private static void fail(Context context, String message, Callback onFailure) {
        if (onFailure != null)
            onFailure.onResult(message);
        else
            showError(context, message);
    }

    /**
     * The server answers a failure with {"message": "..."}; with no answer at all the message is
     * server_unreachable.
     */
    private static String errorMessage(Context context, VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            String body = new String(error.networkResponse.data, Charset.forName("UTF-8"));
            try {
                return new JSONObject(body).getString("message");
            } catch (JSONException e) {
                Log.e(TAG, "status " + error.networkResponse.statusCode + " without a message: " + body, e);
            }
        } else {
            Log.e(TAG, "no answer from the server", error);
        }
        return context.getString(R.string.server_unreachable);
    }

    /**
     * Shows message in errorDialog over the given activity, replacing an earlier one.
     */
    private static void showError(Context context, String message) {
        if (errorDialog != null && errorDialog.isShowing())
            errorDialog.dismiss();
        errorDialog = new Dialog(context, R.style.dialog_theme_custom);
        errorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        errorDialog.setContentView(R.layout.dialog_custom);
        TextView text = (TextView) errorDialog.findViewById(R.id.text_dialog);
        text.setText(message);
        errorDialog.show();
    }

    /**
     * MainActivity on top again: an existing one gets the intent through onNewIntent.
     */
    private static void showMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private static UserProfile toProfile(JSONObject worker) throws JSONException {
        UserProfile profile = new UserProfile();
        profile.name = worker.getString("name");
        profile.phone = worker.getString("phone");
        profile.mobile = profile.phone;
        profile.imageUrl = worker.getString("imageUrl");
        profile.rate = worker.getString("rate");
        profile.ratePerDay = worker.getString("ratePerDay");
        profile.rating = worker.getString("rating");
        profile.ratingCount = worker.getString("ratingCount");
        return profile;
    }
}
