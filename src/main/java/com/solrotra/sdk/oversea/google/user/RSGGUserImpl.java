/*
 * Runs Google sign-in for the SDK and reports the outcome to a caller-supplied callback. Login
 * first registers a result handler under RC_SIGN_IN, then checks Play Services: it either starts
 * the sign-in activity or shows a resolution dialog. The handler sends the returned intent down
 * one of two branches, chosen by whether a server client id string resource is set. The id-token
 * branch reports the id token, account id and display name; the Play Games branch fetches the
 * current player. The singleton's shared state is the sign-in client, the server client id, and
 * mResolvingError, which tells the handler whether an OK result ends a resolution or a sign-in.
 */
package com.solrotra.sdk.oversea.google.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.solrotra.sdk.library.utils.LogUtils;
import com.solrotra.sdk.oversea.na.api.RastarCallback;
import com.solrotra.sdk.oversea.na.api.RastarResult;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManager;
import com.solrotra.sdk.oversea.na.framework.common.RSCallbackManagerImpl;
import com.solrotra.sdk.oversea.na.framework.common.StatusCode;
import com.solrotra.sdk.oversea.na.framework.utils.InternalAPI;
import com.solrotra.sdk.oversea.na.framework.utils.ResourcesUtils;
import com.solrotra.sdk.oversea.na.user.RSAbsUser;

import java.util.HashMap;
import java.util.Map;

class RSGGUserImpl extends RSAbsUser {
    /**
     * Used both for the sign-in activity and for the Play Services error dialog, so the one
     * handler registered in registerCallback receives both results; mResolvingError tells them
     * apart.
     */
    private static final int RC_SIGN_IN = RSCallbackManagerImpl.RequestCodeOffset.GGLogin.toRequestCode(); // Request code to use when launching the resolution activity
    private static final String LOG_TAG = "RSGGUserImpl : ";
    /**
     * Keys of the JSON map sent as success data: the games branch fills player_id, name and
     * display_name; the id-token branch fills id_token, plus_id and display_name.
     */
    private static final String GOOGLE_PLAYER_ID = "player_id";
    private static final String GOOGLE_NAME = "name";
    private static final String GOOGLE_DISPLAY_NAME = "display_name";
    private static final String GOOGLE_ID_TOKEN="id_token";
    private static final String GOOGLE_PLUS_ID = "plus_id";
    private static RSGGUserImpl mInstance = null;
    /**
     * Set only when the error dialog is shown; cleared when the dialog is cancelled and after
     * every result the handler processes.
     */
    private boolean mResolvingError = false; // Bool to track whether the app is already resolving an error
    /**
     * Re-read on each login; a null or empty value selects games sign-in through
     * isGooglePlusLogin.
     */
    private String mGoogleServerClientId = null; // 如果设置了这个值表示客户端启用了 Google+ 登陆，并返回Google+的用户基本信息和id_token
    /**
     * Replaced by a new client on every googleLogin call; stays null until the first sign-in
     * attempt, which is why logout checks it.
     */
    private GoogleSignInClient mGoogleSignInClient;

    private RSGGUserImpl() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    static RSGGUserImpl getInstance() {
        synchronized (RSGGUserImpl.class) {
            if (mInstance == null) {
                mInstance = new RSGGUserImpl();
            }

            return mInstance;
        }
    }

    @Override
    public void dispose() {

    }

    @Override
    public void login(final Activity activity, String userInfo, final RastarCallback rastarCallback) {
        // Read before branching so that getGoogleSignInClient, which runs later on the UI thread,
        // sees this login's value.
        mGoogleServerClientId = ResourcesUtils.getString("rastar_google_server_client_id", activity);
        // Registered before any activity or dialog starts, so the result of either the sign-in
        // intent or the resolution flow is caught.
        registerCallback(activity, rastarCallback);
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Computed up front because the cancel listener, which runs later, puts it in its failure
        // message.
        final String errorString = GoogleApiAvailability.getInstance().getErrorString(resultCode);
        if (resultCode == ConnectionResult.SUCCESS) {
            googleLogin(activity);
        } else {
            // A non-resolvable code and a null dialog both fail at once, with the numeric code
            // appended to the message.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
                final Dialog errorDialog = GoogleApiAvailability.getInstance().getErrorDialog(activity, resultCode, RC_SIGN_IN);
                if (errorDialog != null) {
                    // Marks the next RESULT_OK under RC_SIGN_IN as the end of a resolution, so the
                    // handler restarts googleLogin instead of parsing sign-in data.
                    mResolvingError = true;
                    // Back or an outside tap cancels: the one failure report. The resolve button
                    // only dismisses; its resolution result then arrives under RC_SIGN_IN.
                    errorDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            mResolvingError = false;
                            if (rastarCallback != null) {
                                rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                        null,
                                        "Login Google failed: " + errorString));
                            }
                        }
                    });
                    // Android dialogs must be shown on the UI thread, and login may be called from
                    // another thread.
                    InternalAPI.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            errorDialog.show();
                        }
                    });
                } else {
                    if (rastarCallback != null) {
                        rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                null,
                                "Sign in google game failed: Google Service unavailable-" + resultCode));
                    }
                }
            } else {
                if (rastarCallback != null) {
                    rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                            null,
                            "Sign in google game failed: Google Service unavailable-" + resultCode));
                }
            }
            // Logged for every non-SUCCESS code, including the resolvable case where the dialog is
            // shown and the login may still succeed.
            InternalAPI.trackingErrorLog2RS("error_login", "Login Google failed: Google service not available");
        }
    }

    @Override
    public void logout(RastarCallback callback) {
        LogUtils.d(LOG_TAG + "google logout.");
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut();
        }
    }

    /**
     * True when a server client id is set; both getGoogleSignInClient and onGoogleSignInResult use
     * it to choose the id-token branch over the games branch.
     */
    private boolean isGooglePlusLogin() {
        return !TextUtils.isEmpty(this.mGoogleServerClientId);
    }

    private void registerCallback(final Activity activity, final RastarCallback rastarCallback) {
        // The handler captures this login's activity and callback, and it always returns true
        // after reporting.
        RSCallbackManager.getInstance().registerCallbackImpl(RC_SIGN_IN, new RSCallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (mResolvingError) { // If user chose to resolve the error, e.g. install the latest version of Google Play Services/update Play Service
                            // A resolution result carries no account, so sign-in starts again from
                            // the beginning; the flag is cleared below, so the OK result of the
                            // new sign-in is parsed normally.
                            googleLogin(activity);
                        } else {
                            onGoogleSignInResult(activity, data, rastarCallback);
                        }
                        break;
                    // A cancel of either the sign-in activity or the resolution flow is reported
                    // as SDK_LOGIN_CANCEL, with no data.
                    case Activity.RESULT_CANCELED:
                        if (rastarCallback != null) {
                            rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_CANCEL,
                                    null,
                                    "Login Google canceled:."));
                        }
                        break;
                    // Any other code is a failure; the message appends the intent's data URI when
                    // there is one, and with a null intent it is just "Login Google failed.".
                    default:
                        if (rastarCallback != null) {
                            rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                                    null,
                                    "Login Google failed." + (data == null ? "" : data.getData())));
                        }
                        InternalAPI.trackingErrorLog2RS("error_login", "Login Google failed." + (data == null ? "" : data.getData()));
                        break;
                }

                // Cleared after every result, so the resolving state never carries over to the
                // next login.
                mResolvingError = false;
                return true;
            }
        });
    }

    private void googleLogin(final Activity activity) {
        InternalAPI.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // A new client for each attempt, so its options match the server client id read by
                // the current login.
                mGoogleSignInClient = getGoogleSignInClient(activity);
                // Signs out first, so the sign-in intent starts without the previously chosen
                // account.
                mGoogleSignInClient.signOut();
                activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            }
        });
    }

    private GoogleSignInClient getGoogleSignInClient(Activity activity) {
        GoogleSignInOptions gso;
         // The id-token branch asks for the id, email, profile and an id token for the server
         // client id; the games branch uses only the games defaults and produces no id token.
         if (isGooglePlusLogin()) {
             gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                     .requestId()
                     .requestEmail()
                     .requestProfile()
                     .requestIdToken(mGoogleServerClientId)
                     .build();
        } else {
             gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                    .build();
        }

        return GoogleSignIn.getClient(activity, gso);
    }

    private void onGoogleSignInResult(Activity activity, Intent data, final RastarCallback rastarCallback) {
        // The task built from the result intent is already complete; getResult throws ApiException
        // when sign-in failed, and that is handled below.
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            // A null account is reported as a failure and stops here, before either branch runs.
            if (account == null) {
                LogUtils.e(LOG_TAG + "Payer data is null");
                if (rastarCallback != null) {
                    rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                            null,
                            "Sign in google game failed: get google account info failed!"));
                }
                return;
            }
            if (isGooglePlusLogin()) {
                onGooglePlusSignInResult(account, rastarCallback);
            } else {
                onGoogleGameSigInResult(activity, account, rastarCallback);
            }
        } catch (ApiException apiException) {
            if (rastarCallback != null) {
                // The message is the library's name for the status code; no data is sent with the
                // failure.
                String message = GoogleSignInStatusCodes.getStatusCodeString(apiException.getStatusCode());
                rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                        null,
                        message));
            }
        }
    }

    private void onGooglePlusSignInResult(GoogleSignInAccount account, RastarCallback rastarCallback) {
        String idToken = account.getIdToken();

        // An empty token fails the login even though sign-in itself succeeded, and it is also sent
        // to the error log.
        if (TextUtils.isEmpty(idToken)) {
            if (rastarCallback != null) {
                rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL,
                        null,
                        "Login Google failed: id token is null"));
            }
            InternalAPI.trackingErrorLog2RS("error_login", "Login Google failed: id token is null");
            return;
        }

        // The id and display name may be null; with Gson's default settings a null map value is
        // dropped, so its key is then missing from the JSON.
        Map<String, String> userMap = new HashMap<>();
        userMap.put(GOOGLE_ID_TOKEN, idToken);
        userMap.put(GOOGLE_PLUS_ID, account.getId());
        userMap.put(GOOGLE_DISPLAY_NAME, account.getDisplayName());

        // The id token is a credential and is kept out of the log
        Map<String, String> logMap = new HashMap<>(userMap);
        logMap.remove(GOOGLE_ID_TOKEN);
        LogUtils.d(LOG_TAG + "onGoogleSignInResult. account info -> " + logMap.toString());
        if (rastarCallback != null) {
            // The success data is the JSON object of userMap, id token included; HashMap gives no
            // fixed key order.
            rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(userMap), "Login google success."));
        }
    }

    private void onGoogleGameSigInResult(Activity activity, GoogleSignInAccount account, final RastarCallback rastarCallback) {
       // Asynchronous: the task completes as success, cancel or failure, and only the matching
       // listener below reports.
       Games.getPlayersClient(activity, account).getCurrentPlayer()
               .addOnSuccessListener(new OnSuccessListener<Player>() {
                   @Override
                   public void onSuccess(Player player) {
                       Map<String, String> userMap = new HashMap<>();
                       // With no callback nothing is built or logged; with a callback, success is
                       // always reported, even when the player is null.
                       if (rastarCallback != null) {
                           // A null player gives the data "{}"; otherwise each null field becomes
                           // "", so all three keys are present, e.g.
                           // {"player_id":"","display_name":"","name":""} when every field is
                           // null.
                           if (player != null) {
                               if (player.getPlayerId() != null) {
                                   userMap.put(GOOGLE_PLAYER_ID, player.getPlayerId());
                               } else {
                                   userMap.put(GOOGLE_PLAYER_ID, "");
                               }
                               if (player.getDisplayName() != null) {
                                   userMap.put(GOOGLE_DISPLAY_NAME, player.getDisplayName());
                               } else {
                                   userMap.put(GOOGLE_DISPLAY_NAME, "");
                               }
                               if (player.getName() != null) {
                                   userMap.put(GOOGLE_NAME, player.getName());
                               } else {
                                   userMap.put(GOOGLE_NAME, "");
                               }
                           }

                           // Unlike the id-token branch, the full map is logged here, since it
                           // holds no token.
                           LogUtils.d(LOG_TAG + "onGoogleSignInResult. account info -> " + userMap.toString());
                           rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_SUCCESS, new Gson().toJson(userMap), "Login google success."));
                       }
                   }
               }).addOnCanceledListener(new OnCanceledListener() {
           @Override
           public void onCanceled() {
               if (rastarCallback != null) {
                   rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_CANCEL, null, "Login google canceled"));
               }
           }
       }).addOnFailureListener(new OnFailureListener() {
           @Override
           public void onFailure(@NonNull Exception e) {
               // The exception's message goes both to the caller's failure result and to the error
               // log.
               if (rastarCallback != null) {
                   rastarCallback.onResult(new RastarResult(StatusCode.SDK_LOGIN_FAIL, null, "SigIn Google Game failure: " + e.getMessage()));
               }
               InternalAPI.trackingErrorLog2RS("error_login", "SigIn Google Game failure: " + e.getMessage());
           }
       });
    }
}
